/*
 * Receives fused location updates for the main activity. It stores the newest fix and the local
 * time of the update in the activity's fields, then calls updateLocation so the activity acts on
 * both.
 */
package brasalix.watermark.camera.activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.text.DateFormat;
import java.util.Date;

final class LocationUpdateCallback extends LocationCallback {
    final Watermark_MainActivity mainActivity;

    LocationUpdateCallback(Watermark_MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // Keeps the last location of the result, or null when the result holds none
        this.mainActivity.lastKnownLocation = locationResult.getLastLocation();
        // Formatted with the default locale's time style, so only a clock time is kept, not a
        // date.
        this.mainActivity.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
        // Called after both fields are set, so updateLocation sees the new fix and time together.
        this.mainActivity.updateLocation();
    }
}
