/*
 * A single int res carries the new switch state; a fresh instance reads 0, which is off.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * "不看Ta的动态"设置变化：res 1 为开启，0 为关闭
 */
public class RefreshForbiddenTarget {
    private int res;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
