/*
 * Holds the JSON payload of a group-join tip as Gson fills it: the businessID tag, the invited
 * user's numeric id and display name, and a version field.
 */
package com.welsalor.cpchatpro.java.helper;

public class AddGroupSuccessMessage {
    String businessID = "addGroupSuccess";
    int beInvitedId = 0;
    String beInvitedName = "";
    int version = 0;

    public int getBeInvitedId() {
        return beInvitedId;
    }

    public void setBeInvitedId(int beInvitedId) {
        this.beInvitedId = beInvitedId;
    }

    public String getBeInvitedName() {
        return beInvitedName;
    }

    public void setBeInvitedName(String beInvitedName) {
        this.beInvitedName = beInvitedName;
    }
}
