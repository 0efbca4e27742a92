package com.tordalia.app.bean;

import java.util.ArrayList;

public class MobVecTreeBean extends OFBaseBean {

	public Detail detail;

	public class Detail {
		public int onePageNum;
		public ArrayList<TreeVehicleBean> vehicleList;
		public ArrayList<OrginBean> orgList;
	}

	public class OrginBean {
		public String deptId;
		public String deptName;
		public String displayOrder;
	}

	/**
	 * onlineStatus and srvStat use different codes. onlineStatus 2 means static, while srvStat "2"
	 * means driving, so don't swap one for the other.
	 */
	public class TreeVehicleBean {
		public String idName;//车辆名称
		public String lpno;//车牌号
		public String objId;//车辆ID
		public String color;//车牌颜色
		public String driverName;//车辆默认驾驶员
		public String driverTelephone;//默认驾驶员手机号码
		public String hasDriver;//车辆是否有司机，y 车辆有司机
		public String deptId; //所属机构 ID
		public String picture;//缩略图地址
		public String productName;//设备型号 
		/**
		 * distance is in metres, as an int.
		 */
		public int distance;//距离信息：用户当前位置与车辆位置之间的距离，单位：米
		public String speed;//当前速度
		public int direction;//方向
		public String posTime;//设备发送业务信息时间
		/**
		 * The coordinates are floats, which limits their precision to about seven significant
		 * digits.
		 */
		public float latitude;
		public float longitude;
		public int posMethod;//定位方式 1 gprs,2 gps
		public int ispublic;//获取车辆公私有属性，0 私有，1 公有
		public int onlineStatus;//车辆在线状态:0表示未登录，1表示正常行车，2表示超过24小时未更新位置信息，则车辆状态为静止（离线超过24小时的车辆统一为静止状态，不需要通过offlineDuration 进行判断。）
		public int offlineDuration;//车辆离线时长。车辆离上一次发送位置的时间。规定若车辆状态是move或是stop则填无意义数据-1。
		public String offlineTime;//车辆离线时长。格式为“XX小时XX分钟”或者“XX天”。若车辆状态是move 或是stop 则填空字符串。
		public int hasAlarmMsg;//车辆是否有告警设备,1 是0 否
		public int serviceType;//业务类型标志，1:GPS；2：ADAS ; 3 :DMS；11:4G 视频
		public String serviceTypeDesc;//业务类型描述
		public int isBind;//是否绑定,0 未绑定，1 绑定
		public int isOwner;//获取车辆表 is_owner
		public int hasExtStatus;//判断是否存在扩展状态(车辆状态扩展)
		public int isvisibleStatus; //办电状态(流量卡状态)
		public String posDir;//方向角度
		public String posStat;//业务状态位
		public int posSpd;//定位速度
		public String srvStat;//车辆实时状态标志 0:离线，1:停止，2:行车
		public String curUser;//车辆当前驾驶员信息
		public String curUserPhone;//当前驾驶员联系电话
		public String corpId;//机构ID
		public String corpName; //机构名称
		/**
		 * The code meanings listed here differ from VehicleBean2.objType's note at 3. Check before
		 * reusing VehicleBean2's icon rules for these rows.
		 */
		public int objType; //对象状态标志,默认1：车辆，3：监控对象，2：移动机构
	}

}
