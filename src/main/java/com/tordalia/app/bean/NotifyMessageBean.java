/*
 * Parsed answer of queryUserRemindCfg and userRemindCfg: the push reminder switch for each message
 * service.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;

/**
 * Push switches per message type (queryUserRemindCfg, userRemindCfg).
 */
public class NotifyMessageBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<NotifyMessage> cfgList;
	}

	public static class NotifyMessage {
		public String serviceId;
		public int isRemind; // 1 on, 0 off
	}
}
