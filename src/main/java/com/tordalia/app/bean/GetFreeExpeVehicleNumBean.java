/*
 * Holds a list of vehicle-count options, each an int value paired with description text.
 */
package com.tordalia.app.bean;

import java.util.List;

public class GetFreeExpeVehicleNumBean extends OFBaseBean{
	
	public Detail detail;
	
	public class Detail{
		public List<VehicleNum> list;
	}
	
	public class VehicleNum{
		public int  vehicleNum;
		public String vehicleNumDesc;
		
	}

}
