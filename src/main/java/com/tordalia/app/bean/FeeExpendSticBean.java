/*
 * Holds per-object expense totals. The overall totalFee is a float, while each row's totalFee is a
 * String.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

/**
 *费用明细统计
 */
public class FeeExpendSticBean extends OFBaseBean{
	
	public Detail detail;
	
	public static class Detail{
		public ArrayList<FeeExpendStic> expendList;
		public float totalFee;
		
	}
	
	public static class FeeExpendStic{
		public String objId;
		public String objName;
		public String totalFee;
	}

}
