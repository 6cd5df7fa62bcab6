/*
 * Keeps one instance, built on the application context, over a private SharedPreferences store
 * named app-settings. getInstance rebuilds it whenever the caller's application context is a
 * different object. Every setter writes with apply, which updates the in-memory values at once and
 * saves to disk in the background, so a getter called right afterwards already sees the new value.
 */
package meter.app.shared.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;

/**
 * The app's own settings, one SharedPreferences store for every screen: the agreement and
 * permission state of the first run, the switches of the settings screen, the audio source and
 * the number of measurements made.
 */
public class AppSettings {
    private static AppSettings instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("app-settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept instead of the caller's context, so the instance does
        // not hold on to an activity.
        instance = new AppSettings(context.getApplicationContext());
    }

    public static AppSettings getInstance(Context context) {
        // This is a reference comparison: a different Application object, not merely an equal one,
        // gets a fresh instance over that context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            init(context);
        }
        return instance;
    }

    /**
     * True until the user accepts the first-run agreement.
     */
    public boolean isFirstLaunch() {
        return !prefs.getBoolean("agreement_accepted", false);
    }

    public void setAgreementAccepted() {
        prefs.edit().putBoolean("agreement_accepted", true).apply();
    }

    public void markPermissionAccepted() {
        prefs.edit().putBoolean("permission_accepted", true).apply();
    }

    /**
     * Reads the key that markPermissionAccepted writes, which stays false until that method has
     * been called.
     */
    public boolean isPermissionAsked() {
        return prefs.getBoolean("permission_accepted", false);
    }

    public boolean isKeepScreenOn() {
        return prefs.getBoolean("keep_screen_on", false);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        prefs.edit().putBoolean("keep_screen_on", keepScreenOn).apply();
    }

    public boolean isShowPosition() {
        // Defaults to true, while keep_screen_on defaults to false.
        return prefs.getBoolean("show_position", true);
    }

    public void setShowPosition(boolean showPosition) {
        prefs.edit().putBoolean("show_position", showPosition).apply();
    }

    public int getAudioSource() {
        return prefs.getInt("audio_source", MediaRecorder.AudioSource.DEFAULT);
    }

    public void setAudioSource(int audioSource) {
        prefs.edit().putInt("audio_source", audioSource).apply();
    }

    public int getMeasureCount() {
        return prefs.getInt("measure_count", 0);
    }

    public void addMeasureCount() {
        // Reads the count and writes it back plus one, so three calls on a fresh store leave 3.
        prefs.edit().putInt("measure_count", getMeasureCount() + 1).apply();
    }
}
