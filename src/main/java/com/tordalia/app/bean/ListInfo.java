/*
 * Pairs an option name with its int id, both set by the constructor.
 */
package com.tordalia.app.bean;

public class ListInfo {

    public String name; //选项名称
    public int id; //选项ID
    public ListInfo(String name, int id) {
        this.name = name;
        this.id = id;
    }

}
