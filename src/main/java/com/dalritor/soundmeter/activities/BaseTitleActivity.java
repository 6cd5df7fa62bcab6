/*
 * Adds a toolbar action bar with an up button on top of BaseActivity. A subclass supplies the
 * title through getPageTitle and a layout that contains R.id.toolbar.
 */
package com.dalritor.soundmeter.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dalritor.soundmeter.R;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public abstract class BaseTitleActivity extends BaseActivity {
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set a second time, after BaseActivity has already set it, and the
        // toolbar is looked up in this fresh view tree.
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getPageTitle());
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        // requireNonNull throws if setSupportActionBar left no action bar.
        Objects.requireNonNull(bar).setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull @NotNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no menu item reaches the default handling.
        return true;
    }

    public abstract String getPageTitle();
}
