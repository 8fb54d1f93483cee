// Stand-in for the banner ad view of the ad library. It is a plain, empty view: a banner request
// gets no fill, so nothing is ever shown in it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    // Used when the view is inflated from a layout.
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // No fill: the request loads nothing and the view stays empty.
    public void loadAd(AdRequest adRequest) {
    }
}
