/*
 * Holds four int permission settings for a group, all supplied together through the only
 * constructor, so there is no way to create an instance without choosing every value. The -1 field
 * initializers run first but the constructor body overwrites all four before any getter can be
 * called, so -1 appears only if a caller passes it.
 */
package com.welsalor.cpchatpro.java.event;

public class RefreshGroupPer {
    private int sendMsg = -1;// 0禁言，1允许
    private int inviteFriend = -1;
    private int editGroup = -1;
    private int memberProtect = -1;

    public RefreshGroupPer(int sendMsg,int inviteFriend,int editGroup,int memberProtect){
        this.sendMsg = sendMsg;
        this.inviteFriend = inviteFriend;
        this.editGroup = editGroup;
        this.memberProtect = memberProtect;
    }

    public int getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(int sendMsg) {
        this.sendMsg = sendMsg;
    }

    public int getInviteFriend() {
        return inviteFriend;
    }

    public void setInviteFriend(int inviteFriend) {
        this.inviteFriend = inviteFriend;
    }

    public int getEditGroup() {
        return editGroup;
    }

    public void setEditGroup(int editGroup) {
        this.editGroup = editGroup;
    }

    public int getMemberProtect() {
        return memberProtect;
    }

    public void setMemberProtect(int memberProtect) {
        this.memberProtect = memberProtect;
    }
}
