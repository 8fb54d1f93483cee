// Stand-in for the fused location client of the services library, handing on to the platform
// LocationManager. zza(aq, ar) asks every provider that is on for updates at the request's
// interval (GPS only at priority 100, high accuracy; never the passive provider) and delivers each
// fix as a LocationResult to the callback on its looper; zza(key) removes those updates again.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.common.api.internal.bm;
import com.google.android.gms.k.f;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class g {
    private final LocationManager locationManager;
    private final Map<bm, LocationListener> listeners = new HashMap<>();

    g(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public f<Void> zza(aq registration, ar removal) {
        final LocationCallback callback = (LocationCallback) registration.holder.listener;
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        for (String provider : this.locationManager.getProviders(true)) {
            if (provider.equals(LocationManager.PASSIVE_PROVIDER)
                    || (provider.equals(LocationManager.GPS_PROVIDER) && registration.request.priority != 100)) {
                continue;
            }
            this.locationManager.requestLocationUpdates(provider, registration.request.interval, 0f, listener,
                    registration.holder.looper);
        }
        // Registering the same callback again replaces its earlier updates.
        LocationListener previous = this.listeners.put(removal.key, listener);
        if (previous != null) {
            this.locationManager.removeUpdates(previous);
        }
        return new f<Void>(null, null);
    }

    // The result tells whether updates were registered under the key.
    public f<Boolean> zza(bm key) {
        LocationListener listener = this.listeners.remove(key);
        if (listener != null) {
            this.locationManager.removeUpdates(listener);
        }
        return new f<Boolean>(listener != null, null);
    }
}
