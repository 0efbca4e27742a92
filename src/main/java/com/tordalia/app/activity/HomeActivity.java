/*
 * The home screen root. It adds the driver or manager home fragment once under the tag "home" and
 * starts the message service. It stays registered on EventBus from create to destroy, so unread
 * counts are redrawn when MessageService refreshes them, and a poll starts whenever a push
 * arrives. Counts are shown only on the driver home, and only once its view exists.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragmentActivity;
import com.tordalia.app.bean.MessageAEvent;
import com.tordalia.app.bean.MessageType;
import com.tordalia.app.bean.UpdateMessageEvent;
import com.tordalia.app.fragment.HomeDriverFragment;
import com.tordalia.app.fragment.HomeManagerFragment;

import de.greenrobot.event.EventBus;

/**
 * The home screen after sign-in, root of the task: HomeDriverFragment for a driver (roleId
 * EntDriver), HomeManagerFragment for everyone else. It also owns the unread-message poll.
 */
public class HomeActivity extends BaseFragmentActivity {

	/**
	 * Tag used both to avoid adding the fragment twice and to find it for count updates.
	 */
	private static final String HOME_TAG = "home";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starters saved the login's roleId; after a process restart it comes from there too.
		MyApplication.roleId = MyApplication.getPref().roleId;
		// Added once: a restored activity gets its fragment back from the fragment manager.
		if (getSupportFragmentManager().findFragmentByTag(HOME_TAG) == null) {
			Fragment home = MyApplication.isDriver() ? new HomeDriverFragment() : new HomeManagerFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, HOME_TAG).commit();
		}
		// Picks the driver's or the manager's message types for the lists and the unread counts.
		MessageType.getStringParams(!MyApplication.isDriver());
		// Starts the first unread-count poll. This comes after the message types are chosen, so
		// the poll asks for the right types.
		MyApplication.getApp(this).startMsgService();
		// Registration comes last in onCreate and is undone in onDestroy, so events reach this
		// activity only while it exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every return to the screen, since counts may have changed while another
		// screen was on top.
		showMessageCount();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** MessageService refreshed the unread counts. */
	public void onEventMainThread(MessageAEvent event) {
		showMessageCount();
	}

	/** A push message came in: poll the unread counts now. */
	public void onEventMainThread(UpdateMessageEvent event) {
		MyApplication.getApp(this).startMsgService();
	}

	/**
	 * Does nothing for the manager home, or while the driver fragment has no view yet.
	 */
	private void showMessageCount() {
		Fragment home = getSupportFragmentManager().findFragmentByTag(HOME_TAG);
		if (home instanceof HomeDriverFragment && home.getView() != null) {
			((HomeDriverFragment) home).getMessageCount();
		}
	}
}
