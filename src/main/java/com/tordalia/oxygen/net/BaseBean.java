/*
 * Plain public fields with no logic, filled in when a response body is parsed.
 */
package com.tordalia.oxygen.net;

/**
 * Envelope every answer carries: result 0 is success, any other value goes to uiError.
 */
public class BaseBean {
    public int result;
    public String resultNote;
    public String note;
}
