// Stand-in for the IM SDK's V2TIMDownloadCallback interface, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Result of copying an image or video file to a local path. */
public interface V2TIMDownloadCallback {

    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
