/*
 * Opens the splash screen with ads switched on. Since the native ad gets no fill, a banner AdView
 * must fill the ad container, and the two buttons must start the main camera screen and the album
 * screen.
 */
package brasalix.watermark.camera.activity;

import android.view.ViewGroup;

import brasalix.watermark.camera.R;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startAndMyCreationOpenTheirScreensWithAdsOn() {
        // Static switch, set before the activity is created so setup sees it.
        AppConfig.adsEnabled = true;
        Watermark_SplashActivity activity = Robolectric.setupActivity(Watermark_SplashActivity.class);
        // The native ad gets no fill, so the splash puts a banner in its place.
        assertTrue(((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildAt(0) instanceof AdView);
        ShadowActivity shadow = shadowOf(activity);

        // getNextStartedActivity takes the oldest unread start off the shadow's queue, so each
        // check reads the intent of the click just before it.
        activity.findViewById(R.id.ivStart).performClick();
        assertEquals(Watermark_MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ivMyCreation).performClick();
        assertEquals(Watermark_MyAlbumActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
