/*
 * Plain Gson data class: businessID names the payload type and version starts at 0. Only version
 * has accessors.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of the "messages cleared" marker, drawn as an empty item. Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class CustomClearMsgMessage {
    String businessID = "clear_msg";
    int version = 0;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
