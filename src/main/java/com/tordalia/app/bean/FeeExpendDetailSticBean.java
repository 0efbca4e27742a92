/*
 * Holds one fee type's total and its per-object rows. The total and each row's fee are Strings, so
 * summing them needs parsing first.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

public class FeeExpendDetailSticBean extends OFBaseBean{

	public Detail detail;
	
	public static class Detail{
		public String feeTypeName;
		public String totalFee;
		public ArrayList<FeeExpendDetailStic> dataList;
	}
	
	public static class FeeExpendDetailStic{
		public String feeTypeName;
		public String objId;
		public String objName;
		public String fee;
		public String feeTypeId;
	}
	
}
