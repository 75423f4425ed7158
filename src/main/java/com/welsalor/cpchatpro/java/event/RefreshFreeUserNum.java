/*
 * Same shape as RefreshDisturbUserNum: one int type, 0 until set, which counts as a decrease.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 免打扰用户数变化：type 1 为增加一个，其他为减少一个
 */
public class RefreshFreeUserNum {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
