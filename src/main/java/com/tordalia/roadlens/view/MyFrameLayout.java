/*
 * Plain FrameLayout subclass; the two-argument constructor is the one XML layout inflation calls.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the live-video screen.
 */
public class MyFrameLayout extends FrameLayout {

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
