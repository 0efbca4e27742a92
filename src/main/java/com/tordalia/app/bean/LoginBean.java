/*
 * Holds the profile returned at login: identity and tokens, corp and department, binding, sharing
 * and privilege state, location, app branding, menus with function lists, permission codes and
 * service switches. The sample above shows the shape, with most values as strings and many empty.
 * FenceAreaBean declares its own near copy of Detail and of the nested types, so a change here is
 * not reflected there.
 */
package com.tordalia.app.bean;

import java.util.List;

public class LoginBean extends OFBaseBean{
	
	/**
	 * "detail":{"authId":"251203519229955","authName":"总公司","privLpno":"","bindLpno":"","shareLpno":"",
	 		"demo":"总公司","age":"","latitude":"","longitude":"0","userName":"root","loginToken":"",
	 		"address":"","roleId":"admin","isBind":"","operatorCorpName":"","regionName":"","roleName":"admin",
	 		"privIdName":"","shareIdName":"","userType":"0","cityName":"佛山","operatorCorpId":"254683594370048","appName":"","logoPic":"",
	 		"bindTime":"","operatorDeptId":"254683594371072","operatorDeptName":"测试","appType":"2","birthday":"","provinceName":"广东",
	 		"cityId":"广东佛山","userId":"251203634483203","realName":"","bindIdName":"","email":"","sex":"p","mobile":"",
	 		"deptId":"251203564486659","deptName":"研发部","corpId":"251203519229955","corpName":"总公司","bindObjId":"","bindTime":"","appLogo":"UserFiles/appLogo/安卓自定义栏-中.png"}
	 */
	
	public Detail detail; 
	
	public class Detail{

		public String authId;
		public String authName;
		public String privLpno;
		public String bindLpno;
		public String shareLpno;
		public String demo;
		public String age;
		/**
		 * latitude and longitude are Strings, and the sample shows them as "" and "0", so check
		 * for empty text before parsing them.
		 */
		public String latitude;
		public String longitude;
		public String userName;
		public String loginToken;
		public String address;
		public String roleId;
		public String isBind;
		public String operatorCorpName;
		public String regionName;
		public String roleName;
		public String privIdName;
		public String shareIdName;
		public String userType;
		public String cityName;
		public String operatorCorpId;
		public String appName;
		public String logoPic;
		public String bindTime;
		public String operatorDeptId;
		public String operatorDeptName;
		public String appType;
		public String birthday;
		public String provinceName;
		public String cityId;
		public String userId;
		public String realName;
		public String bindIdName;
		public String email;
		public String sex;
		public String mobile;
		public String deptId;
		public String deptName;
		public String corpId;
		public String corpName;
		public String bindObjId;
		public String appLogo;
		public String appTopTitle; //自定义使用
		public String appTypeName;
		
		public String aaaToken;
		public String defaultPrivObjId;
		public String corpDomain;
		public String vspId;
		public String vspName;
		public String provinceId;
		public String lightFirePush; //点亮火焰推送开关：0-关闭 ；1-开启
		public String qqTokenExpireTime;
		public String sinaTokenExpireTime;
		public String nickName;
		public String end_platform;
		public String login_ipaddress;
		public String defaultShareObjId;
		/**
		 * operator_corp_id and operator_dept_id are distinct fields from operatorCorpId and
		 * operatorDeptId. Nothing here copies one pair into the other.
		 */
		public String operator_corp_id;
		public String operator_dept_id;
		
		/**
		 * menu lists product entries, each with its ordering text and function list.
		 */
		public List<Menus> menu;
		public List<UserPermission> userPermissions;
		public String openRentSet;//租车服务
		public String openResuceSet;//救援服务
		public String openSendDangerSet;//危化品运送
		public String openAccessorySet;//配件服务
		public String openSecondhandSaleSet;//二手车业务
		public String openBehalfDriveSet;//代驾服务
	}
	 
	public class Menus{
		public String productId;
		public String productUrl;
		public String productname;
		public String productOrder;
		public String productPackageId;
		/**
		 * A field named like its own type is legal Java. ChildList has no fields, so it holds no
		 * data beyond being null or not.
		 */
		public ChildList ChildList;
		public List<FunctionList> functionList;
	}
	
	public class ChildList{
	}
	
	public class FunctionList{
		/**
		 * This field is package-private, readable only from com.tordalia.app.bean.
		 */
		String functioncode;
	}
	
	/**
	 * Each permission pairs a privilegeCode with a privilegeName.
	 */
	public class UserPermission {
		public String privilegeCode;
		public String privilegeName;
	}

}
