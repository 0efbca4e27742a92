// Stand-in for Google Maps' MapStyleOptions: a style given as JSON (not applied: no tiles are drawn).
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    public MapStyleOptions(String json) {
    }
}
