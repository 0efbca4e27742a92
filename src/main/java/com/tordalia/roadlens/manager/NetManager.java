/*
 * Sends JSON requests over HTTP and turns the replies into typed result objects, using a shared
 * Gson instance and HttpConnectionManager. doPost sends a cmd name and nested params to one
 * platform endpoint and treats any result code other than "0" as an error. doCareyesPost sends the
 * params object itself to a device host at CAREYES_IP on port 7777 and checks the code field in
 * the same way. init must be called before either post method. The paging overloads copy the
 * caller's map and add paging keys before delegating, and requestUpdate fetches a download stream
 * with one optional retry.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.SuperInfo;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import evvirel.commons.net.http.HttpConnectionManager;
import evvirel.commons.net.http.HttpResponseResultStream;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

public class NetManager {
	/**
	 * These command names go into the "cmd" field of the doPost body; every command goes to the
	 * same PLANT_ROOT URL.
	 */
	public static final String CMD_DEV_ONLINESTATUS = "roadlenGetVehicleDeviceOnlineStatus";
	public static final String CMD_GET_LAST = "roadlenLocationLastResource";

	public static final String CMD_FLUX_PKG_LIST = "roadlenAppGetVehicleAdditionFluxPackageList";
	public static final String CMD_GET_DEVICE_CID = "getDeviceCid";
	public static final String CMD_CAR_INFO = "roadlenDeviceVehicleOtherInfo";
	public static final String CMD_MAPICON = "roadlenAppMapIconList";

	public static final String CMD_CAR_COLLISION = "roadlenDeviceHitEventResourceList";

	public static final String CMD_SHARE = "roadlenGetVideoResourceShareURL";
	public static final String CMD_SHARE_LOCATION = "roadlenResourceShareLocationRankList";
	public static final String CMD_PAY = "roadlenStartAddFluxOrderPayment";
	public static final String CMD_NOTIFY_SAAS_PAYMENT = "appUpdateOrderPayment";
	public static final String CMD_FLUX_DAY_RECORD = "roadlenAppVehicleDailyFluxRecordList";
	public static final String CMD_FLUX_MONTH_RECORD = "roadlenAppVehicleMonthFluxRecordList";
	public static final String CMD_FLUX_SERVICE = "roadlenObjFluxServiceContract";
	public static final String CMD_USER_FLOW_BUY = "roadlenVehicleUseAdditionFluxPackageLogList";
	public static final String CMD_USER_AD = "roadlenAppUserAdvertList";
	public static final String CMD_USER_RESOURCE = "roadlenUserResource";//顺便拍
	public static final String CMD_GET_PLAYURL = "roadlenGetResourceURL";//延时摄影获取播放地址
	
	/**
	 * Error code that requestUpdate puts into the CodeException it throws when the download fails.
	 */
	public static final String CODE_IOEXCEPTION = "-100";// IOException
	
	public static final String CMD_CHECK_TASK = "roadlenDeviceResourceRequestTaskStatus";// 查询下载任务服务器是否正在下载
	public static final String CMD_GET_FILE_LIST = "roadlenDeviceResourceList";
	public static final String CMD_CAMERA = "roadlenDeviceResourceRequest";	
	public static final String CMD_SWITCH_CAMERA = "optSwitchCamera";	
	public static final String CMD_DEL_FILES = "roadlenDelDeviceResources";//删除服务器下载过的资源
	public static final String CMD_CHECK_CAMERA_NUM = "queryCameraNum";//查询下载镜头数
	
	public static final String CMD_SET_ROADLENS_SHARE = "roadlenUpdateDeviceShare";//记录瞟一眼分享
	public static final String CMD_DrviceResourceExists = "roadlenDrviceResourceExists";//判断设备资源是否存在
	
	public static final String CMD_UPDATE_ROADLENEXCHANGETACHOGRAPH = "roadlenExchangeTachograph";

	public static final String CMD_GLANCE_PKG = "roadlenAppGetTakealookPackageList";//瞟一眼包年包月套餐列表
	public static final String CMD_GLANCE_BUG_PKG = "roadlenStartAddTakealookCountOrderPayment";//购买瞟一眼按年流量
	public static final String CMD_GLANCE_BUG_PKG_RECORD = "roadlenUserTakealookConsumeLogList";//使用流量查询
	public static final String CMD_GLANCE_COUNT_NOTITY = "roadlenUserTakealookConsume";//使用次数通知
	
	
	/**
	 * A full URL, unlike the SERVICE_CAREYES_* values, which are paths added after the device host
	 * and port.
	 */
	public static final String SERVICE_UP_LOAD = "https://m.example/fileserver/roadlens/upload";

	public static final String SERVICE_CAREYES_GET_SPEED = "/careyes/get_speed";
	public static final String SERVICE_CAREYES_GET_VOLUME = "/careyes/get_volume";
	public static final String SERVICE_CAREYES_GET_WIFI_AP_INFO = "/careyes/get_wifi_ap_info";
	public static final String SERVICE_CAREYES_GET_ADDRESS = "/careyes/gps_message";
	public static final String SERVICE_CAREYES_AUTH = "/careyes/auth";
	public static final String SERVICE_CAREYES_SWITCH_LIVE = "/careyes/live";
	public static final String SERVICE_CAREYES_SET_VOLUME = "/careyes/set_volume";
	public static final String SERVICE_CAREYES_SET_WIFI_AP_PWD = "/careyes/set_wifi_ap_pwd";
	public static final String SERVICE_CAREYES_SET_PARAM = "/careyes/set_param";
	public static final String SERVICE_CAREYES_QUERY_PARAM = "/careyes/query_param";
	public static final String SERVICE_CAREYES_QUERY_TASK = "/careyes/query_task";
	public static final String SERVICE_CAREYES_MED_COUNT = "/careyes/media_count";
	public static final String SERVICE_CAREYES_TAKE_MEDIA = "/careyes/take_media";
	public static final String SERVICE_CAREYES_VIDEO_LIST = "/careyes/video_list";
	public static final String SERVICE_CAREYES_DEL_VIDEO = "/careyes/delete_video";
	/**
	 * Timeout in milliseconds passed to every HttpConnectionManager call here.
	 */
	private static final int REQUEST_TIMEOUT = 10000;
	private static final String PLANT_CAREYES_ROOT = "http://";
	private static final String CAREYES_PORT = ":7777";
	/**
	 * Read once when the class loads, so later changes to the environment constant are not seen.
	 */
	public static final String PLANT_ROOT = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();
	public static String CAREYES_IP = "";

	private final static Gson GSON;

	public static String CODE_DESC_IOEXCEPTION;

	/**
	 * Set by init and used here only as a check that init has run.
	 */
	private static Context APP_CONTEXT = null;
	// 请求与响应内容可能含有密码等敏感信息，默认不输出日志
	private static boolean isDebug = false;
	static {
		GSON = new Gson();
	}

	private NetManager() {

	}

	/**
	 * Must run before doPost or doCareyesPost, which throw IllegalStateException otherwise. It
	 * binds the HTTP layer to the context and turns on cookie acceptance there.
	 */
	public static void init(Context appContext) {
		HttpConnectionManager.bindApplicationContext(appContext);
		HttpConnectionManager.setAcceptCookie(true);
		APP_CONTEXT = appContext.getApplicationContext();
	}

	public static <T extends SuperInfo> T doPost(String cmd, Object params,
                                                 Class<T> resultType) throws IOException, CodeException {
		if (APP_CONTEXT == null) {
			throw new IllegalStateException("call init(context) first.");
		}

		JSONObject requestJson = new JSONObject();
		try {
			// A null or empty cmd is left out of the body instead of being sent as an empty value.
			if (!TextUtils.isEmpty(cmd)) {
				requestJson.put("cmd", cmd);
			}

			// The params object is serialized with Gson, so a bean or a Map both work; null params
			// leave the key out.
			if (params != null) {
				// 嵌套的参数需先转成JSONObject后再put
				requestJson.put(
						"params",
						new JSONObject(GSON.toJson(params)));
			}

		} catch (JSONException e) {
			// A JSON error is only printed, and the request is still sent with whatever keys were
			// put before it.
			e.printStackTrace();
		}
		if (isDebug) {
			LogManager.logE(NetManager.class, "dopost request =" + requestJson.toString());
		}

		InputStream requestBody = new ByteArrayInputStream(
				requestJson.toString().getBytes("UTF-8"));

		// Every doPost call goes to PLANT_ROOT; only the cmd field tells the server which
		// operation is meant.
		HttpResponseResultStream resultStream = HttpConnectionManager.doPost(PLANT_ROOT, true, REQUEST_TIMEOUT, null, requestBody, true);
		String resultString = resultStream.getDataString("UTF-8");
		if (isDebug) {
			LogManager.logE(NetManager.class, "dopost result =" + resultString);
		}

		// resultType must extend SuperInfo, whose result and resultNote fields decide success
		// here.
		T commonResult = GSON.fromJson(resultString, resultType);
		String code = commonResult.result;
		// Only the exact string "0" counts as success; a missing code becomes "UNKNOWN", and a
		// missing note becomes a fixed fallback message in the thrown CodeException.
		if (!"0".equals(code)) {
			code = code == null ? "UNKNOWN" : code;
			String note = commonResult.resultNote;
			note = note == null ? "发生错误，请稍后再试" : note;
			throw new CodeException(code, note);
		}
		return commonResult;
	}

	/**
	 * 获取行车眼的网络请求
	 *
	 * @param action
	 *            接口地址
	 */
	public static <T extends CareyesSuperInfo> T doCareyesPost(String action,
                                                               Object params, Class<T> resultType) throws IOException, CodeException {
		// Unlike doPost, there is no cmd wrapper: the serialized params object is the whole
		// request body, and the action picks the device endpoint.
		if (APP_CONTEXT == null) {
			throw new IllegalStateException("call init(context) first.");
		}

		JSONObject requestJson = new JSONObject();
		// If params does not serialize to a JSON object, the JSONException is printed and the
		// empty object created above is sent as the body.
		try {
			// 参数对象直接作为请求体
			requestJson = new JSONObject(GSON.toJson(params));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isDebug) {
			LogManager.logE(NetManager.class, "dopost careyes request ="
					+ requestJson.toString());
			LogManager.logE(NetManager.class, "dopost careyes url =" + PLANT_CAREYES_ROOT+CAREYES_IP+CAREYES_PORT+action);
		}

		InputStream requestBody = new ByteArrayInputStream(
				requestJson.toString().getBytes("UTF-8"));

		// The URL is built from the same parts as getCareyesUrl, so it follows the current value
		// of CAREYES_IP.
		HttpResponseResultStream resultStream = HttpConnectionManager.doPost(PLANT_CAREYES_ROOT+CAREYES_IP+CAREYES_PORT+action, true, REQUEST_TIMEOUT, null, requestBody, true);
		String resultString = resultStream.getDataString("UTF-8");
		if (isDebug) {
			LogManager.logE(NetManager.class, "dopost careyes result =" + resultString);
		}

		T commonResult = GSON.fromJson(resultString, resultType);
		// Device replies use code and desc instead of result and resultNote; the parsed reply is
		// also attached to the CodeException so callers can inspect it.
		String code = commonResult.code;
		if (!"0".equals(code)) {
			code = code == null ? "UNKNOWN" : code;
			String note = commonResult.desc;
			note = note == null ? "发生错误，请稍后再试" : note;
			throw new CodeException(code, note, commonResult);
		}
		return commonResult;
	}

	/**
	 * 获取行车眼请求的url
	 */
	public static String getCareyesUrl(String action) {
		return PLANT_CAREYES_ROOT + CAREYES_IP + CAREYES_PORT + action;
	}

	/**
	 * The caller's map is copied instead of changed, so the same map can be reused for several
	 * pages.
	 */
	public static <T extends SuperInfo> T doPost(String cmd, Map<String, String> params, String pageNo, String onePageNum, Class<T> resultType)
			throws IOException,
			CodeException {
		if (params == null) {
			params = new HashMap<String, String>();
		} else {
			params = new HashMap<String, String>(params);
		}
		// For example, params {"id":"5"}, pageNo "1" and onePageNum "20" are sent nested under
		// "params" as {"id":"5","pageNo":"1","onePageNum":"20"}.
		params.put("pageNo", pageNo);
		params.put("onePageNum", onePageNum);
		return doPost(cmd, params, resultType);
	}

	/**
	 * Same as the overload above but without onePageNum, so the page size is left to the server.
	 */
	public static <T extends SuperInfo> T doPost(String cmd, Map<String, String> params, String pageNo, Class<T> resultType) throws IOException,
			CodeException {
		if (params == null) {
			params = new HashMap<String, String>();
		} else {
			params = new HashMap<String, String>(params);
		}
		params.put("pageNo", pageNo);
		return doPost(cmd, params, resultType);
	}

	/**
	 * 下载
	 * 
	 * @param urlStr
	 * @param retryWhenFail
	 * @return
	 * @throws CodeException
	 */

	public static HttpResponseResultStream requestUpdate(String urlStr, boolean retryWhenFail) throws CodeException {
		// Trimming removes stray spaces around the URL before the request.
		String actualUrl = urlStr.trim();
		try {
			return HttpConnectionManager.doGetForStream(actualUrl, true, REQUEST_TIMEOUT, null);
		} catch (IOException e) {
			// At most two attempts are made; the second IOException is wrapped and thrown, with no
			// further retry.
			if (retryWhenFail) {
				// 再尝试一次下载
				LogManager.logE(NetManager.class, "download  IOException occurred,would try again...", e);
				try {
					return HttpConnectionManager.doGetForStream(actualUrl, true, REQUEST_TIMEOUT, null);
				} catch (IOException e1) {
					throw new CodeException(CODE_IOEXCEPTION, CODE_DESC_IOEXCEPTION, e1);
				}
			} else {
				// Without retry, the first IOException is wrapped with code "-100" and the
				// description held in CODE_DESC_IOEXCEPTION.
				throw new CodeException(CODE_IOEXCEPTION, CODE_DESC_IOEXCEPTION, e);
			}
		}
	}

}
