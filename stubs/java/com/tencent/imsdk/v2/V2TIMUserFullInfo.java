// Stand-in for the IM SDK's V2TIMUserFullInfo class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** A user's profile as the store knows it. */
public class V2TIMUserFullInfo {

    private String userID;
    private String nickname;
    private String faceUrl;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    // Kotlin callers write "nickname", Java callers read getNickName(): both name the same field.
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickName() {
        return nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
