/*
 * Holds a statistics response for a department. Detail carries the overall totals and the parent
 * and corp identifiers, plus one ComprehensiveStic row per department and one VehicleDetailStic
 * row per vehicle. Every count, distance, fuel and time figure is kept as a String, so callers
 * must convert before doing arithmetic.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

public class ComprehensiveSticBean extends OFBaseBean{
	public Detail detail;
	
	/**
	 * Static nested, so instances need no enclosing bean.
	 */
	public static class Detail{
		public String parentId;
		public String deptId;
		public String deptName;
		public String alarmCount;
		public String unbindDriveCount;
		public String speedingCount;
		public String poweroffCount;
		public String idlespeedCount;
		public String efenceCount;
		public String repairMaintCount;
		public String mile;
		public String fuel;
		public String hKMFuel;
		public String accumulativeDriveTime;
		public String onlinePercent;
		public String idlespeedTime;
		/**
		 * Per-department rows repeat the Detail totals' fields but leave out parentId, corpId and
		 * corpName.
		 */
		public ArrayList<ComprehensiveStic> deptDetail;
		public ArrayList<VehicleDetailStic> vehicleDetail;
		public String corpId;
		public String corpName;
	}
	
	public static class ComprehensiveStic{
		public String deptId;
		public String deptName;
		public String alarmCount;
		public String unbindDriveCount;
		public String speedingCount;
		public String poweroffCount;
		public String idlespeedCount;
		public String efenceCount;
		public String repairMaintCount;
		public String mile;
		public String fuel;
		public String hKMFuel;
		public String accumulativeDriveTime;
		public String onlinePercent;
		public String idlespeedTime;
	}
	
	/**
	 * Per-vehicle rows drop onlinePercent and the department fields, and add the vehicle id,
	 * plate, an isOnline flag and pic.
	 */
	public static class VehicleDetailStic{
		public String vehicleId;
		public String vehiclePlateNo;
		public String isOnline;
		public String alarmCount;
		public String unbindDriveCount;
		public String speedingCount;
		public String poweroffCount;
		public String idlespeedCount;
		public String efenceCount;
		public String repairMaintCount;
		public String mile;
		public String fuel;
		public String hKMFuel;
		public String accumulativeDriveTime;
		public String idlespeedTime;
		public String pic;
	}
	
}
