/*
 * Serializable description of an e-fence area: a type, the map zoom it was drawn at, two opposite
 * corners and the corner list, held through plain getters and setters.
 */
package com.tordalia.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Area of an e-fence as the client builds it and the server keeps it (areaInfo). Type 1 is a
 * rectangle: startPoint is its south-west corner, endPoint its north-east corner, points its four
 * corners [start, (end.lat, start.lng), end, (start.lat, end.lng)].
 */
public class FenceArea implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 1 is the rectangle described above; the class itself does not check the value.
	 */
	private int areaType;
	private float zoomLevel;
	private FencePoint startPoint;
	private FencePoint endPoint;
	/**
	 * For a rectangle from (30.0, 120.0) to (31.0, 121.0), the list is (30.0, 120.0), (31.0,
	 * 120.0), (31.0, 121.0), (30.0, 121.0).
	 */
	private List<FencePoint> points;

	/**
	 * A latitude and longitude pair in degrees.
	 */
	public static class FencePoint implements Serializable {
		private static final long serialVersionUID = 1L;
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}
	}

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public FencePoint getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(FencePoint startPoint) {
		this.startPoint = startPoint;
	}

	public FencePoint getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(FencePoint endPoint) {
		this.endPoint = endPoint;
	}

	public List<FencePoint> getPoints() {
		return points;
	}

	public void setPoints(List<FencePoint> points) {
		// Keeps the list given, without copying it.
		this.points = points;
	}
}
