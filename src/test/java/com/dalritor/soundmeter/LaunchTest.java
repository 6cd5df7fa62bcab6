/*
 * Checks that the splash screen starts MainActivity and finishes. It also checks that the main
 * screen built from that intent starts idle, with chart data set, an average of 0, the start label
 * and a bound dial.
 */
package com.dalritor.soundmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalritor.soundmeter.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensTheMainScreenWithItsViewsBound() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Main is built from the splash's own intent, so whatever that intent carries reaches
        // main.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.chart.getData());
        assertEquals("0", main.avgDbView.getText().toString());
        assertEquals(main.getString(R.string.start_measure), main.startText.getText().toString());
        assertNotNull(main.dashBoard);
    }
}
