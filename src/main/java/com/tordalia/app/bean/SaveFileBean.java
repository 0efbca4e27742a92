/*
 * Parsed answer of saveFile; ClipPictureActivity reads fileUrl from it.
 */
package com.tordalia.app.bean;

/**
 * 文件上传结果 (saveFile)
 */
public class SaveFileBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String fileUrl;
	}
}
