/*
 * Reads the module's private SharedPreferences file, here only the saved dash-camera device id.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;

/**
 * The camera module's saved settings.
 */
public class SPManager {

    private static final String PREFS = "roadlens";
    private static final String KEY_DEVICE_ID = "deviceId";

    /** The id of the dash camera last used on this phone, or "" when none. */
    public static String getDeviceId(Context context) {
        // The "" default lets callers test for no device without a null check.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, "");
    }
}
