/*
 * Robolectric tests of the settings screen: each test clicks one settings row and checks the
 * stored setting, a main activity's window or visibility, the intent started, or the clipboard and
 * toast. setUp opens settings through the main screen's settings button and builds SettingActivity
 * from the intent that click started, so the screen gets the same extras the app sends. The main
 * activity from setUp stays alive, so a test can check whether a change reaches a screen that is
 * already running.
 */
package com.dalritor.soundmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManager;

import com.dalritor.soundmeter.activities.SettingActivity;

import meter.app.shared.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;
    private SettingActivity settings;

    @Before
    public void setUp() {
        main = Records.startMain();
        main.findViewById(R.id.settingBtn).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
    }

    private boolean mainKeepsScreenOn() {
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void keepScreenOnIsStoredAndAppliedToTheMainScreen() {
        // The test takes keep-screen-on to start off: the first click must turn it on and the
        // second off, and each time the window flag of the existing main activity must follow the
        // stored value.
        settings.findViewById(R.id.keep_screenOn).performClick();
        assertTrue(AppSettings.getInstance(main).isKeepScreenOn());
        assertTrue(mainKeepsScreenOn());
        settings.findViewById(R.id.keep_screenOn).performClick();
        assertFalse(AppSettings.getInstance(main).isKeepScreenOn());
        assertFalse(mainKeepsScreenOn());
    }

    @Test
    public void showPositionOffHidesThePositionOfTheNextMainScreen() {
        settings.findViewById(R.id.show_position).performClick();
        assertFalse(AppSettings.getInstance(main).isShowPosition());
        // A new main activity is started because the check is on a screen created after the
        // change; the main activity from setUp is not examined here.
        assertEquals(View.GONE, Records.startMain().positionView.getVisibility());
    }

    @Test
    public void theAgreementRowOpensItsUrl() {
        settings.findViewById(R.id.agreement).performClick();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected URL is the service_term_url format filled with the app name and then the
        // company string.
        assertEquals(String.format(settings.getString(R.string.service_term_url),
                settings.getString(R.string.app_name), settings.getString(R.string.company)),
                view.getDataString());
    }

    @Test
    public void mailGoesToAMailAppOrElseToTheChooser() {
        settings.findViewById(R.id.mail).performClick();
        // Robolectric's package manager starts with no activity for mailto, so the click must fall
        // back to a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());

        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        // Registering an activity with a SENDTO filter for the mailto scheme lets the second click
        // resolve directly to a SENDTO intent.
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        settings.findViewById(R.id.mail).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // %40 is the URL-encoded @ of the address; only the text up to "subject=" is compared, so
        // the subject itself is not checked.
        assertTrue(mail.getDataString().startsWith("mailto:feedback%40mail.example?subject="));
    }

    @Test
    public void qqCopiesTheGroupNumber() {
        settings.findViewById(R.id.qq).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(settings.getString(R.string.service_qq_group),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(settings.getString(R.string.copy_it), ShadowToast.getTextOfLatestToast());
    }
}
