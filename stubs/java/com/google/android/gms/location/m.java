// Stand-in for the location entry point of the services library. b(activity) gives the fused
// location client, a(activity) the settings client, and d checks the location settings.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.j;
import com.google.android.gms.k.f;

public final class m {
    public static g b(Activity activity) {
        return new g(activity);
    }

    public static t a(Activity activity) {
        return new t(activity);
    }

    public static final class d {
        // Satisfied when the GPS or the network provider is on; otherwise it fails with status 6
        // (resolution required), which the user can resolve in the location settings.
        public static f<Void> checkLocationSettings(com.google.android.gms.common.api.f client, n request) {
            LocationManager locationManager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return new f<Void>(null, null);
            }
            return new f<Void>(null, new j(6));
        }
    }
}
