// Stand-in for the IM SDK's V2TIMVideoElem class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.UUID;

/** Video element; URLs are the sender's local paths, downloads copy the file. */
public class V2TIMVideoElem extends V2TIMElem {

    private final String videoPath;
    private final String snapshotPath;
    private final int duration;
    /**
     * A fresh random UUID per element object, unlike the SDK, where the ID is fixed for the
     * uploaded file.
     */
    private final String videoUUID = UUID.randomUUID().toString();

    V2TIMVideoElem(String videoPath, String snapshotPath, int duration) {
        this.videoPath = videoPath;
        this.snapshotPath = snapshotPath;
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public int getDuration() {
        return duration;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        answerUrl(videoPath, callback);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        answerUrl(snapshotPath, callback);
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        copyFile(videoPath, path, callback);
    }

    private static void answerUrl(String url, V2TIMValueCallback<String> callback) {
        if (url == null || url.isEmpty()) {
            V2TIMManager.reply(callback, V2TIMManager.ERR_NOT_FOUND, null);
        } else {
            V2TIMManager.reply(callback, 0, url);
        }
    }
}
