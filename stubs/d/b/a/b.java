/* Stand-in for a status-bar helper library (not served here): e sets the status bar's colour. */
package d.b.a;

import android.app.Activity;

public class b {
    public static void e(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
