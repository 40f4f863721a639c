// Stand-in for Google Mobile Ads' banner view: a plain view that layouts can hold; it loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, whereas Google Mobile Ads' AdView is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad: the stand-in has no ad service, so nothing is loaded. */
    public void loadAd(AdRequest adRequest) {
    }
}
