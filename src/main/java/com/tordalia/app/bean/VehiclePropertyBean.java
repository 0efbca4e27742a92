package com.tordalia.app.bean;

public class VehiclePropertyBean extends OFBaseBean {
	
	public Detail detail;
	
	/**
	 * Holds vehicle and driver data in one flat object. Mileage and dates are Strings too, so
	 * numeric use needs parsing first.
	 */
	public class Detail {
		/** 车架号 */
		 public String idName;
		/** 车名 */
		 public String realName;
		/** 驾驶员性别 */
		 public String sex;
		/** 驾驶员电话 */
		 public String mobilePhone;
		/** 车辆通过时间 */
		 public String vehicleAuditTime;
		/** 车牌号 */
		 public String lpno;
		/** 驾驶员生日 */
		 public String birthday;
		/** 车辆当前里程 */
		 public String currentMiles;
		/** 车辆保养里程 */
		 public String maintainMile;
		/** 保险开始时间 */
		 public String insuraceStartTime;
		/** 保险到期时间 */
		 public String insuraceDueTime;
		/** 品牌 id */
		 public String brandId;
		/** 品牌名称 */
		 public String brandName;
		/** 车型 id */
		 public String productId;
		/** 车型名称 */
		 public String productName;
		/** 车 id */
		 public String vehicleId;
		/** 组织 id */
		 public String deptId;
		/** 组织名称 */
		 public String deptName;
		
	}

}
