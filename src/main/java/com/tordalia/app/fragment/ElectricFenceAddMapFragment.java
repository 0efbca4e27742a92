/*
 * Hosts a Google map on which the user views, draws or edits a fence area, either a rectangle
 * given by two opposite corners or an overlay built from its points. getInstance stores the area
 * and a mode string in the arguments, onAttach reads them back, and onMapLoaded creates the
 * FenceView and either draws the passed area or builds a default rectangle around the current
 * location. A long click swaps the static overlay for the draggable FenceView through
 * addEditFenceView; when that view hides, it calls setFenceViewInvisible, which draws the area as
 * a FenceOverlay again. The fenceArea field is shared state, rewritten by setRecent and
 * getFenceArea, and the default area is only built once the map has loaded.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tordalia.app.activity.AddEfenceAreaActivity;
import com.tordalia.app.bean.FenceArea;
import com.tordalia.app.bean.ViewAreaBean;
import com.tordalia.app.map.AMapFragment;
import com.tordalia.app.view.FenceOverlay;
import com.tordalia.app.view.FenceView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ElectricFenceAddMapFragment extends AMapFragment implements GoogleMap.OnMapLongClickListener, FenceView.ViewInvisibleCallBack {
	private RelativeLayout vLayout;
	private FenceArea fenceArea;
	/**
	 * Passed to each new FenceOverlay and cleared after the first one; onAttach sets it false from
	 * the start in add mode, so no overlay there ever sees true.
	 */
	private boolean frist = true;
	private FenceOverlay fenceOverLay;
	/**
	 * Set in onMapLoaded; the location callbacks and addDefaultEditFenceView do nothing before it
	 * is true.
	 */
	public boolean inited = false;
	private String type;
	private FenceView fenceView;
	private ViewAreaBean areaBean;
	/**
	 * True while the area is shown as an overlay, false once editing is opened; onMapLongClick
	 * uses it to choose its branch.
	 */
	public boolean isShowMode = false;
	/**
	 * Keeps the default rectangle to a single build, whichever of map load or a location callback
	 * reaches addDefaultEditFenceView first.
	 */
	boolean addFristFenceView = false;

	/**
	 * The "areaInfo" and "type" keys must match the ones read back in onAttach.
	 */
	public static ElectricFenceAddMapFragment getInstance(FenceArea fenceArea, String type) {
		ElectricFenceAddMapFragment fragment = new ElectricFenceAddMapFragment();
		Bundle data = new Bundle();
		data.putSerializable("areaInfo", fenceArea);

		data.putString("type", type);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fenceArea = (FenceArea) getArguments().getSerializable("areaInfo");
		type = getArguments().getString("type");
		if (type.equals("addFence")) {
			frist = false;
		}
	}

	@Override
	protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View rootView = inflater.inflate(R.layout.fragment_electirc_fence_map, null);

		initView(rootView);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		inited = true;
		clearViewOnMap();
		fenceView = new FenceView(getActivity(), getAMap());
		fenceView.setViewInVisibleListener(this);
		// A passed area is drawn with animation except in add mode; with no area, a default
		// rectangle is tried instead.
		if (null != fenceArea) {
			if (type.equals("addFence")) {
				addFenceView(fenceArea, false);
			} else {
				addFenceView(fenceArea, true);
			}
		} else {
			addDefaultEditFenceView();
		}
	}

	private void addDefaultEditFenceView() {
		// Without a location nothing is built here, and the location callbacks retry later.
		final LatLng location = getLocationLatLng();
		if (inited && location != null && !addFristFenceView) {
			centerTo(location, mDefaultZoom);
			fenceArea = new FenceArea();
			FenceArea.FencePoint point1 = new FenceArea.FencePoint();
			// The rectangle spans 0.01 degrees either side, e.g. a location at (30.00, 120.00)
			// gives corners (29.99, 119.99) and (30.01, 120.01).
			point1.setLat(location.latitude - 0.01);
			point1.setLng(location.longitude - 0.01);
			fenceArea.setStartPoint(point1);
			FenceArea.FencePoint point2 = new FenceArea.FencePoint();
			point2.setLat(location.latitude + 0.01);
			point2.setLng(location.longitude + 0.01);
			fenceArea.setEndPoint(point2);
			fenceArea.setZoomLevel(14f);
			fenceArea.setAreaType(1);
			addEditFenceView(fenceArea, false);
			addFristFenceView = true;
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		setListener();
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		// Only the first fix or failure is needed, so updates stop at once.
		stopLocation();
		// Covers the case where the map loaded before any location was known, so onMapLoaded could
		// not build the default area.
		if (inited && !addFristFenceView && "addFence".equals(type)) {
			centerTo(mDefaultCenter, mDefaultZoom);
			addDefaultEditFenceView();
		}
	}

	@Override
	protected void onLocationFail() {
		super.onLocationFail();
		if (inited && !addFristFenceView && "addFence".equals(type)) {
			centerTo(mDefaultCenter, mDefaultZoom);
			addDefaultEditFenceView();
		}
	}

	public void addFenceOverLay(FenceArea fenceArea, boolean animate) {
		// The overlay reads frist at construction, so the flag is cleared only after it has been
		// handed over.
		fenceOverLay = new FenceOverlay(getActivity(), getAMap(), fenceArea, frist);
		fenceOverLay.addToMap(animate);
		if (frist) {
			frist = false;
		}
	}

	private void setListener() {
		getAMap().setOnMapLongClickListener(this);
	}

	private void initView(View rootView) {
		vLayout = (RelativeLayout) rootView.findViewById(R.id.ele_fence_add_layout_map);
	}

	public void addFenceView(FenceArea fenceArea, boolean animate) {
		isShowMode = true;
		// Area type 1 is a rectangle, so its corner list is rebuilt from the two stored corners
		// before drawing.
		if (fenceArea.getAreaType() == 1) {
			setRecent(fenceArea.getStartPoint(), fenceArea.getEndPoint());
		}
		addFenceOverLay(fenceArea, animate);
	}

	// Builds the four rectangle corners from two opposite corners
	private void setRecent(FenceArea.FencePoint startPoint, FenceArea.FencePoint endPoint) {
		// Writes into the fenceArea field, not the parameter, so the field becomes the drawn area.
		fenceArea.setStartPoint(startPoint);
		fenceArea.setEndPoint(endPoint);

		FenceArea.FencePoint midPoint1 = new FenceArea.FencePoint();
		midPoint1.setLat(endPoint.getLat());
		midPoint1.setLng(startPoint.getLng());
		FenceArea.FencePoint midPoint2 = new FenceArea.FencePoint();
		midPoint2.setLat(startPoint.getLat());
		midPoint2.setLng(endPoint.getLng());
		// Corners go in ring order, e.g. start (10, 20) and end (11, 21) give (10, 20), (11, 20),
		// (11, 21), (10, 21); index 0 and index 2 are the opposite corners that getFenceArea reads
		// back.
		List<FenceArea.FencePoint> fencePoints = new ArrayList<FenceArea.FencePoint>();
		fencePoints.add(startPoint);
		fencePoints.add(midPoint1);
		fencePoints.add(endPoint);
		fencePoints.add(midPoint2);
		fenceArea.setPoints(fencePoints);
	}

	public void addEditFenceView(FenceArea fenceArea, boolean isAnimate) {
		// Removes any overlay so only the editable view shows the area.
		clearViewOnMap();
		if (fenceArea.getStartPoint() != null && fenceArea.getEndPoint() != null) {
			LatLng startPoint = new LatLng(fenceArea.getStartPoint().getLat(), fenceArea.getStartPoint().getLng());
			LatLng endPoint = new LatLng(fenceArea.getEndPoint().getLat(), fenceArea.getEndPoint().getLng());
			if (fenceView.getVisibility() == View.GONE) {
				fenceView.setVisibility(View.VISIBLE);
			}
			fenceView.setFenceViewOption(fenceArea);
			fenceView.setAlertView(startPoint, endPoint);
			fenceView.setLock(false);
			fenceView.setLongClickable(true);

			// An earlier call may have left the same FenceView as the last child; it is removed so
			// the view is not added twice.
			View view = vLayout.getChildAt(vLayout.getChildCount() - 1);
			if (view instanceof FenceView) {
				vLayout.removeView(view);
			}

			vLayout.addView(fenceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void clearViewOnMap() {
		getAMap().clear();
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		super.uiError(netMessageInfo);
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		super.uiFailure(netMessageInfo);
	}

	@Override
	public void uiFinish(NetMessageInfo netMessageInfo) {
		super.uiFinish(netMessageInfo);
	}

	@Override
	public void setFenceViewInvisible(FenceArea fenceArea) {
		// Called by FenceView when it hides; the edited area is drawn as an overlay and the
		// activity is told to show its save menu.
		addFenceOverLay(fenceArea, false);
		if (getActivity() instanceof AddEfenceAreaActivity) {
			((AddEfenceAreaActivity) getActivity()).setRightMenuSave();
		}
	}

	public FenceArea getFenceArea() {
		// Unless the fence view is locked or the fragment is in edit mode, no area is returned and
		// callers get null.
		if (isFenceViewLocked() || type.equals("editFence")) {
			fenceArea.setZoomLevel(getZoomLevel());
			FenceArea.FencePoint startFencePoint = new FenceArea.FencePoint();
			FenceArea.FencePoint endFencePoint = new FenceArea.FencePoint();
			// With no corner list, the corners come from the fence view's bottom-left and
			// top-right points; otherwise from points 0 and 2 in setRecent's order.
			if (fenceArea.getPoints() == null || fenceArea.getPoints().isEmpty()) {
				startFencePoint.setLat(fenceView.getPonitLeftBottom().latitude);
				startFencePoint.setLng(fenceView.getPonitLeftBottom().longitude);
				endFencePoint.setLat(fenceView.getPonitRightTop().latitude);
				endFencePoint.setLng(fenceView.getPonitRightTop().longitude);
			} else {
				startFencePoint.setLat(fenceArea.getPoints().get(0).getLat());
				startFencePoint.setLng(fenceArea.getPoints().get(0).getLng());
				endFencePoint.setLat(fenceArea.getPoints().get(2).getLat());
				endFencePoint.setLng(fenceArea.getPoints().get(2).getLng());
			}
			fenceArea.setStartPoint(startFencePoint);
			fenceArea.setEndPoint(endFencePoint);
			return fenceArea;
		}

		return null;
	}

	public boolean isInited() {
		return inited;
	}

	public void setOpenEdit() {
		isShowMode = false;
		clearViewOnMap();
		addEditFenceView(fenceArea, true);
	}

	public boolean isFenceViewLocked() {
		if (fenceView != null) {
			return fenceView.isLocked;
		} else {
			return false;
		}
	}

	public boolean getLockstatus() {
		// Edit mode always reports locked, matching the condition getFenceArea uses to return an
		// area.
		if (type.equals("editFence")) {
			return true;
		} else {
			return isFenceViewLocked();
		}
	}

	@Override
	public void onCameraIdle() {
		super.onCameraIdle();
	}

	@Override
	public void onCameraMoveStarted(int reason) {
	}

	@Override
	public void onMapLongClick(final LatLng latLng) {
		// A non-rectangular area outside show mode only brings up a warning dialog and is not
		// opened for editing.
		if (null != fenceArea && fenceArea.getAreaType() != 1 && !isShowMode) {
			final OFAlertDialog deleteDialog = new OFAlertDialog(getActivity());
			deleteDialog.setTitles(R.string.warn);
			deleteDialog.setMessage(R.string.make_sure_edit_fence);
			deleteDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			deleteDialog.setPositiveButton(R.string.yes, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			deleteDialog.show();
		} else if ((null != fenceArea && (isAddMode() || (!isAddMode() && !isShowMode)))) {
			addEditFenceView(fenceArea, true);
			if (getActivity() instanceof AddEfenceAreaActivity) {
				((AddEfenceAreaActivity) getActivity()).setRightMenuGone();
			}
		}
	}
	
	private boolean isAddMode() {
		return type.equals("addFence");
	}
}
