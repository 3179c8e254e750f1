/*
 * Adapts a NotifyTask to Runnable so the manager's handler can post it to the main thread.
 */
package com.lantalio.faceverify.permission.notify;

public final class RunnableTask implements Runnable {

    public final NotifyTask task;

    public RunnableTask(NotifyTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.execute();
    }
}
