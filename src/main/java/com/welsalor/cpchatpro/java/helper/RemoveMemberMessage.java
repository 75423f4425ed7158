/*
 * Gson target for the remove-member JSON payload, read by RemoveMemberController. Its ids are
 * compared with the stored "user_id" to choose the text, and its nicknames are inserted into that
 * text. Gson fills it through the no-arg constructor, so businessID and version keep these initial
 * values when absent, and the int ids are 0.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * 群聊被移除成员的信息
 */
public class RemoveMemberMessage {
    String businessID = "removeMember";
    int version = 0;

    /**
     * Checked first against the stored user_id to find out whether the viewer performed the
     * removal.
     */
    int managerUserId;//管理员用户Id

    public String getManagerNickName() {
        return managerNickName;
    }

    public void setManagerNickName(String managerNickName) {
        this.managerNickName = managerNickName;
    }

    String managerNickName;//管理员昵称

    /**
     * Checked second, to find out whether the viewer is the member who was removed.
     */
    int memberUserId;//被移除人用户Id

    public String getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    String memberNickName;//被移除人群名片

    public RemoveMemberMessage(){}

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getManagerUserId() {
        return managerUserId;
    }

    public void setManagerUserId(int managerUserId) {
        this.managerUserId = managerUserId;
    }

    public int getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(int memberUserId) {
        this.memberUserId = memberUserId;
    }

    /**
     * RemoveMemberController prints this in its "unsupported version" log when a payload has
     * another businessID.
     */
    @Override
    public String toString() {
        return "RemoveMemberMessage{" +
                "businessID='" + businessID + '\'' +
                ", version=" + version +
                ", managerUserId=" + managerUserId +
                ", managerNickName='" + managerNickName + '\'' +
                ", memberUserId=" + memberUserId +
                ", memberNickName='" + memberNickName + '\'' +
                '}';
    }
}
