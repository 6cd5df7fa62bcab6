/*
 * Base for activities that apply the theme ThemeUtils picks, inflate the layout the subclass names
 * in getLayoutId, and tint the status bar with the theme's colour.
 */
package com.dalritor.soundmeter.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import meter.app.core.util.ThemeUtils;

import org.jetbrains.annotations.NotNull;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the views it inflates use that theme.
        setTheme(ThemeUtils.Companion.getThemeResId(getApplicationContext()));
        setContentView(getLayoutId());
        getWindow().setStatusBarColor(ThemeUtils.Companion.getStatusBarColor(getApplicationContext()));
    }

    public abstract int getLayoutId();

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
