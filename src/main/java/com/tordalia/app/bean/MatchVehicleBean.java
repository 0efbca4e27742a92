/*
 * Holds a list of matched vehicles with plate, logo, bind and unbind times, an int onlineStatus
 * and distance as text.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

/**
 * 匹配车辆信息
 */
public class MatchVehicleBean extends OFBaseBean{
	public Detail detail;
	
	public class Detail{
		public ArrayList<MatchVehicle> vehicleList;
	}
	
	public static class MatchVehicle{
		public String objId;
		public String lpno;
		public String logoPath;
		public String bindTime;
		public int onlineStatus;
		public String unbindTime;
		public String idName;
		public String distance;
	}

}
