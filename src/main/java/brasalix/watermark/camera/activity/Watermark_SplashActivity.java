/*
 * Start screen with two buttons, one opening the camera screen and one the album, plus ads and a
 * permission request made on each creation. When ads are enabled it loads a native ad, which
 * inflateAd places into a container, with an AdMob banner as fallback if it fails. It also loads a
 * banner and an interstitial. Each button stores its destination in nextTarget. If the
 * interstitial is ready it is shown, and its close callback opens that destination and loads the
 * next one. Otherwise the button opens the destination directly.
 */
package brasalix.watermark.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.helper.LayoutHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class Watermark_SplashActivity extends AppCompatActivity {

    /**
     * Created in every onCreate even with ads off, so the button handlers' isLoaded checks have an
     * object; with ads off it never loads and the buttons navigate directly.
     */
    private InterstitialAd interstitialAd;
    private ImageView startButton;
    private ImageView myCreationButton;
    /**
     * 1 for the camera screen, 2 for the album; read when the interstitial closes.
     */
    private int nextTarget;
    private LayoutHelper layoutScaler;
    private AdView adView;
    /**
     * Compared with the ad handed to onAdLoaded, so only this instance's load gets inflated.
     */
    NativeAd nativeAd;
    LinearLayout nativeAdContainer;
    LinearLayout adUnitView;
    /**
     * Request code sent with the permission request; onRequestPermissionsResult receives it back.
     */
    private int permissionRequestCode = 23;


    // Shows the loaded native ad inside the native ad container
    static void inflateAd(Watermark_SplashActivity activity, NativeAd ad) {
        // Unregister ad
        ad.unregisterView();
        // Add the Ad view into the ad container.
        activity.nativeAdContainer = (LinearLayout) activity.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the ad view
        activity.adUnitView = (LinearLayout) inflater.inflate(R.layout.fb_ad_unit, activity.nativeAdContainer, false);
        // Inflated with attachToRoot false so the container supplies the layout params, then added
        // explicitly here.
        activity.nativeAdContainer.addView(activity.adUnitView);

        // Add the AdChoices icon
        ((LinearLayout) activity.findViewById(R.id.native_ad_container)).addView(new AdChoicesView(activity, ad, true), 0);
        // The asset views are looked up across the whole activity after the unit is added, so
        // views brought in by the unit can be found.
        AdIconView nativeAdIcon = (AdIconView) activity.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) activity.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) activity.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) activity.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) activity.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) activity.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) activity.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action; its
        // text is still set from the ad.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Hands the media and icon views to the SDK to fill, and makes only the title and button
        // clickable rather than the whole unit.
        ad.registerViewForInteraction(activity.adUnitView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    private void loadInterstitialAd() {
        // The request registers one test device id with AdMob; requests from other devices are not
        // affected.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_activity_splash);

        // The native ad and the banner load only when ads are enabled; their results arrive later
        // through the listeners.
        if (AppConfig.adsEnabled){
            nativeAd = new NativeAd(this, AppConfig.facebookPlacementId);
            nativeAd.setAdListener(new NativeAdLoadListener(this));

            nativeAd.loadAd();
        }
        if (AppConfig.adsEnabled){
            this.adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        }
        this.interstitialAd = new InterstitialAd(this);
        if (AppConfig.adsEnabled) {
            // The interstitial unit id comes from string resources, not from AppConfig.
            this.interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Runs when the user closes an interstitial shown by a button tap; nextTarget
                    // picks the screen, and any other value opens none.
                    if (Watermark_SplashActivity.this.nextTarget == 1) {
                        Watermark_SplashActivity.this.startActivity(new Intent(Watermark_SplashActivity.this.getApplicationContext(), Watermark_MainActivity.class));
                    }
                    if (Watermark_SplashActivity.this.nextTarget == 2) {
                        Watermark_SplashActivity.this.startActivity(new Intent(Watermark_SplashActivity.this.getApplicationContext(), Watermark_MyAlbumActivity.class));
                    }
                    // Loads the next interstitial so a later tap can show one again.
                    Watermark_SplashActivity.this.loadInterstitialAd();
                }

                @Override
                public void onAdLoaded() {
                }
            });
            loadInterstitialAd();
        }
        this.startButton = (ImageView) findViewById(R.id.ivStart);
        this.myCreationButton = (ImageView) findViewById(R.id.ivMyCreation);
        this.layoutScaler = new LayoutHelper(this);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the ad is shown, because the close callback reads it to choose the
                // screen.
                Watermark_SplashActivity.this.nextTarget = 1;
                if (Watermark_SplashActivity.this.interstitialAd.isLoaded()) {
                    Watermark_SplashActivity.this.interstitialAd.show();
                } else {
                    Watermark_SplashActivity.this.startActivity(new Intent(Watermark_SplashActivity.this.getApplicationContext(), Watermark_MainActivity.class));
                }
            }
        });
        this.myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the start button, with target 2 for the album.
                Watermark_SplashActivity.this.nextTarget = 2;
                if (Watermark_SplashActivity.this.interstitialAd.isLoaded()) {
                    Watermark_SplashActivity.this.interstitialAd.show();
                } else {
                    Watermark_SplashActivity.this.startActivity(new Intent(Watermark_SplashActivity.this.getApplicationContext(), Watermark_MyAlbumActivity.class));
                }
            }
        });
        ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE");
        ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION");
        ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION");

        // Asks for all six permissions in one request on every onCreate; permissions already
        // granted come back without a prompt.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO"}, permissionRequestCode);
        this.layoutScaler.setScaledSize(this.startButton, 340, 290);
        this.layoutScaler.setScaledSize(this.myCreationButton, 340, 290);
    }

    /**
     * Takes no action on the grant results, so both buttons behave the same whatever the user
     * chose.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Feeds native ad events back into the splash screen: a load that matches this screen's ad is
     * drawn by inflateAd, and an error swaps in an AdMob banner.
     */
    static final class NativeAdLoadListener implements NativeAdListener {
        final Watermark_SplashActivity splashActivity;

        NativeAdLoadListener(Watermark_SplashActivity splashActivity) {
            this.splashActivity = splashActivity;
        }

        @Override
        public final void onMediaDownloaded(Ad ad) {
        }

        // Falls back to an AdMob banner when the native ad fails
        @Override
        public final void onError(Ad ad, AdError adError) {
            // The banner goes into the container the native ad would have used, at full width and
            // wrapped height, and loads with a plain request.
            LinearLayout adContainer = (LinearLayout) splashActivity.findViewById(R.id.native_ad_container);
            // Built with the application context rather than the activity.
            final AdView adView = new AdView(splashActivity.getApplicationContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(this.splashActivity.getString(R.string.admob_banner));
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
            adContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        }

        @Override
        public final void onAdLoaded(Ad ad) {
            // The identity check ensures the loaded ad is the one this screen created before its
            // views are built.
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
}
