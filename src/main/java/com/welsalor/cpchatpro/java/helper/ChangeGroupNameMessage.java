/*
 * Holds the payload of a custom group-rename chat message: a fixed business tag, the renamer's
 * nickname and user id, the new group name and a version number, all read and written through
 * plain getters and setters.
 */
package com.welsalor.cpchatpro.java.helper;

public class ChangeGroupNameMessage {
    //消息类别标志
    String businessID ;
    //改名者的昵称
    String changeNickname;
    //群名称
    String groupName;
    //修改者id
    String changeUserId;
    //版本
    int version;

    /**
     * Every string starts empty rather than null, so a freshly built message never returns null
     * from its getters.
     */
    public ChangeGroupNameMessage(){
        businessID = "changeGroupName";
        changeNickname = "";
        groupName = "";
        changeUserId = "";
        version = 0;
    }

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public String getChangeNickname() {
        return changeNickname;
    }

    public void setChangeNickname(String changeNickname) {
        this.changeNickname = changeNickname;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getChangeUserId() {
        return changeUserId;
    }

    public void setChangeUserId(String changeUserId) {
        this.changeUserId = changeUserId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
