/*
 * Holds a parsed alarm reply: detail carries a list of alarm entries plus a hasDoneNum count.
 * Detail and RuleDataBean are inner classes, not static ones, so creating either one needs an
 * enclosing RuleViolationAlarmListBean instance.
 */
package com.tordalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class RuleViolationAlarmListBean extends OFBaseBean
{

	public Detail detail;

	public class Detail
	{

		public List<RuleDataBean> dataList;
		/**
		 * Kept as an int next to the list, so it defaults to 0 when never assigned.
		 */
		public int hasDoneNum;

	}

	public class RuleDataBean implements Serializable
	{
		/** 提醒时间 */
		public String	  alarmTime;
		/** 预警id */
		public String	  alarmCostId;
		/** 参见抢修类别 */
		public String	  alarmType;
		/** 车牌号 */
		public String	  alias;
		/** 组织id */
		public String	  deptId;
		/** 组织名称 */
		public String	  deptName;
		/** 提醒内容 */
		public String	  description;
		/** 驾驶员 */
		public String	  driver;
		/** 车牌号 */
		public String	  lpno;
		/** 处理人 */
		public String	  personInCharge;
		/** 处理状态 1 2 3 */
		public String	  processStatus;
		/** 车 id */
		public String	  vehicleId;
		/** 照片 */
		public String	  pic;
		/**
		 * Fixes the serialization stream id; changing it makes previously serialized RuleDataBean
		 * data fail to deserialize.
		 */
		private static final long	  serialVersionUID	= 6424768836596886439L;
	}
}
