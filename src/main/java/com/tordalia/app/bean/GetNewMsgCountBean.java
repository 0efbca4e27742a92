/*
 * Holds message types and their counts as two separate String lists.
 */
package com.tordalia.app.bean;

import java.util.List;

/**
 * 获取消息新增条数
 */
public class GetNewMsgCountBean extends OFBaseBean{
	
	public Detail detail;
	
	public static class Detail{
		public List<String> msgTypes;
		public List<String> count;
	}

}
