// Stand-in for Play services' SettingsClient: location settings pass unless system property
// stub.location.enabled is "false".
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {
    /** Status code given when location is switched off and cannot be switched on from here. */
    static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    SettingsClient(Context context) {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (FusedLocationProviderClient.isLocationEnabled()) {
            return Task.forResult(new LocationSettingsResponse());
        }
        // Always a plain failure in this stub, whereas Play services can return a resolvable
        // exception that lets the app ask the user to turn location on.
        return Task.forException(new ApiException(SETTINGS_CHANGE_UNAVAILABLE, "location is switched off"));
    }
}
