// Stand-in for Aria's HttpBuilderTarget (see Aria): a new http download, started by create().
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.task.DownloadTask;

public class HttpBuilderTarget {

    private final String url;
    private String filePath;

    public HttpBuilderTarget(String url) {
        this.url = url;
    }

    public HttpBuilderTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** Starts the download on its own thread; returns the task id (-1 without a url or file). */
    public long create() {
        if (url == null || url.isEmpty() || filePath == null || filePath.isEmpty()) {
            return -1;
        }
        return DownloadTask.start(url, filePath);
    }
}
