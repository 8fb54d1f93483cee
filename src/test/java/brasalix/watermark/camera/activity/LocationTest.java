/*
 * Drives the location toggle of the main screen's text settings dialog against Robolectric's
 * location manager, with PlaceGeocoder standing in for the geocoder. start builds the activity,
 * sets which providers are on and clicks the toggle; each test then feeds a fix or checks what the
 * screen did. A found place must reach the text field, the stored preferences and the static last
 * location. A failed lookup must end in the restart toast, and turned-off providers must start a
 * resolution request.
 */
package brasalix.watermark.camera.activity;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import brasalix.watermark.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.PlaceGeocoder.class)
public class LocationTest {

    /** Every reverse lookup finds the locality "Porto", unless a test sets a failure. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so a test can set it before the activity exists; whoever sets it must clear it,
         * as the second test does in its finally block.
         */
        static IOException failure;

        @Implementation
        protected static boolean isPresent() {
            // Reports the geocoder as available on every call.
            return true;
        }

        /**
         * Ignores the coordinates and the result limit: one address with locality "Porto" comes
         * back.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (failure != null) {
                throw failure;
            }
            Address address = new Address(Locale.getDefault());
            address.setLocality("Porto");
            return Collections.singletonList(address);
        }
    }

    private Watermark_MainActivity activity;
    private ShadowLocationManager locationManager;

    /**
     * Network stays off, so only the providerOn flag decides whether a provider is on; the click
     * on btnStart turns location updates on.
     */
    private void start(boolean providerOn) {
        this.activity = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        this.locationManager = shadowOf((LocationManager) this.activity.getSystemService(LocationManager.class));
        this.locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, providerOn);
        this.locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        this.activity.textSettingDialog.findViewById(R.id.btnStart).performClick();
    }

    @Test
    public void toggleStartsUpdatesThatFillTheTextAndTheFixThenStopsThem() {
        // AsyncTask work now runs at once on the calling thread, so a background lookup finishes
        // within the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.15);
        fix.setLongitude(-8.61);
        fix.setTime(System.currentTimeMillis());
        this.locationManager.simulateLocation(fix);
        // Delivers the listener callbacks queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Porto", this.activity.textInput.getText().toString());
        assertEquals(41.15, Watermark_MainActivity.lastLocation.getLatitude(), 0);
        assertEquals("Porto", this.activity.getSharedPreferences("prefName", 0).getString("textLocation", ""));

        // A second click on the same toggle turns updates off, leaving no listener registered.
        this.activity.textSettingDialog.findViewById(R.id.btnStart).performClick();
        assertTrue(this.locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aFailedLookupInTheBackgroundShowsTheRestartMessage() throws Exception {
        PlaceGeocoder.failure = new IOException("service not available");
        try {
            start(true);
            this.locationManager.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
            // Without the executor override the lookup runs on a real background thread. This
            // polls up to 200 times 20 ms, about 4 s, idling the main looper each round so the
            // toast can be posted.
            for (int i = 0; i < 200 && !"pls Restart Device...".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("pls Restart Device...", ShadowToast.getTextOfLatestToast());
        } finally {
            PlaceGeocoder.failure = null;
        }
    }

    @Test
    public void settingsNotSatisfiedStartsTheResolutionUnderCode100() {
        start(false);
        // With both providers off the settings are not satisfied, and the activity asks for a
        // resolution under request code 100.
        assertEquals(100, shadowOf(this.activity).getLastIntentSenderRequest().requestCode);
    }
}
