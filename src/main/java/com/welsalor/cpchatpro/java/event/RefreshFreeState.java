/*
 * Carries the conversation id, the new state and a further int type that is not interpreted here.
 * id starts as an empty string, so it is non-null unless null is passed to setId.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 会话免打扰状态变化：state 1 为开启，0 为关闭；id 为带前缀的会话 id
 */
public class RefreshFreeState {
    private String id = "";
    private int state;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
