/*
 * Parsed answer of cmsHomePage4zt: the list of news banners and the company's custom banner
 * picture.
 */
package com.tordalia.app.bean;

import java.util.List;

/**
 * Home banners (cmsHomePage4zt): news items and the company's own banner picture.
 */
public class CmsHomePage4ztBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public List<NewInfo> dataList;
		/**
		 * Address of the company banner, the kind of picture ClipPictureActivity uploads.
		 */
		public String customBanner;
	}

	public static class NewInfo {
		public String largeImgUrl;
		public String infoId;
		public String infoTypeId;
	}
}
