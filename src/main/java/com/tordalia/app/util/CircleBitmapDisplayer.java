package com.tordalia.app.util;

/**
 * Draws images cropped to a circle (UIL's own displayer under the app's name).
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
