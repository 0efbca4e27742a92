/*
 * Keeps one process-wide list of open activities. Screens add themselves; finishActivity drops and
 * finishes one screen, and finishAllActivity finishes every registered screen.
 */
package com.tordalia.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, so they can all be closed at once (sign-out, server switch).
 */
public class ActivityStackManager {
	private static final ActivityStackManager sInstance = new ActivityStackManager();
	private static final List<Activity> sActivities = new ArrayList<Activity>();

	public static ActivityStackManager getActivityManager() {
		return sInstance;
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice keeps a single entry.
		if (!sActivities.contains(activity)) {
			sActivities.add(activity);
		}
	}

	/**
	 * Drops the activity from the stack and finishes it if it is not finishing already.
	 */
	public void finishActivity(Activity activity) {
		sActivities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public static void finishAllActivity() {
		// The list is copied and cleared before anything is finished, so the loop walks a snapshot
		// that later changes to the shared list cannot disturb.
		List<Activity> open = new ArrayList<Activity>(sActivities);
		sActivities.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
