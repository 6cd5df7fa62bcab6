/*
 * Settings screen that binds two persisted switches, a restart row, links to the terms and privacy
 * pages, a feedback mail row, a copy-to-clipboard row and a version label. setupSettings runs once
 * from onCreate. It reads the starting switch states from AppSettings and wires each row to one
 * private handler. Several handlers act on MainActivity.instance rather than on this activity, so
 * that shared static must be set and its window alive while this screen is open. getDeviceName,
 * capitalize and copyToClipboard are static and use no activity state.
 */
package com.dalritor.soundmeter.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.dalritor.soundmeter.MainActivity;
import com.dalritor.soundmeter.R;

import java.util.List;

import meter.app.shared.util.AppSettings;

public class SettingActivity extends BaseTitleActivity {
    private void onMailClick(View view) {
        sendFeedbackEmail(this);
    }

    private void onQqGroupClick(View view) {
        // The group text comes from a string resource and is copied, not opened; the toast
        // confirms the copy.
        final String qqGroup = this.getString(R.string.service_qq_group);
        SettingActivity.copyToClipboard(this, qqGroup);
        Toast.makeText(this, this.getString(R.string.copy_it), Toast.LENGTH_SHORT).show();
    }

    /**
     * Avoids naming the maker twice when the model already begins with it; the prefix test is
     * case-sensitive. Example: manufacturer "acme" and model "X1" give "Acme X1"; model "acme X1"
     * matches the prefix and also gives "Acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return SettingActivity.capitalize(model);
        } else {
            return SettingActivity.capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives "", so callers never get null. Only the first character can
     * change: "acme" becomes "Acme", while "Acme" and "9x" come back unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * First tries a prefilled mailto with the app name as subject and a body holding device name,
     * API level, OS release and app version. If no installed activity answers ACTION_SENDTO for
     * that URI, it falls back to a chooser over a plainer intent that carries recipient, subject
     * and text as extras.
     */
    public final void sendFeedbackEmail(Context context) {
        String osVersion = Build.VERSION.RELEASE;
        int apiVersion = Build.VERSION.SDK_INT;
        String deviceName = SettingActivity.getDeviceName();
        String appName = context.getString(R.string.app_name);
        String emailAddress = "feedback@mail.example";
        String emailSubject = appName;
        // The app version is a literal here and again in the version label in setupSettings, so
        // both must change together.
        String emailBody = "--------------------\n" +
                "设备信息:\n" +
                "\n" +
                "手机名称 :" +
                deviceName +
                "\n" +
                "API Level: " +
                apiVersion +
                "\n" +
                "版本: " +
                osVersion +
                "\nAPP版本: 2.0.2" +
                "\nUsername: customer\n" +
                "--------------------\n" +
                "\n内容 : ";

        // Each part is passed through Uri.encode so spaces, newlines and the non-ASCII labels in
        // the body survive as query parameters.
        String mailUri = "mailto:" + Uri.encode(emailAddress) +
                "?subject=" + Uri.encode(emailSubject) + "&body=" + Uri.encode(emailBody);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(mailUri));

        // An empty list means no mail app takes this mailto URI, and starting it directly would
        // throw ActivityNotFoundException; the fallback goes through Intent.createChooser instead.
        @SuppressLint("WrongConstant") List list = context.getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!list.isEmpty()) {
            context.startActivity(sendIntent);
        } else {
            //没有发送邮件的客户端
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            String contactMail = "feedback@mail.example";
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactMail});      // 接受人
            intent.putExtra(Intent.EXTRA_CC, new String[]{""});     // 抄送人
            intent.putExtra(Intent.EXTRA_SUBJECT, "反馈 " + context.getResources().getString(R.string.app_name) + " App问题");      // 主题
            // 正文
            String feedbackText = "反馈:";
            intent.putExtra(Intent.EXTRA_TEXT, feedbackText);
            context.startActivity(Intent.createChooser(intent, "发送邮件..."));
        }
    }

    public static void copyToClipboard(Context context, String clipString) {
        // The clip carries only the plain text, with no label.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, clipString));
    }

    /**
     * 重启应用程序
     *
     * @param view view
     */
    private void restartApp(View view) {
        // Reuses the intent that started MainActivity, finishes that instance, then starts it
        // again from here; MainActivity.instance must be non-null when the restart row is tapped.
        Intent intent = MainActivity.instance.getIntent();
        MainActivity.instance.finish();
        startActivity(intent);
    }

    /**
     * 打开用户协议
     *
     * @param view view
     */
    private void openAgreement(View view) {
        Intent intent = new Intent();
        // The URL resource is a format pattern filled with the app name and then the company name,
        // in that order; ACTION_VIEW hands the result to whatever app handles it.
        intent.setData(
                Uri.parse(
                        String.format(
                                getResources().getString(R.string.service_term_url),
                                getResources().getString(R.string.app_name),
                                getResources().getString(R.string.company)
                        )
                )
        );
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    private void openPrivacy(View view) {
        Intent intent = new Intent();
        // Same steps as openAgreement but with the privacy_url pattern, which takes its arguments
        // in the same order.
        intent.setData(
                Uri.parse(
                        String.format(
                                getResources().getString(R.string.privacy_url),
                                getResources().getString(R.string.app_name),
                                getResources().getString(R.string.company)
                        )
                )
        );
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting2;
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.settings);
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupSettings calls findViewById for every control, so the layout from getLayoutId must
        // be in place once super.onCreate returns.
        this.setupSettings();
    }

    @SuppressLint("SetTextI18n")
    public final void setupSettings() {
        SwitchCompat keepScreenOn = findViewById(R.id.keep_screenOn);
        // Settings are looked up with MainActivity.instance as the context, so that static must be
        // set before this screen opens.
        keepScreenOn.setChecked(AppSettings.getInstance(MainActivity.instance).isKeepScreenOn());

        keepScreenOn.setOnCheckedChangeListener((t, v) -> {
            // The choice is saved first, then applied to MainActivity's window rather than this
            // one, so it is the main screen that stays lit.
            AppSettings.getInstance(MainActivity.instance).setKeepScreenOn(v);
            if (v) {
                MainActivity.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                MainActivity.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        SwitchCompat showLocation = findViewById(R.id.show_position);
        showLocation.setChecked(AppSettings.getInstance(MainActivity.instance).isShowPosition());

        // Only saved here; nothing in this screen applies the position setting right away.
        showLocation.setOnCheckedChangeListener((t, v) -> AppSettings.getInstance(MainActivity.instance).setShowPosition(v));

        findViewById(R.id.restart).setOnClickListener(view -> {
            restartApp(view);
        });

        //用户协议
        RelativeLayout agreement = findViewById(R.id.agreement);
        RelativeLayout privacy = findViewById(R.id.privacy);
        //反馈邮箱
        RelativeLayout mail = findViewById(R.id.mail);
        //QQ群
        RelativeLayout qq = findViewById(R.id.qq);

        //用户协议
        agreement.setOnClickListener((view) -> {
            this.openAgreement(view);
        });

        //隐私政策
        privacy.setOnClickListener((view) -> {
            this.openPrivacy(view);
        });

        //邮箱地址
        mail.setOnClickListener((view) -> {
            this.onMailClick(view);
        });

        //版本号
        TextView tvVersion = findViewById(R.id.tvVersion);
        // Hardcoded version text; it must match the version in the feedback mail body.
        tvVersion.setText("当前版本号:V2.0.2");

        //QQ群
        qq.setOnClickListener((view) -> {
            this.onQqGroupClick(view);
        });
    }
}
