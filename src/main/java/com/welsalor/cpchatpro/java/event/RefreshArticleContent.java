/*
 * Carries a text string with two string lists, localPathList and remotePathList; the text starts
 * empty and both lists start as new empty ArrayLists, so getters return non-null unless a setter
 * stores null. Getters hand out the live lists, so changes by a caller affect this object.
 */
package com.welsalor.cpchatpro.java.event;

import java.util.ArrayList;
import java.util.List;

public class RefreshArticleContent {
    String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private List<String> localPathList = new ArrayList<>();

    public List<String> getLocalPathList() {
        return localPathList;
    }

    public void setLocalPathList(List<String> localPathList) {
        this.localPathList = localPathList;
    }

    private List<String> remotePathList = new ArrayList<>();
    public List<String> getRemotePathList() {
        return remotePathList;
    }

    public void setRemotePathList(List<String> remotePathList) {
        this.remotePathList = remotePathList;
    }
}
