// Stand-in for the fused location client of the services library, handing on to the platform
// LocationManager. requestLocationUpdates asks every provider that is on for updates at the
// request's interval (GPS only at high accuracy; never the passive provider) and delivers each fix
// as a LocationResult to the callback on the looper (the main looper when none is given);
// removeLocationUpdates removes those updates again.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        for (String provider : this.locationManager.getProviders(true)) {
            if (provider.equals(LocationManager.PASSIVE_PROVIDER)
                    || (provider.equals(LocationManager.GPS_PROVIDER) && request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY)) {
                continue;
            }
            this.locationManager.requestLocationUpdates(provider, request.interval, 0f, listener,
                    looper != null ? looper : Looper.getMainLooper());
        }
        // Registering the same callback again replaces its earlier updates.
        LocationListener previous = this.listeners.put(callback, listener);
        if (previous != null) {
            this.locationManager.removeUpdates(previous);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = this.listeners.remove(callback);
        if (listener != null) {
            this.locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
