/*
 * Turns a FenceArea's points into a polygon on the GoogleMap, using the fence fill and stroke
 * colours, and can fit the camera to it. The caller builds one overlay per area with a first flag
 * and then calls addToMap. Nothing is kept between calls, so each call adds another polygon.
 */
package com.tordalia.app.view;

import android.content.Context;

import com.tordalia.app.bean.FenceArea;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a stored fence area on the map: the polygon of its points. The first overlay of a screen,
 * or an animated one, brings the camera to the area.
 */
public class FenceOverlay {

	private final Context context;
	private final GoogleMap map;
	private final FenceArea fenceArea;
	private final boolean first;

	public FenceOverlay(Context context, GoogleMap map, FenceArea fenceArea, boolean first) {
		this.context = context;
		this.map = map;
		this.fenceArea = fenceArea;
		this.first = first;
	}

	public void addToMap(boolean animate) {
		// An absent area or an empty point list draws nothing and leaves the camera where it is.
		if (fenceArea == null || fenceArea.getPoints() == null || fenceArea.getPoints().isEmpty())
			return;
		List<LatLng> points = new ArrayList<LatLng>();
		for (FenceArea.FencePoint point : fenceArea.getPoints()) {
			points.add(new LatLng(point.getLat(), point.getLng()));
		}
		// Stroke width and camera padding are in dp scaled by density: at density 2 the stroke is
		// 4 px and the padding 96 px.
		float density = context.getResources().getDisplayMetrics().density;
		map.addPolygon(new PolygonOptions().addAll(points)
				.fillColor(context.getResources().getColor(R.color.fence_area_fill))
				.strokeColor(context.getResources().getColor(R.color.fence_area_stroke))
				.strokeWidth(2 * density));
		// first moves the camera even when animate is false, so the opening overlay of a screen is
		// always framed.
		if (animate || first) {
			LatLngBounds.Builder builder = LatLngBounds.builder();
			for (LatLng point : points) {
				builder.include(point);
			}
			// The bounds include every vertex, so the whole polygon fits inside the view, less the
			// padding on each side.
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) (48 * density)));
		}
	}
}
