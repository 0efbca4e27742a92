/*
 * Parsed answer of nmlsTransSummaryDetail: one abnormal-use type broken down into a department
 * list and a vehicle list, each row with a name, count and time as text.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

/**
 * Answer of nmlsTransSummaryDetail: one type's values per department and per vehicle.
 */
public class NmlsTransSummaryDetailBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<DeptDetail> deptList;
		public ArrayList<VehicleDetail> vehicleList;
	}

	public static class DeptDetail {
		public String deptId;
		public String deptName;
		public String nmlsTransNum;
		public String nmlsTransTime;
	}

	public static class VehicleDetail {
		public String vehicleId;
		public String vehicleName;
		public String nmlsTransNum;
		public String nmlsTransTime;
	}
}
