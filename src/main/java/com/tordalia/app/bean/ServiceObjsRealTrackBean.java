/*
 * Holds a parsed reply listing tracked objects, each an ObjListBean that extends Markable and
 * supplies an id, an icon, a heading and a map position. ID and getId both return objId, and
 * getAngle and direction both return posDirection. position reads latitude and longitude, not the
 * last* fields. getType and setType convert between the String objType and an int, so iconRes
 * depends on objType holding a numeric string. drawableIcon is kept apart from all of these and
 * iconRes does not read it.
 */
package com.tordalia.app.bean;

import com.tordalia.app.map.MapUtils;
import com.tordalia.app.map.Markable;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class ServiceObjsRealTrackBean extends OFBaseBean {

    public Detail detail;

    public class Detail {

        public List<ObjListBean> objList;

    }

    public class ObjListBean extends Markable {
        public String  gid;
        public String  objId;
        public int     onlineStatus;
        public String  hasAlarmMsg;
        public int     posSpeed;
        public int     posDirection;
        public int     posMethod;
        public double  lastLatitude;
        public double  lastLongitude;
        public double  latitude;
        public double  longitude;
        public String  deviceId;
        public String  lpno;
        public String  corpId;
        public String  idName;
        public String  posTime;
        public String  driverName;
        public String  driverTelephone;
        public String  objType;
        public String  gidStatus;
        public String  hasExtStatus;
        public String  serviceTypeDesc;
        public String  updateStatusTime;
        public String  lastPosTime;
        public int     deviceStatus;
        /**
         * Starts at 0, and no method shown here changes it.
         */
        public int     ispublic     = 0;
        public String  lastPosDirection;
        public int     lastPosSpeed;
        public int     invisibleStatus;
        /**
         * Starts as R.drawable.alarm_message and changes only through setDrawableIcon.
         */
        private int    drawableIcon = R.drawable.alarm_message;

        /**
         * getLon/setLon and getLat/setLat read and write the same fields that position() reads, so
         * setting them changes the returned position.
         */
        public double getLon() {
            return longitude;
        }

        public void setLon(double lon) {
            this.longitude = lon;
        }

        public double getLat() {
            return latitude;
        }

        public void setLat(double lat) {
            this.latitude = lat;
        }

        @Override
        public String ID() {
            // Returns objId unchanged, so it is null while objId is unset.
            return objId;
        }

        public String getId() {
            return objId;
        }

        public void setId(String id) {
            this.objId = id;
        }

        public String getName() {
            return idName;
        }

        public void setName(String name) {
            this.idName = name;
        }

        /**
         * Parses objType on every call, so "4" gives 4. A null or non-numeric objType makes
         * Integer.parseInt throw NumberFormatException.
         */
        public int getType() {
            return Integer.parseInt(objType);
        }

        public void setType(int type) {
            // Stores the int as its decimal string, so calling setType(5) and then getType() gives
            // 5.
            this.objType = String.valueOf(type);
        }

        public int getState() {
            return onlineStatus;
        }

        public void setState(int state) {
            this.onlineStatus = state;
        }

        public int getAngle() {
            return posDirection;
        }

        public void setAngle(int direction) {
            this.posDirection = direction;
        }

        /**
         * Type 4 uses the moving motorcycle icon only when onlineStatus is 1, and type 5 always
         * gets the police icon. Type 1 maps 0, 1 and 2 to off-line, move and static, and any other
         * type or status gets the move icon. getType may be parsed up to three times here, and a
         * parse failure is passed to the caller.
         */
        @Override
        public int iconRes() {
            if (getType() == 4) {
                if (onlineStatus == 1) {
                    return R.drawable.statu_move_motorcycle;
                }
                return R.drawable.statu_motorcycle;
            } else if (getType() == 5) {
                return R.drawable.statu_move_police;
            } else {
                if (getType() == 1) {
                    switch (onlineStatus) {
                        case 0:
                            return R.drawable.car_status_off_line;
                        case 1:
                            return R.drawable.car_status_move;
                        case 2:
                            return R.drawable.car_status_static;
                        default:
                            return R.drawable.car_status_move;
                    }
                } else {
                    return R.drawable.car_status_move;
                }
            }
        }

        @Override
        public int direction() {
            // Returns posDirection, the same value getAngle returns, and ignores lastPosDirection.
            return posDirection;
        }

        @Override
        public LatLng position() {
            // Builds the LatLng with latitude first, then passes it through
            // MapUtils.convertToGaoDeo. lastLatitude and lastLongitude play no part.
            return MapUtils.convertToGaoDeo(new LatLng(latitude, longitude));
        }

        public int getDrawableIcon() {
            return drawableIcon;
        }

        public void setDrawableIcon(int drawableIcon) {
            this.drawableIcon = drawableIcon;
        }

    }

}
