// Stand-in for the ad event listener of the ad library. Subclasses override the events they need.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
