/*
 * Carries the new group count as num, which reads 0 until set.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 我的群聊数量变化，刷新标题中的群数
 */
public class RefreshMyGroupInfo {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
