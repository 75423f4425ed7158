/*
 * Single-state event. The int constructor sets the state in one step; the empty constructor leaves
 * it 0, the off value.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 群消息免打扰变化：state 1 为开启，0 为关闭
 */
public class RefreshGroupDisturb {
    private int state;

    public RefreshGroupDisturb() {
    }

    public RefreshGroupDisturb(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
