/*
 * Stand-in for the ad SDK's reward video (ad services are not rebuilt here): reports at once that
 * it was watched to the end, then that it closed.
 */
package meter.app.core.util;

import android.app.Activity;

public class RewardVideoAd {
    public RewardVideoAd(Activity activity) {
    }

    public void showRewardVideo(RewardAdListener listener) {
        listener.onRewarded();
        listener.onAdClose();
    }
}
