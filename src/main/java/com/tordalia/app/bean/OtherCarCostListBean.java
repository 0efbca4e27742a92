/*
 * Parsed answer of otherCarCostList: the other-fee records, each with plate, cost, person in
 * charge, picture and ids.
 */
package com.tordalia.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 其他费用列表 (otherCarCostList)
 */
public class OtherCarCostListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public List<OtherFee> dataList;
	}

	/**
	 * Serializable, so one record can be passed in an Intent extra.
	 */
	public static class OtherFee implements Serializable {
		private static final long serialVersionUID = 1L;
		public String lpno;
		public String cost;
		public String personInCharge;
		public String pic;
		public String vehicleId;
		public String recUid;
	}
}
