/*
 * Holds a list of driver positions and lets each Driver be drawn as a map marker through its
 * Markable overrides: userId is its identity, the raw latitude and longitude go through
 * MapUtils.convertToGaoDeo, and every driver gets the same statu_move_police drawable.
 */
package com.tordalia.app.bean;

import com.tordalia.app.map.MapUtils;
import com.tordalia.app.map.Markable;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class CorpDeptDriverLocationBean extends OFBaseBean {
	public Detail detail;

	public class Detail {
		public List<Driver> list;
	}

	public class Driver extends Markable implements Serializable {
		public String userId;
		public String userName;
		public String phone;
		public double latitude;
		public double longitude;
		public String posTime;
		public String direction; // 前进正北方向角度：0~359

		@Override
		public String ID() {
			return userId;
		}

		@Override
		public LatLng position() {
			return MapUtils.convertToGaoDeo(new LatLng(latitude, longitude));
		}

		@Override
		public int iconRes() {
			return R.drawable.statu_move_police;
		}	
			

	}

}
