/*
 * Groups the string identifiers the rest of the app refers to by constant name. The class has no
 * methods or state, only public static final String fields set from literals. Because these are
 * constant variables, Java copies each value into every class that reads it, so changing a value
 * means rebuilding those classes, not just this one. Values are matched as exact, case-sensitive
 * text. The constant name does not always spell its value: several differ in case, wording or a
 * version suffix, so search by value when tracing a use.
 */
package com.tordalia.app.net;

public class NetNameID {

	/**
	 * The value text is lower case even though the name is upper case, so any text written by hand
	 * to match these must also be lower case.
	 */
	public static final String INIT = "init";
	public static final String SIGNIN = "signin";

	/**
	 * Here each constant is named exactly as its value, a pattern also used further down; renaming
	 * such a constant leaves its value unchanged, and changing the value leaves the name no longer
	 * matching it.
	 */
	public static final String addRescueMobilePhone = "addRescueMobilePhone";
	public static final String delRescueMobilePhone = "delRescueMobilePhone";
	public static final String modRescueMobilePhone = "modRescueMobilePhone";
	public static final String saveOrUpdateUserBannerImgs = "saveOrUpdateUserBannerImgs";

	// 分页获取消息列表
	public static final String msgListPage = "msgListPage";
	public static final String getNewMsgCount = "getNewMsgCount";
	public static final String cleanAllMsg = "cleanAllMsg";
	public static final String getSingleSoldierMsgById = "getSingleSoldierMsgById";

	// 上传地理位置数据
	public static final String uploadDriverLocation = "uploadDriverLocation";
	// 根据地理位置，返回最近的主营业务车辆列表
	public static final String driverNearestVehList = "driverNearestVehList";
	// 返回最后位置上发的车辆列表
	public static final String driverLatestVehList = "driverLatestVehList";

	public static final String SEARCH_VEHICLE = "searchVehicle";// 模糊查询车辆
	public static final String SEG_TRACK_DATA = "segTrackData";// 获取车辆的指定的一条轨迹
	public static final String TRACK_SEGMENT_LIST_WITH_TIME = "trackSegmentListWithTime";// 获取车辆的一天轨迹集合
																						// 返回形式为trackList
	public static final String SERVICE_OBJS_REAL_TRACK = "serviceObjsRealTrack";// 实时查询轨迹
																				// 可是多台车
	public static final String VEHICLE_PROPERTY = "vehicleProperty";// 获取车辆的基本信息
	/**
	 * VEHICLE_PROPERTY and VEHICLE_PROPERTY_V1 are separate values that differ only by the suffix,
	 * so they are not aliases, and switching a caller from one to the other changes which
	 * identifier it uses.
	 */
	public static final String VEHICLE_PROPERTY_V1 = "vehiclePropertyV1";// 获取车辆的基本信息
	public static final String MOB_VEC_TREE = "mobVecTree";// 获取树形菜单的成员层

	/**
	 * The name does not match the value here: DEPARTMENT_TREE holds "corpDeptVehTree", so a text
	 * search for the name's words will not find the value.
	 */
	public static final String DEPARTMENT_TREE = "corpDeptVehTree";// 获取运维人员的树形菜单

	public static final String INSURANCE_AUDIT_ALARM_LIST = "insuranceAuditAlarmListForApp";// 保险驾驶行为信息接口
	public static final String ALARM_TYPE_COUNT = "alarmTypeCount";// 获取各个报警类型的数量
	public static final String VEHICLE_ORDER_INFO = "vehicleOrderInfo";// app
																		// 周期工单模块
																		// 获取车辆绑定工单
	public static final String VEHICLE_ORDER_LIST = "vehicleOrderListForApp";// 通过车辆获取所有的与之绑定的工单列表
	public static final String DRIVER_EXECUTE_VEHICLE_ORDER = "driverExecuteVehicleOrder";// 司机执行工单
	public static final String DRIVER_COMPLETE_VEHICLE_ORDER = "driverCompleteVehicleOrder";// 司机完成工单
	public static final String UPLOAD_ORDER_ESIGNATURE = "uploadOrderEsignature";// 上传用户的电子签名
	public static final String VEHICLETROUBLECODE = "vehicleTroubleCode";// 车辆故障查询接口

	public static final String VMG_ALARM_MSGLIST = "vmgAlarmMsgList";// 报警/故障分页获取消息列表
	public static final String RULE_VIOLATION_ALARM_LIST = "ruleViolationAlarmList";// 违规出行报警信息接口
	public static final String REAL_TIME_DETECT = "realTimeDetect";// 实时监控
	public static final String TROUBLE_REPAIR_ALARM_LIST = "troubleRepairAlarmList";// 车辆维修还车监控

