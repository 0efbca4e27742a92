package com.tordalia.app.map;

import com.google.android.gms.maps.model.LatLng;

public class MapUtils {
	/**
	 * Returns the given coordinate unchanged.
	 */
	public static LatLng convertToGaoDeo(LatLng guoBiao) {
		// No conversion is done. The same LatLng object is returned.
		return guoBiao;
	}
}
