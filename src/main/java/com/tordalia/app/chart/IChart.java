/*
 * Declares the identifier and description strings each chart returns, plus matching key constants.
 */
package com.tordalia.app.chart;

public interface IChart {

	public static final String NAME = "name";
	public static final String DESC = "desc";
	
	/**
	 * 表的标识
	 * 
	 * @return 表的标识 字符串
	 */
	String getName();
	
	/**
	 * 表的描述
	 * 
	 * @return 表的描述 字符串
	 */
	String getDesc();

}
