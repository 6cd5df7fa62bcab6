package meter.app.shared.util;

import android.os.Looper;

/**
 * Keeps the app running when the main thread crashes while a microphone is being opened: the
 * crash runs onCrash (MainActivity's switch to the next audio source, with its toast) and the
 * main thread goes on looping. A crash of onCrash itself, or any crash while no hook is set, goes
 * on to the handler that was there before, which ends the app.
 */
public class MicSwitchHook {
    public static Runnable onCrash;
    private static boolean installed;

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Throwable crash = error;
            while (onCrash != null && thread == Looper.getMainLooper().getThread()) {
                try {
                    onCrash.run();
                } catch (Throwable last) {
                    crash = last;
                    break;
                }
                try {
                    Looper.loop();
                    return;
                } catch (Throwable next) {
                    crash = next;
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, crash);
            }
        });
    }
}
