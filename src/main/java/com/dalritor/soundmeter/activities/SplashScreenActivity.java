/*
 * Launch screen that loads DecibelMeterSettings through SettingsLoader, then either shows a splash
 * ad or goes straight to MainActivity. Control runs onCreate, then loadSettings, then
 * onSettingsLoaded, which picks showSplashAd or goToMain. Every ad outcome ends in goToMain, which
 * starts MainActivity and finishes this activity.
 */
package com.dalritor.soundmeter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dalritor.soundmeter.MainActivity;
import com.dalritor.soundmeter.R;
import com.dalritor.soundmeter.model.DecibelMeterSettings;

import lib.core.app.util.AdManager;
import lib.core.app.util.SettingsLoader;
import lib.core.app.util.SplashAdListener;
import lib.ui.common.util.ScreenUtils;

public class SplashScreenActivity extends AppCompatActivity {

    public ViewGroup splashContainer;

    public static void jumpToMain(SplashScreenActivity activity) {
        activity.goToMain();
    }

    private void onSettingsLoaded(DecibelMeterSettings settings) {
        if (settings.isSplash()) {
            // runOnUiThread runs the ad code at once when already on the UI thread and posts it
            // otherwise; the ad is given splashContainer, which is a view.
            runOnUiThread(this::showSplashAd);
        } else {
            goToMain();
        }
    }

    public final void loadSettings() {
        SettingsLoader.load(this::onSettingsLoaded);
    }

    public final void goToMain() {
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing after startActivity keeps Back from returning to the splash.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity already sits below this one in its task, the splash closes at once
        // instead of loading settings and showing another ad.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        ScreenUtils.initWindow(this);

        splashContainer = findViewById(R.id.activity_splash);

        loadSettings();
    }

    public final void showSplashAd() {
        AdManager splashAd = new AdManager(SplashScreenActivity.this, splashContainer);
        // All four callbacks route to jumpToMain, so dismissal, skip, end of display time and
        // timeout all continue to the main screen the same way.
        splashAd.showSplash(new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                jumpToMain(SplashScreenActivity.this);
            }

            @Override
            public void onAdSkip() {
                jumpToMain(SplashScreenActivity.this);
            }

            @Override
            public void onAdTimeOver() {
                jumpToMain(SplashScreenActivity.this);
            }

            @Override
            public void onTimeout() {
                jumpToMain(SplashScreenActivity.this);
            }
        });
    }
}
