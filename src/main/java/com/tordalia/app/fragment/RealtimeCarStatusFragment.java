/*
 * Polls a vehicle's live readings every 15 seconds and shows them as text labels and on a
 * dashboard view. The host activity supplies the vehicle id. onActivityCreated starts a Timer
 * whose task posts the realTimeDetect request, and uiSuccess fills the labels and gauges from each
 * successful reply. Polling ends when the view is destroyed, or when a reply arrives after the
 * fragment is no longer added.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.RealTimeDetectBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.view.DashBoardView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时状态
 */
public class RealtimeCarStatusFragment extends BaseFragment {

	private TextView vDriveMileage;
	private TextView vAverageFuelConsumption;
	private TextView vFuelConsumption;
	private TextView vTemperatureOutsideCar;
	private Timer timer;
	private DashBoardView dashBoarView;
	private String objId;
	/**
	 * Cast in onAttach, so the host must be a LocationCarInfoSildeActivity or attaching throws
	 * ClassCastException.
	 */
	private LocationCarInfoSildeActivity acivity;

	@Override
	public void onAttach(Activity activity) {
		acivity = (LocationCarInfoSildeActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_real_time_condition, null);
		// The id is read once here, and every later poll sends this same value.
		objId = acivity.getObjId();
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startTask();
	}

	/**
	 * Reuses the existing timer if there is one, so calling this twice without stopTask in between
	 * adds a second polling task to it. The first request goes out after 200 ms and then every 15
	 * s: at 0.2 s, 15.2 s, 30.2 s and so on.
	 */
	public void startTask() {
		if (timer == null) {
			timer = new Timer();
		}
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				getRealTimeDetectFromNet(objId);
			}
		}, 200, 15 * 1000);
	}

	private void stopTask() {
		if (timer != null) {
			timer.cancel();
			// Nulling the field lets a later startTask build a new Timer, because a cancelled
			// java.util.Timer refuses new tasks.
			timer = null;
		}
	}

	private void initView(View vFragmentRootView) {
		vDriveMileage = (TextView) vFragmentRootView.findViewById(R.id.drive_mileage);
		vAverageFuelConsumption = (TextView) vFragmentRootView.findViewById(R.id.average_fuel_consumption);
		vFuelConsumption = (TextView) vFragmentRootView.findViewById(R.id.fuel_consumption);
		vTemperatureOutsideCar = (TextView) vFragmentRootView.findViewById(R.id.temperature_outside_car);
		dashBoarView = (DashBoardView) vFragmentRootView.findViewById(R.id.dash_borad_view);
	}

	public void getRealTimeDetectFromNet(String objId) {
		netPost("realTimeDetect", PackagePostData.realTimeDetectFromNet(objId), RealTimeDetectBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo info) {
		// A reply can arrive after the fragment has left its activity; stopping the timer here
		// ends polling without touching views that may be gone.
		if (!isAdded()) {
			stopTask();
			return;
		}
		RealTimeDetectBean responsebean = (RealTimeDetectBean) info.responsebean;
		if (responsebean != null) {
			if (responsebean.detail != null) {
				vDriveMileage.setText(responsebean.detail.vehicleTotalDistance);
				vAverageFuelConsumption.setText(responsebean.detail.fuelConsumption);
				vFuelConsumption.setText(responsebean.detail.totalFuelConsumption);
				vTemperatureOutsideCar.setText(responsebean.detail.outsideAirTemp);

				// The server sends "--" when the speed is unknown, and that is drawn as 0 on the
				// dial.
				if ("--".equals(responsebean.detail.vehicleSpeed)) {
					dashBoarView.dashSpeed(0.0f);

				} else {
					dashBoarView.dashSpeed(Float.valueOf(responsebean.detail.vehicleSpeed));
				}

				dashBoarView.setCurrentOil(responsebean.detail.fuelPressure);
				dashBoarView.dashBatteryVoltage(responsebean.detail.storageBatteryVoltage);
				dashBoarView.dashEngineSpeed(responsebean.detail.engineRpm);
			}
		}
	}

	@Override
	public void uiError(NetMessageInfo info) {
		super.uiError(info);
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
		// Cancelling here stops the timer thread from issuing requests for a view that no longer
		// exists.
		stopTask();
	}
}
