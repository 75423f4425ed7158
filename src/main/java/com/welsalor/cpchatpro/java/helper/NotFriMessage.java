/*
 * Carries the other user's name, as text, and a version for the not-friends tip; businessID has no
 * accessor, so only parsed JSON can change its tag.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of the "not friends yet" tip; text is the other user's name. Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class NotFriMessage {
    String businessID = "notfritip_msg";
    String text = "";
    int version = 0;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
