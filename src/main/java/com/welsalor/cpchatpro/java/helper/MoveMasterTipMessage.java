/*
 * Holds the group-owner change payload; Gson fills the package-private fields, and the initialised
 * defaults remain when a key is missing from the JSON.
 */
package com.welsalor.cpchatpro.java.helper;

public class MoveMasterTipMessage {
    // 固定值 用于区分是否是自定义消息
    String businessID = "changeMaster";
    int version = 0;
    /**
     * Compared with the locally stored user_id to decide whether the reader is the new owner.
     */
    int masterId = 0;
    String masterNickname = "";
    public MoveMasterTipMessage() {
    }

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public String getMasterNickname() {
        return masterNickname;
    }

    public void setMasterNickname(String masterNickname) {
        this.masterNickname = masterNickname;
    }
}
