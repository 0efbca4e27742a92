/*
 * Shows the same one-month bar list as BarChartActivity, without the slide menu, and takes its
 * title from the "tempTitle" extra. Types "1001", "1002" and "1003" load through getOilData and
 * the "comprehensiveStic" request; every other type uses getData and "nmlsTransSummaryDetail".
 * uiSuccess tells the two replies apart by threadName and maps both to rows with string values. It
 * then sorts them numerically in descending order, formats each value with Utils.formatData, and
 * gives the adapter the float maximum as its scale. currentMonth is kept as "yyyy-MM", while the
 * label shows it converted by setDateText.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.adapter.BarChartAdapter;
import com.tordalia.app.application.Constants;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.ComprehensiveSticBean;
import com.tordalia.app.bean.NmlsTransSummaryDetailBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.app.util.TrackUtil;
import com.tordalia.app.util.Utils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFDatePicker;
import com.tordalia.vfleet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class BarSingleChartActivity extends BaseActivity {
	public ListView listView;
	public BarChartAdapter barChartaAdapter;
	private SimpleDateFormat formater;
	private String currentMonth;
	private String deptsId = "";
	private String vehicleId = "";
	private String ids;
	private TextView date;
	private TextView textY;
	/**
	 * A static separate from BarChartActivity.alarmType; each onCreate overwrites it for every
	 * instance.
	 */
	public static String alarmType;
	private View timeLeft, timeRight;
	private OFDatePicker timePicker;
	private LinearLayout curMonth;
	private String tempTitle = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barchart_fragment);
		setActionBarElevation();
		Intent intent = getIntent();
		alarmType = intent.getStringExtra("typeId");
		deptsId = intent.getStringExtra("deptId");
		vehicleId = intent.getStringExtra("vehicleId");
		tempTitle = intent.getStringExtra("tempTitle");
		currentMonth = intent.getStringExtra("currentMonth");
		final Calendar calendar = Calendar.getInstance();
		formater = new SimpleDateFormat("yyyy-MM");
		timeLeft = findViewById(R.id.preMonth);
		timeLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Unlike BarChartActivity, the arrows parse currentMonth rather than the
					// label, because setDateText writes the label in "MMM yyyy" form.
					calendar.setTime(formater.parse(currentMonth));
					calendar.add(Calendar.MONTH, -1);
					String newDate = formater.format(calendar.getTime());
					currentMonth = newDate;
					setDateText(newDate);
					// Types 1001, 1002 and 1003 reload through getOilData and all other types
					// through getData; the same split is repeated at every month change and at
					// startup.
					if (alarmType.equals("1001") || alarmType.equals("1002") || alarmType.equals("1003")) {
						getOilData();
					} else {
						getData();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
		timeRight = findViewById(R.id.nextMonth);
		timeRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(formater.parse(currentMonth));
					calendar.add(Calendar.MONTH, 1);
					String newDate = formater.format(calendar.getTime());
					// Stepping past the current month, as given by TimeUtils.formatMonth, shows a
					// toast and leaves currentMonth and the label unchanged.
					if (formater.parse(newDate).getTime() > formater.parse(TimeUtils.formatMonth(TimeUtils.getNowYear(), TimeUtils.getNowMonth(), TimeUtils.getNowDay())).getTime()) {
						Toast.makeText(BarSingleChartActivity.this, getString(R.string.beyond_month), Toast.LENGTH_SHORT).show();
						return;
					}
					currentMonth = newDate;
					setDateText(newDate);
					if (alarmType.equals("1001") || alarmType.equals("1002") || alarmType.equals("1003")) {
						getOilData();
					} else {
						getData();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		// year-month picker
		timePicker = new OFDatePicker(this, OFDatePicker.SHOW_MONTH);
		date = (TextView) findViewById(R.id.date);
		textY = (TextView) findViewById(R.id.text_y);
		// The axis label comes from string resources chosen by type; any unmatched type falls back
		// to the last one.
		if ("1001".equals(alarmType)) {
			textY.setText(getString(R.string.statistics_kilom));
		} else if ("1002".equals(alarmType)) {
			textY.setText(getString(R.string.statistics_hour));
		} else if ("1003".equals(alarmType)) {
			textY.setText(getString(R.string.statistics_Liters));
		} else if ("5".equals(alarmType)) {
			textY.setText(getString(R.string.statistics_minute));
		} else {
			textY.setText(getString(R.string.statistics_time));
		}

		curMonth = (LinearLayout) findViewById(R.id.curMonth);
		curMonth.setOnClickListener(new DateClickListener());
		setDateText(currentMonth);
		listView = (ListView) findViewById(R.id.listView);
		barChartaAdapter = new BarChartAdapter(this);
		listView.setAdapter(barChartaAdapter);

		if (alarmType.equals("1001") || alarmType.equals("1002") || alarmType.equals("1003")) {
			getOilData();
		} else {
			getData();
		}
		// Sends the summary-chart tracking event once per creation.
		TrackUtil.sendTrack(Constants.TRACK_SUMMARY_CHART);

	}

	private void setDateText(String yearMonth) {
		// Converts the "yyyy-MM" month to a "MMM yyyy" label through TimeUtils.parseTime;
		// currentMonth itself stays in "yyyy-MM".
		date.setText(TimeUtils.parseTime(yearMonth, "yyyy-MM", "MMM yyyy"));
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitles(tempTitle, false);
	}

	private class DateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			timePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String dateStr) {
					if (TimeUtils.compareTime(dateStr, TimeUtils.formatMonth(TimeUtils.getNowYear(), TimeUtils.getNowMonth(), TimeUtils.getNowDay()), 1)) {
						Toast.makeText(BarSingleChartActivity.this, R.string.beyond_month, Toast.LENGTH_SHORT).show();
						return;
					}
					// This path writes the picker's string straight to the label without
					// setDateText, and currentMonth copies that text. The arrows later parse it
					// with the "yyyy-MM" pattern.
					date.setText(dateStr);
					currentMonth = date.getText().toString();
					if (alarmType.equals("1001") || alarmType.equals("1002") || alarmType.equals("1003")) {
						getOilData();
					} else {
						getData();
					}
				}
			});
		}
	}

	public void getData() {
		// Start and end are both currentMonth, so one month is requested.
		netPost("nmlsTransSummaryDetail", PackagePostData.nmlsTransSummaryDetail(MyApplication.getPref().corpId, deptsId, vehicleId, "", alarmType, currentMonth, currentMonth),
				NmlsTransSummaryDetailBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo responseInfo) {
		ArrayList<NmlsTransSummaryDetail> listRet = new ArrayList<NmlsTransSummaryDetail>();
		// threadName carries the name given to netPost, which decides which bean type the reply is
		// cast to.
		if (responseInfo.threadName.equals("nmlsTransSummaryDetail")) {
			NmlsTransSummaryDetailBean responseInfoBean = (NmlsTransSummaryDetailBean) responseInfo.responsebean;
			ArrayList<NmlsTransSummaryDetailBean.DeptDetail> deptDataList = responseInfoBean.detail.deptList;
			ArrayList<NmlsTransSummaryDetailBean.VehicleDetail> carDataList = responseInfoBean.detail.vehicleList;

			for (NmlsTransSummaryDetailBean.DeptDetail deptData : deptDataList) {
				NmlsTransSummaryDetail data = new NmlsTransSummaryDetail();
				data.id = deptData.deptId;
				data.name = deptData.deptName;
				// A row is dropped when the value its type charts is empty.
				if (TextUtils.isEmpty("5".equals(alarmType) ? deptData.nmlsTransTime : deptData.nmlsTransNum)) {
					continue;
				}

				if ("5".equals(alarmType)) {
					// Values stay as raw strings here; they are parsed only when sorting and when
					// finding the maximum.
					data.nmlsTransNum = deptData.nmlsTransTime;
				} else {
					data.nmlsTransNum = deptData.nmlsTransNum;
				}
				
				listRet.add(data);
			}
			for (NmlsTransSummaryDetailBean.VehicleDetail carData : carDataList) {
				NmlsTransSummaryDetail data = new NmlsTransSummaryDetail();
				data.id = carData.vehicleId;
				data.name = carData.vehicleName;
				if (TextUtils.isEmpty("5".equals(alarmType) ? carData.nmlsTransTime : carData.nmlsTransNum)) {
					continue;
				}
				if ("5".equals(alarmType)) {
					data.nmlsTransNum = carData.nmlsTransTime;
				} else {
					data.nmlsTransNum = carData.nmlsTransNum;
				}
				listRet.add(data);
			}
		} else if (responseInfo.threadName.equals("comprehensiveStic")) {
			ComprehensiveSticBean carInfo = (ComprehensiveSticBean)responseInfo.responsebean;
			for (ComprehensiveSticBean.ComprehensiveStic data : carInfo.detail.deptDetail) {
				NmlsTransSummaryDetail nmls = new NmlsTransSummaryDetail();
				nmls.id = data.deptId;
				nmls.name = data.deptName;
				// A row is dropped when the value its type charts is empty: mile for 1001, drive
				// time for 1002 and fuel for 1003.
				if (TextUtils.isEmpty("1001".equals(alarmType) ? data.mile : "1002".equals(alarmType) ? data.accumulativeDriveTime : data.fuel)) {
					continue;
				}
				// This branch handles only replies from getOilData, which is called only for the
				// three types below.
				if ("1001".equals(alarmType)) {
					// Only the mile value is trimmed before it is later parsed as a float.
					nmls.nmlsTransNum = data.mile.trim();
				} else if ("1002".equals(alarmType)) {
					nmls.nmlsTransNum = data.accumulativeDriveTime;
				} else if ("1003".equals(alarmType)) {
					nmls.nmlsTransNum = data.fuel;
				}
				listRet.add(nmls);
			}

			for (ComprehensiveSticBean.VehicleDetailStic data : carInfo.detail.vehicleDetail) {
				NmlsTransSummaryDetail nmls = new NmlsTransSummaryDetail();
				nmls.id = data.vehicleId;
				nmls.name = data.vehiclePlateNo;
				if (TextUtils.isEmpty("1001".equals(alarmType) ? data.mile : "1002".equals(alarmType) ? data.accumulativeDriveTime : data.fuel)) {
					continue;
				}
				if ("1001".equals(alarmType)) {
					nmls.nmlsTransNum = data.mile.trim();
				} else if ("1002".equals(alarmType)) {
					nmls.nmlsTransNum = data.accumulativeDriveTime;
				} else if ("1003".equals(alarmType)) {
					nmls.nmlsTransNum = data.fuel;
				}
				listRet.add(nmls);
			}
		}
		Collections.sort(listRet, new Comparator<NmlsTransSummaryDetail>() {
			public int compare(NmlsTransSummaryDetail arg0, NmlsTransSummaryDetail arg1) {
				// The parsed floats are compared in swapped order, so the sort is numeric and
				// descending: "12.5" comes before "3", although "3" is greater as text.
				return Double.compare(Float.parseFloat(arg1.nmlsTransNum), Float.parseFloat(arg0.nmlsTransNum));
			}
		});
		barChartaAdapter.getData().clear();
		float maxValue = 0;
		for (NmlsTransSummaryDetail nmlsTransSummaryDetail : listRet) {
			// Formatting happens after the sort, so the order follows the raw values; the maximum
			// is then taken from the formatted strings, and empty ones are skipped.
			nmlsTransSummaryDetail.nmlsTransNum = Utils.formatData(nmlsTransSummaryDetail.nmlsTransNum);
			if (!TextUtils.isEmpty(nmlsTransSummaryDetail.nmlsTransNum) && Float.parseFloat(nmlsTransSummaryDetail.nmlsTransNum) > maxValue) {
				maxValue = Float.parseFloat(nmlsTransSummaryDetail.nmlsTransNum);
			}
			if (nmlsTransSummaryDetail != null) {
				barChartaAdapter.getData().add(nmlsTransSummaryDetail);
			}
		}
		// Float maximum used as the bar scale; it stays 0 when no rows remain.
		barChartaAdapter.setMaxValue(maxValue);
		barChartaAdapter.notifyDataSetChanged();
	}

	public void getOilData() {
		// Only this request path shows a progress HUD, keyed by the request name.
		showProgressHUD("comprehensiveStic");
		String did;
		// When the department equals the company id, an empty department is sent instead.
		did = deptsId.equals(MyApplication.getPref().corpId) ? "" : deptsId;
		netPost("comprehensiveStic", PackagePostData.comprehensiveStic(MyApplication.getPref().corpId, did, vehicleId, currentMonth), ComprehensiveSticBean.class);

	}

	/**
	 * Static so that BarChartActivity can build these rows for the shared adapter. The value is
	 * kept as a String; nmlsTransTime is never set in either file.
	 */
	public static class NmlsTransSummaryDetail {
		public String id;
		public String name;
		public String nmlsTransNum;
		public Integer nmlsTransTime;
	}
}
