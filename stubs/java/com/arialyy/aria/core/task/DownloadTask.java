// Stand-in for Aria's DownloadTask (see Aria): one http download into a file, reporting progress and completion to the registered listeners on the main thread.
package com.arialyy.aria.core.task;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.scheduler.NormalTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTask {

    private static final Map<Long, DownloadTask> TASKS = new HashMap<>();
    private static long nextId = 1;

    private final String url;
    private final String filePath;
    private volatile int percent;
    private volatile boolean stopped;

    private DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public int getPercent() {
        return percent;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Starts downloading url into filePath; returns the new task's id. */
    public static synchronized long start(String url, String filePath) {
        final long id = nextId++;
        final DownloadTask task = new DownloadTask(url, filePath);
        TASKS.put(id, task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.download();
            }
        }, "aria-download-" + id).start();
        return id;
    }

    public static synchronized DownloadTask find(long id) {
        return TASKS.get(id);
    }

    public void stop() {
        stopped = true;
    }

    private void download() {
        boolean done = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6000);
            if (conn.getResponseCode() == 200) {
                long total = conn.getContentLengthLong();
                File file = new File(filePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                // The file is always rewritten from its first byte, so in this stub a second
                // download into the same path starts over, unlike Aria, which resumes from the
                // part already on disk.
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int n;
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        int now = total > 0 ? (int) (read * 100 / total) : 0;
                        if (now != percent) {
                            percent = now;
                            report(0);
                        }
                    }
                    // A stopped or failed task sends no event in this stub, unlike Aria, which
                    // reports stop and failure to the listener as well.
                    done = !stopped;
                }
            }
        } catch (Exception e) {
            done = false;
        }
        if (done) {
            percent = 100;
            report(1);
        }
    }

    /** 0 running, 1 complete (a failed or stopped task just ends). */
    private void report(final int what) {
        final List<NormalTaskListener<DownloadTask>> listeners = new ArrayList<>();
        for (NormalTaskListener<?> l : DownloadReceiver.registeredListeners()) {
            @SuppressWarnings("unchecked")
            NormalTaskListener<DownloadTask> cast = (NormalTaskListener<DownloadTask>) l;
            listeners.add(cast);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (NormalTaskListener<DownloadTask> l : listeners) {
                    if (what == 0) {
                        l.onTaskRunning(DownloadTask.this);
                    } else {
                        l.onTaskComplete(DownloadTask.this);
                    }
                }
            }
        });
    }
}
