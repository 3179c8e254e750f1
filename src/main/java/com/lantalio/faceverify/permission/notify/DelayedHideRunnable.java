/*
 * Delayed job, posted on the manager's handler, that hides one notice by id with the slide-out
 * animation once its display time ends.
 */
package com.lantalio.faceverify.permission.notify;

public final class DelayedHideRunnable implements Runnable {

    public final PermsNotifyManager manager;
    public final String permsId;

    public DelayedHideRunnable(PermsNotifyManager manager, String permsId) {
        this.manager = manager;
        this.permsId = permsId;
    }

    @Override
    public final void run() {
        manager.hideView(true, permsId);
    }
}
