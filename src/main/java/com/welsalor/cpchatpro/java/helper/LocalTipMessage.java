/*
 * Carries the text and version of a locally shown tip line; businessID has no accessor and keeps
 * its initial tag unless parsed JSON overwrites it.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of a local grey tip line (e.g. "对方截屏了聊天"). Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class LocalTipMessage {
    String businessID = "localtip_msg";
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
