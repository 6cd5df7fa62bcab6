/*
 * Stand-in for the client of the ad-settings server (no such server here): load hands its
 * callback, and keeps in settings, the defaults of DecibelMeterSettings.
 */
package lib.core.app.util;

import com.dalritor.soundmeter.model.DecibelMeterSettings;

public class SettingsLoader {
    public static DecibelMeterSettings settings;

    public interface Callback {
        void onLoaded(DecibelMeterSettings settings);
    }

    public static void load(Callback callback) {
        settings = new DecibelMeterSettings();
        callback.onLoaded(settings);
    }
}
