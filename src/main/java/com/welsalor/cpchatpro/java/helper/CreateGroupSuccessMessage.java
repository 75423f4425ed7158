/*
 * Gson payload for a group-creation notice; the controller and the drawer read its package-private
 * fields directly, and keys absent from the JSON keep the initial values below.
 */
package com.welsalor.cpchatpro.java.helper;

public class CreateGroupSuccessMessage {

    /**
     * Both the parser and the drawer accept a payload only when this equals createSuccess.
     */
    String businessID = "createSuccess";

    /**
     * Compared with the stored user_id to choose between the self phrase and the nickname phrase.
     */
    int createUserId = 0;

    String createNickname = "";

    int version = 0;

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateNickname() {
        return createNickname;
    }

    public void setCreateNickname(String createNickname) {
        this.createNickname = createNickname;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
