/*
 * Parsed answer of nmlsTransSummary: for each abnormal-use type, its id, name, count and time, all
 * as text.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

/**
 * Answer of nmlsTransSummary: the month's abnormal-use counts by type.
 */
public class NmlsTransSummaryBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<NmlsTransSummary> summaryList;
	}

	public static class NmlsTransSummary {
		public String nmlsTransTypeId;
		public String nmlsTransTypeName;
		public String nmlsTransCount;
		public String nmlsTransTime;
	}
}
