package com.tordalia.oxygen.net;

/**
 * One request and its answer, handed back to the NetWorkHelpInterf callbacks.
 */
public class NetMessageInfo {
    /** The request name given to netPost. */
    public String threadName;
    /** The class the answer is parsed into; null keeps the raw body in results. */
    public Class<?> beanType;
    /** The answer parsed into beanType. */
    public BaseBean responsebean;
    /** The raw body, when beanType is null. */
    public String results;
    /** The envelope of the raw body, when beanType is null. */
    public BaseBean rjson;
    /** The failure text shown to the user. */
    public String errors;
    /** The caller's own data, passed through netPost unchanged. */
    public Object object;
}
