/*
 * Parsed answer of vehicleOrderInfo; it reuses the order list's row type for the detail.
 */
package com.tordalia.app.bean;

/**
 * 调度指令详情 (vehicleOrderInfo)
 */
public class VehicleOrderInfoBean extends OFBaseBean {

	public VehicleOrderListBean.VehicleOrderBean detail;
}
