/*
 * Holds a list of points of interest and makes each one a map marker: poiId is its identity,
 * poiName its title, and each uses location_icon.
 */
package com.tordalia.app.bean;

import com.tordalia.app.map.MapUtils;
import com.tordalia.app.map.Markable;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class InterPOIListBean extends OFBaseBean {
	public Detail detail;

	public class Detail {
		public List<PoiListBean> poiList;
	}

	public class PoiListBean extends Markable {
		public String poiId;
		public float longitude;
		public float latitude;
		public String operUserId;
		public String corpId;
		public String deptId;
		public String provinceId;
		public String cityId;
		public String poiName;
		public String note;
		public String address;
		public String provinceName;
		public String cityName;

		@Override
		public String ID() {
			return poiId;
		}

		/**
		 * latitude and longitude are floats, widened to double for LatLng before
		 * MapUtils.convertToGaoDeo, so they keep only float precision of about seven significant
		 * digits.
		 */
		@Override
		public LatLng position() {
			return MapUtils.convertToGaoDeo(new LatLng(latitude, longitude));
		}

		@Override
		public String title() {
			return poiName;
		}

		@Override
		public int iconRes() {
			return R.drawable.location_icon;
		}

	}

}
