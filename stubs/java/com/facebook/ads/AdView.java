// Stand-in for the banner view of the second ad library. It is a plain, empty view: the banner
// gets no fill, so nothing is ever shown in it.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    // No fill: nothing is loaded and the view stays empty.
    public void loadAd() {
    }

    // Nothing was loaded, so there is nothing to free.
    public void destroy() {
    }
}
