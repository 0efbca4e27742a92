/*
 * Holds start-up configuration: flags for browser prompt, SMS and e-mail messages, an update
 * record, a SysConfig block of paths, domains, roles and settings, and two lists of category id
 * and name pairs. The commented sample above shows the expected shape, with most values as
 * strings.
 */
package com.tordalia.app.bean;

import java.util.List;

public class InitBean extends OFBaseBean{

/* 	{
        "detail": {
            "sysConfig": {
                "bdMoreExamDetail": "",
                "VecIconDomain": "",
                "saasApiVersion": "2.0",
                "ApiURL": "",
                "backHomeExam": "不做评分",
                "pinganNavi": "1",
                "roleList": [
                    "4,经销商",
                    "3,供应商",
                    "15,服务厂家",
                    "9,渠道(SP代理商)",
                    "1,集团客户管理员"
                ],
                "Domain": "",
                "showStore": "1",
                "VecIconPath": "UserFiles/vecIcon/",
                "rescuePhone": "",
                "AppLogoPath": "datasourceFile/",
                "moreExamDetail": "",
                "picShowInterval": "15000",
                "roleNameList": [
                    "经销商",
                    "供应商",
                    "服务厂家",
                    "渠道(SP代理商)",
                    "集团管理者"
                ],
                "InsuranceLogoPath": "UserFiles/uploadFiles/insuranceLogo/",
                "purchaseUrl":"",
				"examTime":"30",
				"examAmount":"100",
                "buildTime":"",
                "PoiIconPath": "UserFiles/poiIcon/"
            },
            "emailMsg": "0",
            "browserPrompt": "1",
            "update": {
                "fileSize": "11023",
                "isForce": "0",
                "filePath": ""
            },
            "smsMsg": "0",
            "classList": [
                {
                    "classId": "1",
                    "className": "后视镜摄像头"
                },
                {
                    "classId": "2",
                    "className": "综合业务"
                },
                {
                    "classId": "3",
                    "className": "车载视频"
                },
                {
                    "classId": "4",
                    "className": "平台应用"
                }
            ],
            "privatePoiCat":[
                      {
                          "classId":"4",
                          "className":"优选美食"
                      },
                      {
                          "classId":"6",
                          "className":"休闲娱乐"
                      },
                      {
                          "classId":"9",
                          "className":"旅游住宿"
                      },
                      {
                          "classId":"13",
                          "className":"车辆维修"
                      },
                      {
                          "classId":"19",
                          "className":"超市商城"
                      },
                      {
                          "classId":"27",
                          "className":"家居卫浴"
                      }
                  ]
        },
        "functionCode": "0.0",
        "description": "成功",
        "ztOperatorCorpId": "254704678678528",
        "errorCode": "1"
    }*/
	
	public Detail detail;
	public class Detail{
		public String browserPrompt;
		public String smsMsg;
		public String emailMsg;
		public UpdateInfo update;
		public SysConfig sysConfig;
		public List<ClassInfo> classList;
		public List<PrivatePoiCat> privatePoiCat;
		public String ztOperatorCorpId;
	}
	
	/**
	 * isForce and fileSize are declared as ints, while the sample shows them quoted, as "0" and
	 * "11023".
	 */
	public class UpdateInfo{
		public int isForce;
		public int fileSize;
		public String filePath;
	}
	
	/**
	 * Field names copy the sample's keys exactly, including capitalised ones such as ApiURL,
	 * VecIconPath and Domain.
	 */
	public class SysConfig{
		public String ApiURL;
		public String VecIconDomain;
		/**
		 * In the sample the ...Path values are relative paths ending in a slash, while Domain and
		 * VecIconDomain are empty.
		 */
		public String VecIconPath;
		public String PoiIconPath;
		public String InsuranceLogoPath;
		public String AppLogoPath;
		public String Domain;
		public String showStore;
		/**
		 * In the sample each roleList entry is a number, a comma and a role name, and roleNameList
		 * holds five names against roleList's five entries. Splitting an entry on the comma
		 * separates the id from the name.
		 */
		public List<String> roleList;
		public List<String> roleNameList;
		public String saasApiVersion;
		public String rescuePhone;
		public String backHomeExam;
		public String moreExamDetail;
		public String bdMoreExamDetail;
		public String pinganNavi;
		/**
		 * picShowInterval, examTime and examAmount are numeric text in the sample, so callers must
		 * parse them before use.
		 */
		public String picShowInterval;
		public String examTime;
		public String examAmount;
		public String buildTime;
		public String purchaseUrl;
		/**
		 * ytlPrivacyItemsUrl and ytlServiceItemsUrl have no counterpart in the sample and are null
		 * unless set.
		 */
		public String ytlPrivacyItemsUrl;
		public String ytlServiceItemsUrl;
	}
	
	/**
	 * ClassInfo and PrivatePoiCat share classId and className, but only ClassInfo has icon. They
	 * are unrelated types, so one list cannot hold the other's entries.
	 */
	public class ClassInfo{
		public String classId;
		public String className;
		public String icon;
	}
	public class PrivatePoiCat{
		public String classId;
		public String className;
	}
}
