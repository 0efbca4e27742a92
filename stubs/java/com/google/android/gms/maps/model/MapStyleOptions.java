// Stand-in for Google Maps' MapStyleOptions: a style given as JSON (kept, not applied: no tiles are drawn).
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
