// Stand-in for the response of the services library to a location settings check that succeeded.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
