/*
 * Parsed answer of distanceOilStic: per-day distance, fuel and driving time, each sent as text and
 * parsed on demand.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

/**
 * Answer of distanceOilStic: one row per day of the month asked.
 */
public class DistanceOilSticBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<DistanceOilStic> dataList;
	}

	public static class DistanceOilStic {
		/** Day, "yyyy-MM-dd". */
		public String objValue;
		public String dayDistance;
		public String dayFuel;
		public String transTime;

		/**
		 * Parsed on each call with Double.valueOf, which throws NumberFormatException for
		 * non-numeric text and NullPointerException when the field is null. The two getters below
		 * behave the same.
		 */
		public Double getDayDistance() {
			return Double.valueOf(dayDistance);
		}

		public Double getDayFuel() {
			return Double.valueOf(dayFuel);
		}

		public Double getTransTime() {
			return Double.valueOf(transTime);
		}
	}
}
