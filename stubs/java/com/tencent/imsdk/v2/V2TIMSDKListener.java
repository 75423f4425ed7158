// Stand-in for the IM SDK's V2TIMSDKListener class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Connection and session events; the app extends it and overrides what it needs. */
public abstract class V2TIMSDKListener {

    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
