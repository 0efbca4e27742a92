/*
 * Holds a parsed reply whose detail carries only a message and a user id.
 */
package com.tordalia.app.bean;

public class SimpleBackBean extends OFBaseBean {
	
	public Detail detail;
	
	public class Detail {
		public String msg;
		public String userId;
	}
}
