/*
 * Defines what AMapFragment needs from a map item: an id, a position and an icon resource, plus a
 * title, heading and icon that subclasses can override. It also holds the marker last drawn for
 * the item and its anchor gravity.
 */
package com.tordalia.app.map;

import android.content.res.Resources;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Something shown on the map as one marker: its id, position, icon, optional title and heading.
 * Beans parsed by gson extend it, so its fields must work without a constructor having run
 * (gravity 0 = the default anchor, bottom centre); the marker is transient so gson leaves it out.
 */
public abstract class Markable {

	/** Gravity: the marker is anchored at the centre of its icon. */
	public static final int CENTER = 1;

	/**
	 * Set by AMapFragment each time it draws or moves the item.
	 */
	private transient Marker marker;
	/**
	 * Any value other than CENTER, including the default 0, gives the bottom-centre anchor.
	 */
	private int gravity;

	public abstract String ID();

	public abstract LatLng position();

	public abstract int iconRes();

	/** Text of the marker; null for none. */
	public String title() {
		return null;
	}

	/** Heading in degrees for the marker's rotation; -1 for none. */
	public int direction() {
		return -1;
	}

	/** Moves the item by the given deltas; items that keep no position of their own ignore it. */
	public void changePosition(double latDelta, double lngDelta) {
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getGravity() {
		return gravity;
	}

	/** The plain icon of this item. */
	public BitmapDescriptor icon(Resources res) {
		// The default icon comes from iconRes; the Resources argument is not read here.
		return BitmapDescriptorFactory.fromResource(iconRes());
	}
}
