/*
 * Posted with a delay by the manager so that one notification, looked up by its id, is removed
 * with the slide-out animation when its display time runs out.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

public class DelayedDismissTask implements Runnable {
    final PermsNotifyViewManager manager;
    final String permsId;

    DelayedDismissTask(PermsNotifyViewManager manager, String permsId) {
        this.manager = manager;
        this.permsId = permsId;
    }

    @Override
    public void run() {
        manager.removeView(true, permsId);
    }
}
