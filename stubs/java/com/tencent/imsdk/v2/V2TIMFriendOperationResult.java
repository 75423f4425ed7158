// Stand-in for the IM SDK's V2TIMFriendOperationResult class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Outcome for one user of a batch operation; resultCode 0 is success. */
public class V2TIMFriendOperationResult {

    private final String userID;
    private final int resultCode;

    V2TIMFriendOperationResult(String userID, int resultCode) {
        this.userID = userID;
        this.resultCode = resultCode;
    }

    public String getUserID() {
        return userID;
    }

    public int getResultCode() {
        return resultCode;
    }
}
