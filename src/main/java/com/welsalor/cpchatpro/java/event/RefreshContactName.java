/*
 * Pairs a numeric friend id with the new display name. The id is an int here, while several other
 * events carry ids as strings.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 修改好友备注后刷新通讯录中的名字
 */
public class RefreshContactName {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
