package com.welsalor.cpchatpro.java.ui.popup;

import com.arialyy.aria.core.scheduler.NormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Forwards Aria's running and complete callbacks to the DownloadPopup passed to setListener.
 */
public final class DownloadPopup$$DownloadListenerProxy extends NormalTaskListener<DownloadTask> {

  private DownloadPopup obj;

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void setListener(final Object obj) {
    this.obj = (DownloadPopup) obj;
  }
}
