// Stand-in for the ads SDK's logger (the SDK is not served).
package adsinternal;

import android.util.Log;

public class AdLogger {

    private static final String TAG = "Ads";

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