	public static final String OTHER_CAR_COST_LIST = "otherCarCostList";// 其他费用记录列表接口
	/**
	 * The "V1" suffix appears only in the value, unlike VEHICLE_PROPERTY_V1 above, where both the
	 * name and the value carry it.
	 */
	public static final String CORP_DEPT_VEHICLE_LIST = "corpDeptVehicleListV1";// 中转费用录入时获取车辆信息接口
	public static final String corpVehiclesList = "corpVehiclesList";// 加油 故障保养 路桥通行 清洗 缴费 超时停车 等录入车辆列表
	public static final String ALARM_COST_INFO = "alarmCostInfo";// 维修/故障点击查看获取报警信息
	public static final String MODIFY_ALARM_COST = "modifyAlarmCost";// 维修/故障录入或者修改维修费用信息

	public static final String SAVE_FILE = "saveFile";// 上传头像保存到服务器
	public static final String DEACTIVE_EFENCE = "deactiveEfence";// 取消激活电子围栏
	/**
	 * CREATE_EFENCE and MODIFTY_EFENCE below hold V1 values, while the other fence constants in
	 * this group have no suffix.
	 */
	public static final String CREATE_EFENCE = "createEfenceV1";// 新建电子围栏
	public static final String LIST_EFENCE = "listEfence";// 拿到已经激活围栏列表接口
	public static final String VIEW_AREA = "viewArea";// 围栏详情接口(查看围栏信息用)
	public static final String DELETE_EFENCE = "deleteEfence";// 删除已经存在的围栏
	public static final String VIEW_EFENCE = "viewEfence"; // 获取编辑围栏信息用
	public static final String MODIFTY_EFENCE = "modifyEfenceV1"; // 编辑围栏信息用
	public static final String ACTIVE_EFENCE = "activeEfence"; // 激活围栏用

	public static final String distanceOilStic = "distanceOilStic";// 统计列表用
	/**
	 * The value text reads in a different order from the constant name, and changepassword further
	 * down is a separate constant with a different value, not an alias of this one.
	 */
	public static final String RESET_PASSWORD = "userPasswordReset";// 修改密码结果

	public static final String feeExpendStic = "feeExpendStic";
	public static final String feeExpendDetailStic = "feeExpendDetailStic";

	// 信息反馈
	public static final String AddFeedBack = "AddFeedBack";
	// 轮播内部接口
	public static final String InterPOIList = "InterPOIList";
	/**
	 * HIS_DOCKED_LOCATION and HISTORY_DOCKED_LOCATION hold different values, one starting in lower
	 * case and the other in upper case, so they are two identifiers and cannot be merged without
	 * checking which one each caller needs.
	 */
	public static final String HIS_DOCKED_LOCATION = "hisDockedLocation";
	// 历史停靠
	public static final String HISTORY_DOCKED_LOCATION = "HistoryDockedLocation";

	public static final String getVehicleRest = "getVehicleRest";// 车辆休息时间接口
	
	public static final String POI_SEARCH_BRANCH="poiSearchBranch";

	// 加入车辆的统计
	public static final String comprehensiveStic = "comprehensiveStic";

	public static final String AUTH_STORE_LIST = "authStoreList";// 授权商列表

	public static final String CITY_REGION_LIST = "cityRegionList";

	public static final String vehiclePosition = "vehiclePosition";// 返回查询车辆的位置

	public static final String cmsHomePage4zt = "cmsHomePage4zt";

	public static final String addFreeExperience = "addFreeExperience";
	
	public static final String getFreeExpeIndustryType = "getFreeExpeIndustryType";
	
	public static final String userRemindCfg = "userRemindCfg";
	
	public static final String queryUserRemindCfg = "queryUserRemindCfg";
	
	public static final String getFreeExpeVehicleNum = "getFreeExpeVehicleNum";
	
	public static final String nmlsTransSummary = "nmlsTransSummary";
	
	public static final String nmlsTransSummaryDetail = "nmlsTransSummaryDetail";
	
	public static final String getWeatherAndWashIndex = "getWeatherAndWashIndex";
	
	public static final String queryActiveMerchantUrl="queryActiveMerchantUrl";
	
	public static final String getDriveBindState ="getDriveBindState" ;

	public static final String reportRescue = "reportRescue"; //一键救援

	public static final String corpDeptDriverLocation = "corpDeptDriverLocation";//查看代驾接口
	public static final String setRescueMobilePhone = "setRescueMobilePhone";//设置默认号码
	public static final String getSelectMobilePhone = "getSelectMobilePhone";//获取默认号码
	public static final String getRescueMobilePhoneList = "getRescueMobilePhoneList";//获取救援号码列表

	public static final String bindDriverVehicle = "bindDriverVehicle";
	public static final String unbindDriverVehicle = "unbindDriverVehicle";

	public static final String cmsInfo4zt = "cmsInfo4zt";

	public static final String updateCorpAppTitle = "updateCorpAppTitle";

	public static final String updatauserInfomobile = "updatauserInfomobile";

	public static final String changepassword = "changepassword";

	public static final String vehicleRescueDetail = "vehicleRescueDetail";//列表点击事件救援进度查询

	public static final String syncPushId = "syncPushId";

}
