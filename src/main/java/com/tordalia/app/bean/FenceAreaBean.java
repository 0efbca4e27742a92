/*
 * Holds a user profile: identity, corp and department, binding and sharing state, menus with their
 * function lists, permissions and a set of service switches. Its Detail repeats most of
 * LoginBean.Detail but lacks loginToken, logoPic and appTopTitle and adds licensePackageId. Its
 * nested types are declared separately from LoginBean's, so objects of one cannot be assigned to
 * the other.
 */
package com.tordalia.app.bean;

import java.util.List;

/**
 * 我的围栏
 */
public class FenceAreaBean extends OFBaseBean{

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
		 * Coordinates are Strings, and the sample above shows them as empty or "0", so check for
		 * empty text before parsing them to a number.
		 */
		public String latitude;
		public String longitude;
		public String userName;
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
		public String appTypeName;
		public String aaaToken;
		public String defaultPrivObjId;
		public String corpDomain;
		public String vspId;
		public String vspName;
		public String provinceId;
		public String licensePackageId;
		public String lightFirePush;
		public String qqTokenExpireTime;
		public String sinaTokenExpireTime;
		public String nickName;
		public String end_platform;
		public String login_ipaddress;
		public String defaultShareObjId;
		/**
		 * The snake_case operator_corp_id and operator_dept_id are separate fields alongside
		 * operatorCorpId and operatorDeptId. Nothing here keeps the two pairs in step.
		 */
		public String operator_corp_id;
		public String operator_dept_id;
		
		/**
		 * Each Menus entry carries its product data and a functionList. userPermissions holds code
		 * and name pairs.
		 */
		public List<Menus> menu;
		public List<UserPermission> userPermissions;
		public String openRentSet;
		public String openResuceSet;
		public String openSendDangerSet;
		public String openAccessorySet;
		public String openSecondhandSaleSet;
		public String openBehalfDriveSet;
	}
	
	public class Menus{
		public String productId;
		public String productUrl;
		public String productname;
		public String productOrder;
		public String productPackageId;
		/**
		 * The field shares its type's name, ChildList, which Java allows. ChildList declares no
		 * fields, so this holds nothing beyond being null or not.
		 */
		public ChildList ChildList;
		public List<FunctionList> functionList;
	}
	
	public class ChildList{
	}
	
	public class FunctionList{
		/**
		 * functioncode is package-private, so only classes in com.tordalia.app.bean can read it
		 * directly.
		 */
		String functioncode;
	}
	
	public class UserPermission {
		public String privilegeCode;
		public String privilegeName;
	}

}
