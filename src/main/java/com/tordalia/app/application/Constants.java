/*
 * Holds the server environment table, screen names for tracking, the clip aspect and a
 * pressed-state touch helper. CONFIG is filled in a static block, so it is complete before any
 * caller reads it through getConfig. The clip aspect fields have no initial value and are 0 until
 * some other code assigns them.
 */
package com.tordalia.app.application;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Server environments and app-wide constants. Needs nothing of MyApplication, whose static
 * initialiser reads CONFIG.
 */
public class Constants {
	/** Environment keys, saved as the "debug_envrionment" preference; -1 there means none. */
	public static final int DEV = 0;
	public static final int BETA = 1;
	public static final int RELEASE = 2;

	/** Per environment: { base URL, readable name }. */
	public static final Map<Integer, String[]> CONFIG = new HashMap<Integer, String[]>();

	static {
		// Each value is { base URL, readable name }, read by index 0 or 1.
		CONFIG.put(DEV, new String[] { "http://127.0.0.1:18089", "Development" });
		CONFIG.put(BETA, new String[] { "https://beta.fleet.example.com", "Beta" });
		CONFIG.put(RELEASE, new String[] { "https://fleet.example.com", "Release" });
	}

	/**
	 * An unknown key makes CONFIG.get return null, and indexing it throws NullPointerException. An
	 * index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getConfig(int key, int index) {
		return CONFIG.get(key)[index];
	}

	/** Screen names sent by TrackUtil.sendTrack. */
	public static final String TRACK_SUMMARY_CHART = "Summary Chart";
	public static final String TRACK_MAP_VEHICLE = "Vehicle Map";
	public static final String TRACK_CAR_CHART = "Vehicle Chart";

	/** Aspect of the picture ClipPictureActivity cuts out, width to height. */
	public static int clipViewWeight;
	/**
	 * If clipViewHeight is still 0 when ClipPictureActivity divides by it, the float division
	 * gives infinity or NaN and does not throw.
	 */
	public static int clipViewHeight;

	/**
	 * Dims the view while it is pressed. consumed is what the touch listener returns: false lets
	 * the view's click listener run.
	 */
	public static void setButtonFocusChanged(View view, final boolean consumed) {
		// Replaces any touch listener the view already had.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// The view is restored only on UP or CANCEL. Moving off it keeps it dimmed until
				// one of those arrives.
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.6f);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1f);
					break;
				}
				// Returned for every action, so with true the view's own press and click handling
				// never runs.
				return consumed;
			}
		});
	}
}
