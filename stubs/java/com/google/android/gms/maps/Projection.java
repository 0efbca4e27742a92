// Stand-in for Google Maps' Projection: converts between map positions and view pixels (Web Mercator,
// 256 dp tiles, north up) for the current camera.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;

    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /**
     * Uses only the camera's target and zoom, so the result is always north up and flat, unlike
     * Google Maps, whose Projection also follows the camera's bearing and tilt.
     */
    Projection(CameraPosition camera, int width, int height, float density) {
        this.worldSize = worldSize(camera.zoom, density);
        this.centerX = worldX(camera.target.longitude, worldSize);
        this.centerY = worldY(camera.target.latitude, worldSize);
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    static double worldY(double latitude, double worldSize) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    static double longitudeOf(double worldX, double worldSize) {
        return worldX / worldSize * 360.0 - 180.0;
    }

    static double latitudeOf(double worldY, double worldSize) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
    }

    float screenX(LatLng point) {
        return (float) (worldX(point.longitude, worldSize) - centerX + width / 2.0);
    }

    float screenY(LatLng point) {
        return (float) (worldY(point.latitude, worldSize) - centerY + height / 2.0);
    }

    public Point toScreenLocation(LatLng point) {
        return new Point(Math.round(screenX(point)), Math.round(screenY(point)));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centerX;
        double y = point.y - height / 2.0 + centerY;
        return new LatLng(latitudeOf(y, worldSize), longitudeOf(x, worldSize));
    }
}
