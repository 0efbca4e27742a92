/*
 * Builds a marker's view for a Markable with the supplied inflater.
 */
package com.tordalia.app.map;

import android.view.LayoutInflater;
import android.view.View;

public interface MarkViewAdapter {
	public View getView(LayoutInflater layoutInflater, Markable markable);
}
