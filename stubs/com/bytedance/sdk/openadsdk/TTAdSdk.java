/* Stand-in for Pangle's ad SDK (ad services are not rebuilt here): starts nothing. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public static void init(Context context, TTAdConfig config) {
    }
}
