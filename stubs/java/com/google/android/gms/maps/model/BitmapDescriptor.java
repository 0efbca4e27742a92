// Stand-in for Google Maps' BitmapDescriptor: an icon given as a bitmap, a drawable resource or the default pin.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resId;
    private Bitmap loaded;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    /** Stand-in helper for drawing: the icon's bitmap, or null for the default pin. */
    public Bitmap getBitmap(Context context) {
        if (bitmap != null) {
            return bitmap;
        }
        // Here resource id 0 gives the default pin; Google Maps makes that pin through
        // BitmapDescriptorFactory.defaultMarker().
        if (resId == 0) {
            return null;
        }
        if (loaded == null) {
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            float density = context.getResources().getDisplayMetrics().density;
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) (24 * density);
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) (24 * density);
            loaded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(loaded));
        }
        return loaded;
    }
}
