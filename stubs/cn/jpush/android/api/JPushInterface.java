/* Stand-in for JPush's push SDK, whose server no run here may reach: registers nothing. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * Empty: no device is registered with a push server here.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
