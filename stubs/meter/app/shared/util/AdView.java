/*
 * Stand-in for the ad SDK's ad helper (ad services are not rebuilt here): no ad shows; a reward
 * video reports at once that it was watched to the end, then that it closed.
 */
package meter.app.shared.util;

import android.content.Context;
import android.view.ViewGroup;

public class AdView {
    public AdView(Context context) {
    }

    public AdView(Context context, ViewGroup container) {
    }

    public void showNative() {
    }

    public void showRewardVideo(AdListener listener) {
        listener.onRewardVerify();
        listener.onAdClose();
    }

    public void destroy() {
    }
}
