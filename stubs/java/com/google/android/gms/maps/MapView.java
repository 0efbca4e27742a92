// Stand-in for Google Maps' MapView: a plain background (no tiles) on which its GoogleMap's areas, lines,
// markers and info window are drawn; drag pans, double tap zooms in, taps and long presses reach the
// map's listeners. The map is handed out through getMapAsync (posted to the main looper).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(0xec, 0xe8, 0xdf);

    private final GoogleMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private Bitmap defaultPin;
    private View infoWindow;
    private boolean loaded;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        map = new GoogleMap(this);
        // Only taps, long presses, double taps and drags are handled here; the real map also zooms
        // on pinch and keeps moving after a fling.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null) {
                    map.performMarkerClick(marker);
                } else {
                    map.performMapClick(positionAt(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.performMapLongClick(positionAt(e.getX(), e.getY()));
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (map.getUiSettings().isZoomGesturesEnabled()) {
                    CameraPosition camera = map.getCameraPosition();
                    map.setCamera(new CameraPosition(camera.target, camera.zoom + 1));
                    map.settleCamera();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning ignores the UI settings in this stub, whereas the real map stops panning
                // when scroll gestures are disabled.
                dragging = true;
                Point center = new Point(mapWidth() / 2 + Math.round(distanceX), mapHeight() / 2 + Math.round(distanceY));
                CameraPosition camera = map.getCameraPosition();
                map.setCamera(new CameraPosition(map.getProjection().fromScreenLocation(center), camera.zoom));
                return true;
            }
        });
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * The lifecycle calls do nothing in this stub, whereas the real MapView needs them forwarded
     * to create, run and release the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    // ---- used by GoogleMap ----

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    float density() {
        return getResources().getDisplayMetrics().density;
    }

    boolean isLoaded() {
        return loaded;
    }

    /** The default info window: the title on white, wrapping contents if given; null without either. */
    View makeInfoWindow(Marker marker, View contents) {
        if (contents == null) {
            if (marker.getTitle() == null) {
                return null;
            }
            // Only the title is shown in this stub, whereas the real default info window also
            // shows the marker's snippet below the title.
            TextView text = new TextView(getContext());
            text.setTextColor(Color.BLACK);
            text.setText(marker.getTitle());
            contents = text;
        }
        FrameLayout frame = new FrameLayout(getContext());
        int padding = (int) (8 * density());
        frame.setPadding(padding, padding, padding, padding);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            final Marker marker = map.getInfoWindowMarker();
            if (window.getParent() != null) {
                ((android.view.ViewGroup) window.getParent()).removeView(window);
            }
            window.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.performInfoWindowClick(marker);
                }
            });
            // The window is added as a live child view, so widgets inside it can take touches,
            // whereas the real map draws the info window as a picture and reports only clicks on
            // the whole window.
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    // ---- layout and drawing ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.getInfoWindowMarker();
        if (infoWindow != null && marker != null) {
            Projection projection = map.getProjection();
            Bitmap icon = iconOf(marker);
            float x = projection.screenX(marker.getPosition());
            float y = projection.screenY(marker.getPosition()) - icon.getHeight() * marker.getAnchorV();
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int windowLeft = Math.round(x - width / 2f);
            int windowTop = Math.round(y - height);
            infoWindow.layout(windowLeft, windowTop, windowLeft + width, windowTop + height);
        }
        if (!loaded) {
            loaded = true;
            map.mapLoaded();
        }
    }

    private Bitmap iconOf(Marker marker) {
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        if (bitmap != null) {
            return bitmap;
        }
        if (defaultPin == null) {
            float d = density();
            defaultPin = Bitmap.createBitmap((int) (20 * d), (int) (30 * d), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(defaultPin);
            Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pinPaint.setColor(Color.rgb(0xe5, 0x39, 0x35));
            Path pin = new Path();
            pin.moveTo(10 * d, 30 * d);
            pin.lineTo(2 * d, 14 * d);
            pin.lineTo(18 * d, 14 * d);
            pin.close();
            canvas.drawPath(pin, pinPaint);
            canvas.drawCircle(10 * d, 10 * d, 9 * d, pinPaint);
            pinPaint.setColor(Color.WHITE);
            canvas.drawCircle(10 * d, 10 * d, 3 * d, pinPaint);
        }
        return defaultPin;
    }

    private RectF iconBounds(Marker marker, Projection projection) {
        Bitmap icon = iconOf(marker);
        float left = projection.screenX(marker.getPosition()) - icon.getWidth() * marker.getAnchorU();
        float top = projection.screenY(marker.getPosition()) - icon.getHeight() * marker.getAnchorV();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() != null && iconBounds(marker, projection).contains(x, y)) {
                return marker;
            }
        }
        return null;
    }

    private LatLng positionAt(float x, float y) {
        return map.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
    }

    private Path pathOf(List<LatLng> points, Projection projection, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = projection.screenX(points.get(i));
            float y = projection.screenY(points.get(i));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Overlays are drawn by kind, with areas, then lines, then markers, each in the order
        // added; markerAt picks the last-added marker on top. The real map orders overlays by
        // z-index.
        for (Polygon polygon : map.getPolygons()) {
            Path path = pathOf(polygon.getPoints(), projection, true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : map.getPolylines()) {
            paint.setStrokeWidth(polyline.getWidth());
            paint.setColor(polyline.getColor());
            canvas.drawPath(pathOf(polyline.getPoints(), projection, false), paint);
        }
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            RectF bounds = iconBounds(marker, projection);
            canvas.save();
            canvas.rotate(marker.getRotation(), projection.screenX(marker.getPosition()), projection.screenY(marker.getPosition()));
            canvas.drawBitmap(iconOf(marker), bounds.left, bounds.top, null);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.settleCamera();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }
}
