/*
 * Shows on a map where one vehicle was docked during a chosen day, with buttons to step a day back
 * or forward and a picker to jump to any date. The vehicle id and plate come from the host
 * activity in onAttach. initData sets today to the current date, and onMapLoaded adds the corp and
 * dept ids from preferences and posts HistoryDockedLocation for that date. Every date change
 * updates the today field and the label, then sends the same request. uiSuccess clears the map and
 * draws one marker per returned location, zooming to fit them.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.activity.FenceListActivity;
import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.HistoryDockedLocationBean;
import com.tordalia.app.map.AMapFragment;
import com.tordalia.app.map.MarkViewAdapter;
import com.tordalia.app.map.Markable;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFDatePicker;
import com.tordalia.vfleet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 停车闭合处地图
 */

public class StopCarMapFragment extends AMapFragment implements View.OnClickListener {
	/**
	 * Despite its name, this holds the date currently shown, in yyyy-MM-dd form, and it is the
	 * date sent with each request.
	 */
	private String today;
	/**
	 * nextDay and lastDay are kept one day either side of today and shifted along with it, but
	 * requests use only today.
	 */
	private String nextDay;
	private String lastDay;
	public ArrayList<Markable> listMark;
	private TourMarkViewAdapter markViewAdapter;
	private View btn_preDay;
	private View btn_nextDay;
	private View vDatePick;
	private LinearLayout btn_curDay;
	private TextView txt_curDay;
	private ImageView vFenceView;
	/**
	 * Replaced by each reply that has a body and cleared when a reply has none, so such a reply
	 * leaves the map empty.
	 */
	public List<HistoryDockedLocationBean.DockedLocationBean> locationBeanList;
	private SimpleDateFormat formater;
	private Calendar calendar;
	private OFDatePicker mCurDatePicker;
	public String corpId;
	public String deptId;
	public String vehicleId;
	public String lpno;
	private LocationCarInfoSildeActivity carActivity;
	public String date;


	public static StopCarMapFragment getInstance(String carId) {
		StopCarMapFragment stopCarMapFragment = new StopCarMapFragment();
		Bundle b = new Bundle();
		stopCarMapFragment.setArguments(b);
		return stopCarMapFragment;

	}

	@Override
	public void onAttach(Activity activity) {
		carActivity = (LocationCarInfoSildeActivity) activity;
		// Read at attach time, and every later date change reuses these values.
		vehicleId = carActivity.getObjId();
		lpno = carActivity.getmBrandName();
		super.onAttach(activity);
	}

