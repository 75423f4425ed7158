/*
 * Plain Gson data class with its own businessID and a version that starts at 0, which only its
 * accessors expose.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of an empty placeholder added after a friend was added, drawn as an empty item. Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class CustomEmptyAddMessage {
    /**
     * Package-private with no getter, so only code in this package can read it directly.
     */
    String businessID = "emptyadd_msg";
    int version = 0;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
