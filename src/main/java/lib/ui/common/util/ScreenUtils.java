package lib.ui.common.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * Makes the activity's window full screen, over the status bar.
     */
    public static void initWindow(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
