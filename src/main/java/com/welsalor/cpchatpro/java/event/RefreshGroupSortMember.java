/*
 * Holds four string lists, selUserIds, selUserAvatars, selUserNames and selOnlineTimes, each
 * starting empty. The class never checks that they have equal length or matching order, so any
 * pairing by index rests entirely on the code that fills them. Getters return the live lists, so a
 * caller's edits change this object directly.
 */
package com.welsalor.cpchatpro.java.event;

import java.util.ArrayList;
import java.util.List;

public class RefreshGroupSortMember {
    // 选择顺序的用户
    private List<String> selUserIds = new ArrayList<>();
    private List<String> selUserAvatars = new ArrayList<>();
    private List<String> selUserNames = new ArrayList<>();
    private List<String> selOnlineTimes = new ArrayList<>();

    public List<String> getSelUserIds() {
        return selUserIds;
    }

    public void setSelUserIds(List<String> selUserIds) {
        this.selUserIds = selUserIds;
    }

    public List<String> getSelUserAvatars() {
        return selUserAvatars;
    }

    public void setSelUserAvatars(List<String> selUserAvatars) {
        this.selUserAvatars = selUserAvatars;
    }

    public List<String> getSelUserNames() {
        return selUserNames;
    }

    public void setSelUserNames(List<String> selUserNames) {
        this.selUserNames = selUserNames;
    }

    public List<String> getSelOnlineTimes() {
        return selOnlineTimes;
    }

    public void setSelOnlineTimes(List<String> selOnlineTimes) {
        this.selOnlineTimes = selOnlineTimes;
    }
}
