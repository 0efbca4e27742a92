/*
 * Holds a list of industry types, each an int code with its description text.
 */
package com.tordalia.app.bean;

import java.util.List;

public class GetFreeExpeIndustryTypeBean extends OFBaseBean{
	
	public Detail detail;
	public class Detail{
		public List<IndustryType> list;
	}
	
	public class IndustryType{
		public int industryType;
		public String industryTypeDesc;
	}
}
