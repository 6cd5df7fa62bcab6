/* Stand-in for the ad SDK's splash callbacks (ad services are not rebuilt here). */
package lib.core.app.util;

public interface SplashAdListener {
    void onAdDismissed();

    void onAdSkip();

    void onAdTimeOver();

    void onTimeout();
}
