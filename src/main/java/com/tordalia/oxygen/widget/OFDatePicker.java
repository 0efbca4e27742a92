/*
 * Shows a dialog of number wheels that picks a date, a year and month, a time, or both date and
 * time. The constructor seeds the fields from the current time, and showDate builds an
 * OFAlertDialog whose layout depends on the mode. initMainView then finds whichever wheels that
 * layout holds, positions them on the seeded values, and resizes the day wheel when year or month
 * changes. The positive button reads the wheels into either a formatted string or a Calendar,
 * calls back and dismisses. Reading the wheels also writes the picked values back into the seed
 * fields, so a later showDate on the same instance starts from the last pick.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tordalia.oxygen2.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import xthird.wheelview.NumericWheelAdapter;
import xthird.wheelview.OnWheelChangedListener;
import xthird.wheelview.WheelView;

/**
 * 日期时间选择器
 */

public class OFDatePicker {
    /**
     * The year wheel's item index is the year minus START_YEAR, so 1990 is item 0 and 2024 is item
     * 34.
     */
    private static int START_YEAR = 1990, END_YEAR = 2100;
    /**
     * Holds one of the SHOW_ constants and picks the title and layout in showDate.
     */
    private int mShowState = SHOW_DATE;
    Context mContext;
    /**
     * Replaced on each showDate call; the click listeners dismiss whichever dialog is current when
     * clicked.
     */
    OFAlertDialog dialog;

    /**
     * Each wheel field is null when the current layout has no view with that id, and both readers
     * skip null or hidden wheels.
     */
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;

    public static final int SHOW_DATE = 0;// 显示日期
    public static final int SHOW_MONTH = 1;// 显示年月
    public static final int SHOW_TIME = 2;// 显示时间
    public static final int SHOW_DATE_TIME = 3;// 显示日期和时间

    /**
     * mMonth is zero-based like Calendar.MONTH, so it maps straight to the month wheel's item
     * index.
     */
    private int mYear, mMonth, mDay, mWeek, mHour, mMinute;
    private Calendar mCalendar;

