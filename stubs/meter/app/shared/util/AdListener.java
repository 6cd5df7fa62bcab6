/* Stand-in for the ad SDK's reward-video callbacks (ad services are not rebuilt here). */
package meter.app.shared.util;

public interface AdListener {
    boolean shouldReward();

    void onAdShow();

    void onAdClose();

    void onSkippedVideo();

    void onRewardVerify();

    void onVideoComplete();
}
