/* Stand-in for the ad SDK's splash callbacks (ad services are not rebuilt here). */
package lib.app.shared.helper;

public interface AdListener {
    void onAdClose();

    void onAdTimeOver();

    void onAdSkip();

    void onTimeout();
}
