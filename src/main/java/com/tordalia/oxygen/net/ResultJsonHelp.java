/*
 * Turns a raw answer into a BaseBean envelope and never returns null.
 */
package com.tordalia.oxygen.net;

import com.tordalia.oxygen.utils.JSONBeanUtil;

public class ResultJsonHelp {

    /**
     * Reads the envelope of a raw answer. A body that is not JSON gives result -1.
     */
    public static BaseBean unpackResult(String json) {
        BaseBean bean = JSONBeanUtil.getObjectFromJson(json, BaseBean.class);
        // getObjectFromJson also gives null for a null or empty body, so those get -1 too.
        if (bean == null) {
            bean = new BaseBean();
            bean.result = -1;
        }
        return bean;
    }
}
