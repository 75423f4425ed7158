/*
 * Carries a friend-accepted tip's text, name and version through plain getters and setters.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of the "friend request accepted" tip; name is the accepter's nickname. Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class CustomHelloMessage {
    /**
     * No accessor touches businessID, so a new instance always serializes this tag, and only
     * parsed JSON can replace it.
     */
    String businessID = "addfritip_msg";
    String text = "";
    String name = "";
    int version = 0;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
