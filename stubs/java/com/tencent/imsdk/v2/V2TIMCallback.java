// Stand-in for the IM SDK's V2TIMCallback interface, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Result of an operation that returns no value. */
public interface V2TIMCallback {

    void onSuccess();

    void onError(int code, String desc);
}
