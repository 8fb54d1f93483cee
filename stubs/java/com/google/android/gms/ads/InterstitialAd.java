// Stand-in for the full-screen (interstitial) ad of the ad library. Requests get no fill, so the
// ad is never loaded and show() has nothing to show. Only a test may turn fill on.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    // Set by tests alone: while true a request loads an ad, which closes as soon as it is shown.
    public static boolean fill = false;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Without fill the request loads nothing, so the ad stays unloaded.
    public void loadAd(AdRequest adRequest) {
        this.loaded = fill;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    // Showing an unloaded ad does nothing; a loaded one is shown and closed.
    public void show() {
        if (this.loaded) {
            this.loaded = false;
            if (this.adListener != null) {
                this.adListener.onAdClosed();
            }
        }
    }
}
