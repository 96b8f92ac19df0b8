// Stand-in for the ads SDK's banner view (the SDK is not served): a plain view, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import adcore.AdParams;

/**
 * Extends plain View, unlike the ads SDK's AdView, which is a ViewGroup.
 */
public class AdView extends View {

    public boolean loaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads the banner: here a plain grey bar.
    public void loadAd(AdParams params) {
        loaded = true;
        setBackgroundColor(Color.LTGRAY);
    }
}
