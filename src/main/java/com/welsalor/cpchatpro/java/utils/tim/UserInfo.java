/*
 * Process-wide singleton over the private SharedPreferences file "userInfo", with one key per
 * field; the getters give "" or false for a key that was never written.
 */
package com.welsalor.cpchatpro.java.utils.tim;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsalor.cpchatpro.kotlin.common.AppContext;

/**
 * The IM login of this device (user id, user sig, token, auto-login), kept across starts.
 */
public class UserInfo {
    private static UserInfo sUserInfo;
    private final SharedPreferences sp;

    private UserInfo() {
        // Needs AppContext.mContext to be set before the first getInstance() call.
        sp = AppContext.mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static synchronized UserInfo getInstance() {
        if (sUserInfo == null) sUserInfo = new UserInfo();
        return sUserInfo;
    }

    public String getUserId() {
        return sp.getString("userId", "");
    }

    public void setUserId(String userId) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        sp.edit().putString("userId", userId).apply();
    }

    public String getUserSig() {
        return sp.getString("userSig", "");
    }

    public void setUserSig(String userSig) {
        sp.edit().putString("userSig", userSig).apply();
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void setToken(String token) {
        // Kept apart from the "sign_token" MMKV value that HeaderIntercept sends, so setting this
        // one leaves request headers unchanged.
        sp.edit().putString("token", token).apply();
    }

    public boolean isAutoLogin() {
        return sp.getBoolean("autoLogin", false);
    }

    public boolean getAutoLogin() {
        return isAutoLogin();
    }

    public void setAutoLogin(boolean autoLogin) {
        sp.edit().putBoolean("autoLogin", autoLogin).apply();
    }
}
