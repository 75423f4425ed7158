/*
 * Holds a call message: a business id string, boxed Integer call fields, a platform string, a room
 * id, a version and a nested DataBean with a cmd string and its own room id. No field has a
 * default, so each getter returns null until set.
 */
package com.welsalor.cpchatpro.java.bean;

public class ChildVoiceCallMsg {

    private String businessID;
    /**
     * Boxed Integers: compare them with equals or unbox after a null check, since == between two
     * Integers compares references outside the small cached range.
     */
    private Integer call_action;
    private Integer call_end;
    private Integer call_type;
    private DataBean data;
    private String platform;
    /**
     * Separate from DataBean's room_id; nothing here copies one to the other or checks that they
     * agree.
     */
    private Integer room_id;
    private Integer version;

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public Integer getCall_action() {
        return call_action;
    }

    public void setCall_action(Integer call_action) {
        this.call_action = call_action;
    }

    public Integer getCall_end() {
        return call_end;
    }

    public void setCall_end(Integer call_end) {
        this.call_end = call_end;
    }

    public Integer getCall_type() {
        return call_type;
    }

    public void setCall_type(Integer call_type) {
        this.call_type = call_type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getRoom_id() {
        return room_id;
    }

    public void setRoom_id(Integer room_id) {
        this.room_id = room_id;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public static class DataBean {

        private String cmd;
        private Integer room_id;

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public Integer getRoom_id() {
            return room_id;
        }

        public void setRoom_id(Integer room_id) {
            this.room_id = room_id;
        }
    }
}