    public OFDatePicker(Context context, int showState) {
        mContext = context;
        mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DATE);
        mWeek = mCalendar.get(Calendar.WEEK_OF_YEAR);
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
        mShowState = showState;
    }

    public void showDate(final DateCallBack pickerCallBack) {
        showDate(pickerCallBack, null);
    }

    /**
     * The title is used only in the two time modes; the date modes always take their title from
     * resources.
     */
    public void showDate(final DateCallBack pickerCallBack, String title) {
        showDate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerCallBack.onDateSet(getSetDate());
                dialog.dismiss();
            }
        }, title);
    }

    /**
     * 返回Calender对象
     * 
     * @param onDateSetListener
     */
    public void showDate(final OnDateSetListener onDateSetListener) {
        // Same dialog as the string variant, but the callback gets the Calendar from
        // getSetCalendar and no title can be given.
        showDate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDateSetListener.onDateSet(getSetCalendar());
                dialog.dismiss();
            }
        }, null);
    }

    /**
     * setCustomView has to come before findViewById and initMainView, since the wheels exist only
     * once the layout is set.
     */
    private void showDate(View.OnClickListener onClickListener, String title) {
        dialog = new OFAlertDialog(mContext);
        dialog.setIcon(0);
        if (mShowState == SHOW_DATE) {
            dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
            dialog.setCustomView(R.layout.of_picker_date);
        } else if (mShowState == SHOW_MONTH) {
            dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
            dialog.setCustomView(R.layout.of_picker_date);
            // SHOW_MONTH reuses the date layout and hides the day wheel, so both readers skip it.
            dialog.findViewById(R.id.day).setVisibility(View.GONE);
        } else if (mShowState == SHOW_TIME) {
            if (title != null) {
                dialog.setTitles(title);
            } else {
                dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
            }
            dialog.setCustomView(R.layout.of_picker_time);
        } else if (mShowState == SHOW_DATE_TIME) {
            if (title != null) {
                dialog.setTitles(title);
            } else {
                dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
            }
            dialog.setCustomView(R.layout.of_picker_datetime);
        }

        dialog.setNegativeButton(null);
        dialog.setPositiveButtonListener(onClickListener);
        initMainView(dialog);
        dialog.show();
    }

    /**
     * Output by mode, tracing the appends: date gives "2024-03-07", month gives "2024-03", time
     * gives "09:05", and date-time gives "2024-03-07 09:05". The "-" after the year belongs to the
     * year step, and the ":" after the hour belongs to the hour step.
     */
    private String getSetDate() {
        StringBuffer sb = new StringBuffer();
        if (wv_year != null) {
            if (wv_year.getVisibility() == View.VISIBLE) {
                mYear = wv_year.getCurrentItem() + START_YEAR;
                sb.append(mYear);
                sb.append("-");
            }
        }
        if (wv_month != null) {
            if (wv_month.getVisibility() == View.VISIBLE) {
                mMonth = wv_month.getCurrentItem();
                // The wheel index is zero-based, so index 2 becomes month 3 and is padded to "03".
                if (mMonth + 1 < 10) {
                    sb.append("0" + (mMonth + 1));
                } else {
                    sb.append((mMonth + 1));
                }
            }
        }
        if (wv_day != null) {
            if (wv_day.getVisibility() == View.VISIBLE) {
                mDay = wv_day.getCurrentItem() + 1;
                if (mDay < 10) {
                    sb.append("-");
                    sb.append("0" + mDay);
                } else {
                    sb.append("-");
                    sb.append((mDay));
                }
            }
        }

        if (wv_hours != null) {
            if (wv_hours.getVisibility() == View.VISIBLE) {
                mHour = wv_hours.getCurrentItem();
                if (mHour < 10) {
                    sb.append(" ");
                    sb.append("0" + mHour);
                    sb.append(":");
                } else {
                    sb.append(" ");
                    sb.append((mHour));
                    sb.append(":");
                }
            }
        }
        if (wv_mins != null) {
            if (wv_mins.getVisibility() == View.VISIBLE) {
                mMinute = wv_mins.getCurrentItem();
                sb.append(String.format("%02d", mMinute));

            }
        }
        return sb.toString();
    }

    private Calendar getSetCalendar() {
        // Starts from now, so fields with no visible wheel, plus seconds and milliseconds, keep
        // their current values. Without a day wheel the seeded day is kept only as far as the
        // picked month reaches, so the 31st gives the 30th of a 30-day month, not the next month.
        Calendar calendar = Calendar.getInstance();
        // Year is set before month so that getActualMaximum below measures the month in the picked
        // year, giving 29 for February 2024.
        if (wv_year != null) {
            if (wv_year.getVisibility() == View.VISIBLE) {
                mYear = wv_year.getCurrentItem() + START_YEAR;
                calendar.set(Calendar.YEAR, mYear);
            }
        }
        if (wv_month != null) {
            if (wv_month.getVisibility() == View.VISIBLE) {
                mMonth = wv_month.getCurrentItem();
                // Setting day 1 first stops the month change from rolling over. On 31 January,
                // setting April directly would give April 31, which becomes 1 May. Day 1 makes it
                // April 1, then the clamp gives min(31, 30) = 30.
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, mMonth);
                calendar.set(Calendar.DATE, Math.min(mDay, calendar.getActualMaximum(Calendar.DATE)));
            }
        }
        // Comes after the month step, so a visible day wheel overrides the clamped day.
        if (wv_day != null) {
            if (wv_day.getVisibility() == View.VISIBLE) {
                mDay = wv_day.getCurrentItem() + 1;
                calendar.set(Calendar.DATE, mDay);
            }
        }

        if (wv_hours != null) {
            if (wv_hours.getVisibility() == View.VISIBLE) {
                mHour = wv_hours.getCurrentItem();
                calendar.set(Calendar.HOUR_OF_DAY, mHour);
            }
        }
        if (wv_mins != null) {
            if (wv_mins.getVisibility() == View.VISIBLE) {
                mMinute = wv_mins.getCurrentItem();
                calendar.set(Calendar.MINUTE, mMinute);

            }
        }
        return calendar;
    }

    /**
     * Finds each wheel by id in any dialog and sets its range, label and starting item from the
     * seed fields. The wheels stay in the instance fields for the readers.
     */
    public void initMainView(Dialog mainView) {
        // month lists the 31-day months and day lists the 30-day months, as 1-based month numbers
        // in string form. Any month in neither list is February.
        String month[] = { "1", "3", "5", "7", "8", "10", "12" }, day[] = { "4", "6", "9", "11" };
        final List<String> list_big = Arrays.asList(month);
        final List<String> list_little = Arrays.asList(day);

        wv_year = (WheelView) mainView.findViewById(R.id.year);
        if (wv_year != null) {
            wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
            wv_year.setCyclic(true);// 可循环滚动
            wv_year.setLabel("Y");// 添加文字
            wv_year.setCurrentItem(mYear - START_YEAR);// 初始化时显示的数据
        }

        wv_month = (WheelView) mainView.findViewById(R.id.month);
        if (wv_month != null) {
            wv_month.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据
            wv_month.setCyclic(true);// 可循环滚动
            wv_month.setLabel("M");// 添加文字
            wv_month.setCurrentItem(mMonth);
        }

        wv_day = (WheelView) mainView.findViewById(R.id.day);
        if (wv_day != null) {
            wv_day.setCyclic(true);
            // 判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains(String.valueOf(mMonth + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(mMonth + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0)
                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
            }
            wv_day.setLabel("D");
            // Day items start at 1, so the 15th is item 14.
            wv_day.setCurrentItem(mDay - 1);
        }

        wv_hours = (WheelView) mainView.findViewById(R.id.hour);
        if (wv_hours != null) {
            wv_hours.setAdapter(new NumericWheelAdapter(0, 23));// 设置"时"的显示数据
            wv_hours.setCyclic(true);// 可循环滚动
            wv_hours.setLabel("h");// 添加文字
            wv_hours.setCurrentItem(mHour);
        }

        wv_mins = (WheelView) mainView.findViewById(R.id.mins);
        if (wv_mins != null) {
            wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));// 设置"分"的显示数据
            wv_mins.setCyclic(true);// 可循环滚动
            wv_mins.setLabel("min");// 添加文字
            wv_mins.setCurrentItem(mMinute);
        }
        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            // Rebuilds the day adapter from the new year and the month wheel's current item on
            // every year change, though only February's length depends on the year.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf((wv_month.getCurrentItem() + 1)))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            // newValue is the zero-based item, so +1 matches the 1-based strings in the lists. The
            // year comes from the year wheel's current item.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // The listeners are added only after every wheel has been positioned.
        if (wv_year != null) {
            wv_year.addChangingListener(wheelListener_year);
        }

        if (wv_month != null) {
            wv_month.addChangingListener(wheelListener_month);
        }
    }

    /**
     * Receives the string built by getSetDate, whose shape depends on the mode.
     */
    public interface DateCallBack {
        public void onDateSet(String date);

    }

    /**
     * Receives the Calendar from getSetCalendar; fields without a visible wheel, and seconds, come
     * from the time of the click.
     */
    public interface OnDateSetListener {

        /**
         * @param calendar
         *            the selected date and time
         */
        public void onDateSet(Calendar calendar);
    }

}
