/*
 * Parsed answer of listEfence: one page of e-fences, with the paging fields inherited from
 * OFBaseBean.
 */
package com.tordalia.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of listEfence: one page of the company's e-fences.
 */
public class EFenceListBean extends OFBaseBean {

	public Detail detail;

	public class Detail {
		public List<EfenceBean> efenceList;
	}

	/**
	 * Serializable, so a single fence can be passed in an Intent extra or a Bundle.
	 */
	public static class EfenceBean implements Serializable {
		private static final long serialVersionUID = 1L;
		public String efenceId;
		public String efenceName;
		/** 1 = active, 0 = off. */
		public int efenceStatus;
	}
}
