// Stand-in for the ad request of the ad library and its builder. addTestDevice(String) names a test device.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<>();

        public Builder addTestDevice(String testDeviceId) {
            this.testDevices.add(testDeviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashSet<>(this.testDevices));
        }
    }
}
