package com.tordalia.app.bean;

import java.io.Serializable;
import java.util.List;

public class VehicleOrderListBean extends OFBaseBean
{

	public Detail detail;

	public class Detail
	{

		public List<VehicleOrderBean> orderList;
		/**
		 * An int here, while SearchVehicleBean carries onePageNum as a String.
		 */
		public int					  onePageNum;

	}

	/**
	 * status holds a digit from 0 to 6 as text, so compare it as a String. As an inner class it
	 * also serializes its enclosing bean.
	 */
	public class VehicleOrderBean implements Serializable
	{

		private static final long serialVersionUID = -2019471019088876738L;
		/** 订单id */
		public String			  orderId;
		/** 申请人 */
		public String			  passengerName;
		/** 申请人电话 */
		public String			  passengerMobile;
		/** 乘车人信息 */
		public String			  passengerInfo;
		/** 车牌号 */
		public String			  licensePlateNo;
		/** 电子签名 */
		public String			  eSignatureUrl;
		/** 车辆 id */
		public String			  objId;
		/** 驾驶员 */
		public String			  driverName;
		/** 驾驶员 id */
		public String			  driverId;
		/** 状态 0待审核 1待派车 2待执行 3进行中 4已完成 5已驳回 6已取消 */
		public String			  status;
		/** 目的地 */
		public String			  endPoint;
		/** 计划开始时间 */
		public String			  planStartTime;
		/** 计划结束时间 */
		public String			  planEndTime;
		/** 总里程 */
		public String			  totalMile;
		/** 申请事由 */
		public String			  applySubject;
		/** 申请备注 */
		public String			  applyNote;
		/** 申请时间 */
		public String			  applyTime;
		/** 出发时间 */
		public String			  executeTime;
		/** 结束时间 */
		public String			  endTime;
		/** 出发地点 */
		public String			  startPoint;

	}
}
