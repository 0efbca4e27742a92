/*
 * Message payload shape: MessageInfo wraps a Detail whose msgList holds MsgItem entries, and every
 * MsgItem field is a String, so values such as msgType stay text.
 */
package com.tordalia.app.db;

import com.tordalia.app.bean.OFBaseBean;

import java.util.ArrayList;

public class MessageInfo extends OFBaseBean {

    public static class Detail {
        public ArrayList<MsgItem> msgList;
    }

    public static class MsgItem {
        public String pkId;
        public String msgType;
        public String vid;
        public String isPK;
        public String isPKResult;
        public String objId;
        public String PKrecUid;
        public String relationId;
        public String msg;
        public String time;
        public String recUid;
    }

    public Detail detail;

}
