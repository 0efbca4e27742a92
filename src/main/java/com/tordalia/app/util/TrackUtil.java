/*
 * Sends screen views and a sign-in event to the Google Analytics tracker held by MyApplication,
 * and sets a user id on it. All three methods use the shared default tracker, so a screen name or
 * user id set on it carries over to later hits.
 */
package com.tordalia.app.util;

import android.text.TextUtils;

import com.tordalia.app.application.MyApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackUtil {
	public static void sendTrack(String screenName){
			Tracker t=MyApplication.getDefaultTracker();
			// Upper-casing means names that differ only in case are reported as one screen.
			t.setScreenName(screenName.toUpperCase());
	        t.send(new HitBuilders.ScreenViewBuilder().build());
	        

	}
	public static void senUserIdEvent() {
		Tracker t = MyApplication.getDefaultTracker();
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("YesFleet")
				.setAction("Sign In").build());

	}
	public static void setTrackUid(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			Tracker t = MyApplication.getDefaultTracker();
			t.set("&uid", MyApplication.getPref().userName);

		}

	}
}
