// Stand-in for Aria's DownloadReceiver (see Aria): registers an object's listener proxy, starts and finds download tasks.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.scheduler.NormalTaskListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadReceiver {

    /** Listener proxies of the registered objects; every task reports to all of them. */
    private static final List<NormalTaskListener<?>> LISTENERS = new ArrayList<>();

    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /**
     * Hooks up the "$$DownloadListenerProxy" class generated for obj's class (or a superclass); an
     * object without one gets no events, as with the library.
     */
    public void register() {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                NormalTaskListener<?> proxy = (NormalTaskListener<?>) Class.forName(c.getName() + "$$DownloadListenerProxy").newInstance();
                proxy.setListener(obj);
                synchronized (LISTENERS) {
                    // Proxies are never removed in this stub, so a registered object keeps getting
                    // every task's events and stays referenced, unlike Aria, whose unRegister()
                    // drops it.
                    LISTENERS.add(proxy);
                }
                return;
            } catch (ReflectiveOperationException | ClassCastException e) {
                // no proxy for this class: try its superclass
            }
        }
    }

    /** A copy of the registered listener proxies. */
    public static List<NormalTaskListener<?>> registeredListeners() {
        synchronized (LISTENERS) {
            return new ArrayList<>(LISTENERS);
        }
    }

    /** A new download of url (set its file with setFilePath, start it with create). */
    public HttpBuilderTarget load(String url) {
        return new HttpBuilderTarget(url);
    }

    /** The task create() returned taskId for. */
    public HttpNormalTarget load(long taskId) {
        return new HttpNormalTarget(taskId);
    }
}
