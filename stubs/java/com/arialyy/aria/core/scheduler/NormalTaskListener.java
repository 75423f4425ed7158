// Stand-in for Aria's task listener base (see Aria): the generated "$$DownloadListenerProxy" classes extend it.
package com.arialyy.aria.core.scheduler;

public abstract class NormalTaskListener<TASK> {

    /** The object whose annotated methods this proxy calls. */
    public abstract void setListener(Object obj);

    /** Some more bytes arrived. */
    public void onTaskRunning(TASK task) {
    }

    /** The whole file is written. */
    public void onTaskComplete(TASK task) {
    }
}
