// Stand-in for the full-screen (interstitial) ad of the ad library. Requests get no fill, so the
// ad held in a is never loaded and show() has nothing to show. Only a test may turn fill on.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    // Set by tests alone: while true a request loads an ad, which closes as soon as it is shown.
    public static boolean fill = false;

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

    // Without fill the request loads nothing, so a stays unloaded.
    public void loadAd(AdRequest adRequest) {
        this.a.loaded = fill;
    }

    // The loaded ad, if any. Without fill there never is one.
    public final class Slot {
        private boolean loaded;

        public boolean isLoaded() {
            return this.loaded;
        }

        // Showing an unloaded ad does nothing; a loaded one is shown and closed.
        public void show() {
            if (this.loaded) {
                this.loaded = false;
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        }
    }
}
