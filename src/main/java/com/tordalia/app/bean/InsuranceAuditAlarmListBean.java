/*
 * Holds a list of insurance fee items, each with vehicle, plate, picture, due time and fee type,
 * plus an int hasDoneNum count.
 */
package com.tordalia.app.bean;

import java.io.Serializable;
import java.util.List;

/**车险渠道商--报警事件查询：报警事件查询--详细
 */
public class InsuranceAuditAlarmListBean extends OFBaseBean{
	
	public Detail detail;
	
	public class Detail{
		public List<InsurancDataBean> dataList;
		public int hasDoneNum;
	}
	
	/**
	 * It is a non-static inner class, so Java serialization also writes out the enclosing bean.
	 */
	public class InsurancDataBean implements Serializable {

		private static final long serialVersionUID = 3845603546564541024L;
		
		public String vehicleId;
		public String feeType;
		public String lpno;
		public String pic;
		public String dueTime;
		public String recUid;
		public String feeTypeName;
		
	}
}
