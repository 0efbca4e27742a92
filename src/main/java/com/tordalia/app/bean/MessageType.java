/*
 * Keeps manager and driver message types as two static lists built once in the static initializer.
 * getStringParams picks one list, stores it in main and returns its type codes joined by commas.
 * getMessageType returns that same list, or the manager list if none has been picked yet, so call
 * order decides which list callers see.
 */
package com.tordalia.app.bean;

import com.tordalia.vfleet.R;

import java.util.ArrayList;
import java.util.List;

public class MessageType {
	public static ArrayList<MessageType> MANAGER_MESSAGE = new ArrayList<MessageType>();
	public static ArrayList<MessageType> DRIVER_MESSAGE = new ArrayList<MessageType>();

	public int switchflag = 0;
	public String msgType;
	public int titleResId;
	/**
	 * The per-instance counters live on the shared static entries, so values set here last for the
	 * life of the class.
	 */
	public int unreadmsg;
	public static ArrayList<MessageType> main;
	
	

	static {
		MANAGER_MESSAGE.add(new MessageType("17", R.string.dian_huo));// 点火推送
		MANAGER_MESSAGE.add(new MessageType("7", R.string.car_crash_msg));
		MANAGER_MESSAGE.add(new MessageType("1", R.string.car_trouble_msg));
		MANAGER_MESSAGE.add(new MessageType("8", R.string.low_voltage_msg));
		// This one entry stands for two codes, and its text joins straight into the parameter
		// string as 24,12.
		MANAGER_MESSAGE.add(new MessageType("24,12", R.string.area_car_reminder));
		MANAGER_MESSAGE.add(new MessageType("13", R.string.out_of_bounds_to_remind));
		MANAGER_MESSAGE.add(new MessageType("16", R.string.car_insure_msg));
		MANAGER_MESSAGE.add(new MessageType("2", R.string.maintain_msg));
		MANAGER_MESSAGE.add(new MessageType("15", R.string.car_yearcheck_msg));
		MANAGER_MESSAGE.add(new MessageType("9", R.string.vehicle_dismantling_remind)); //拆除提醒
		MANAGER_MESSAGE.add(new MessageType("20", R.string.no_matching_car_reminder)); //无匹配车辆提醒 
	
		DRIVER_MESSAGE.add(new MessageType("7", R.string.car_crash_msg));
		DRIVER_MESSAGE.add(new MessageType("1", R.string.car_trouble_msg));
		DRIVER_MESSAGE.add(new MessageType("8", R.string.low_voltage_msg));
		DRIVER_MESSAGE.add(new MessageType("9", R.string.vehicle_dismantling_remind));//拆除提醒
	}


	public MessageType(String msgType, int titleResId) {
		this.msgType = msgType;
		this.titleResId = titleResId;
	}

	/**
	 * 
	 * @param managerOrDriver
	 *            true:管理者
	 */
	public static String getStringParams(boolean managerOrDriver) {
		main = managerOrDriver?MANAGER_MESSAGE:DRIVER_MESSAGE;
		StringBuilder sb = new StringBuilder();
		for (MessageType m : main) {
			sb.append(m.msgType).append(",");
		}
		// Drops the final comma, so the driver list gives "7,1,8,9". This needs at least one
		// entry, which each list has from the static block.
		return sb.substring(0, sb.length() - 1);
	}
	
	public static List<MessageType> getMessageType(){
		if(main==null){//未初始化时默认使用管理者消息类型
			main = MANAGER_MESSAGE;
		}
		return main;
	} 

}
