package com.tordalia.app.bean;

/**
 * Answer of viewArea (NetNameID.VIEW_AREA); nothing reads a field of it.
 */
public class ViewAreaBean extends OFBaseBean {
}
