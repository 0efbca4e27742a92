/*
 * Parsed answer of queryActiveMerchantUrl: the address of the car-service mall.
 */
package com.tordalia.app.bean;

/**
 * Address of the car-service mall (queryActiveMerchantUrl).
 */
public class QueryActiveMerchantUrlBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String activeMerchantUrl;
	}
}
