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

import meter.app.core.util.InitChecker;
import meter.app.core.util.SdkStarter;
import meter.app.core.util.SettingsManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV must be initialized before SettingsManager.load or any screen opens a store.
        MMKV.initialize(this);
        // The callback ignores the loaded settings.
        SettingsManager.load(s -> {});
        // These SDKs start only when InitChecker allows it.
        if (InitChecker.canInitSdks(this)) {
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

            SdkStarter.start();
        }

        // Runs on every launch, whether or not the check passed, and after the init call when it
        // did.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "vivo");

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
