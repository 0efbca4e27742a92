// Stand-in for Google Maps' UiSettings: whether zoom gestures are on (the stand-in map view honours it).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomGestures = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    /**
     * Package-private here; public in Google Maps.
     */
    boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }
}
