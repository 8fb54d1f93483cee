// Stand-in for a batch of location fixes of the services library: b lists them oldest first,
// a() gives the newest, or null when there is none.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    public final List<Location> b;

    LocationResult(List<Location> b) {
        this.b = b;
    }

    public final Location a() {
        return this.b.isEmpty() ? null : this.b.get(this.b.size() - 1);
    }
}
