/*
 * Shows one month of per-department and per-vehicle totals for a single type as a bar list sorted
 * largest first, on a screen with a tree slide menu that opens from the right. onCreate reads the
 * type, department, vehicle and month from the launching Intent, wires the month arrows and the
 * month picker, and loads the data once. Each month change rewrites currentMonth and the date
 * label, then calls getData, whose reply arrives in uiSuccess and is rebuilt into the adapter's
 * rows. Picking a tree leaf changes the department and vehicle filters, mirrors them into
 * MyApplication statics, and reloads when the chosen name differs from the last one.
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
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseSlideMenuActivity;
import com.tordalia.app.bean.ChangeDataAEvent;
import com.tordalia.app.bean.NmlsTransSummaryDetailBean;
import com.tordalia.app.bean.SubDept;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.app.view.TreeView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFDatePicker;
import com.tordalia.vfleet.R;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class BarChartActivity extends BaseSlideMenuActivity {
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
	 * Static, so every instance shares it and each onCreate overwrites it; BarSingleChartActivity
	 * keeps its own separate static of the same name.
	 */
	public static String alarmType;
	private View timeLeft, timeRight;
	private OFDatePicker timePicker;
	private LinearLayout curMonth;
	private String tempTitle = "";

	public BarChartActivity() {
		super(R.string.statistics_title);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barchart_fragment);
		// slide menu opens from the right
		slideMenu.setMode(1);
		slideMenu.setFadeEnabled(false);
		Intent intent = getIntent();
		alarmType = intent.getStringExtra("typeId");
		deptsId = intent.getStringExtra("deptId");
		vehicleId = intent.getStringExtra("vehicleId");
		currentMonth = intent.getStringExtra("currentMonth");
		// The two arrow listeners share this Calendar; each click resets it with setTime before
		// stepping, so no offset carries over between clicks.
		final Calendar calendar = Calendar.getInstance();
		formater = new SimpleDateFormat("yyyy-MM");
		timeLeft = findViewById(R.id.preMonth);
		timeLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Parses the label text rather than currentMonth, so the label must stay in
					// "yyyy-MM" form; text that fails to parse only prints a stack trace and
					// leaves the month unchanged.
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, -1);
					String newDate = formater.format(calendar.getTime());
					currentMonth = newDate;
					date.setText(newDate);
					getData();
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
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, 1);
					String newDate = formater.format(calendar.getTime());
					// Compares the new month's first-instant millis with the current month from
					// TimeUtils.formatMonth, parsed with the same pattern; stepping past the
					// current month shows a toast and changes nothing.
					if (formater.parse(newDate).getTime() > formater.parse(TimeUtils.formatMonth(TimeUtils.getNowYear(), TimeUtils.getNowMonth(), TimeUtils.getNowDay())).getTime()) {
						Toast.makeText(BarChartActivity.this, getString(R.string.beyond_month), Toast.LENGTH_SHORT).show();
						return;
					}
					currentMonth = newDate;
					date.setText(newDate);
					getData();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		// year-month picker
		timePicker = new OFDatePicker(this, OFDatePicker.SHOW_MONTH);
		date = (TextView) findViewById(R.id.date);
		textY = (TextView) findViewById(R.id.text_y);
		// The y-axis label depends on the type, and any unmatched type, including a missing extra,
		// takes the last label.
		if ("1001".equals(alarmType)) {
			textY.setText("统计公里");
		} else if ("1002".equals(alarmType)) {
			textY.setText("统计小时");
		} else if ("1003".equals(alarmType)) {
			textY.setText("统计升");
		} else if ("5".equals(alarmType)) {
			textY.setText("统计分钟");
		} else {
			textY.setText("统计次数");
		}

		curMonth = (LinearLayout) findViewById(R.id.curMonth);
		curMonth.setOnClickListener(new DateClickListener());
		date.setText(currentMonth);
		listView = (ListView) findViewById(R.id.listView);
		barChartaAdapter = new BarChartAdapter(this);
		listView.setAdapter(barChartaAdapter);
		setListener();

		getData();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Prefers the title the tree listener leaves in MyApplication.tempTitle; otherwise uses
		// the department name, or the company name when that is empty.
		tempTitle = MyApplication.tempTitle;
		String name = TextUtils.isEmpty(MyApplication.getPref().deptName) ? MyApplication.getPref().corpName : MyApplication.getPref().deptName;
		setTitles(TextUtils.isEmpty(tempTitle) ? name : tempTitle);
	}

	private class DateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			timePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String dateStr) {
					// A month that TimeUtils.compareTime flags against the current month (mode 1)
					// is rejected with the same toast as the next arrow, and currentMonth keeps
					// its old value.
					if (TimeUtils.compareTime(dateStr, TimeUtils.formatMonth(TimeUtils.getNowYear(), TimeUtils.getNowMonth(), TimeUtils.getNowDay()), 1)) {
						Toast.makeText(BarChartActivity.this, R.string.beyond_month, Toast.LENGTH_SHORT).show();
						return;
					}
					date.setText(dateStr);
					currentMonth = date.getText().toString();
					getData();
				}
			});
		}
	}

	public void getData() {
		// Start and end are both currentMonth, so the request covers one month; the reply is
		// handled in uiSuccess.
		netPost("nmlsTransSummaryDetail", PackagePostData.nmlsTransSummaryDetail(MyApplication.getPref().corpId, deptsId, vehicleId, "", alarmType, currentMonth, currentMonth),
				NmlsTransSummaryDetailBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo responseInfo) {
		NmlsTransSummaryDetailBean responseInfoBean = (NmlsTransSummaryDetailBean) responseInfo.responsebean;
		ArrayList<NmlsTransSummaryDetailBean.DeptDetail> deptDataList = responseInfoBean.detail.deptList;
		ArrayList<NmlsTransSummaryDetailBean.VehicleDetail> carDataList = responseInfoBean.detail.vehicleList;
		ArrayList<NmlsTransSummaryDetail> listRet = new ArrayList<NmlsTransSummaryDetail>();
		for (NmlsTransSummaryDetailBean.DeptDetail deptData : deptDataList) {
			NmlsTransSummaryDetail data = new NmlsTransSummaryDetail();
			data.id = deptData.deptId;
			data.name = deptData.deptName;
			// A row is dropped when the value its type charts is empty: the time for type "5", the
			// count for the others.
			if (TextUtils.isEmpty("5".equals(alarmType) ? deptData.nmlsTransTime : deptData.nmlsTransNum)) {
				continue;
			}

			if ("5".equals(alarmType)) {
				// For type "5", the time is parsed as a float and truncated toward zero, so "12.7"
				// charts as 12; other types must parse as whole integers.
				data.nmlsTransNum = (int) Float.parseFloat(deptData.nmlsTransTime);
			} else {
				data.nmlsTransNum = Integer.parseInt(deptData.nmlsTransNum);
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
				data.nmlsTransNum = (int) Float.parseFloat(carData.nmlsTransTime);
			} else {
				data.nmlsTransNum = Integer.parseInt(carData.nmlsTransNum);
			}
			listRet.add(data);
		}
		// Arguments are swapped to sort in descending order: values 3, 9, 5 become 9, 5, 3.
		Collections.sort(listRet, new Comparator<NmlsTransSummaryDetail>() {
			public int compare(NmlsTransSummaryDetail arg0, NmlsTransSummaryDetail arg1) {
				return Double.compare(arg1.nmlsTransNum, arg0.nmlsTransNum);
			}
		});
		// Clearing first means a reload replaces the rows instead of appending to them.
		barChartaAdapter.getData().clear();
		int maxValue = 0;
		for (NmlsTransSummaryDetail nmlsTransSummaryDetail : listRet) {
			if (nmlsTransSummaryDetail.nmlsTransNum > maxValue) {
				maxValue = nmlsTransSummaryDetail.nmlsTransNum;
			}
			// Adapter rows use BarSingleChartActivity's row type, which holds the value as a
			// String. The int maximum becomes the bar scale and stays 0 when no rows remain.
			BarSingleChartActivity.NmlsTransSummaryDetail row = new BarSingleChartActivity.NmlsTransSummaryDetail();
			row.id = nmlsTransSummaryDetail.id;
			row.name = nmlsTransSummaryDetail.name;
			row.nmlsTransNum = String.valueOf(nmlsTransSummaryDetail.nmlsTransNum);
			barChartaAdapter.getData().add(row);
		}
		barChartaAdapter.setMaxValue(maxValue);
		barChartaAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		setCarOrDepartStaus(0);
		setSingleMode(true);
		// Closes the menu and titles the screen with the leaf's department name, or its lpno when
		// that is empty.
		setTreeItemClickedListener(new TreeView.OnLeafClickListener() {
			@Override
			public void onLeafClick(TreeView.Leaf leaf, int statue, View view) {
				slideMenu.toggle();
				SubDept subDept = (SubDept) leaf;
				String name = TextUtils.isEmpty(subDept.deptName) ? subDept.lpno : subDept.deptName;
				setTitles(name);
				MyApplication.tempTitle = name;
				// With no department in the user prefs, choosing the company node clears the
				// department filter and any other leaf filters on its deptId. With a department in
				// prefs, that department stays fixed and only the vehicle follows the leaf.
				if (TextUtils.isEmpty(MyApplication.getPref().deptId)) {
					if (!TextUtils.isEmpty(subDept.deptId) && subDept.deptId.equals(MyApplication.getPref().corpId)) {
						MyApplication.tempDeptId = "";
						deptsId = "";
					} else {
						MyApplication.tempDeptId = subDept.deptId;
						deptsId = subDept.deptId;
					}
					MyApplication.tempObjId = subDept.objId;
					vehicleId = subDept.objId;
				} else {
					MyApplication.tempDeptId = MyApplication.getPref().deptId;
					MyApplication.tempObjId = subDept.objId;
					deptsId = MyApplication.getPref().deptId;
					vehicleId = subDept.objId;
				}
				// tempTitle is updated before reloading, so tapping the same leaf again triggers
				// no request; other EventBus subscribers get a ChangeDataAEvent.
				if (!name.equals(tempTitle)) {
					tempTitle = name;
					getData();
					EventBus.getDefault().post(new ChangeDataAEvent());
				}

			}

		});

	}

	/**
	 * Inner row type holding the value as an Integer; this file never sets nmlsTransTime.
	 */
	public class NmlsTransSummaryDetail {
		public String id;
		public String name;
		public Integer nmlsTransNum;
		public Integer nmlsTransTime;
	}
}
