/*
 * Holds a parsed reply whose detail carries a list of entries, each with a phone number, remark
 * name, record id, init flag and status, all as strings.
 */
package com.tordalia.app.bean;

import java.util.List;

public class MobilePhoneListBean extends OFBaseBean
{
	public DetailBean detail;
	
	public static class DetailBean
	{
		public List<ListBean> list;
		
		public static class ListBean
		{
			public String isInit;
			public String mobilePhone;
			public String recId;
			public String remarkName;
			public String status;
			
		}
	}
}
