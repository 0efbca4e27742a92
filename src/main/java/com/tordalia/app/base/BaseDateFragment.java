/*
 * Base for fragments that show data per month, with previous and next arrows and a month picker.
 * initDate reads department and vehicle ids from the host activity, which must implement
 * ParameterData, and wires the month controls. Each accepted change updates currentMonth and the
 * label, then calls the subclass's getChangeData to reload. currentMonth is kept as yyyy-MM while
 * the label uses an English MMM yyyy form, and steps past the present month are refused with a
 * toast.
 */
package com.tordalia.app.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.util.ParameterData;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.widget.OFDatePicker;
import com.tordalia.vfleet.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseDateFragment extends BaseFragment {

	/**
	 * Kept in yyyy-MM form; subclasses read it in getChangeData.
	 */
	protected String currentMonth;
	protected String deptId = "";
	protected String vehicleId = "";
	private TextView date;
	private View timeLeft;
	private View timeRight;
	private OFDatePicker timePicker;
	private SimpleDateFormat formater;
	private SimpleDateFormat enFormater;
	private LinearLayout curMonth;

	public static final String SHOW_TIME_KEY = "showMonth";
	
	private ParameterData fragmentListener;
	
	/**
	 * Formats to two decimals, so 3.14159 becomes 3.14 and 2 becomes 2.00.
	 */
	protected DecimalFormat NUM_FORMAT = new DecimalFormat("0.00");

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails here with a ClassCastException when the host activity does not implement
		// ParameterData.
		try {
			fragmentListener = (ParameterData) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFirstRunDismissedListener");
		}
	}

	/**
	 * Needs the fragment's view to exist and its arguments to be set, since it calls getView() and
	 * getArguments().
	 */
	public void initDate() {
		fragmentListener = (ParameterData) getActivity();
		deptId = fragmentListener.getDeptId();
		vehicleId = fragmentListener.getVehicleId();

		// One Calendar is shared by both arrows; each click reloads it from the label first, so no
		// state carries over between clicks.
		final Calendar calendar = Calendar.getInstance();
		formater = new SimpleDateFormat("yyyy-MM");
		enFormater = TimeUtils.getEnFormat("MMM yyyy");
		timeLeft = getView().findViewById(R.id.preMonth);
		timeLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The step starts from the displayed label, not currentMonth; a March label
					// moves to February, and currentMonth becomes that month's yyyy-MM string. A
					// parse error is only logged and nothing changes.
					calendar.setTime(enFormater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, -1);
					String showMonth = formater.format(calendar.getTime());
					currentMonth = showMonth;
					date.setText(enFormater.format(calendar.getTime()));
					setLeftRightText(currentMonth);
					getChangeData();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
		timeRight = getView().findViewById(R.id.nextMonth);
		timeRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(enFormater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, 1);
					String showMonth = formater.format(calendar.getTime());
					// Both sides are parsed with yyyy-MM, giving the first instant of each month,
					// so the check compares whole months: stepping forward from the present
					// month's label is refused.
					if ((formater.parse(showMonth).getTime()) > (formater.parse(TimeUtils.formatMonth(TimeUtils.getNowYear(), TimeUtils.getNowMonth(), TimeUtils.getNowDay())).getTime())) {
						Toast.makeText(getActivity(), getString(R.string.beyond_month), Toast.LENGTH_SHORT).show();
					} else {

						currentMonth = showMonth;
						date.setText(enFormater.format(calendar.getTime()));
						
						setLeftRightText(currentMonth);
						getChangeData();
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		timePicker = new OFDatePicker(getActivity(), 1);
		date = (TextView) getView().findViewById(R.id.date);
		// Starts at the present month, with the label set from the current date in the English
		// form.
		currentMonth = TimeUtils.formatMonth(TimeUtils.getNowYear(), TimeUtils.getNowMonth(), TimeUtils.getNowDay());
		curMonth = (LinearLayout) getView().findViewById(R.id.curMonth);
		curMonth.setOnClickListener(new DateClickListener());
		date.setText(enFormater.format(new Date()));
		// A yyyy-MM string stored under SHOW_TIME_KEY in the arguments overrides the starting
		// month.
		String selectedYearMonth = getArguments().getString(SHOW_TIME_KEY);
		if (!TextUtils.isEmpty(selectedYearMonth)) {
			setShowDate(selectedYearMonth);
		}
	}

	private void setLeftRightText(String yearMonth) {
	}
	
	public void setShowDate(String yearMonth) {
		currentMonth = yearMonth;
		date.setText(convertTimetext(yearMonth));
	}

	/**
	 * Turns yyyy-MM into the label form; returns null when the input does not parse, and
	 * setShowDate then sets that null as the label.
	 */
	protected String convertTimetext(String yearMonth) {
		try {
			return enFormater.format(formater.parse(yearMonth));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	private class DateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			timePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String choosedMonth) {
					// When compareTime returns true for the picked month against the present
					// month, the beyond_month toast shows and nothing changes; otherwise the
					// label, currentMonth and data all update.
					if (TimeUtils.compareTime(choosedMonth, TimeUtils.formatMonth(TimeUtils.getNowYear(), TimeUtils.getNowMonth(), TimeUtils.getNowDay()), 1)) {
						Toast.makeText(getActivity(), R.string.beyond_month, Toast.LENGTH_SHORT).show();
					} else {
						date.setText(convertTimetext(choosedMonth));
						currentMonth = choosedMonth;

						setLeftRightText(currentMonth);
						getChangeData();
					}
				}
			});
		}
	}

	public abstract void getChangeData();
}
