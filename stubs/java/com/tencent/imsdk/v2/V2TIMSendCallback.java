// Stand-in for the IM SDK's V2TIMSendCallback interface, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Result of sending a message; onSuccess gets the stored message. */
public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {

    void onProgress(int progress);
}
