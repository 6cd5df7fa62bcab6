/*
 * Tests measuring on the main screen with a shadowed MediaRecorder. Its amplitude and its failing
 * start or stop come from static fields that setUp resets. setUp also grants the audio permission
 * and starts main; tap presses start or pause, and run moves the main looper's clock forward. The
 * tests cover the readings shown and saved, a fresh start for each run, too short runs, a full
 * store, the permission request, the reward video after the free measurements, recorder errors and
 * the switch to the next audio source through MicSwitchHook.
 */
package com.dalritor.soundmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;

import com.dalritor.soundmeter.model.HistoryModel;

import lib.core.app.util.SettingsLoader;
import meter.app.shared.util.AdListener;
import meter.app.shared.util.AdView;
import meter.app.shared.util.AppSettings;
import meter.app.shared.util.MicSwitchHook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeasureTest.Microphone.class, instrumentedPackages = "com.dalritor.soundmeter")
public class MeasureTest {

    /** A microphone that hears what the test sets, or fails to start. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static fields are shared by every shadow instance and kept between tests, which is why
         * setUp resets them.
         */
        static int amplitude;
        static boolean broken;
        static boolean stopFails;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }

        @Implementation
        @Override
        protected void start() {
            // The exception is thrown before super.start, so the recorder never counts as started.
            if (broken) {
                throw new IllegalStateException("start failed");
            }
            super.start();
        }

        @Implementation
        @Override
        protected void stop() {
            if (stopFails) {
                throw new RuntimeException("stop failed");
            }
            super.stop();
        }
    }

    /** A reward video that the user closes before it ends. */
    @Implements(AdView.class)
    public static class SkippedVideo {
        @Implementation
        protected void showRewardVideo(AdListener listener) {
            listener.onSkippedVideo();
            listener.onAdClose();
        }
    }

    private MainActivity main;

    @Before
    public void setUp() {
        // By the assertions below, amplitudes 46, 460 and 4600 show as 20, 40 and 60, so each
        // tenfold step adds 20 dB.
        Microphone.amplitude = 460;
        Microphone.broken = false;
        Microphone.stopFails = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main = Records.startMain();
    }

    private void tap() {
        main.findViewById(R.id.start_pause).performClick();
    }

    private static void run(long millis) {
        // Moves the looper's clock forward and runs every task that falls due; run(0) only runs
        // tasks already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void measuresShowsAndSavesARecord() throws InterruptedException {
        ((EditText) main.findViewById(R.id.title_input)).setText("Office");
        tap();
        assertEquals(R.drawable.ic_pause_icon, shadowOf(main.stateIcon.getDrawable()).getCreatedFromResId());
        run(1500);
        // Polls in real time, at most 100 rounds of 20 ms, running due tasks each round, until the
        // timer shows 00:0 followed by one digit.
        for (int i = 0; i < 100 && !main.startText.getText().toString().matches("00:0\\d"); i++) {
            Thread.sleep(20);
            run(0);
        }
        assertTrue(main.startText.getText().toString().matches("00:0\\d"));
        // The readings are shown with a trailing space.
        assertEquals("40 ", main.avgDbView.getText().toString());
        assertEquals("40 ", main.maxDbView.getText().toString());
        Microphone.amplitude = 4600;
        run(1000);
        assertEquals("60 ", main.maxDbView.getText().toString());
        Microphone.amplitude = 46;
        run(1000);
        assertEquals("20 ", main.avgDbView.getText().toString());
        assertEquals("20 ", main.minDbView.getText().toString());
        int points = main.dataList.size();
        // The chart holds one entry more than dataList.
        assertEquals(points + 1, main.chart.getData().getEntryCount());
        long start = main.startTime;

        // Stopping shows the time icon, resets the average to 0 and saves the record under its
        // start time. The 1500 + 1000 + 1000 ms of looper time give a duration of 3, and with no
        // location the position is UNKNOWN.
        tap();
        assertEquals(R.drawable.ic_time_icon, shadowOf(main.stateIcon.getDrawable()).getCreatedFromResId());
        assertEquals("0", main.avgDbView.getText().toString());
        HistoryModel saved = Records.read(start + "");
        assertEquals("Office", saved.getTitle());
        assertEquals(60, saved.getMax());
        assertEquals(20, saved.getMin());
        assertEquals(3, saved.getDuration());
        assertEquals(points, saved.getData().size());
        assertEquals("UNKNOWN", saved.getPositionName());
    }

    /** Measures 1.5 s at 60 dB: its record must hold nothing of an earlier run. */
    private void assertTheNextRunHoldsOnly60() {
        Microphone.amplitude = 4600;
        tap();
        long start = main.startTime;
        run(1500);
        tap();
        HistoryModel next = Records.read(start + "");
        assertEquals(60, next.getMin());
        assertEquals(60, next.getMax());
        // Only 0 or 60 may appear, so any value carried over from the run before fails here.
        for (int value : next.getData()) {
            assertTrue(value + " in " + next.getData(), value == 0 || value == 60);
        }
    }

    @Test
    public void aSecondRunStartsFromZero() {
        // A quieter 3 s run comes first, and its readings must not reach the next record.
        Microphone.amplitude = 92;
        tap();
        run(3000);
        tap();
        assertTheNextRunHoldsOnly60();
    }

    @Test
    public void tooShortARunIsNotSaved() {
        tap();
        // 900 ms is too short: nothing is stored, a toast says so, and the next run is still
        // clean.
        run(900);
        tap();
        assertEquals(0, Records.store().allKeys().length);
        assertEquals(main.getString(R.string.too_short_to_save), ShadowToast.getTextOfLatestToast());
        assertTheNextRunHoldsOnly60();
    }

    @Test
    public void aSilentFirstReadingDoesNotFixTheMinimum() {
        // The first 1.2 s are silent, then come 40 and 20 dB; the minimum shows 20, so the silent
        // start was not kept as the minimum.
        Microphone.amplitude = 0;
        tap();
        run(1200);
        Microphone.amplitude = 460;
        run(500);
        Microphone.amplitude = 46;
        run(500);
        assertEquals("20 ", main.minDbView.getText().toString());
    }

    @Test
    public void aFailedStopStillReleasesTheMicrophone() {
        tap();
        MediaRecorder recorder = main.recorder;
        // Stop now throws, yet the old recorder must still end up released and the field cleared.
        Microphone.stopFails = true;
        tap();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertNull(main.recorder);
    }

    @Test
    public void theDialIsCenteredInItsOwnWidth() {
        int wide = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        main.dashBoard.measure(wide, wide);
        // polarPoint(0f, 0.0) must land at half the dial's measured width, whatever width the dial
        // chose under the 2000 px limit.
        assertEquals(main.dashBoard.getMeasuredWidth() / 2f, main.dashBoard.polarPoint(0f, 0.0)[0], 0f);
    }

    @Test
    public void aFullStoreRefusesTheRecord() {
        // 100 stored records fill the store, so a new run is refused with a toast and the count
        // stays at 100.
        for (int i = 0; i < 100; i++) {
            Records.put(i, "r" + i, 40, 40);
        }
        tap();
        run(1500);
        tap();
        assertEquals(100, Records.store().allKeys().length);
        assertEquals(main.getString(R.string.failed_too_many_history_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePermissionItAsksWithCode120() {
        // With audio denied, a tap requests the permission with code 120 and opens no recorder.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        tap();
        assertEquals(120, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(main.recorder);
    }

    /** Uses up the free measurements with the reward video turned on, then taps start. */
    private void tapOnceTheFreeCountIsUsed() {
        // The video is turned on and the count is raised by three before the tap.
        SettingsLoader.settings.setVideo(true);
        for (int i = 0; i < 3; i++) {
            AppSettings.getInstance(main).addMeasureCount();
        }
        tap();
    }

    @Test
    public void aRewardVideoComesFirstOnceTheFreeCountIsUsed() {
        tapOnceTheFreeCountIsUsed();
        assertNotNull(main.recorder);
        assertTrue(main.recording);
        // With the default video, the measurement starts and the tap raises the count to 4.
        assertEquals(4, AppSettings.getInstance(main).getMeasureCount());
    }

    @Test
    @Config(shadows = {Microphone.class, SkippedVideo.class})
    public void aSkippedRewardVideoStartsNoMeasurement() {
        // A skipped video leaves main idle, with no recorder and no recording.
        tapOnceTheFreeCountIsUsed();
        assertNull(main.recorder);
        assertTrue(main.idle);
        assertFalse(main.recording);
    }

    @Test
    public void aRecorderErrorStopsTheMeasurement() {
        tap();
        run(1500);
        MediaRecorder recorder = main.recorder;
        // Fires the recorder's error listener with what 1 and extra 2. Main drops the recorder,
        // goes idle and names the code in a toast.
        shadowOf(recorder).getErrorListener().onError(recorder, 1, 2);
        assertNull(main.recorder);
        assertTrue(main.idle);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("what：1"));
    }

    @Test
    public void aFailingMicrophoneMovesOnToTheNextSource() {
        Microphone.broken = true;
        assertThrows(IllegalStateException.class, this::tap);
        // The failing start escapes tap; running the hook by hand then saves source 1 and names it
        // in the toast.
        MicSwitchHook.onCrash.run();
        assertEquals(1, AppSettings.getInstance(main).getAudioSource());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("1"));

        // From source 9 the hook throws, and the saved source is back to DEFAULT.
        main.micSource = 9;
        assertThrows(RuntimeException.class, MicSwitchHook.onCrash::run);
        assertEquals(MediaRecorder.AudioSource.DEFAULT, AppSettings.getInstance(main).getAudioSource());
    }
}
