/*
 * Callback for a tap on a group given as a set, or a cancel at a map position.
 */
package com.tordalia.app.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.Set;

public interface MarkableGroupClickListener<T> {

	void onClicked(Set<T> groupList);

	void onCancel(LatLng position);
}
