/*
 * Gives an AppCompat activity a SlidingMenu behind its content. The menu is created in onCreate,
 * so setBehindContentView and getSlidingMenu only work after super.onCreate. The first
 * setContentView attaches the menu to the activity with SLIDING_CONTENT, and the attached flag
 * keeps later calls from attaching it again.
 */
package com.tordalia.app.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Activity with a sliding menu behind its content. The menu view is set with
 * setBehindContentView; the first setContentView puts the content above it.
 */
public class SlidingFragmentActivity extends AppCompatActivity {

	private SlidingMenu slidingMenu;
	/**
	 * Set by the first setContentView; later layout changes leave the menu where it is.
	 */
	private boolean attached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Attached here rather than later, so fragments added to the menu find their container
		// when they start.
		if (!attached) {
			attached = true;
			slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		}
	}

	public void setBehindContentView(int layoutResId) {
		// Uses the menu created in onCreate, so calling it before super.onCreate throws
		// NullPointerException.
		slidingMenu.setMenu(layoutResId);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
