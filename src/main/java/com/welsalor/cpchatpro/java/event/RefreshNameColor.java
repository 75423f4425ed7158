/*
 * Carries one int color value, 0 until set; no range or format is checked.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 切换昵称的颜色
 */
public class RefreshNameColor {
    private int nickNameColor = 0;

    public int getNickNameColor() {
        return nickNameColor;
    }

    public void setNickNameColor(int nickNameColor) {
        this.nickNameColor = nickNameColor;
    }
}
