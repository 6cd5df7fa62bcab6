package com.dalritor.soundmeter;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import meter.app.shared.util.AppSettings;
import meter.app.shared.util.MicSwitchHook;
import lib.core.app.util.SettingsLoader;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV must be initialized before SettingsLoader.load or any screen opens a store.
        MMKV.initialize(this);
        // The callback ignores the loaded settings.
        SettingsLoader.load(s -> {});
        // Runs on every launch, whether or not the check passes, and before the init call when it
        // does.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "vivo");
        // These SDKs start only once the user has accepted the permission screen.
        if (AppSettings.getInstance(this).isPermissionAsked()) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "vivo", UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);

            TCAgent.init(this);
            TCAgent.setReportUncaughtExceptions(true);

            // 初始化 Bugly
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            // 设置渠道
            CrashReport.setAppChannel(this, "vivo");

            MicSwitchHook.install();
        }

        // The ad SDK starts unconditionally, with app id and name taken from string resources.
        TTAdSdk.init(getApplicationContext(),
                new TTAdConfig.Builder()
                        .appId(getResources().getString(R.string.app_id))
                        .useTextureView(false)
                        .appName(getResources().getString(R.string.app_name))
                        .debug(false)
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .directDownloadNetworkType(null) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程
                        .build());
    }
}
