/*
 * Holds four int settings, each 0 until set, read and written through plain getters and setters;
 * no range is checked, so any int is stored as given.
 */
package com.welsalor.cpchatpro.java.bean;

public class GroupPermissionEdit {

    private int sendMsg;
    private int inviteFri;
    private int editInfo;
    private int memberProtect;

    public int getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(int sendMsg) {
        this.sendMsg = sendMsg;
    }

    public int getInviteFri() {
        return inviteFri;
    }

    public void setInviteFri(int inviteFri) {
        this.inviteFri = inviteFri;
    }

    public int getEditInfo() {
        return editInfo;
    }

    public void setEditInfo(int editInfo) {
        this.editInfo = editInfo;
    }

    public int getMemberProtect() {
        return memberProtect;
    }

    public void setMemberProtect(int memberProtect) {
        this.memberProtect = memberProtect;
    }
}
