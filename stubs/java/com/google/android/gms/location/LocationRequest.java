// Stand-in for the location request of the services library: a(long) sets the update interval,
// b(long) the fastest interval and a(int) the priority (100 is high accuracy).
package com.google.android.gms.location;

public final class LocationRequest {
    long interval;
    long fastestInterval;
    int priority;

    public final LocationRequest a(long interval) {
        this.interval = interval;
        return this;
    }

    public final LocationRequest b(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }

    public final LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
