// Stand-in for Play services' FusedLocationProviderClient: delivers a fix taken from system properties
// stub.location.lat / stub.location.lng (default 22.5431, 114.0579) at once and then every request
// interval, until the callback is removed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final double DEFAULT_LAT = 22.5431;
    private static final double DEFAULT_LNG = 114.0579;

    private final Map<LocationCallback, Runnable> active = new HashMap<LocationCallback, Runnable>();

    /**
     * The context is ignored.
     */
    FusedLocationProviderClient(Context context) {
    }

    static boolean isLocationEnabled() {
        return !"false".equals(System.getProperty("stub.location.enabled"));
    }

    static Location currentFix() {
        Location location = new Location("fused");
        location.setLatitude(readDouble("stub.location.lat", DEFAULT_LAT));
        location.setLongitude(readDouble("stub.location.lng", DEFAULT_LNG));
        // Accuracy is always 20 m, whatever priority the request asks for.
        location.setAccuracy(20f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static double readDouble(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A null looper means the calling thread's looper, or the main looper if it has none. */
    public Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback, Looper looper) {
        // There is no location permission check, unlike Play services, which throws
        // SecurityException without it.
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        final Handler handler = new Handler(looper);
        removeLocationUpdates(callback);
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                synchronized (active) {
                    if (active.get(callback) != this) {
                        return;
                    }
                }
                List<Location> locations = new ArrayList<Location>();
                locations.add(currentFix());
                callback.onLocationResult(new LocationResult(locations));
                synchronized (active) {
                    if (active.get(callback) == this) {
                        // The interval is floored at one second, and the fastest interval is
                        // ignored, unlike Play services.
                        handler.postDelayed(this, Math.max(1000, request.getInterval()));
                    }
                }
            }
        };
        synchronized (active) {
            active.put(callback, deliver);
        }
        handler.post(deliver);
        return Task.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (active) {
            active.remove(callback);
        }
        return Task.forResult(null);
    }
}
