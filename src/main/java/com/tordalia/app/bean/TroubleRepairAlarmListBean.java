/*
 * Holds a parsed repair alarm reply: detail carries a list of alarm entries and a hasDoneNum
 * count. TroubleDataBean declares the same field names as RuleViolationAlarmListBean.RuleDataBean
 * but is a separate type, so one cannot be assigned to the other.
 */
package com.tordalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class TroubleRepairAlarmListBean extends OFBaseBean {
	
	public Detail detail;
	
	public class Detail{
		
		public List<TroubleDataBean> dataList;
		/**
		 * An int, so it reads as 0 when never assigned.
		 */
		public int hasDoneNum;
		
	}
	
	public class TroubleDataBean  implements Serializable {
		/** 提醒时间 */
		public String alarmTime;
		/** 预警id */
		public String	  alarmCostId;
		/** 参见抢修类别 */
		public String	  alarmType;
		/** 驾驶员 */
		public String	  driver;
		/** 车牌号 */
		public String	  lpno;
		/** 处理人 */
		public String	  personInCharge;
		/** 照片 */
		public String	  pic;
		/** 车牌号 */
		public String	  alias;
		/** 处理状态 1 2 3 */
		public String	  processStatus;
		/** 提醒内容 */
		public String	  description;
		/** 车 id */
		public String	  vehicleId;
		/** 组织id */
		public String	  deptId;
		/** 组织名称 */
		public String	  deptName;
		/**
		 * Fixes the serialization stream id; changing it breaks deserializing TroubleDataBean data
		 * that was saved earlier.
		 */
		private static final long	  serialVersionUID	= 1086660676471963115L;
	}

}
