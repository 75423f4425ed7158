// Stand-in for the IM SDK's V2TIMGroupInfoResult class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Info for one asked-for group; groupInfo is null and resultCode non-zero for an unknown group. */
public class V2TIMGroupInfoResult {

    private final int resultCode;
    private final V2TIMGroupInfo groupInfo;

    V2TIMGroupInfoResult(int resultCode, V2TIMGroupInfo groupInfo) {
        this.resultCode = resultCode;
        this.groupInfo = groupInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public V2TIMGroupInfo getGroupInfo() {
        return groupInfo;
    }
}
