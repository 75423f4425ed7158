// Stand-in for the IM SDK's V2TIMGroupInfo class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** A group the store has seen a message for. */
public class V2TIMGroupInfo {

    private final String groupID;
    private final String groupType;
    String groupName;
    String faceUrl;

    V2TIMGroupInfo(String groupID, String groupType) {
        this.groupID = groupID;
        this.groupType = groupType;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
