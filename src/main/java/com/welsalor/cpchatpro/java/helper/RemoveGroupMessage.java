/*
 * Carries only a version for the group-dissolved tip; businessID has no accessor, so only parsed
 * JSON can change it.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of the "group dissolved" tip. Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class RemoveGroupMessage {
    String businessID = "removeGroup";
    int version = 0;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
