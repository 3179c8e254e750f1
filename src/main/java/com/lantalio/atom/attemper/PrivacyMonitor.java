/*
 * Holds the user's privacy-confirmation state and a list of listeners. notityPrivacyListener
 * stores the result and calls each non-null listener on the caller's thread while holding this
 * object's lock.
 */
package com.lantalio.atom.attemper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrivacyMonitor {

    private volatile boolean privacyConfirmed = false;

    /**
     * The copy-on-write list lets listeners be added while a notification loop is running.
     */
    private List<IPrivacyListener> privacyListeners = new CopyOnWriteArrayList<PrivacyMonitor.IPrivacyListener>();

    public interface IPrivacyListener {
        void result(boolean result);
    }

    public synchronized void addPrivacyListener(IPrivacyListener privacyListener) {
        privacyListeners.add(privacyListener);
    }

    public synchronized boolean isPrivacyConfirm() {
        return privacyConfirmed;
    }

    public synchronized void notityPrivacyListener(boolean result) {
        this.privacyConfirmed = result;
        for (IPrivacyListener l : privacyListeners) {
            if (l != null) {
                l.result(result);
            }
        }
    }
}
