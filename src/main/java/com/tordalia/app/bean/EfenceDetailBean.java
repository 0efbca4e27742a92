package com.tordalia.app.bean;

import java.util.List;

/**
 * The nested classes mirror the sections of the sample JSON above: object, prop, area, basic and
 * time.
 */
public class EfenceDetailBean extends OFBaseBean{

	/**
         "object": {
         "target": {
         "deptIds": [
         "459419180080640",
         "459242738455040",
         "459423743470592",
         "459419516600320"
         ]
         }
         },
         "prop": {
         "propValue": "40",
         "propKey": "polygon",
         "propOper": "out",
         "propType": 2
         },
         "time": {
         "timeMode": 0,
         "periodMode": 1,
         "dayMode": 0,
         "timeStart": "00:00:00",
         "timeEnd": "23:59:59",
         "dayStart": 1,
         "crossDay": 0,
         "periodStart": "2015-01-18 17:03:00",
         "periodEnd": "2015-03-22 17:03:00",
         "dayEnd": 1
         },
         "area": {
         "triggerMode": 2,
         "areas": [
         {
         "areaId": "262398577512131",
         "areaInfo": {
         "direction": "0",
         "range": "0",
         "points": [],
         "center": ""
         }
         }
         ],
         "areaType": 0,
         "zoomLevel": "19.0",
         "endPoint": {
         "lat": "22.897995",
         "lng": "113.683002"
         },
         "startPoint": {
         "lat": "22.630431",
         "lng": "113.812268"
         }
         },
         "basic": {
         "cfgUserId": "456880013606656",
         "efenceFamilyId": "262357839614211",
         "receiverMobile": "",
         "efenceMode": 2,
         "efenceName": "v1.1.0.1",
         "notifyUrl": "",
         "hasAreaFactor": 1,
         "receiverEmail": "",
         "efenceId": "262399108090371",
         "hasPropFactor": 1,
         "hasTimeFactor": 1,
         "status": 1
         }
         */

	public Detail detail;
	public class Detail {
		public ObjectBean object;
		public PropBean prop;
		public AreaBean area;
		public BasicBean basic;
		public TimeBean time;
	}
	
	public class ObjectBean {
		public TargetBean target;
	}
	/**
	 * In the sample only deptIds is sent. Nothing here initialises vehicleIds or corpIds, so check
	 * each list for null.
	 */
	public class TargetBean {
		public List<String> deptIds;
		public List<String> vehicleIds;
		public List<String> corpIds;
	}
	
	public class PropBean {
		/**
		 * propValue stays a String even for numeric kinds. A speed of "40" must be parsed before
		 * any comparison.
		 */
		public String propValue;//propValue": "40",、第一类：“台数” int 类型值表示，例如“1”
		//第二类：“时速”，range:0-300，arc:0-360，单位KM/h，int类型的值表示，例如“40”
		//第三类：多边形和线 无值
		//第四类：所有POI，无
		//第五类：自定义的那些，“plate”+车牌号，例如plate&鄂A88888
		//第六类：自定义类型，“lockState”或者“drivePos&”+11位地图编码，例如lockState、drivePos&12345678911
		public String propKey;//propKey": "polygon", 1:num 2:speed 3:polygon 4:poi 5:plate 6:custom
		public String propOper;
		/**
		 * propType and propKey name the same category, both numbered 1 to 6. For example, propType
		 * 3 goes with propKey "polygon".
		 */
		public int propType;// “1”表示台数 ; “2”表示时速 ; “3”表示多边形; “4”表示poi点，每次只传1条poi目前; “5”表示车牌号 ; “6”表示自定义类型-"lockState等"
	}
	
	public class AreaBean {
		public int triggerMode;//1:interior 2:exterior
		public List<AreaDetail> areas;
		public int areaType;//0:area 1:point 2:line
		/**
		 * zoomLevel is kept as text, "19.0" in the sample, and must be parsed before map use.
		 */
		public String zoomLevel;
		public Point endPoint;
		public Point startPoint;
	}
	
	public class BasicBean {
		public String cfgUserId;
		public String efenceFamilyId;
		public String receiverMobile;
		public int efenceMode;//1:single 2:many
		public String efenceName;
		public String notifyUrl;
		public int hasAreaFactor;
		public String receiverEmail;
		public String efenceId;
		public int hasPropFactor;
		public int hasTimeFactor;
		public int status;
	}

	public class TimeBean {
		/**
		 * timeStart and timeEnd follow "HH:mm:ss", and periodStart and periodEnd follow
		 * "yyyy-MM-dd HH:mm:ss", as in the sample. dayStart and dayEnd are ints.
		 */
		public int timeMode;
		public int periodMode;
		public int dayMode;//0:none 1:start ,2:end,3:both 
		public String timeStart;
		public String timeEnd;
		public int dayStart;
		public int dayEnd;
		public int crossDay;
		public String periodStart;
		public String periodEnd;
	}

	public class AreaDetail {
		public String areaId;
		public FenceArea areaInfo;
		public String areaNote;
		public String areaName;
	}
	/**
	 * lat and lng are doubles, while the sample sends them quoted, for example "22.897995".
	 */
	public class Point {
		private double lat;
		private double lng;
		public double getLng() {
			return lng;
		}
		public void setLng(double lng) {
			this.lng = lng;
		}
		public double getLat() {
			return lat;
		}
		public void setLat(double lat) {
			this.lat = lat;
		}
	}
}
