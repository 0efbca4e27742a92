/*
 * Declares getters and setters for a vehicle id and a department id.
 */
package com.tordalia.app.util;

public interface ParameterData {
	public void setVehicleId(String vehicleId);

	public String getVehicleId();
	public void setDeptId(String deptId);

	public String getDeptId();

}
