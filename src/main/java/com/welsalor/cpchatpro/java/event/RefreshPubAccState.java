/*
 * A single int state; a fresh instance reads 0, the muted value.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 公众号消息接收状态：state 1 为接收（未免打扰），0 为免打扰
 */
public class RefreshPubAccState {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
