/*
 * Holds a parsed search reply: detail carries a list of SearchVehicle entries together with paging
 * and layout values kept as strings. SearchVehicle is an inner class, so building one needs an
 * enclosing SearchVehicleBean.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

public class SearchVehicleBean extends OFBaseBean
{

	public Detail detail;

	public class Detail
	{

		/**
		 * Declared as ArrayList rather than List, so only an ArrayList can be assigned here.
		 */
		public ArrayList<SearchVehicle> objList;
		public String onePageNum;
		public String listStyle;

	}

	public class SearchVehicle
	{

		/**
		 * The status, type, heading and speed fields are ints and the coordinates are doubles, so
		 * each reads as 0 when never assigned; the other fields read as null.
		 */
		public int	  hasAlarmMsg;
		public String corpName;
		public String deptName;
		public String deptId;
		public String city;
		public String idName;
		public String driverId;
		public String driverTelephone;
		public String corpId;
		public String lpno;
		public double latitude;
		public double longitude;
		public String objId;
		public int objType;
		public String userName;
		public String hasExtStatus;
		public String brandName;
		public String displacement;
		public String vehicleTerminalNo;
		public String productName;
		public String hasServiceContract;
		public String serviceType;
		public int onlineStatus;
		public String isOwner;
		public String curUser;
		public String color;
		public String driverName;
		public String offlineTime;
		public String picture;
		public String province;
		public String serviceTypeDesc;
		public int direction;
		public int speed;

	}

}
