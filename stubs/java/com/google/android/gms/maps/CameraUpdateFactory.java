// Stand-in for Google Maps' CameraUpdateFactory: camera moves by zoom step, to a point, or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, current.zoom + amount);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the view less padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // This still fits before layout because the view falls back to the screen size, whereas
        // the real map throws IllegalStateException when bounds are fitted before the view has a
        // size.
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double worldSize = Projection.worldSize(0, density);
                double x1 = Projection.worldX(bounds.southwest.longitude, worldSize);
                double x2 = Projection.worldX(bounds.northeast.longitude, worldSize);
                double y1 = Projection.worldY(bounds.northeast.latitude, worldSize);
                double y2 = Projection.worldY(bounds.southwest.latitude, worldSize);
                LatLng center = new LatLng(Projection.latitudeOf((y1 + y2) / 2, worldSize),
                        Projection.longitudeOf((x1 + x2) / 2, worldSize));
                double availableWidth = Math.max(1, width - 2 * padding);
                double availableHeight = Math.max(1, height - 2 * padding);
                double scaleX = x2 - x1 > 0 ? availableWidth / (x2 - x1) : Double.MAX_VALUE;
                double scaleY = y2 - y1 > 0 ? availableHeight / (y2 - y1) : Double.MAX_VALUE;
                double scale = Math.min(scaleX, scaleY);
                float zoom = scale == Double.MAX_VALUE ? GoogleMap.MAX_ZOOM : (float) (Math.log(scale) / Math.log(2));
                return new CameraPosition(center, zoom);
            }
        };
    }
}
