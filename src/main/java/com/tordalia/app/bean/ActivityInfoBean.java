/*
 * Parsed answer of cmsInfo4zt: the page behind a home banner, with title, publish time, publisher,
 * content list and page URL.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

/**
 * One news page behind a home banner (cmsInfo4zt).
 */
public class ActivityInfoBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String infoTitle;
		public String publishTime; // yyyy-MM-dd HH:mm
		public String carrierDepteName;
		public ArrayList<InfoContent> infoContent;
		public String infoUrl;
	}

	/**
	 * Declares no fields, so parsed content entries carry no data.
	 */
	public static class InfoContent {
	}
}
