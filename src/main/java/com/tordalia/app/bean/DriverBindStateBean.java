/*
 * Holds one driver's vehicle binding: the bound ids, plate, time and logo, with isBind kept as a
 * String flag.
 */
package com.tordalia.app.bean;

public class DriverBindStateBean extends OFBaseBean {
	
	public Detail detail;
	public class Detail{
		public String bindIdName;
		public String bindLpno;
		public String bindObjId;
		public String bindTime;
		public String isBind; //  1:是
		public String logoPic;
	}

}
