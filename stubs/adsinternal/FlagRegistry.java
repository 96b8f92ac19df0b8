// Stand-in for the ads SDK's flag registry (the SDK is not served).
package adsinternal;

import android.content.Context;

import adsinit.AdsRuntime;

public class FlagRegistry {

    public static final String backgroundInit = "init_on_background_thread";

    public static void init(Context context) {
        AdsRuntime.instance.flags.putIfAbsent(backgroundInit, false);
    }
}
