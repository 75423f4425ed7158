// Stand-in for the IM SDK's V2TIMValueCallback interface, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Result of an operation that returns a value. */
public interface V2TIMValueCallback<T> {

    void onSuccess(T t);

    void onError(int code, String desc);
}
