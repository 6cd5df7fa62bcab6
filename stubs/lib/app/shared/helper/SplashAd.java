/* Stand-in for the ad SDK's splash (ad services are not rebuilt here): reports at once that it closed. */
package lib.app.shared.helper;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Activity activity, ViewGroup container) {
    }

    public void show(AdListener listener) {
        listener.onAdClose();
    }
}
