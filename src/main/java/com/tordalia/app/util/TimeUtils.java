/*
 * Converts date and time strings between SimpleDateFormat patterns, builds formatted strings from
 * calendar fields or the current clock, and does day, hour and month arithmetic on such strings.
 * Formatters and calendars are created inside each call, so no formatter state is shared between
 * calls. Most parsing and formatting uses the device's default locale, while the methods built on
 * getEnFormat format with Locale.US so that month names in the dd MMM patterns come out in
 * English. Parse failures are printed and then turned into null, an empty string or the input,
 * depending on the method.
 */
package com.tordalia.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.vfleet.R;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtils {
	public static final String FORMAT_DATA_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_DATA_TIME_10 = "dd MMM yyyy | HH:mm";
	public static final String FORMAT_DATA_TIME_11 = "dd MMM,HH:mm";
	public static final String FORMAT_DATA_TIME_4 = "MMM yyyy";
	public static final String FORMAT_DATA_TIME_6 = "dd MMM yyyy";
	public static final String FORMAT_DATA_TIME_12 = "dd MMM yyyy,HH:mm";
	public static final String FORMAT_DATA_TIME_7 = "dd MMM yyyy HH:mm:ss";
	public static final String FORMAT_DATA_TIME_8 = "dd MMM yyyy HH:mm";
	public static final String FORMAT_DATA_TIME_13 = "dd MMM yyyy,HH:mm:ss";
	public static final String FORMAT_DATA_TIME_5 = "dd MMM HH:mm";
	public static final String FORMAT_DATA_Time_3 = "MM月dd日HH点";
	public static final String FORMAT_DATA_TIME_9 = "yyyy-MM";
	public static final String FORMAT_DATA_TIME_1 = "MM-dd HH:mm";
	public static final String FORMAT_TIME = "HH:mm:ss";
	public static final String FORMAT_DATA_TIME_2 = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATA = "yyyy-MM-dd";
	
	/**
	 * Parses with fromFormat in the default locale and formats with toFormat in Locale.US; a null,
	 * empty or unparseable input yields an empty string. For example 2016-01-05 12:30:00 from
	 * FORMAT_DATA_TIME to FORMAT_DATA_TIME_6 gives 05 Jan 2016.
	 */
	public static String parseTime(String dataTime,String fromFormat,String toFormat){
		String result="";
		if(!TextUtils.isEmpty(dataTime)){
			Date date = formatTimeToDate(dataTime,fromFormat);
			if(date!=null){
				result=formatDataUs(date,toFormat);
			}
		}
		
		return result;
	}
	
	/*获取当前的时间*/
	public static String getNowTime(String formatTime) {
		// Uses the default locale, unlike getEnNowTime, so MMM patterns follow the device
		// language.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(formatTime);
		Date date = new Date();
			return simpleDateFormat.format(date);
	}
	
	public static SimpleDateFormat getEnFormat(String fromFormat) {

		// Locale.US keeps month abbreviations such as Jan the same whatever the device language
		// is.
		return new SimpleDateFormat(fromFormat, Locale.US);
	}
	public static String formatDataUs(Date data,String toFormat){
		SimpleDateFormat simpleDateFormat=getEnFormat(toFormat);
		return simpleDateFormat.format(data);
	}
	
	public static Date formatTimeToDate(String dataTime,String fromFormat){
		// Parsing uses the default locale, so patterns with MMM only match month names in the
		// device language; a mismatch returns null, which parseTime relies on.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(fromFormat);
		Date date=null;
		try {
			date= simpleDateFormat.parse(dataTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
		return date;
	}
	public static String getEnNowTime(String formatTime) {
		SimpleDateFormat simpleDateFormat=getEnFormat(formatTime);
		Date date = new Date();
		return simpleDateFormat.format(date);

	}
	
	/**
	 * 格式化时间
	 * @param dateTime
	 * @param toFormat
	 * @return
	 */
	public static String formatTime(String dateTime,String toFormat) {
		// Parsing and formatting with the same pattern normalises the string: lenient parsing
		// turns 2016-13-01 with FORMAT_DATA into 2017-01-01, and text after the matched part is
		// dropped. Null or empty input, or input that fails to parse, is returned unchanged.
		if (TextUtils.isEmpty(dateTime)) {
			return dateTime;
		}
		SimpleDateFormat dateFormat=new SimpleDateFormat(toFormat);
		try {
			Date date=dateFormat.parse(dateTime);
			return dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return dateTime;
		}
	}
	
	/**
	 * m is a zero-based Calendar month, so formatTime(2016, 0, 5, 9, 30) gives 2016-01-05
	 * 09:30:00; seconds are forced to 0.
	 */
	public static String formatTime(int y, int m, int d, int h, int min) {
		SimpleDateFormat formater = new SimpleDateFormat(FORMAT_DATA_TIME);
		Calendar c = Calendar.getInstance();
		c.set(y, m, d, h, min, 0);
		return formater.format(c.getTime());
	}

	public static String formatTime1(int y, int m, int d, int h, int min) {
		SimpleDateFormat formater = new SimpleDateFormat(FORMAT_DATA_TIME_2);
		Calendar c = Calendar.getInstance();
		c.set(y, m, d, h, min, 0);
		return formater.format(c.getTime());
	}
	
	public static String formatTimeMinute2(int y, int m, int d, int h, int min) {
		SimpleDateFormat formater = new SimpleDateFormat("MM/dd HH:mm");
		Calendar c = Calendar.getInstance();
		// This set call has no seconds argument, so the seconds keep the current time's value; the
		// MM/dd HH:mm output does not show them.
		c.set(y, m, d, h, min);
		return formater.format(c.getTime());
	}
	//年月
	public static String formatMonth(int y, int m, int d) {
		// Day d only matters through lenient rollover: formatMonth(2016, 0, 32) lands on 1
		// February and gives 2016-02.
		SimpleDateFormat formater = new SimpleDateFormat(FORMAT_DATA_TIME_9);
		Calendar c = Calendar.getInstance();
		c.set(y, m, d);
		return formater.format(c.getTime());
	}
	// 2016-01-05
	public static String formatDate(int y, int m, int d) {
		// m is zero-based like Calendar.MONTH, which lets getToday pass getNowMonth straight
		// through.
		SimpleDateFormat formater = new SimpleDateFormat(FORMAT_DATA);
		Calendar c = Calendar.getInstance();
		c.set(y, m, d);
		return formater.format(c.getTime());
	}
	
	/**
	 * A type of 0 compares whole dates with FORMAT_DATA; any other value compares year-month
	 * strings with FORMAT_DATA_TIME_9.
	 */
	public static boolean compareTime(String t1, String t2,int type) {
		if(type==0){
			return compareTime(t1, t2, FORMAT_DATA);
		}else{
			return compareTime(t1, t2, FORMAT_DATA_TIME_9);
		}
	}
	/**
	 * Returns true only when t1 is strictly later than t2; equal times, null input or a parse
	 * failure give false. For example 2016-02 against 2016-01 with FORMAT_DATA_TIME_9 is true, and
	 * whitespace around either value is trimmed first.
	 */
	public static boolean compareTime(String t1, String t2,String format) {
		if (t1 == null || t2 == null) {
			return false;
		}
		t1 = t1.trim();
		t2 = t2.trim();

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		long d1, d2;
		try {
			d1 = sdf.parse(t1).getTime();
			d2 = sdf.parse(t2).getTime();
			return d1 > d2;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}
	/** 取出当前时间年 */
	public static int getNowYear() {
		Calendar calendar = Calendar.getInstance();

		return calendar.get(Calendar.YEAR);
	}

	/** 取出当前时间月 */
	public static int getNowMonth() {
		// Calendar.MONTH is zero-based, so January returns 0, the form formatDate and formatMonth
		// expect.
		Calendar calendar = Calendar.getInstance();

		return calendar.get(Calendar.MONTH);
	}

	/** 取出当前时间天 */
	public static int getNowDay() {
		Calendar calendar = Calendar.getInstance();

		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** 取出当前时间小时 */
	public static int getNowHour() {
		Calendar calendar = Calendar.getInstance();

		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/** 取出当前时间分钟 */
	public static int getNowMin() {
		Calendar calendar = Calendar.getInstance();

		return calendar.get(Calendar.MINUTE);
	}
	public static String getToday(){
		// Gives today in FORMAT_DATA, e.g. 2016-01-05, with the zero-based month going straight
		// back into formatDate.
		return formatDate(getNowYear(), getNowMonth(), getNowDay());
	}
	//格式化时间，精确到天
	public static String formatDate(String dateTime) {
		// Reformats to yyyy-MM-dd and drops any time part, so 2016-01-05 12:30:00 becomes
		// 2016-01-05; an empty or unparseable string comes back unchanged.
		if("".equals(dateTime)){
			return dateTime;
		}
		try {
			SimpleDateFormat dateFormat=new SimpleDateFormat(FORMAT_DATA);
			Date date=dateFormat.parse(dateTime);
			return dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return dateTime;
		}
	}
	
	//输入格式为2014-12，输出为201412
	public static String formatMonth(String dateTime) {
		if("".equals(dateTime)){
			return dateTime;
		}
		if("".equals(dateTime))
			return dateTime;
		// Splits at the first hyphen, so 2016-01-05 would give 2016 and 01-05. With no hyphen,
		// indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException, so
		// callers must pass a string that contains a hyphen.
		int index=dateTime.indexOf("-");
		String year=dateTime.substring(0,index);
		String month=dateTime.substring(index+1);
		return year+month;
	}
	
	public static String afterFormatDate(int intervalDays) {

		Date date = new Date();// 获得系统时间.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Adds intervalDays 24-hour periods in milliseconds to now; the 24L makes the product long
		// so large day counts do not overflow int. Negative values give earlier dates, e.g. -1
		// gives yesterday.
		return sdf.format(new Date(date.getTime() + intervalDays * 24L * 60 * 60 * 1000));
	}
	
	public static Date formateDateTime(String dateTime) {
		// Returns null when the string does not match FORMAT_DATA_TIME, so callers must check the
		// result before using it.
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATA_TIME);
		Date date = null;
		try {
			date = sdf.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static Date formateDateTime2(String datatime) {
		// Same as formateDateTime but for FORMAT_DATA_TIME_2, and the broad catch returns null for
		// any exception from parsing.
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATA_TIME_2);
		java.util.Date date = null;
		try {
			date = sdf.parse(datatime);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return date;
	}
	
	/**
	 * @param context
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	public static String timeGap(Context context, String starttime,
			String endtime) {
		// Subtracts endtime from starttime, so starttime is expected to be the later one. For
		// example starttime 2016-01-02 03:04:00 and endtime 2016-01-01 00:00:00 give 97440
		// seconds, which is 1 day, 3 hours and 4 minutes, each followed by its localized unit
		// string. Zero parts are left out, a negative gap or one under a minute yields an empty
		// string, and a parse failure returns null.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				FORMAT_DATA_TIME);
		try {
			java.util.Date date = dateFormat.parse(endtime);
			long endIs = date.getTime() / 1000;
			// Cutting to whole minutes means 10:00:59 and 10:01:00 count as a full minute apart.
			endIs = endIs - endIs % 60;
			date = dateFormat.parse(starttime);
			long startIs = date.getTime() / 1000;
			startIs = startIs - startIs % 60;
			long diff = startIs - endIs;
			long day = diff / (60 * 60 * 24);
			long hours = (diff % (60 * 60 * 24)) / (60 * 60);
			long minutes = (diff % (60 * 60)) / 60;
			StringBuffer sb = new StringBuffer("");
			if (day > 0) {
				sb.append(day + context.getString(R.string.days));
			}
			if (hours > 0) {
				sb.append(hours + context.getString(R.string.hours));
			}
			if (minutes > 0) {
				sb.append(minutes + context.getString(R.string.mins));
			}
			return sb.toString();
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the same minute-truncated starttime minus endtime difference but shows it in hours,
	 * with leftover minutes shown as a fraction to one decimal place, rounded half up, in the
	 * default locale's number format. For example 2 hours 15 minutes gives 135/60 = 2.25, shown as
	 * 2.3 Hrs; exactly 3 hours gives 3 Hr; and under an hour gives something like 45 Mins.
	 */
	public static String timeGap(String starttime,
			String endtime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				FORMAT_DATA_TIME);
		try {
			java.util.Date date = dateFormat.parse(endtime);
			long endIs = date.getTime() / 1000;
			endIs = endIs - endIs % 60;
			date = dateFormat.parse(starttime);
			long startIs = date.getTime() / 1000;
			startIs = startIs - startIs % 60;
			long diff = startIs - endIs;
			long day = diff / (60 * 60 * 24);
			long hours = (diff % (60 * 60 * 24)) / (60 * 60);
			long minutes = (diff % (60 * 60)) / 60;
			StringBuffer sb = new StringBuffer("");
			// Folding days into hours makes a 1 day 2 hour gap read as 26 Hr instead of losing the
			// day.
			if (day > 0) {
				hours=hours+day*24;
			}
			if (hours > 0) {
				if(minutes > 0){
					double result=minutes+hours*60;
					result=result/60;
					NumberFormat nf = NumberFormat.getNumberInstance();
					nf.setMaximumFractionDigits(1);
					nf.setRoundingMode(RoundingMode.HALF_UP);
					sb.append(nf.format(result)+" Hrs");
				}else{
					sb.append(hours + " Hr");
				}
			}else{
				sb.append(minutes + " Mins");
			}
			
			return sb.toString();
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取当前日期结尾时间
	 * @return
	 */
	public static String getTimeAtEndOfCurrentDay(String startTime){
		// Keeps only the date part of a FORMAT_DATA_TIME string and appends the last second of
		// that day, so 2016-01-05 08:15:00 becomes 2016-01-05 23:59:59; returns null on a parse
		// failure.
		java.util.Date date;
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(
				FORMAT_DATA_TIME);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat(
				FORMAT_DATA);
		try {
			date =  dateFormat1.parse(startTime);
			String datetime=dateFormat2.format(date);
			return datetime+" 23"+":59:59";
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 获取当前日期开始时间
	 * @return
	 */
	public static String getTimeAtInitialOfCurrentDay(String startTime){
		// Same as getTimeAtEndOfCurrentDay but appends midnight, so 2016-01-05 08:15:00 becomes
		// 2016-01-05 00:00:00.
		java.util.Date date;
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(
				FORMAT_DATA_TIME);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat(
				FORMAT_DATA);
		try {
			date =  dateFormat1.parse(startTime);
			String datetime=dateFormat2.format(date);
			return datetime+" 00:00:00";
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 判断一段时间跨度是哪几天
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static List<String> fingDateList(String startTime,String endTime){
		// Returns each calendar date from the start day through the end day inclusive, as
		// yyyy-MM-dd. An empty list means a parse failure; if the end falls on or before the start
		// day, only the start day is returned.
		List<String> list=new ArrayList<String>();
		java.util.Date start_date = null;
		java.util.Date end_date;
		java.util.Date sdate;
		Calendar ntime,ctime;
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(
				FORMAT_DATA_TIME);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat(
				FORMAT_DATA);
		try {
			start_date =  dateFormat1.parse(startTime);
			// Round-tripping through FORMAT_DATA strips the time, so both dates sit at midnight
			// and the loop compares whole days.
			start_date = dateFormat2.parse(dateFormat2.format(start_date));
			end_date =  dateFormat1.parse(endTime);
			end_date = dateFormat2.parse(dateFormat2.format(end_date));
		} catch (ParseException e) {
			e.printStackTrace();
			return list;
		}
		//开始日期
		list.add(dateFormat2.format(start_date));
		ntime=Calendar.getInstance();
		ntime.setTime(start_date);
		//结束日期
		ctime=Calendar.getInstance();
		ctime.setTime(end_date);
		// Start 2016-01-30 10:00:00 and end 2016-02-01 08:00:00 give 2016-01-30, 2016-01-31 and
		// 2016-02-01; the loop stops once the added day reaches end_date.
		while(end_date.after(ntime.getTime())){
            ntime.add(Calendar.DAY_OF_MONTH, 1); // 日期加1(包含结束)  
            sdate = ntime.getTime();  
            list.add(dateFormat2.format(sdate));
		}
        return list;
		
		
		
	}
	/**
	 * Steps a yyyy-MM month back by one, so 2016-01 becomes 2015-12; returns null on a parse
	 * failure.
	 */
	public static String getPreDate(String dateTime){
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(FORMAT_DATA_TIME_9);
		try {
			java.util.Date date=simpleDateFormat.parse(dateTime);
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MONTH, -1);
			return simpleDateFormat.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Moves a yyyy-MM month by flag months (a negative flag goes back) but returns only the
	 * two-digit month number, so 2016-12 with flag 1 gives 01.
	 */
	public static String getNextOrPrevDate(String dateTime,int flag){
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(FORMAT_DATA_TIME_9);
		try {
			java.util.Date date=simpleDateFormat.parse(dateTime);
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MONTH, flag);
			return addZero(calendar.get(Calendar.MONTH)+1,2);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * @param dateTime
	 * @param pre true 获取上一天 false 获取下一天
	 * @return
	 */
	public static String getNextOrPrevDay(String dateTime,boolean pre){
		// Returns the day before or after a yyyy-MM-dd date, and Calendar handles month and year
		// ends, so 2016-03-01 with pre true gives 2016-02-29; a parse failure returns an empty
		// string.
		Calendar calendar=Calendar.getInstance();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(FORMAT_DATA);
		String date="";
		try {
			calendar.setTime(simpleDateFormat.parse(dateTime));
			if(pre){
				calendar.add(Calendar.DAY_OF_MONTH, -1);
			}else{
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			date=simpleDateFormat.format(calendar.getTime());
			calendar.setTime(simpleDateFormat.parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * Same as the day version but shifts a FORMAT_DATA_TIME value by one hour, so 2016-01-05
	 * 23:30:00 going forward gives 2016-01-06 00:30:00.
	 */
	public static String getNextOrPrevHour(String dateTime,boolean pre){
		Calendar calendar=Calendar.getInstance();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(FORMAT_DATA_TIME);
		String date="";
		try {
			calendar.setTime(simpleDateFormat.parse(dateTime));
			if(pre){
				calendar.add(Calendar.HOUR_OF_DAY, -1);
			}else{
				calendar.add(Calendar.HOUR_OF_DAY, 1);
			}
			date=simpleDateFormat.format(calendar.getTime());
			calendar.setTime(simpleDateFormat.parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Returns the day of month without padding, e.g. 5 for 2016-01-05. If parsing fails the
	 * calendar still holds the current time, so today's day is returned.
	 */
	public static String getDayOfDate(String dateStr){
		Calendar calendar=Calendar.getInstance();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(FORMAT_DATA);
		try {
			calendar.setTime(simpleDateFormat.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar.get(Calendar.DAY_OF_MONTH)+"";
		
	}
	/**
	 * Shifts by flag days and returns only the zero-padded day of month, so 2016-01-31 with flag 1
	 * gives 01; returns null on a parse failure.
	 */
	public static String getNextOrPrevDay(String dateTime,int flag){
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(FORMAT_DATA);
		try {
			java.util.Date date=simpleDateFormat.parse(dateTime);
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, flag);
			return addZero(calendar.get(Calendar.DAY_OF_MONTH), 2);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Left-pads with zeros up to length characters, so addZero(7, 2) gives 07; values already that
	 * long are returned unchanged.
	 */
	private static String addZero(int data,int length) {
		StringBuffer sb=new StringBuffer();
        sb.append(data);
		while(sb.length()<length){
			sb.insert(0, "0");
        }
		return sb.toString();
	}
}
