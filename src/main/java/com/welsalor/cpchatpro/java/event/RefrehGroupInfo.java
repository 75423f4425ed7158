/*
 * Carries a group's new avatar, name and intro after an edit. They are set together by the
 * three-argument constructor or one by one through the setters. With the no-argument constructor
 * all three start null rather than empty, so a receiver has to handle null as well as the empty
 * string.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 修改群资料成功后刷新群详情；空字符串表示该项未修改
 */
public class RefrehGroupInfo {
    private String groupAvatar;
    private String groupName;
    private String groupIntro;

    public RefrehGroupInfo() {
    }

    public RefrehGroupInfo(String groupAvatar, String groupName, String groupIntro) {
        this.groupAvatar = groupAvatar;
        this.groupName = groupName;
        this.groupIntro = groupIntro;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIntro() {
        return groupIntro;
    }

    public void setGroupIntro(String groupIntro) {
        this.groupIntro = groupIntro;
    }
}
