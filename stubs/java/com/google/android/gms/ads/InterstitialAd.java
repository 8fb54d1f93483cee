// Stand-in for the full-screen (interstitial) ad of the ad library. Requests get no fill, so the
// ad held in a is never loaded and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public final Slot a = new Slot();

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // No fill: the request loads nothing, so a stays unloaded.
    public void loadAd(AdRequest adRequest) {
    }

    // The loaded ad, if any. With no fill there never is one.
    public static final class Slot {
        public boolean isLoaded() {
            return false;
        }

        // Showing an unloaded ad does nothing.
        public void show() {
        }
    }
}
