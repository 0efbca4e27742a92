/*
 * Shows a vehicle's recorded track for a time range on a map. Arguments from getInstance are read
 * in onAttach. Once the map has loaded, onMapLoaded installs the marker adapter and posts a
 * "segTrackData" request. uiSuccess matches that tag, draws the returned points as a path, and
 * places start and end flags whose icons are bubbles rendered from layouts showing the first and
 * last point times. Tapping a flag moves focus to it with its bubble icon and its own anchor,
 * while clearFocus puts the previous flag back to its plain icon; reloadRealRecordTraceMap clears
 * the map and repeats the request for a new range.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.app.activity.FenceListActivity;
import com.tordalia.app.bean.SegTrackDataBean;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.map.AMapFragment;
import com.tordalia.app.map.MarkViewAdapter;
import com.tordalia.app.map.Markable;
import com.tordalia.app.map.Path;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class RealRecordTraceMapFragment extends AMapFragment {
	public TrackSegmentListWithTimeBean.SegBean segBean;
	/**
	 * Request parameters for segTrackDataFromNet. Only objId, beginTime, endTime and alarmType are
	 * filled from the arguments here; the others keep their empty defaults unless set from
	 * outside, since they are public.
	 */
	public String objId = "", beginTime = "", endTime = "", alarmType = "", gidKey = "", gidStatus = "", useGid = "", compressType = "", showZeroLngLat = "";
	private Path mPath;
	private TextView mileage;
	private ImageView vEleFenceImage;
	private String totalMile = "";// 总里程
	private String mRealBeginTime;// 真实开始时间
	private String mRealEndTime;// 真实结束时间

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			objId = bundle.getString("objId");
			alarmType = bundle.getString("alarmType");
			totalMile = bundle.getString("totalMile");
		}
	}

	@Override
	protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_real_time_tracing, null);
		initView(rootView);
		return rootView;
	}

	/**
	 * Vertical anchors used for a focused flag: the start bubble is pinned at 0.74 of its height
	 * and the end bubble at 0.2, while clearFocus resets any flag to the centre (0.5, 0.5).
	 */
	float startAnchor = 0.74f;
	float endAnchor = 0.2f;

	/**
	 * Only path flags react, and tapping the flag that already has focus changes nothing. The
	 * start flag is recognised by comparing its ID with the trace_start string, ignoring case, so
	 * every other flag gets the end anchor. Returning true consumes every marker click, non-flag
	 * markers included.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Markable obj = (Markable) marker.getTag();
		if (obj instanceof Path.Flag) {
			Path.Flag flag = (Path.Flag) obj;

			if (focusMark != flag) {
				clearFocus();
				focusMark = flag;

				if (flag.ID().equalsIgnoreCase(getString(R.string.trace_start))) {
					focusMark.getMarker().setAnchor(0.5f, startAnchor);
				} else {
					focusMark.getMarker().setAnchor(0.5f, endAnchor);
				}
				focusMark.getMarker().setIcon(flag.getBd());

			}

		}
		return true;
	}

	/**
	 * Returns the focused flag to a centred anchor and to the default icon from
	 * icon(getResources()) before dropping focus. With nothing focused, it only sets focusMark to
	 * null.
	 */
	@Override
	protected void clearFocus() {
		if (focusMark != null && focusMark.getMarker() != null) {
			Marker marker = focusMark.getMarker();
			marker.setAnchor(0.5f, 0.5f);
			marker.setIcon(focusMark.icon(getResources()));
		}
		focusMark = null;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		super.onMapClick(latLng);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The literal comes first in each equals, so a null totalMile does not throw. The row is
		// shown only for a non-empty value other than "0.0Km": "12.5Km" is formatted into the
		// mileage string, while "0.0Km" leaves the layout's visibility as it is.
		if (!"".equals(totalMile) && null != totalMile && !"0.0Km".equals(totalMile)) {
			mileage.setVisibility(View.VISIBLE);
			mileage.setText(String.format(getString(R.string.mileage), totalMile));
		}
	}

	public void reloadRealRecordTraceMap(String mBeginTime, String mEndTime) {
		// Clearing first removes the old path, flags and alarm markers, because uiSuccess adds new
		// ones without removing any. compressType and showZeroLngLat are sent as "0" here, not
		// taken from the fields.
		getAMap().clear();
		segTrackDataFromNet(objId, mBeginTime, mEndTime, alarmType, gidKey, gidStatus, useGid, "0", "0");
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// The adapter is installed before the request is sent, and the request waits for the map
		// to load so that uiSuccess has a map to draw on.
		setMarkGroupViewAdapter(new TourMarkViewAdapter());
		segTrackDataFromNet(objId, beginTime, endTime, alarmType, gidKey, gidStatus, useGid, "0", "0");
	}

	public static RealRecordTraceMapFragment getInstance(String beginTime, String endTime, String objId, String alarmType, String totalMile) {
		RealRecordTraceMapFragment realRecordTraceMapFragment = new RealRecordTraceMapFragment();
		Bundle bundle = new Bundle();
		bundle.putString("beginTime", beginTime);
		// endTime, objId and alarmType are stored with putSerializable, while onAttach reads them
		// with getString; because they are Strings, they come back as they were stored.
		bundle.putSerializable("endTime", endTime);
		bundle.putSerializable("objId", objId);
		bundle.putSerializable("alarmType", alarmType);
		bundle.putString("totalMile", totalMile);
		realRecordTraceMapFragment.setArguments(bundle);
		return realRecordTraceMapFragment;
	}

	public void segTrackDataFromNet(String objId, String beginTime, String endTime, String alarmType, String gidKey, String gidStatus, String useGid, String compressType, String showZeroLngLat) {
		// One tag, "segTrackData", names both the progress HUD and the request, and uiSuccess uses
		// it to pick out this response.
		showProgressHUD("segTrackData");
		String mPackagePostData = PackagePostData.segTrackDataFromNet(objId, beginTime, endTime, alarmType, gidKey, gidStatus, useGid, compressType, showZeroLngLat);
		netPost("segTrackData", mPackagePostData, SegTrackDataBean.class);
	}

	private void initView(View rootView) {
		vEleFenceImage = (ImageView) rootView.findViewById(R.id.trace_electric_fence_image);
		vEleFenceImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FenceListActivity.class);
				getActivity().startActivity(intent);
			}
		});
		mileage = (TextView) rootView.findViewById(R.id.mileage);

		// The parking date row of the shared layout is hidden on this screen.
		rootView.findViewById(R.id.car_stop_park_date_layout).setVisibility(View.GONE);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		if (netMessageInfo.threadName.equals("segTrackData")) {
			SegTrackDataBean tracks = (SegTrackDataBean) netMessageInfo.responsebean;
			// A new Path is built for each response and replaces mPath, which TourMarkViewAdapter
			// then uses for its start and end checks.
			mPath = new Path("history_loucs");
			mPath.setColor(getResources().getColor(R.color.car_loucs_color));
			// The first point's time becomes the real begin time, and the last point's time the
			// real end time; a single point is both.
			for (int i = 0; i < tracks.detail.pointList.size(); i++) {
				SegTrackDataBean.PointBean point = tracks.detail.pointList.get(i);
				if (i == 0) {
					mRealBeginTime = point.time;
				}
				if (i + 1 == tracks.detail.pointList.size()) {
					mRealEndTime = point.time;
				}
				mPath.addPoint(point.position());
			}
			track(mPath);

			// With an empty point list, no flags are added, and mRealBeginTime and mRealEndTime
			// keep whatever values they had before.
			if (tracks.detail.pointList.size() > 0) {

				final Path.Flag startFlag = new Path.Flag(getString(R.string.trace_start), R.drawable.yuan, mPath.getStartLatLng());
				BitmapDescriptor bSD = getStartAndEnd(true, mRealBeginTime);
				startFlag.setBd(bSD);
				Marker startMarkOption = getAMap().addMarker(new MarkerOptions().icon(bSD).position(startFlag.position()).anchor(0.5f, startAnchor));
				startMarkOption.setTag(startFlag);
				startFlag.setMarker(startMarkOption);
				// Only the start flag gets focus after loading; the end flag is added unfocused.
				setFocusMark(startFlag);

				final Path.Flag endFlag = new Path.Flag(getString(R.string.trace_end), R.drawable.blue_yuan, mPath.getEndLatLng());
				BitmapDescriptor bDE = getStartAndEnd(false, mRealEndTime);
				endFlag.setBd(bDE);
				Marker endMarkOption = getAMap().addMarker(new MarkerOptions().icon(bDE).position(endFlag.position()).anchor(0.5f, endAnchor));
				endFlag.setMarker(endMarkOption);
				endMarkOption.setTag(endFlag);
			}
			// Alarm markers are added only when the response carries an alarm list.
			if (tracks.detail.alarmMsgList != null) {
				addAlermMarks(tracks.detail.alarmMsgList, getActivity());
			}
			// Zooms to the points of the path just built.
			autoZoomLatLng(mPath.getPointList());
		}
		super.uiSuccess(netMessageInfo);
	}

	/**
	 * When isStart is true it builds the start bubble, otherwise the end bubble. Time arrives as
	 * "yyyy-MM-dd HH:mm:ss" and is shown as "dd MMM,HH:mm".
	 */
	private BitmapDescriptor getStartAndEnd(boolean isStart, String time) {
		View startView;
		if (isStart) {
			startView = LayoutInflater.from(getContext()).inflate(R.layout.window_car_stop, null, false);
		} else {
			startView = LayoutInflater.from(getContext()).inflate(R.layout.window_end_point, null, false);
		}

		TextView startTv = (TextView) startView.findViewById(R.id.car_stop_window_title);
		startTv.setText(TimeUtils.parseTime(time, "yyyy-MM-dd HH:mm:ss", "dd MMM,HH:mm"));
		// The view is inflated without a parent and rendered to a bitmap, so the bubble is a fixed
		// image; showing a different time needs a new descriptor.
		Bitmap bitmap = AndroidUtils.createDrawableFromView(getContext(), startView);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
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

	private class TourMarkViewAdapter implements MarkViewAdapter {

		@Override
		public View getView(LayoutInflater inflater, Markable mark) {

			View itemView = inflater.inflate(R.layout.motorcade_tour_map_flag, null);
			TextView titleView = (TextView) itemView.findViewById(R.id.titleView);
			// A non-null title is set first. Then the path's own start and end marks, matched by
			// identity and not by content, get the fixed start and end labels in its place.
			if (mark.title() != null) {
				titleView.setText(mark.title());
			}
			if (mark == mPath.getStartMark()) {
				titleView.setText(R.string.car_map_start_point);
			} else if (mark == mPath.getEndMark()) {
				titleView.setText(R.string.car_map_end_point);
			}
			return itemView;
		}
	}

	@Override
	protected boolean setMapSliverStyle() {
		return true;
	}

}
