/*
 * Builds a modal first-run agreement dialog. Its message is HTML decoded from a Base64 string,
 * with the app name and company name filled in from string resources. Builder.create inflates the
 * layout, wires two buttons and returns a dialog that can't be cancelled. Accepting records the
 * agreement in AppSettings. It then launches ApplyPermissionActivity with the static permission
 * array, but only when AppSettings reports that permissions were not asked yet. Refusing dismisses
 * the dialog and ends the process. The Builder's other setters store values on the Builder and
 * return it for chaining.
 */
package com.dalritor.soundmeter.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.applypermission.ApplyPermissionActivity;
import com.dalritor.soundmeter.R;

import lib.permission.model.Permission;
import meter.app.shared.util.AppSettings;

public class FirstDialog extends Dialog {
    /**
     * Static, so every dialog shares the same four permissions; passed as-is to
     * ApplyPermissionActivity.start on acceptance.
     */
    private static final Permission[] permission = new Permission[]{Permission.PHONE_STATE, Permission.WRITE_STORAGE, Permission.RECORD_AUDIO, Permission.FIND_LOCATION};
    
    public FirstDialog(Context context) {
        super(context);
    }
    
    public FirstDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    
    public static class Builder {
        /**
         * Base64 text that create decodes into HTML before rendering; the decoded content is used
         * only after placeholder substitution.
         */
        private String encodedMessage = "PGh0bWw+5oiR5Lus5L6d5o2u5pyA5paw55qE5rOV5b6L77yM5Li65LqG5pu05aW955qE5Li65oKo5o+Q5L6b5pyN5Yqh77yM6K+35LuU57uG6ZiF6K+75oiR5Lus55qEPGEgaHJlZj0iaHR0cDovL2J0LmFkaW5hbGwuY29tL2dhbWUveXN4eS95c3pjLmh0bWw/YXBwbmFtZT0lcyZhbXA7Y29tcGFueT0lcyI+44CK6ZqQ56eB5pS/562W44CLPC9hPuWSjDxhIGhyZWY9Imh0dHA6Ly9idC5hZGluYWxsLmNvbS9nYW1lL3lzeHkveWh4eS5odG1sP2FwcG5hbWU9JXMmYW1wO2NvbXBhbnk9JXMiPuOAiueUqOaIt+WNj+iuruOAizwvYT7vvIzmnKrnu4/mgqjlkIzmhI/vvIzmiJHku6zkuI3kvJrku47nrKzkuInmlrnlpITojrflj5bjgIHlhbHkuqvmiJblkJHlhbbmj5DkvpvmgqjnmoTkv6Hmga/jgILlh7vlkIzmhI/ljbPooajnpLrmgqjlt7LpmIXor7vlrozmr5XlubbmjqXlj5fmiJHku6znmoTmnI3liqHjgII8L2h0bWw+";
        private Context context;
        private View contentView;
        private String message;
        private String title;
        private String negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonClickListener;
        
        /**
         * Must be an Activity whenever the accept path may request permissions, because that path
         * casts it to Activity.
         */
        public Builder(Context context) {
            this.context = context;
        }
        
        public FirstDialog create() {
            FirstDialog dialog = new FirstDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the explicit MATCH_PARENT by WRAP_CONTENT params are
            // supplied when the view is added.
            View layout = inflater.inflate(R.layout.dialog_first, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView messageTxt = layout.findViewById(R.id.message);
            // Decodes with NO_WRAP, builds a String with the platform default charset, then
            // replaces the exact text "appname=%s" and "company=%s" with the app_name and company
            // resources. Html.fromHtml parses the result afterwards, and a placeholder written any
            // other way is left as is.
            messageTxt.setText(Html.fromHtml(new String(Base64.decode(encodedMessage, Base64.NO_WRAP)).replace("appname=%s", "appname=" + context.getResources().getString(R.string.app_name)).replace("company=%s", "company=" + context.getResources().getString(R.string.company))));
            // Makes the link spans produced by fromHtml respond to taps; without it links render
            // but do nothing.
            messageTxt.setMovementMethod(LinkMovementMethod.getInstance());
            layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acceptance is stored first, so it persists whichever way the permission
                    // check goes.
                    AppSettings.getInstance(context).setAgreementAccepted();
                    if (!AppSettings.getInstance(context).isPermissionAsked()) {
                        ApplyPermissionActivity.start((Activity) context, permission);
                    }
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusal ends the app: the dialog is dismissed, then the process is
                    // terminated through System.exit and killProcess on its own pid.
                    dialog.dismiss();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            // Not cancelable, so the back key can't close it and the user must choose one of the
            // two buttons.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            return dialog;
        }
        
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }
        
        public Builder setMessage(int message) {
            // getText returns a CharSequence, so the cast needs a plain, unstyled string resource
            // or it throws ClassCastException; the same holds in setNegativeButton(int) and
            // setTitle(int).
            this.message = (String) context.getText(message);
            return this;
        }
        
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }
        
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
        
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
        
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
    
}
