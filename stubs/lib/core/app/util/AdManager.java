/*
 * Stand-in for the ad SDK's ad manager (ad services are not rebuilt here): no ad shows; a splash
 * reports at once that it was dismissed, and a reward video that it was watched to the end, then
 * that it closed.
 */
package lib.core.app.util;

import android.app.Activity;
import android.view.ViewGroup;

public class AdManager {
    public AdManager(Activity activity) {
    }

    public AdManager(Activity activity, ViewGroup container) {
    }

    public void showSplash(SplashAdListener listener) {
        listener.onAdDismissed();
    }

    public void showRewardVideo(RewardVideoListener listener) {
        listener.onRewardVerify();
        listener.onAdClose();
    }
}
