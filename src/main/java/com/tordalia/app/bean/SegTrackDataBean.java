/*
 * Holds a parsed track reply with a list of track points and a list of alarm messages, both
 * extending Markable. Each type supplies an ID built from its coordinates, a fixed icon and a map
 * position. AlarmMsgBean also provides a title.
 */
package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.app.map.MapUtils;
import com.tordalia.app.map.Markable;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class SegTrackDataBean extends OFBaseBean {
	public Detail detail;
	
	public class Detail {
		public  List<PointBean> pointList;
		public String compressType;
		public List<AlarmMsgBean> alarmMsgList;
	}
	
	public class PointBean extends Markable{
		public String time;
		public double  longitude;
		public double  latitude;
		public String speed;
		public String direction;
		public String onlineStatus;
		public String posMethod;
		public String serviceStatus;

		@Override
		public String ID() {
			// Joins the two numbers without a separator: longitude 120.5 and latitude 30.25 give
			// "120.530.25", so two points at the same coordinates share one ID.
			return String.valueOf(longitude)+String.valueOf(latitude);
		}


		@Override
		public int iconRes() {
			// Every track point gets this same icon, whatever its speed or status.
			return R.drawable.yuan;
		}

		@Override
		public com.google.android.gms.maps.model.LatLng position() {
			// LatLng takes latitude first, so the order here is latitude, then longitude, before
			// the point goes through MapUtils.convertToGaoDeo.
			return MapUtils.convertToGaoDeo(new LatLng(latitude, longitude));
		}
	}
	
	public class AlarmMsgBean extends Markable{
		public String alarmType;
		public String alarmtime;
		public double  longitude;
		public double  latitude;
		public String alarmNote;
		public String alarmAddress;
		public String alarmTypeName;

		@Override
		public String ID() {
			return String.valueOf(longitude)+String.valueOf(latitude);
		}


		@Override
		public int iconRes() {
			// Alarm points use a separate fixed icon from the one PointBean uses.
			return R.drawable.red_yuan;
		}

		@Override
		public com.google.android.gms.maps.model.LatLng position() {
			return MapUtils.convertToGaoDeo(new LatLng(latitude, longitude));
		}


		@Override
		public String title() {
			// TextUtils.isEmpty is true for both null and zero-length text, so in either case the
			// title becomes an empty string instead of null.
			if (!TextUtils.isEmpty(alarmTypeName)) {
				return alarmTypeName;
			}
			return "";
		}
	}
}
