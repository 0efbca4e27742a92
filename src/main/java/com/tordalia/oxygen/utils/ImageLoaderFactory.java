/*
 * Sets up the shared Universal Image Loader instance with a default configuration built from the
 * context, which image display calls depend on.
 */
package com.tordalia.oxygen.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderFactory {

    /**
     * Must run once before any ImageLoader.getInstance().displayImage call.
     */
    public static void initImageLoader(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }
}
