// Stand-in for a batch of location fixes of the services library, oldest first. getLastLocation()
// gives the newest, or null when there is none.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public Location getLastLocation() {
        return this.locations.isEmpty() ? null : this.locations.get(this.locations.size() - 1);
    }
}
