/*
 * Mirrors VideoCallMessage under its own tag: the call-record text and a version, with businessID
 * changed only by parsed JSON.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of a voice-call record line (e.g. "通话时长 00:12", "已拒绝"). Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class VoiceCallMessage {
    String businessID = "voicecall_msg";
    String content = "";
    int version = 0;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