	@Override
	protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_real_time_tracing, null);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		setListener();
	}

	public static StopCarMapFragment getInstance() {
		return new StopCarMapFragment();

	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// Corp and dept ids are read from preferences only here; the date buttons and picker reuse
		// the values stored in these fields.
		corpId = MyApplication.getPref().corpId;
		deptId = MyApplication.getPref().deptId;
		hisDockedLocationFromNet(corpId, deptId, lpno, vehicleId, today);
	}

	private void initView(View rootView) {
		vDatePick = rootView.findViewById(R.id.car_stop_park_date_layout);
		vDatePick.setVisibility(View.VISIBLE);
		btn_preDay = rootView.findViewById(R.id.preMonth);
		btn_nextDay = rootView.findViewById(R.id.nextMonth);
		txt_curDay = (TextView) rootView.findViewById(R.id.date);
		btn_curDay = (LinearLayout) rootView.findViewById(R.id.curMonth);
		vFenceView = (ImageView) rootView.findViewById(R.id.trace_electric_fence_image);
	}

	private void initData() {
		mCurDatePicker = new OFDatePicker(getActivity(), OFDatePicker.SHOW_DATE);
		listMark = new ArrayList<Markable>();
		markViewAdapter = new TourMarkViewAdapter();
		// Registers TourMarkViewAdapter so that markers are drawn with its flag layout.
		setMarkGroupViewAdapter(markViewAdapter);
		calendar = Calendar.getInstance();
		formater = new SimpleDateFormat("yyyy-MM-dd");
		today = TimeUtils.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(TimeUtils.getEnNowTime("dd MMM yyyy"));
		// true is what the previous-day button passes and false what the next-day button passes,
		// which places lastDay before today and nextDay after it.
		lastDay = TimeUtils.getNextOrPrevDay(today, true);
		nextDay = TimeUtils.getNextOrPrevDay(today, false);
	}

	private void setListener() {
		vFenceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FenceListActivity.class);
				getActivity().startActivity(intent);
			}
		});
		btn_preDay.setOnClickListener(this);
		btn_nextDay.setOnClickListener(this);
		btn_curDay.setOnClickListener(this);
	}

	public void hisDockedLocationFromNet(String corpId, String deptId, String lpno, String vehicleId, String date) {
		// The progress indicator uses the same tag as the request.
		showProgressHUD("HistoryDockedLocation");
		netPost("HistoryDockedLocation", PackagePostData.hisDockedLocationFromNet(corpId, deptId, lpno, vehicleId, date), HistoryDockedLocationBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo info) {
		HistoryDockedLocationBean responsebean = (HistoryDockedLocationBean) info.responsebean;
		if (responsebean != null) {
			locationBeanList = responsebean.detail.dataList;
		} else if (locationBeanList != null) {
			locationBeanList.clear();
		}
		// The map is cleared on every reply, even an empty one, so markers from the previous date
		// disappear before the new ones are drawn.
		getAMap().clear();
		// autoZoom fits the camera to the returned locations; with none, the camera stays where it
		// was.
		if (locationBeanList != null && locationBeanList.size() != 0) {
			addMarks(locationBeanList, this.getActivity());
			autoZoom(locationBeanList);
		}
		super.uiSuccess(info);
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

	private class TourMarkViewAdapter implements MarkViewAdapter {
		@Override
		public View getView(LayoutInflater inflater, Markable mark) {
			View flagView = inflater.inflate(R.layout.motorcade_tour_map_flag, null);

			TextView titleView = (TextView) flagView.findViewById(R.id.titleView);
			// A mark without a title keeps the layout's default text.
			if (mark.title() != null) {
				titleView.setText(mark.title());
			}
			return flagView;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.curMonth:
			mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					// Dates after the current day are rejected with a toast, while the current day
					// itself is allowed. For example, picking tomorrow leaves today, the label and
					// the map unchanged.
					String now = TimeUtils.getNowTime("yyyy-MM-dd");
					try {
						if (formater.parse(date).getTime() > formater.parse(now).getTime()) {
							Toast.makeText(getActivity(), R.string.date_out, Toast.LENGTH_LONG).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// All three day fields are recomputed from the picked date rather than
					// shifted, because the jump can span any number of days.
					today = date;
					lastDay = TimeUtils.getNextOrPrevDay(today, true);
					nextDay = TimeUtils.getNextOrPrevDay(today, false);

					txt_curDay.setText(TimeUtils.parseTime(date, "yyyy-MM-dd", "dd MMM yyyy"));
					hisDockedLocationFromNet(corpId, deptId, lpno, vehicleId, StopCarMapFragment.this.today);
				}
			});
			break;
		case R.id.nextMonth:
			SimpleDateFormat df;
			try {
				df = new SimpleDateFormat("yyyy-MM-dd");
				String now = TimeUtils.getNowTime("yyyy-MM-dd");
				// Stepping forward is refused once the shown date is today or later, so the next
				// button cannot move past the current day.
				if (df.parse(today).getTime() >= df.parse(now).getTime()) {
					Toast.makeText(getActivity(), R.string.date_out, Toast.LENGTH_LONG).show();
					return;
				}
				lastDay = TimeUtils.getNextOrPrevDay(lastDay, false);
				today = TimeUtils.getNextOrPrevDay(today, false);
				nextDay = TimeUtils.getNextOrPrevDay(nextDay, false);
				txt_curDay.setText(TimeUtils.parseTime(today, "yyyy-MM-dd", "dd MMM yyyy"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			hisDockedLocationFromNet(corpId, deptId, lpno, vehicleId, today);
			break;
		// Stepping back has no lower limit, and each press shifts all three day fields one day
		// earlier before requesting the new date.
		case R.id.preMonth:
			lastDay = TimeUtils.getNextOrPrevDay(lastDay, true);
			today = TimeUtils.getNextOrPrevDay(today, true);
			nextDay = TimeUtils.getNextOrPrevDay(nextDay, true);

			txt_curDay.setText(TimeUtils.parseTime(today, "yyyy-MM-dd", "dd MMM yyyy"));
			hisDockedLocationFromNet(corpId, deptId, lpno, vehicleId, today);
			break;
		}
	}
}
