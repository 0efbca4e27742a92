/*
 * Hosts a Google MapView beneath an overlay supplied by the subclass and forwards the fragment
 * lifecycle to it. Once the map arrives, it registers the fragment as the map's listener, moves to
 * the saved or default centre and starts fused location updates; stale location callbacks are
 * ignored after a stop. Items are drawn through addMark, which tags each marker with its Markable.
 * nail keeps one marker per id, and track keeps one polyline per Path. regroup clusters items by
 * screen distance and runs again from onCameraIdle whenever the zoom has changed.
 */
package com.tordalia.app.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.vfleet.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the map screens: a map with the subclass's own view laid over it, the own position, and
 * markers, groups of markers and lines for Markables and Paths. The map is asked for on the first
 * resume, so onMapReady (then onMapLoaded) comes after the subclass's onActivityCreated and
 * onResume. Location updates start with the map.
 */
public abstract class AMapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback,
		GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener,
		GoogleMap.OnCameraMoveStartedListener {

	/** The visible area moved from one centre to another. */
	public interface OnSurroundingChangedListener {
		void changed(LatLng last, LatLng current);
	}

	/** Items closer than this on screen share one marker. */
	private static final int GROUP_DISTANCE_DP = 32;
	/**
	 * The map style JSON is applied only when a subclass returns true from setMapSliverStyle.
	 */
	private static final String SILVER_STYLE = "[{\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#f5f5f5\"}]},"
			+ "{\"featureType\":\"road\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#ffffff\"}]},"
			+ "{\"featureType\":\"water\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#c9c9c9\"}]}]";

	/**
	 * The camera's starting point; it is replaced by the saved position in onActivityCreated and
	 * by each location fix.
	 */
	protected LatLng mDefaultCenter = new LatLng(0, 0);
	protected float mDefaultZoom = 14f;
	protected Markable focusMark;

	private MapView mapView;
	private GoogleMap mMap;
	/**
	 * getMapAsync is called once per fragment instance, on the first resume, even though onResume
	 * runs many times.
	 */
	private boolean mapRequested;
	/**
	 * Kept so that an adapter set before the map exists can be applied in onMapReady.
	 */
	private InfoViewAdapter infoViewAdapter;
	private MarkViewAdapter markViewAdapter;
	private OnSurroundingChangedListener surroundingChangedListener;
	/**
	 * The centre at the previous idle camera; it is null until the first idle, so the first idle
	 * reports nothing.
	 */
	private LatLng lastCenter;

	private FusedLocationProviderClient locationClient;
	private LocationCallback locationCallback;
	private Location mLocation;
	/**
	 * Set by centerToMyLocation so that the next fix recentres the map once.
	 */
	private boolean centerOnNextFix;
	private Marker myLocMarker;

	/**
	 * True only while regroup runs; it is reset in regroup's finally block.
	 */
	private boolean grouping;
	private final List<Marker> groupMarkers = new ArrayList<Marker>();
	/**
	 * The last grouped items and the zoom they were grouped at, kept so onCameraIdle can regroup
	 * them after a zoom change; a zoom of -1 means nothing has been grouped yet.
	 */
	private List<? extends Markable> groupedList;
	private float groupedZoom = -1;
	/**
	 * Markers placed by nail, keyed by Markable ID.
	 */
	private final Map<String, Marker> nailed = new HashMap<String, Marker>();

	protected abstract View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The overlay is added after the map so it draws on top; both fill the frame.
		FrameLayout root = new FrameLayout(inflater.getContext());
		mapView = new MapView(inflater.getContext());
		// MapView needs its own onCreate with the saved state before any other lifecycle call.
		mapView.onCreate(savedInstanceState);
		root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		View over = onCreateMapContainer(inflater, root, savedInstanceState);
		if (over != null) {
			root.addView(over, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// A missing saved value throws NullPointerException and a malformed one throws
			// NumberFormatException; both are caught below. A saved position of 0,0 is treated as
			// no position.
			double lat = Double.parseDouble(MyApplication.getPref().latitude);
			double lng = Double.parseDouble(MyApplication.getPref().longitude);
			if (lat != 0 || lng != 0) {
				mDefaultCenter = new LatLng(lat, lng);
			}
		} catch (RuntimeException e) {
			// no saved position: the default centre stays
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs each lifecycle call forwarded by its host.
		mapView.onResume();
		if (!mapRequested) {
			mapRequested = true;
			// The flag stops later resumes from requesting the map again, so onMapReady is
			// requested only once.
			mapView.getMapAsync(this);
		}
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Updates are removed before the map view is destroyed, so no fix reaches a destroyed
		// view.
		stopLocation();
		mapView.onDestroy();
		super.onDestroyView();
	}

	public GoogleMap getAMap() {
		return mMap;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.setOnMapLoadedCallback(this);
		mMap.setOnMapClickListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnCameraIdleListener(this);
		mMap.setOnCameraMoveStartedListener(this);
		// Applies an info window adapter that was set before the map existed.
		if (infoViewAdapter != null) {
			setInfoViewAdapter(infoViewAdapter);
		}
		if (setMapSliverStyle()) {
			mMap.setMapStyle(new MapStyleOptions(SILVER_STYLE));
		}
		// moveCamera jumps without animation to the start point at mDefaultZoom, which is 14
		// unless a subclass changes it.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultCenter, mDefaultZoom));
		startLocation();
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onMapClick(LatLng latLng) {
		clearFocus();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map run its default handling, which shows the info window and
		// centres on the marker.
		return false;
	}

	@Override
	public void onCameraIdle() {
		if (mMap == null)
			return;
		LatLng center = mMap.getCameraPosition().target;
		// Only a real change of centre is reported, as the last and current centres; a zoom that
		// keeps the target is not reported.
		if (surroundingChangedListener != null && lastCenter != null && !center.equals(lastCenter)) {
			surroundingChangedListener.changed(lastCenter, center);
		}
		lastCenter = center;
		// Groups depend on the zoom: regroup the last items when it changed.
		if (groupedList != null && !grouping && getZoomLevel() != groupedZoom) {
			// fitCamera is false here, so a regroup caused by zooming never moves the camera
			// again.
			regroup(groupedList, null, false);
		}
	}

	@Override
	public void onCameraMoveStarted(int reason) {
	}

	protected boolean setMapSliverStyle() {
		return false;
	}

	// ---- location ----

	private void startLocation() {
		if (getActivity() == null)
			return;
		if (locationClient == null) {
			locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
		}
		// A non-null callback means updates are running or being started, so a second call does
		// nothing.
		if (locationCallback != null)
			return;
		final LocationRequest request = new LocationRequest().setInterval(10000);
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult result) {
				// Fixes from a callback that was stopped or replaced are dropped by comparing it
				// with the current field. The first location in the batch is used.
				if (this != locationCallback || !isAdded() || result.getLocations().isEmpty())
					return;
				mLocation = result.getLocations().get(0);
				// Each fix also becomes the default centre, so later fallbacks use the last known
				// position.
				mDefaultCenter = getLocationLatLng();
				onLocationChanged(mLocation);
				if (centerOnNextFix) {
					centerOnNextFix = false;
					// Zooms in to at least mDefaultZoom but never out: with the map at 16 and the
					// default at 14, it stays at 16.
					centerTo(getLocationLatLng(), Math.max(getZoomLevel(), mDefaultZoom));
				}
			}

			@Override
			public void onLocationAvailability(LocationAvailability availability) {
				if (this == locationCallback && isAdded() && !availability.isLocationAvailable()) {
					onLocationFail();
				}
			}
		};
		// Captured so the settings result can tell whether this start is still the current one.
		final LocationCallback callback = locationCallback;
		LocationSettingsRequest settings = new LocationSettingsRequest.Builder().addLocationRequest(request).build();
		LocationServices.getSettingsClient(getActivity()).checkLocationSettings(settings)
				.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
					@Override
					public void onSuccess(LocationSettingsResponse response) {
						// Updates start only if the location settings allow them and no
						// stopLocation or newer start happened in between.
						if (callback == locationCallback) {
							locationClient.requestLocationUpdates(request, callback, null);
						}
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						if (callback == locationCallback) {
							// Clearing the field lets a later startLocation, for example from
							// centerToMyLocation, try again.
							locationCallback = null;
							if (isAdded())
								onLocationFail();
						}
					}
				});
	}

	/** A new own position; getLocationLatLng already returns it. */
	protected void onLocationChanged(Location location) {
	}

	/** No own position can be had (location off). */
	protected void onLocationFail() {
	}

	public void stopLocation() {
		if (locationClient != null && locationCallback != null) {
			locationClient.removeLocationUpdates(locationCallback);
		}
		// Cleared even when there is no client, so a later startLocation always begins afresh.
		locationCallback = null;
	}

	public LatLng getLocationLatLng() {
		// Returns a new LatLng on every call, or null before the first fix.
		return mLocation == null ? null : new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
	}

	/** Centres the map on the own position, asking for a fresh fix. */
	public void centerToMyLocation() {
		if (mLocation != null) {
			// An existing fix centres the map at once; the flag then recentres it on the next fix.
			centerTo(getLocationLatLng(), Math.max(getZoomLevel(), mDefaultZoom));
		}
		centerOnNextFix = true;
		// If updates are already running, startLocation returns early and the running callback
		// honours the flag.
		startLocation();
	}

	/** Puts the own-position marker at the last fix (the marker carries no Markable). */
	public void addMyLoc() {
		if (mMap == null || mLocation == null)
			return;
		if (myLocMarker != null) {
			// Only one own-position marker exists; the old one is removed first.
			myLocMarker.remove();
		}
		myLocMarker = mMap.addMarker(new MarkerOptions().position(getLocationLatLng())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_my_location)).anchor(0.5f, 0.5f));
	}

	// ---- camera ----

	public float getZoomLevel() {
		// Before the map exists, the default zoom is reported.
		return mMap == null ? mDefaultZoom : mMap.getCameraPosition().zoom;
	}

	public void centerTo(LatLng latLng, float zoom) {
		if (mMap != null && latLng != null) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
		}
	}

	public void centerMarkerTo(Marker marker) {
		if (mMap != null) {
			// Keeps the current zoom; only the target moves.
			mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		}
	}

	public void enableScaleGestures(boolean enable) {
		if (mMap != null) {
			mMap.getUiSettings().setZoomGesturesEnabled(enable);
		}
	}

	public void autoZoom(List<? extends Markable> list) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (Markable markable : list) {
			points.add(markable.position());
		}
		autoZoomLatLng(points);
	}

	/** Fits the camera to the points; an empty list leaves it where it is. */
	public void autoZoomLatLng(List<LatLng> points) {
		if (mMap == null || points.isEmpty())
			return;
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (LatLng point : points) {
			builder.include(point);
		}
		LatLngBounds bounds = builder.build();
		// When all points are the same, the bounds have zero size, so the camera centres instead;
		// for example, a single vehicle is shown at the larger of the current zoom and the default
		// zoom.
		if (bounds.southwest.equals(bounds.northeast)) {
			centerTo(bounds.southwest, Math.max(getZoomLevel(), mDefaultZoom));
		} else {
			// 48 dp of padding keeps edge markers away from the screen border.
			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, AndroidUtils.dip2px(getActivity(), 48)));
		}
	}

	public void setOnSurroundingChangedListener(OnSurroundingChangedListener listener) {
		this.surroundingChangedListener = listener;
	}

	// ---- markers ----

	public void setInfoViewAdapter(InfoViewAdapter adapter) {
		this.infoViewAdapter = adapter;
		if (mMap != null) {
			// The adapter serves both the info window contents and clicks on the window.
			mMap.setInfoWindowAdapter(adapter);
			mMap.setOnInfoWindowClickListener(adapter);
		}
	}

	public void setMarkGroupViewAdapter(MarkViewAdapter adapter) {
		this.markViewAdapter = adapter;
	}

	protected void setFocusMark(Markable markable) {
		this.focusMark = markable;
	}

	protected void clearFocus() {
		focusMark = null;
	}

	/** One marker per item, drawn by the mark view adapter when one is set. */
	public void addMarks(List<? extends Markable> list, android.content.Context context) {
		for (Markable markable : list) {
			BitmapDescriptor icon;
			if (markViewAdapter != null) {
				// The adapter's view is rendered to a bitmap for each item, so each marker can
				// show that item's own data.
				View view = markViewAdapter.getView(LayoutInflater.from(context), markable);
				icon = BitmapDescriptorFactory.fromBitmap(AndroidUtils.createDrawableFromView(context, view));
			} else {
				icon = markable.icon(context.getResources());
			}
			addMark(markable, icon);
		}
	}

	/** One marker per item with the item's own icon, e.g. points of interest. */
	public void addMarksIconLocation(List<? extends Markable> list, android.content.Context context) {
		for (Markable markable : list) {
			addMark(markable, markable.icon(context.getResources()));
		}
	}

	/** One marker per alarm with its own icon, titled with the alarm. */
	public void addAlermMarks(List<? extends Markable> list, android.content.Context context) {
		addMarksIconLocation(list, context);
	}

	private Marker addMark(Markable markable, BitmapDescriptor icon) {
		if (mMap == null)
			return null;
		MarkerOptions options = new MarkerOptions().position(markable.position()).icon(icon).title(markable.title());
		// Gravity CENTER anchors the icon at its middle; any other value keeps the map's default
		// bottom-centre anchor.
		if (markable.getGravity() == Markable.CENTER) {
			options.anchor(0.5f, 0.5f);
		}
		// A negative direction leaves the marker unrotated.
		if (markable.direction() >= 0) {
			options.rotation(markable.direction());
		}
		Marker marker = mMap.addMarker(options);
		// The tag lets click and info window handlers find the item, and the item keeps its marker
		// in return.
		marker.setTag(markable);
		markable.setMarker(marker);
		return marker;
	}

	/** Puts the single marker of this item (same ID) at its new place, adding it the first time. */
	public void nail(Markable markable) {
		if (mMap == null)
			return;
		Marker marker = nailed.get(markable.ID());
		if (marker == null) {
			// The first call adds the marker. The map was checked above, so the stored marker is
			// not null.
			nailed.put(markable.ID(), addMark(markable, markable.icon(getResources())));
			return;
		}
		marker.setPosition(markable.position());
		marker.setIcon(markable.icon(getResources()));
		// Every attribute is set again because the item may have changed. Anchor 0.5,1 is the
		// bottom-centre default, and a heading of -1 resets the rotation to 0.
		marker.setAnchor(0.5f, markable.getGravity() == Markable.CENTER ? 0.5f : 1f);
		marker.setRotation(markable.direction() >= 0 ? markable.direction() : 0);
		marker.setTitle(markable.title());
		marker.setTag(markable);
		markable.setMarker(marker);
	}

	/** Draws the path, or updates its line when it was drawn before. */
	public void track(Path path) {
		if (mMap == null)
			return;
		if (path.polyline == null) {
			path.polyline = mMap.addPolyline(new PolylineOptions().addAll(path.getPointList()).color(path.getColor()).width(AndroidUtils.dip2px(getActivity(), 4)));
		} else {
			path.polyline.setPoints(new ArrayList<LatLng>(path.getPointList()));
		}
	}

	public boolean isGrouping() {
		return grouping;
	}

	/**
	 * Replaces the grouped markers: items closer than GROUP_DISTANCE_DP on screen go into one
	 * MarkableGroup, one marker each, tagged with the group (also for a single item). The first
	 * non-empty grouping fits the camera to the items; a focus id centres on its item instead.
	 * Scale gestures are enabled afterwards when enableScale is true.
	 */
	public void groupingBatch(List<? extends Markable> list, boolean enableScale, String focusId) {
		// The camera is fitted only when nothing was grouped before, so a refresh of the same
		// items leaves the user's view alone.
		boolean first = groupedList == null || groupedList.isEmpty();
		regroup(list, focusId, first);
		if (enableScale) {
			enableScaleGestures(true);
		}
	}

	private void regroup(List<? extends Markable> list, String focusId, boolean fitCamera) {
		if (mMap == null)
			return;
		grouping = true;
		try {
			// All previous group markers are removed first; nailed markers and markers from
			// addMarks are untouched.
			for (Marker marker : groupMarkers) {
				marker.remove();
			}
			groupMarkers.clear();
			groupedList = list;
			groupedZoom = getZoomLevel();
			Projection projection = mMap.getProjection();
			int distance = AndroidUtils.dip2px(getActivity(), GROUP_DISTANCE_DP);
			List<MarkableGroup> groups = new ArrayList<MarkableGroup>();
			List<Point> centers = new ArrayList<Point>();
			for (Markable markable : list) {
				// Grouping uses screen pixels at the current camera, so the same items group
				// differently at another zoom.
				Point point = projection.toScreenLocation(markable.position());
				int found = -1;
				for (int i = 0; i < centers.size() && found < 0; i++) {
					// An item joins the first group whose first item lies within distance on both
					// axes, and group centres never move. Example at 64 px: items at x 0, 50 and
					// 100 form the groups {0, 50} and {100}, even though 50 and 100 are close.
					if (Math.abs(centers.get(i).x - point.x) < distance && Math.abs(centers.get(i).y - point.y) < distance) {
						found = i;
					}
				}
				if (found >= 0) {
					groups.get(found).add(markable);
				} else {
					groups.add(new MarkableGroup(markable));
					centers.add(point);
				}
			}
			MarkableGroup focus = null;
			for (MarkableGroup group : groups) {
				Markable head = group.getMarkableSet().iterator().next();
				// A lone item keeps its own icon; a larger group shows its size in a bubble.
				BitmapDescriptor icon = group.getMarkableSet().size() == 1 ? head.icon(getResources()) : countIcon(group.getMarkableSet().size());
				// The group takes the first item's gravity, so its marker is anchored like that
				// item's marker.
				group.setGravity(head.getGravity());
				Marker marker = addMark(group, icon);
				groupMarkers.add(marker);
				for (Markable member : group.getMarkableSet()) {
					// Any member matching the focus id selects its group; a later match overrides
					// an earlier one.
					if (focusId != null && focusId.length() > 0 && focusId.equals(member.ID())) {
						focus = group;
					}
				}
			}
			if (focus != null) {
				// Centres on the group's first item at the current zoom.
				centerTo(focus.position(), getZoomLevel());
			} else if (fitCamera && !list.isEmpty()) {
				autoZoom(list);
			}
		} finally {
			// Reset even when drawing throws, so later idle events can still regroup.
			grouping = false;
		}
	}

	private BitmapDescriptor countIcon(int count) {
		int size = AndroidUtils.dip2px(getActivity(), 32);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.car_state_move_flag));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(AndroidUtils.dip2px(getActivity(), 14));
		paint.setTextAlign(Paint.Align.CENTER);
		// Vertical centring: ascent is negative, so subtracting half of descent plus ascent lowers
		// the baseline. For example, with size 64, ascent -26 and descent 7, the baseline sits at
		// 32 + 9.5 = 41.5.
		canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
}
