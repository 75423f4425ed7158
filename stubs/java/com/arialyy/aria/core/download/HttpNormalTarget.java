// Stand-in for Aria's HttpNormalTarget (see Aria): an existing download task, by id.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.task.DownloadTask;

public class HttpNormalTarget {

    private final long taskId;

    public HttpNormalTarget(long taskId) {
        this.taskId = taskId;
    }

    /** Stops the task; the part already written stays. */
    public void stop() {
        DownloadTask task = DownloadTask.find(taskId);
        if (task != null) {
            task.stop();
        }
    }
}
