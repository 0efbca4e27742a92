package com.tordalia.app.bean;

import com.tordalia.oxygen.net.BaseBean;

/**
 * Base of the app's answers: the envelope of BaseBean plus the page of a paged list.
 */
public class OFBaseBean extends BaseBean {
	/** 0-based page of this answer. */
	public int pageNo;
	/** Number of pages in all. */
	public int pages;
}
