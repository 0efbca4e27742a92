/*
 * Parsed answer of alarmCostInfo: one alarm's cost record, with vehicle, times, handling, mileage
 * and the person in charge. All values arrive as text.
 */
package com.tordalia.app.bean;

/**
 * 告警费用详情 (alarmCostInfo)
 */
public class AlarmCostInfoBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String lpno;
		/** "yyyy-MM-dd HH:mm:ss" */
		public String alarmTime;
		public String feeType;
		public String deptName;
		public String corpName;
		public String alarmType;
		public String description;
		public String processer;
		public String processTime;
		/**
		 * Text as sent by the server; nothing here turns it into a number.
		 */
		public String cost;
		public String driverName;
		/** "yyyy-MM-dd HH:mm:ss" */
		public String nextInsuranceTime;
		public String currentMiles;
		public String nextMaintainMileage;
		public String personInCharge;
		public String costReason;
	}
}
