/*
 * Holds a parsed reply with totals for mileage and fuel, as strings, and a list of track segments.
 * Each segment has start and end times, locations and coordinates.
 */
package com.tordalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class TrackSegmentListWithTimeBean extends OFBaseBean
{
	public Detail detail;
	
	public class Detail
	{
		public String totalMileAge;
		public String totalFuelAge;
		public List<SegBean> segList;
		public String averageFuel;
	}
	
	public class SegBean implements Serializable
	{

		/**
		 * Fixes the serialization stream id for SegBean, so changing it breaks reading data that
		 * was saved earlier.
		 */
		private static final long serialVersionUID = 8262255922324660602L;
		public String startTime;
		public String endTime;
		public String mileAge;
		/**
		 * The coordinates are stored longitude first, then latitude, for both start and end.
		 */
		public double startLng;
		public double startLat;
		public double endLng;
		public double endLat;
		public String recUid;
		public String startLocation;
		public String endLocation;
	}
}
