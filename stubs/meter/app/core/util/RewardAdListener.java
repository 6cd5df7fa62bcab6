/* Stand-in for the ad SDK's reward-video callbacks (ad services are not rebuilt here). */
package meter.app.core.util;

public interface RewardAdListener {
    void onRewarded();

    boolean isRewardEnabled();

    void onClosedEarly();

    void onAdClose();

    void onAdShow();

    void onVideoComplete();
}
