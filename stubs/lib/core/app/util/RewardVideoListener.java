/* Stand-in for the ad SDK's reward-video callbacks (ad services are not rebuilt here). */
package lib.core.app.util;

public interface RewardVideoListener {
    void onRewardVerify();

    boolean isRewardRequired();

    void onVideoSkipped();

    void onAdClose();

    void onAdShow();

    void onVideoComplete();
}
