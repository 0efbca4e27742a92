/*
 * Turns each server request the app makes into its form-encoded POST body string. Every public
 * method is a thin wrapper that passes a request name and its parameters, as alternating key and
 * value arguments, to the private body builder. That builder converts each value to text,
 * percent-encodes it and joins the pairs in the order given. No state is kept between calls, and
 * nothing here sends anything: the caller posts the returned string itself.
 */
package com.tordalia.app.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;

import com.tordalia.app.bean.FenceArea;
import com.tordalia.oxygen.utils.JSONBeanUtil;

/**
 * Request bodies for MyApplication.APP_URL, sent as application/x-www-form-urlencoded:
 * {@code method=<request name>&key=value&...}. Each value is URL-encoded (spaces as %20, null as
 * an empty value); lists, JSON arrays and objects travel as one JSON string value. The request
 * name is the request the body is for, whatever name the caller posts it under.
 */
public class PackagePostData {

	/** Builds the body from the request name and key/value pairs. */
	private static String body(String method, Object... keyValues) {
		// The request name is appended without encoding, and so is every key below, so names and
		// keys must stay free of '&', '=' and other characters that form encoding would escape.
		StringBuilder sb = new StringBuilder("method=").append(method);
		try {
			// keyValues is read as key, value, key, value; an odd count makes keyValues[i + 1]
			// step past the end and throw ArrayIndexOutOfBoundsException. With no pairs the loop
			// does nothing and the body is just method= and the name.
			for (int i = 0; i < keyValues.length; i += 2) {
				Object v = keyValues[i + 1];
				// Strings, numbers, booleans and JSONArray go through String.valueOf, so pageNo 3
				// becomes "3", true becomes "true", latitude 22.5 becomes "22.5" and a JSONArray
				// becomes its own toString text. Any other object, such as a List or a FenceArea,
				// is rendered by JSONBeanUtil.getJsonFromObject. A null of any type still sends
				// its key, e.g. keyword null gives keyword= with nothing after it.
				String s = v == null ? "" : v instanceof String || v instanceof Number || v instanceof Boolean
						|| v instanceof JSONArray ? String.valueOf(v) : JSONBeanUtil.getJsonFromObject(v);
				// URLEncoder writes a space as '+' and an input '+' as %2B, so replacing '+'
				// afterwards changes only the spaces: "a b+c" encodes to "a+b%2Bc" and then
				// becomes "a%20b%2Bc". Every pair, the first included, is prefixed with '&'
				// because the body already starts with method=.
				sb.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(s, "UTF-8").replace("+", "%20"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only turns the checked exception
			// into an unchecked one and spares callers a try block.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	// account and start
	public static String initFromNet(String deviceName, String sdk, String imei, String imsi, String version) {
		// A null imei or imsi is sent as an empty value, not as the text "null".
		return body(NetNameID.INIT, "deviceName", deviceName, "sdk", sdk, "imei", imei, "imsi", imsi, "version", version);
	}

	public static String signinFromNet(String userName, String password, String deviceName, String imei, String imsi, String version, String sdk) {
		// The password goes into the body exactly as the caller passes it, percent-encoded like
		// every other value.
		return body(NetNameID.SIGNIN, "userName", userName, "password", password, "deviceName", deviceName, "imei", imei, "imsi", imsi,
				"version", version, "sdk", sdk);
	}

	public static String syncPushId(String userId, String pushId, int isCleanAlias) {
		// isCleanAlias takes the Number branch of body, so 1 is sent as isCleanAlias=1.
		return body(NetNameID.syncPushId, "userId", userId, "pushId", pushId, "isCleanAlias", isCleanAlias);
	}

	public static String signout(String userId) {
		// The request name is the literal "signout", not a NetNameID constant, so changes to
		// NetNameID do not affect this request.
		return body("signout", "userId", userId);
	}

	public static String addFeedback(String userName, String content, String type) {
		return body(NetNameID.AddFeedBack, "userName", userName, "content", content, "type", type);
	}

	public static String resetPassWordFromNet(String userName, int flag, String mobile, String email) {
		// flag is sent as its decimal text; mobile or email may be null and are then sent empty.
		return body(NetNameID.RESET_PASSWORD, "userName", userName, "flag", flag, "mobile", mobile, "email", email);
	}

	public static String changePassword(String userName, String oldPassword, String newPassword) {
		return body(NetNameID.changepassword, "userName", userName, "oldPassword", oldPassword, "newPassword", newPassword);
	}

	public static String updateUserInfoMobile(String userName, String mobile) {
		return body(NetNameID.updatauserInfomobile, "userName", userName, "mobile", mobile);
	}

	public static String getFreeExpeIndustryType() {
		// With no key/value pairs the body is only method= and the request name;
		// getFreeExpeVehicleNum, getSelectMobilePhone and queryActiveMerchantUrl below work the
		// same way.
		return body(NetNameID.getFreeExpeIndustryType);
	}

	public static String getFreeExpeVehicleNum() {
		return body(NetNameID.getFreeExpeVehicleNum);
	}

	public static String addFreeExperience(String fleetName, int fleetSize, int industryType, String contactPerson, String contactNumber) {
		// fleetSize and industryType are ints and travel as decimal text, e.g. fleetSize=25.
		return body(NetNameID.addFreeExperience, "fleetName", fleetName, "fleetSize", fleetSize, "industryType", industryType,
				"contactPerson", contactPerson, "contactNumber", contactNumber);
	}

	// messages and settings
	public static String msgListPage(String msgType, int pageNo) {
		// pageNo is not range-checked here, so 0 or a negative number reaches the server as given.
		return body(NetNameID.msgListPage, "msgType", msgType, "pageNo", pageNo);
	}

	public static String getNewMsgCount(String userId) {
		return body(NetNameID.getNewMsgCount, "userId", userId);
	}

	public static String cleanAllMsg(String msgType) {
		return body(NetNameID.cleanAllMsg, "msgType", msgType);
	}

	public static String queryUserRemindCfg(String userId) {
		return body(NetNameID.queryUserRemindCfg, "userId", userId);
	}

	public static String userRemindCfg(String userId, JSONArray cfgList) {
		// cfgList is a JSONArray, which body sends through String.valueOf, so the server gets the
		// array's own JSON text rather than a JSONBeanUtil rendering.
		return body(NetNameID.userRemindCfg, "userId", userId, "cfgList", cfgList);
	}

	// home
	public static String cmsCarouselFigureV1(String operatorCorpId, String operatorDeptId, String userId) {
		// The method is named after the carousel, but the body is for the cmsHomePage4zt request.
		return body(NetNameID.cmsHomePage4zt, "operatorCorpId", operatorCorpId, "operatorDeptId", operatorDeptId, "userId", userId);
	}

	public static String cmsInfoDetail(String newsId, String userId, String infoTypeId) {
		return body(NetNameID.cmsInfo4zt, "newsId", newsId, "userId", userId, "infoTypeId", infoTypeId);
	}

	public static String saveOrUpdateUserBannerImgs(String userId, String fileUrl) {
		return body(NetNameID.saveOrUpdateUserBannerImgs, "userId", userId, "fileUrl", fileUrl);
	}

	public static String updateCorpAppTitle(String corpId, String title) {
		return body(NetNameID.updateCorpAppTitle, "corpId", corpId, "title", title);
	}

	public static String getSelectMobilePhone() {
		return body(NetNameID.getSelectMobilePhone);
	}

	public static String queryActiveMerchantUrl() {
		return body(NetNameID.queryActiveMerchantUrl);
	}

	// driver and binding
	public static String getBindState(String userId) {
		return body(NetNameID.getDriveBindState, "userId", userId);
	}

	public static String uploadDriverLocation(String userId, String longitude, String latitude, String direction, String gpsTime) {
		// Coordinates, direction and time arrive as strings and are sent unchanged apart from
		// percent-encoding, so the caller decides their format and precision.
		return body(NetNameID.uploadDriverLocation, "userId", userId, "longitude", longitude, "latitude", latitude, "direction", direction,
				"gpsTime", gpsTime);
	}

	public static String bindDriverVehicle(String objId, String lpno, String bindTime) {
		return body(NetNameID.bindDriverVehicle, "objId", objId, "lpno", lpno, "bindTime", bindTime);
	}

	public static String unbindDriverVehicle(String objId, String lpno, String opUserId, String unbindTime, String unbindReason) {
		return body(NetNameID.unbindDriverVehicle, "objId", objId, "lpno", lpno, "opUserId", opUserId, "unbindTime", unbindTime,
				"unbindReason", unbindReason);
	}

	public static String idleVehicleList(String corpId, String deptId, String keyword, String objType, int pageNo) {
		// Like signout, this posts a literal request name instead of a NetNameID constant.
		return body("idleVehicleList", "corpId", corpId, "deptId", deptId, "keyword", keyword, "objType", objType, "pageNo", pageNo);
	}

	public static String driverNearestVehList(int pageNo, double latitude, double longitude, String keyword) {
		// latitude and longitude are doubles formatted by String.valueOf, e.g. 31.25 is sent as
		// 31.25.
		return body(NetNameID.driverNearestVehList, "pageNo", pageNo, "latitude", latitude, "longitude", longitude, "keyword", keyword);
	}

	public static String driverLatestVehList(int pageNo, String keyword) {
		return body(NetNameID.driverLatestVehList, "pageNo", pageNo, "keyword", keyword);
	}

	// vehicles, maps and tracks
	public static String searchVehicle(String keyword, int pageNo) {
		return body(NetNameID.SEARCH_VEHICLE, "keyword", keyword, "pageNo", pageNo);
	}

	public static String mobVecTree(String deptId) {
		return body(NetNameID.MOB_VEC_TREE, "deptId", deptId);
	}

	public static String corpDeptVehicleListNewFromNet(String corpId, String deptId, List<String> objIds, String objType) {
		// objIds is a List, so JSONBeanUtil turns it into one JSON value; a null list sends objIds
		// empty rather than as an empty JSON array.
		return body(NetNameID.CORP_DEPT_VEHICLE_LIST, "corpId", corpId, "deptId", deptId, "objIds", objIds, "objType", objType);
	}

	public static String corpDeptDriverLocation(String deptId, String corpId) {
		return body(NetNameID.corpDeptDriverLocation, "deptId", deptId, "corpId", corpId);
	}

	public static String interPOIListFromNet(String corpId, String poiType) {
		return body(NetNameID.InterPOIList, "corpId", corpId, "poiType", poiType);
	}

	public static String serviceObjsRealTrackFromNet(String paraType, String paraValue, String trackType) {
		return body(NetNameID.SERVICE_OBJS_REAL_TRACK, "paraType", paraType, "paraValue", paraValue, "trackType", trackType);
	}

	public static String segTrackDataFromNet(String objId, String beginTime, String endTime, String alarmType, String gidKey,
			String gidStatus, String useGid, String compressType, String showZeroLngLat) {
		// Every one of the nine filters is sent even when null, each then as an empty value, so
		// the body always carries all keys.
		return body(NetNameID.SEG_TRACK_DATA, "objId", objId, "beginTime", beginTime, "endTime", endTime, "alarmType", alarmType,
				"gidKey", gidKey, "gidStatus", gidStatus, "useGid", useGid, "compressType", compressType, "showZeroLngLat", showZeroLngLat);
	}

	public static String trackSegmentListWithTimeFromNet(String objId, String gidKey, String startTime, String endTime) {
		return body(NetNameID.TRACK_SEGMENT_LIST_WITH_TIME, "objId", objId, "gidKey", gidKey, "startTime", startTime, "endTime", endTime);
	}

	public static String hisDockedLocationFromNet(String corpId, String deptId, String lpno, String vehicleId, String date) {
		return body(NetNameID.HISTORY_DOCKED_LOCATION, "corpId", corpId, "deptId", deptId, "lpno", lpno, "vehicleId", vehicleId, "date", date);
	}

	public static String realTimeDetectFromNet(String objId) {
		return body(NetNameID.REAL_TIME_DETECT, "objId", objId);
	}

	public static String vehiclePropertyV1FromNet(String objId, String lpno) {
		return body(NetNameID.VEHICLE_PROPERTY_V1, "objId", objId, "lpno", lpno);
	}

	// electronic fences
	public static String fenceListFromNet(int pageNo, int pageNum) {
		return body(NetNameID.LIST_EFENCE, "pageNo", pageNo, "pageNum", pageNum);
	}

	public static String fenceDel(String efenceId) {
		return body(NetNameID.DELETE_EFENCE, "efenceId", efenceId);
	}

	public static String fenceActive(String efenceId, boolean active) {
		// active only picks the request, ACTIVE_EFENCE or DEACTIVE_EFENCE; the single efenceId
		// pair is the same for both.
		return body(active ? NetNameID.ACTIVE_EFENCE : NetNameID.DEACTIVE_EFENCE, "efenceId", efenceId);
	}

	public static String fenceDetail(String efenceId) {
		return body(NetNameID.VIEW_EFENCE, "efenceId", efenceId);
	}

	public static String fenceAdd(String efenceMode, String corpIds, String efenceName, List<String> vehicleIds, List<String> deptIds,
			int triggerMode, FenceArea areaInfo, String timeStart, String timeEnd) {
		// vehicleIds, deptIds and areaInfo each become one JSON string through JSONBeanUtil, while
		// corpIds is already a String and is sent as given; fenceModify builds the same body with
		// efenceId added after corpIds.
		return body(NetNameID.CREATE_EFENCE, "efenceMode", efenceMode, "corpIds", corpIds, "efenceName", efenceName, "vehicleIds", vehicleIds,
				"deptIds", deptIds, "triggerMode", triggerMode, "areaInfo", areaInfo, "timeStart", timeStart, "timeEnd", timeEnd);
	}

	public static String fenceModify(String efenceMode, String corpIds, String efenceId, String efenceName, List<String> vehicleIds,
			List<String> deptIds, int triggerMode, FenceArea areaInfo, String timeStart, String timeEnd) {
		return body(NetNameID.MODIFTY_EFENCE, "efenceMode", efenceMode, "corpIds", corpIds, "efenceId", efenceId, "efenceName", efenceName,
				"vehicleIds", vehicleIds, "deptIds", deptIds, "triggerMode", triggerMode, "areaInfo", areaInfo, "timeStart", timeStart,
				"timeEnd", timeEnd);
	}

	// alarms and costs
	public static String alarmCostInfoFromNet(String alarmCostId, String corpId, String deptId) {
		return body(NetNameID.ALARM_COST_INFO, "alarmCostId", alarmCostId, "corpId", corpId, "deptId", deptId);
	}

	public static String ruleViolationAlarmListFromNet(String onePageNum, int pageNo, String corpId, String deptId, String keyword,
			String beginTime, String endTime, String alarmType, String processStatus, String vehicleId, String driverId) {
		// onePageNum arrives as a String and pageNo as an int, but both end up as plain text, e.g.
		// "20" and 1 give onePageNum=20&pageNo=1.
		return body(NetNameID.RULE_VIOLATION_ALARM_LIST, "onePageNum", onePageNum, "pageNo", pageNo, "corpId", corpId, "deptId", deptId,
				"keyword", keyword, "beginTime", beginTime, "endTime", endTime, "alarmType", alarmType, "processStatus", processStatus,
				"vehicleId", vehicleId, "driverId", driverId);
	}

	public static String troubleRepairAlarmListFromNet(String onePageNum, int pageNo, String corpId, String deptId, String keyword,
			String beginTime, String endTime, String processStatus, String vehicleId, String alarmType) {
		return body(NetNameID.TROUBLE_REPAIR_ALARM_LIST, "onePageNum", onePageNum, "pageNo", pageNo, "corpId", corpId, "deptId", deptId,
				"keyword", keyword, "beginTime", beginTime, "endTime", endTime, "processStatus", processStatus, "vehicleId", vehicleId,
				"alarmType", alarmType);
	}

	public static String insuranceAuditAlarmListFromNet(String onePageNum, int pageNo, String corpId, String deptId, String keyword,
			String beginTime, String endTime, String processStatus, String vehicleId, String feeType) {
		// feeType takes the place that alarmType has in the two alarm lists above.
		return body(NetNameID.INSURANCE_AUDIT_ALARM_LIST, "onePageNum", onePageNum, "pageNo", pageNo, "corpId", corpId, "deptId", deptId,
				"keyword", keyword, "beginTime", beginTime, "endTime", endTime, "processStatus", processStatus, "vehicleId", vehicleId,
				"feeType", feeType);
	}

	public static String otherCarCostListFromNet(String corpId, String deptId, String keyword, String vehicleId) {
		return body(NetNameID.OTHER_CAR_COST_LIST, "corpId", corpId, "deptId", deptId, "keyword", keyword, "vehicleId", vehicleId);
	}

	// driver tasks and files
	public static String vehicleOrderListForAppFromNet(int pageNo, String flag) {
		return body(NetNameID.VEHICLE_ORDER_LIST, "pageNo", pageNo, "flag", flag);
	}

	public static String vehicleOrderInfoFromNet(String orderId) {
		return body(NetNameID.VEHICLE_ORDER_INFO, "orderId", orderId);
	}

	public static String driverExecuteVehicleOrderFromNet(String orderId) {
		return body(NetNameID.DRIVER_EXECUTE_VEHICLE_ORDER, "orderId", orderId);
	}

	public static String driverCompleteVehicleOrderFromNet(String orderId) {
		return body(NetNameID.DRIVER_COMPLETE_VEHICLE_ORDER, "orderId", orderId);
	}

	public static String uploadOrderEsignatureFormNet(String orderId, String eSignatureUrl) {
		return body(NetNameID.UPLOAD_ORDER_ESIGNATURE, "orderId", orderId, "eSignatureUrl", eSignatureUrl);
	}

	/**
	 * Base64 text may contain '+', '/' and '=', which URLEncoder turns into %2B, %2F and %3D
	 * before the '+' replacement runs, so the image text is not altered by that replacement.
	 */
	public static String saveFileFormNet(String imgBase64) {
		return body(NetNameID.SAVE_FILE, "imgBase64", imgBase64);
	}

	// statistics
	public static String comprehensiveStic(String corpId, String deptId, String vehicleId, String month) {
		return body(NetNameID.comprehensiveStic, "corpId", corpId, "deptId", deptId, "vehicleId", vehicleId, "month", month);
	}

	public static String distanceOilStic(String corpId, String userId, String objType, String deptId, String keyword, String statType,
			String beginMonth, String endMonth, String vehicleId) {
		// beginMonth and endMonth are passed through as text; this builder does not check that one
		// comes before the other.
		return body(NetNameID.distanceOilStic, "corpId", corpId, "userId", userId, "objType", objType, "deptId", deptId, "keyword", keyword,
				"statType", statType, "beginMonth", beginMonth, "endMonth", endMonth, "vehicleId", vehicleId);
	}

	public static String feeExpendStic(String corpId, String deptId, String vehicleId, String feeType, String objType, String keyword,
			String beginMonth, String endMonth) {
		return body(NetNameID.feeExpendStic, "corpId", corpId, "deptId", deptId, "vehicleId", vehicleId, "feeType", feeType, "objType", objType,
				"keyword", keyword, "beginMonth", beginMonth, "endMonth", endMonth);
	}

	public static String feeExpendDetailStic(String corpId, String deptId, String vehicleId, String feeType, String beginMonth, String endMonth) {
		return body(NetNameID.feeExpendDetailStic, "corpId", corpId, "deptId", deptId, "vehicleId", vehicleId, "feeType", feeType,
				"beginMonth", beginMonth, "endMonth", endMonth);
	}

	public static String nmlsTransSummary(String corpId, String userId, String objType, String deptId, String vehicleId, String keyword,
			String statType, String sortType, String beginMonth, String endMonth) {
		return body(NetNameID.nmlsTransSummary, "corpId", corpId, "userId", userId, "objType", objType, "deptId", deptId, "vehicleId", vehicleId,
				"keyword", keyword, "statType", statType, "sortType", sortType, "beginMonth", beginMonth, "endMonth", endMonth);
	}

	public static String nmlsTransSummaryDetail(String corpId, String deptId, String vehicleId, String keyword, String alarmType,
			String beginMonth, String endMonth) {
		return body(NetNameID.nmlsTransSummaryDetail, "corpId", corpId, "deptId", deptId, "vehicleId", vehicleId, "keyword", keyword,
				"alarmType", alarmType, "beginMonth", beginMonth, "endMonth", endMonth);
	}
}
