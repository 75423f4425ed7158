/*
 * Carries a list of SelTagUser objects alongside a separate list of id strings; both start as
 * empty lists, and nothing in the class keeps the two consistent with each other.
 */
package com.welsalor.cpchatpro.java.event;

import com.welsalor.cpchatpro.java.bean.SelTagUser;

import java.util.ArrayList;
import java.util.List;

public class RefreshTagUsers {

    private List<SelTagUser> tagUsers = new ArrayList<>();
    private List<String> tagUserIds = new ArrayList<>();

    public List<SelTagUser> getTagUsers() {
        return tagUsers;
    }

    public void setTagUsers(List<SelTagUser> tagUsers) {
        this.tagUsers = tagUsers;
    }

    public List<String> getTagUserIds() {
        return tagUserIds;
    }

    public void setTagUserIds(List<String> tagUserIds) {
        this.tagUserIds = tagUserIds;
    }
}
