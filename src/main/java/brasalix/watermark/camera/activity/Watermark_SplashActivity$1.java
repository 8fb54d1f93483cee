package brasalix.watermark.camera.activity;

import android.widget.LinearLayout;

import brasalix.watermark.camera.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Native ad listener for the splash screen.
 */
final class Watermark_SplashActivity$1 implements NativeAdListener {
    final Watermark_SplashActivity splashActivity;

    Watermark_SplashActivity$1(Watermark_SplashActivity watermarkSplashActivity) {
        this.splashActivity = watermarkSplashActivity;
    }

    @Override
    public final void onMediaDownloaded(Ad ad) {
    }

    // Falls back to an AdMob banner when the native ad fails
    @Override
    public final void onError(Ad ad, AdError adError) {
        LinearLayout adContainer = (LinearLayout) splashActivity.findViewById(R.id.native_ad_container);
        // The fallback banner is built with the application context, not the activity.
        final AdView adView = new AdView(splashActivity.getApplicationContext());
        adView.setAdSize(AdSize.a);
        adView.setAdUnitId(this.splashActivity.getString(R.string.admob_banner));
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        // The banner fills the container's width and wraps its height.
        adContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // Inflates only the ad this activity requested. Callbacks for any other ad are ignored.
        if (this.splashActivity.nativeAd != null && this.splashActivity.nativeAd == ad) {
            Watermark_SplashActivity.inflateAd(this.splashActivity, this.splashActivity.nativeAd);
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
    }
}
