/*
 * Callback for a tap on one Markable, or for a cancel at a map position.
 */
package com.tordalia.app.map;

import com.google.android.gms.maps.model.LatLng;

public interface MarkableClickListener<T extends Markable> {

	void onClicked(T markable);

	void onCancel(LatLng position);
}
