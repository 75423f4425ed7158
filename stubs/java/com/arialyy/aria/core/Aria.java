// Stand-in for Aria (com.arialyy.aria 3.x: served only with another listener base class): Aria.download(obj) hands out the downloader for obj.
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    private Aria() {
    }

    /** The downloader acting for obj: obj's generated "$$DownloadListenerProxy" gets the events once registered. */
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
