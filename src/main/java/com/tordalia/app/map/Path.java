/*
 * Holds a name, a colour and an ordered point list for one line on the map. AMapFragment.track
 * draws the line and stores its Polyline in the path, and the start and end marks are Flags built
 * from the first and last points.
 */
package com.tordalia.app.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * A named line of positions drawn by AMapFragment.track in its colour.
 */
public class Path {

	private final String name;
	private int color = 0xFF1E88E5;
	private final List<LatLng> pointList = new ArrayList<LatLng>();
	/** The line drawn for this path, kept so a later track call updates it. */
	Polyline polyline;

	/** A marked point of a path (start, end), with its own icon. */
	public static class Flag extends Markable {
		private final String id;
		private final int iconRes;
		private final LatLng position;
		private BitmapDescriptor bd;

		/**
		 * A fixed point whose id, icon and position never change after construction.
		 */
		public Flag(String id, int iconRes, LatLng position) {
			this.id = id;
			this.iconRes = iconRes;
			this.position = position;
		}

		@Override
		public String ID() {
			return id;
		}

		@Override
		public LatLng position() {
			return position;
		}

		@Override
		public int iconRes() {
			return iconRes;
		}

		public void setBd(BitmapDescriptor bd) {
			this.bd = bd;
		}

		public BitmapDescriptor getBd() {
			return bd;
		}
	}

	public Path(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void addPoint(LatLng point) {
		pointList.add(point);
	}

	/**
	 * Returns the live list: points added after a track call appear on the map only when track
	 * runs again.
	 */
	public List<LatLng> getPointList() {
		return pointList;
	}

	public LatLng getStartLatLng() {
		return pointList.isEmpty() ? null : pointList.get(0);
	}

	public LatLng getEndLatLng() {
		return pointList.isEmpty() ? null : pointList.get(pointList.size() - 1);
	}

	public Markable getStartMark() {
		// The mark ids are derived from the path name, so nail keeps one start marker and one end
		// marker per name. Both marks are null for an empty path.
		return pointList.isEmpty() ? null : new Flag(name + "_start", 0, getStartLatLng());
	}

	public Markable getEndMark() {
		return pointList.isEmpty() ? null : new Flag(name + "_end", 0, getEndLatLng());
	}
}
