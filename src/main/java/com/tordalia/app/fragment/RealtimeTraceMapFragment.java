/*
 * Follows one vehicle live on a map, fetching its latest position every 15 seconds and extending a
 * drawn track with each fix. The vehicle id comes from the host activity in onAttach. onMapLoaded
 * starts a fresh Timer whose TrackTask posts serviceObjsRealTrack. uiSuccess then appends the
 * first returned object's position to the shared path, places its marker, recentres the map and
 * refreshes the header labels through setViewDate. The timer is cancelled when the view is
 * destroyed, or when a reply comes back after the fragment is detached.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.map.AMapFragment;
import com.tordalia.app.map.Markable;
import com.tordalia.app.map.Path;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时追踪
 * */
public class RealtimeTraceMapFragment extends AMapFragment {
	/**
	 * Created lazily on the first successful reply and kept afterwards, so points accumulate
	 * across polls rather than being replaced.
	 */
	private Path path;
	private TextView vVehicleNum;
	private TextView vVehicleName;
	private TextView vVehicleStatus;
	private TextView vVehicleSpeed;
	private TextView vVehiclePushUpTime;
	private ImageView vFenceView;
	/**
	 * Created here so that the cancel calls in onDestroyView and uiSuccess always have an object,
	 * even if the map never loaded; onMapLoaded replaces it.
	 */
	private Timer timer = new Timer();
	private String objId;
	private String paraTypeValue;// paraType=1:传车辆的objId,paraType=2:传车辆的deviceId,
									// paraType=3:传车辆的管组织架构中的id
	private LocationCarInfoSildeActivity locationActivity;
	private ImageView vCarIcon;
	public static final String PARATYPE_DEVICE_ID = "2";

	public static final String PARATYPE_GID = "3";

	/**
	 * Shared by every instance. A missing or empty icon URL falls back to the default car logo,
	 * and loaded images are cached in memory and on disk.
	 */
	protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
			.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	public static final String PARATYPE_OBJ = "1";

	@Override
	public void onAttach(Activity activity) {
		locationActivity = (LocationCarInfoSildeActivity) activity;
		objId = locationActivity.getObjId();
		// Holds the objId, which matches PARATYPE_OBJ, the only para type that segTrackDataFromNet
		// sends.
		paraTypeValue = objId;
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_real_time_trace, null);

		vVehicleNum = (TextView) view.findViewById(R.id.fresh_vehicle_num);
		vVehicleName = (TextView) view.findViewById(R.id.fresh_vehicle_name);
		vVehicleStatus = (TextView) view.findViewById(R.id.fresh_vehicle_status);
		vVehicleSpeed = (TextView) view.findViewById(R.id.fresh_vehicle_speed);
		vVehiclePushUpTime = (TextView) view.findViewById(R.id.fresh_push_up_time);
		vCarIcon = (ImageView) view.findViewById(R.id.car_img);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// Cancelling the previous timer first means a repeated map load does not leave two pollers
		// running.
		if (timer != null) {
			timer.cancel();
		}

		timer = new Timer();
		// This immediate request fills the map without waiting for the timer. The timer's own
		// first run follows 100 ms later, then one every 15 s.
		if (paraTypeValue != null && !AndroidUtils.isStringEmpty(paraTypeValue)) {
			segTrackDataFromNet(paraTypeValue);
		}
		timer.scheduleAtFixedRate(new TrackTask(), 100, 15 * 1000);
	}

	private class TrackTask extends TimerTask {

		@Override
		public void run() {
			segTrackDataFromNet(paraTypeValue);
		}

	}

	public static RealRecordTraceMapFragment getInstance() {
		return new RealRecordTraceMapFragment();

	}

	public void segTrackDataFromNet(String paraValue) {
		// The "serviceObjsRealTrack" tag passed as the first argument is what uiSuccess compares
		// against threadName to pick out this reply.
		netPost("serviceObjsRealTrack", PackagePostData.serviceObjsRealTrackFromNet(PARATYPE_OBJ, paraValue, "1"), ServiceObjsRealTrackBean.class);
	}

	public void setViewDate(final ServiceObjsRealTrackBean.ObjListBean objListBean) {
		// The icon URL is the configured domain, then the configured path, then the activity's
		// picture name, concatenated in that order.
		ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vecIconDomain + MyApplication.getInitPref().vecIconPath + locationActivity.getPicUrl(), vCarIcon,
				mOptions);

		vVehicleNum.setText(String.format(getResources().getString(R.string.car_code_add), objListBean.lpno));
		// An empty name falls back to the plate number.
		vVehicleName.setText(TextUtils.isEmpty(objListBean.idName) ? objListBean.lpno : objListBean.idName);
		// Status 1 maps to on line and 2 to on line running. Status 0 and any other value, for
		// example 3, show off line.
		String statusValue = objListBean.onlineStatus == 0 ? getResources().getString(R.string.off_line)
				: (1 == objListBean.onlineStatus ? getResources().getString(R.string.on_line) : (2 == objListBean.onlineStatus ? getResources().getString(R.string.on_line_running)
						: getResources().getString(R.string.off_line)));
		vVehicleStatus.setText(String.format(getResources().getString(R.string.job_receive_add), statusValue));
		vVehicleSpeed.setText(String.format(getResources().getString(R.string.current_speed_add), Integer.valueOf(objListBean.posSpeed)));
		// posTime arrives as yyyy-MM-dd HH:mm:ss and is shown as dd MMM yyyy,HH:mm:ss.
		vVehiclePushUpTime.setText(String.format(getResources().getString(R.string.push_up_time_add), TimeUtils.parseTime(objListBean.posTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy,HH:mm:ss")));
	}

	@Override
	public void uiSuccess(NetMessageInfo info) {
		if (!isAdded()) {
			timer.cancel();
			return;
		}

		if (info.threadName.equals("serviceObjsRealTrack")) {
			ServiceObjsRealTrackBean responsebean = (ServiceObjsRealTrackBean) info.responsebean;
			// Only the first object is shown; a missing or empty list leaves the map and labels as
			// they were.
			if (responsebean.detail != null && responsebean.detail.objList != null && !responsebean.detail.objList.isEmpty()) {
				ServiceObjsRealTrackBean.ObjListBean objListBean = responsebean.detail.objList.get(0);
				// The first reply creates the path with its colour and first point. Later replies
				// only append, so the line grows by one point per poll.
				if (path == null) {
					path = new Path("real");
					path.setColor(getResources().getColor(R.color.car_loucs_color));
					path.addPoint(objListBean.position());
				} else {
					path.addPoint(objListBean.position());
				}
				track(path);
				objListBean.setGravity(Markable.CENTER);
				nail(objListBean);
				setViewDate(objListBean);
				objListBean.getMarker().setTitle(null);
				// Each reply recentres the map on the newest position at zoom 14, so the view
				// follows the vehicle as it moves.
				centerTo(objListBean.position(), 14.0f);
			}
		}
	}

	@Override
	public void uiFailure(NetMessageInfo info) {
		super.uiFailure(info);
	}

	@Override
	public void uiFinish(NetMessageInfo info) {
		super.uiFinish(info);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
	}

	@Override
	public void uiError(NetMessageInfo info) {
	}
}
