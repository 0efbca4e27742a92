/*
 * Holds a single mobile phone number as a String.
 */
package com.tordalia.app.bean;

public class GetSelectMobilePhoneBean extends OFBaseBean{

	public DetailBean detail;
	
	public static class DetailBean{
		public String mobilePhone;
	}
	
}
