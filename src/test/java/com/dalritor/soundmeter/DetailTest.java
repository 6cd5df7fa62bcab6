/*
 * Checks the record report in its two hosts, DetailActivity and DetailFragment. setUp starts the
 * main screen, stores one record under the key TIME and makes the DCIM folder. Each test opens the
 * report by passing that key as the history-data string, then checks the shown values, the chart
 * and the PNG that the download button writes under DCIM. SkippedVideo replaces
 * AdManager.showRewardVideo for the test that needs a skipped video.
 */
package com.dalritor.soundmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalritor.soundmeter.activities.DetailActivity;
import com.dalritor.soundmeter.fragment.DetailFragment;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;

import lib.core.app.util.AdManager;
import lib.core.app.util.RewardVideoListener;
import lib.core.app.util.SettingsLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs Robolectric's native graphics mode, so views and bitmaps are really drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    /** A reward video that the user closes before it ends. */
    @Implements(AdManager.class)
    public static class SkippedVideo {
        /**
         * Reports a skip and then a close, in that order, before returning.
         */
        @Implementation
        protected void showRewardVideo(RewardVideoListener listener) {
            listener.onVideoSkipped();
            listener.onAdClose();
        }
    }

    private static final long TIME = 1700000000000L;
    /**
     * The report is expected in DCIM, named with the title, then the key, then .png.
     */
    private final File image = new File(Environment.getExternalStorageDirectory(), "DCIM/Room" + TIME + ".png");

    @Before
    public void setUp() {
        Records.startMain();
        // The assertions below expect this record to show min 45, max 55, average 50, three chart
        // entries and a duration of 3s.
        Records.put(TIME, "Room", 50, 45, 50, 55);
        // The save needs this folder; one test deletes it to make the save fail.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
    }

    private DetailActivity open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("history-data", key);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheRecordAndItsChart() {
        DetailActivity detail = open(TIME + "");
        assertEquals("Room", text(detail.titleView));
        assertEquals("Nanjing Road", text(detail.positionView));
        // The expected date is formatted here with the same pattern and the JVM's default zone, so
        // the check holds in any time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(TIME)), text(detail.dateView));
        assertEquals("3s", text(detail.durationView));
        assertEquals("55", text(detail.maxDbView));
        assertEquals("45", text(detail.minDbView));
        assertEquals("50", text(detail.avgDbView));
        assertEquals(3, detail.chart.getData().getEntryCount());
        YAxis left = detail.chart.getAxisLeft();
        assertEquals(140f, left.getAxisMaximum(), 0f);
        // There are ten limit lines in all, and only the last four are checked: thresholds from
        // 120 down to 60 in steps of 20.
        assertEquals(10, left.getLimitLines().size());
        float[] thresholds = new float[4];
        for (int i = 0; i < 4; i++) {
            thresholds[i] = left.getLimitLines().get(6 + i).getLimit();
        }
        assertEquals("[120.0, 100.0, 80.0, 60.0]", java.util.Arrays.toString(thresholds));
    }

    @Test
    public void downloadSavesTheReportAfterTheRewardVideo() {
        DetailActivity detail = open(TIME + "");
        // With the video turned on, the download must still end in a saved image and two toasts.
        SettingsLoader.settings.setVideo(true);
        detail.findViewById(R.id.download).performClick();
        assertTrue(image.length() > 0);
        // One notice that the image is being made, and one that it was saved.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    private static DetailFragment openFragment(String key) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString("history-data", key);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, and idling the looper runs anything it posted
        // before the views are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void theFragmentShowsTheRecordAndSavesIt() {
        DetailFragment fragment = openFragment(TIME + "");
        assertEquals("Room", text(fragment.titleView));
        assertEquals(3, fragment.chart.getData().getEntryCount());
        fragment.getView().findViewById(R.id.download).performClick();
        assertTrue(image.length() > 0);
    }

    @Test
    public void theFragmentReportsOnlyASaveThatWorked() {
        // File.delete removes only an empty folder; with DCIM gone the write fails, and no success
        // toast may follow.
        new File(Environment.getExternalStorageDirectory(), "DCIM").delete();
        openFragment(TIME + "").getView().findViewById(R.id.download).performClick();
        assertFalse(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.save_success)));
    }

    @Test
    @Config(shadows = SkippedVideo.class)
    public void aSkippedVideoSavesNoImage() {
        SettingsLoader.settings.setVideo(true);
        openFragment(TIME + "").getView().findViewById(R.id.download).performClick();
        // The image must not exist at all, not merely be empty.
        assertFalse(image.exists());
    }

    @Test
    public void anUnknownKeyLeavesTheViewsAsTheyAre() {
        // No record has the key "404", so the title stays empty, the chart has no data and a
        // download shows no toast.
        DetailActivity detail = open("404");
        assertEquals("", text(detail.titleView));
        assertNull(detail.chart.getData());
        detail.findViewById(R.id.download).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
