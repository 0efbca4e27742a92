/*
 * Holds a vehicle list and lets each vehicle be placed on a map through Markable. VehicleBean
 * supplies identity, position, heading and an icon chosen from onlineStatus. VehicleBean2 adds
 * owner and device fields and lets objType override both the heading and the icon.
 */
package com.tordalia.app.bean;

import com.tordalia.app.map.MapUtils;
import com.tordalia.app.map.Markable;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.Serializable;
import java.util.List;

public class CorpDeptVehicleListV1Bean extends OFBaseBean {

	public Detail detail;

	public class Detail {
		/**
		 * The list is typed to VehicleBean2, so the objType-aware direction and iconRes are the
		 * versions in effect for these entries.
		 */
		public List<VehicleBean2> vehicleList;
	}

	public static class VehicleBean extends Markable implements Serializable {
		private static final long serialVersionUID = -5727053649304304118L;
		public String picture;
		public String lpno;
		public String idName;
		public String objId;
		public String color;
		public String driverId;
		public String driverName;
		public String driverTelephone;
		public String hasDriver;
		public String deptId;
		public String productName;
		public double latitude;
		public double longitude;
		public String speed;
		public int direction;
		public String hasServiceContract;
		public String posTime;
		public int posMethod; // 定位方式 1:gprs,2:gps
		public String ispublic;
		public int onlineStatus; // 车辆在线状态:0表示未登录，1表示正常行车，2表示超过24小时未更新位置信息，则车辆状态为静止
		public String isOBD;
		public String offlineDuration; // 车辆离线时长:车辆离上一次发送位置的时间。规定若车辆状态是move或是stop则填无意义数据-1。
		public int hasAlarmMsg; // 车辆是否有告警设备,1是 0否。
		public int bindDevice; // "isbind": 是否绑定设备。
		
		@Override
		public int direction() {
			return direction;
		}
		@Override
		public String ID() {
			return objId;
		}

		@Override
		public LatLng position() {
			return MapUtils.convertToGaoDeo(new LatLng(latitude, longitude));
		}

		/**
		 * Shifts the stored raw coordinates rather than converted ones, so the next position()
		 * call converts the moved point. For example, latitude 22.5 plus latdelta 0.01 gives 22.51
		 * before conversion.
		 */
		@Override
		public void changePosition(double latdelta, double lngdelta) {
			latitude += latdelta;
			longitude += lngdelta;
		}

		@Override
		public int iconRes() {
			// Maps onlineStatus 0 to the off-line icon, 1 to moving and 2 to static. Any other
			// value, such as -1 or 3, falls back to the off-line icon.
			switch (onlineStatus) {
			case 0:
				return R.drawable.car_status_off_line;
			case 1:
				return R.drawable.car_status_move;
			case 2:
				return R.drawable.car_status_static;
			default:
				return R.drawable.car_status_off_line;
			}
		}
		
		/**
		 * Only delegates to Markable and adds no behaviour of its own.
		 */
		@Override
		public void setMarker(Marker marker) {
			super.setMarker(marker);
		}
	}

	public static class VehicleBean2 extends VehicleBean {
		public String cid;
		public String cname;
		public String cpass;
		public String birthday;
		public String sex;
		public String deviceId;
		public String deptName;
		public int isLive;
		public int isRoadlen;
		public int objType; // 车辆对象类型:1表示车辆，2表示移动机构，3表示商超，4表示摩托车，5表示警用车
		@Override
		public int direction() {
			// Returning -1 for objType 4 (motorcycle) and 5 (police car) replaces the stored
			// direction, so these types report no heading. All other types return the direction
			// field.
			if (objType == 4 || objType == 5) {
				return -1;
			}
			return super.direction();
		}
		
		/**
		 * Type 4 uses statu_move_motorcycle only when onlineStatus is 1 (moving), and statu_motorcycle
		 * otherwise. Type 5 always uses the police icon. Type 1 repeats VehicleBean's status
		 * mapping. Any other type gets car_status_move whatever its status.
		 */
		@Override
		public int iconRes() {
			if (objType == 4) {
				if (onlineStatus == 1) {
					return R.drawable.statu_move_motorcycle;
				}
				return R.drawable.statu_motorcycle;
			}
			if (objType == 5) {
				return R.drawable.statu_move_police;
			}

			if (objType == 1){
				switch (onlineStatus) {
				case 0:
					return R.drawable.car_status_off_line;
				case 1:
					return R.drawable.car_status_move;
				case 2:
					return R.drawable.car_status_static;
				default:
					return R.drawable.car_status_off_line;
				}
			}
			return R.drawable.car_status_move;
		}

	}

}
