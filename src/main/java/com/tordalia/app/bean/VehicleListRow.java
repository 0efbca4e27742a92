/*
 * Holds one row of a list, and showtype marks the kind of row. Each constructor fills a different
 * subset of the public fields. The rest keep their initial values: null strings, zero numbers,
 * false flags, and enable set to true.
 */
package com.tordalia.app.bean;

public class VehicleListRow {

    public String  lpno;
    public String  objId;
    public String  title;
    public String  corpName;
    public String  color;
    public String  curUser;
    public String  idName;
    public String  bindTime;
    public String  unbindTime;
    public String  distance;

    /** 空载50% */
    public String  taskAmount;
    /** 能不能维护 */
    public String  busStatus;

    /** 能不能修改 */
    public String  state;
    /** 地图坐标 */
    public float   longitude = 0;
    /**
     * No constructor sets longitude or latitude, so both stay 0 until assigned directly.
     */
    public float   latitude  = 0;

    public boolean enable    = true;
    /** 1机构 2、车辆 */
    public int     showtype;

    /** isownwer 1我的车辆 */
    public int     isOwner;
    public boolean isPos     = false;

    /** 是否正在围观 */
    public boolean isTrack   = false;
    /** 监控对象图标 */
    public String  icon_url;
    /** 机构id */
    public String  deptId;
    /** 机构名称 */
    public String  deptName;
    /** 12顾问电话,第一个为正确 */
    public String  mobileNo;
    public String  driverName;
    /** 是否在线 */
    public boolean isOnline;
    /** 对象类型 */
    public int     objType;

    /**
     * Sets only deptId, deptName and showtype, so title stays null. The two-argument constructor
     * sets title instead.
     */
    public VehicleListRow(String id, String name, int showtype) {
        this.deptId = id;
        this.deptName = name;
        this.showtype = showtype;
    }

    public VehicleListRow(String name, int showtype) {
        this.title = name;
        this.showtype = showtype;
    }

    /**
     * Does not touch deptId, taskAmount, busStatus, mobileNo, isPos or isTrack, which keep their
     * defaults.
     */
    public VehicleListRow(String title, String lpno, String idName, String objId, String curUser, String color,
            String state, String icon_url, int showtype, int objType, int isOwner, boolean isOnline, String deptName) {
        this.title = title;
        this.lpno = lpno;
        this.idName = idName;
        this.objId = objId;
        this.curUser = curUser;
        this.color = color;
        this.state = state;
        this.icon_url = icon_url;
        this.showtype = showtype;
        this.objType = objType;
        this.isOwner = isOwner;
        this.isOnline = isOnline;
        this.deptName = deptName;

    }

    /**
     * The first three strings come in the order objId, lpno, title, unlike the other long
     * constructors, and all are Strings, so arguments in the wrong order still compile. idName,
     * color, deptName and isOnline stay at their defaults.
     */
    public VehicleListRow(String objId, String lpno, String title, String taskAmount, String busStatus, String icon_url,
            int showtype, String state, int isOwner, boolean isPos, boolean isTrack, String mobileNo, String curUser) {
        this.objId = objId;
        this.title = title;
        this.taskAmount = taskAmount;
        this.busStatus = busStatus;
        this.icon_url = icon_url;
        this.showtype = showtype;
        this.state = state;
        this.isOwner = isOwner;
        this.isPos = isPos;
        this.lpno = lpno;
        this.isTrack = isTrack;
        this.mobileNo = mobileNo;
        this.curUser = curUser;
    }

    /**
     * showtype is not a parameter here, so it stays 0, and isOwner, isOnline and objType stay at
     * their defaults too.
     */
    public VehicleListRow(String title, String lpno, String idName, String objId, String state, String icon_url,
            String bindTime, String unbindTime, String distance) {
        this.title = title;
        this.lpno = lpno;
        this.idName = idName;
        this.objId = objId;
        this.state = state;
        this.icon_url = icon_url;
        this.bindTime = bindTime;
        this.unbindTime = unbindTime;
        this.distance = distance;
    }

}
