/*
 * Parsed answer of realTimeDetect: the vehicle's current readings, all kept as text.
 */
package com.tordalia.app.bean;

/**
 * 实时车况 (realTimeDetect)
 */
public class RealTimeDetectBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String vehicleTotalDistance;
		public String fuelConsumption;
		public String totalFuelConsumption;
		public String outsideAirTemp;
		/** float text or "--" */
		public String vehicleSpeed;
		public String fuelPressure;
		public String storageBatteryVoltage;
		public String engineRpm;
	}
}
