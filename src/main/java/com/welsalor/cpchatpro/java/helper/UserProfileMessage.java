/*
 * Carries a contact card's user id, avatar, name and version through plain getters and setters;
 * businessID keeps its initial tag unless parsed JSON overwrites it.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of a contact card; userId may carry the "oc_" prefix. Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class UserProfileMessage {
    String businessID = "userprofile_msg";
    /**
     * Kept as a String, unlike the int userId of ContactsCache, since the value may start with the
     * "oc_" prefix.
     */
    String userId = "";
    String avatar = "";
    String name = "";
    int version = 0;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
