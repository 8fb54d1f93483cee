// Stand-in for the wrapper of the services library around a location request.
package com.google.android.gms.internal;

import com.google.android.gms.location.LocationRequest;

public final class zzchl {
    public final LocationRequest request;

    private zzchl(LocationRequest request) {
        this.request = request;
    }

    public static zzchl zza(LocationRequest request) {
        return new zzchl(request);
    }
}
