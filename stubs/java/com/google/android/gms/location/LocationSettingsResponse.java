// Stand-in for Play services' LocationSettingsResponse: the answer to a passed settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
