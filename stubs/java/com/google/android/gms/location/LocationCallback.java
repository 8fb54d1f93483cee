// Stand-in for the location callback of the services library: each batch of fixes arrives in
// onLocationResult.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
