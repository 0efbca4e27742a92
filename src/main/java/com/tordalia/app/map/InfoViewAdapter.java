/*
 * Bridges Google Maps info-window callbacks to subclasses. Each marker's tag is cast to Markable;
 * getInfoWindow builds the whole window through infoContents, and a window tap goes to infoClick.
 * Tags must be Markable, or the cast fails.
 */
package com.tordalia.app.map;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public abstract class InfoViewAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener{
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		Markable markable = (Markable) marker.getTag();
		infoClick(markable);
	}
	
	public abstract View infoContents(Markable markable) ;
	
	public abstract void infoClick(Markable markable) ;

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Markable markable = (Markable) marker.getTag();
		return infoContents(markable);
	}

}
