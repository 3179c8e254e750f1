package com.lantalio.faceverify.permission.notify;

/**
 * Notify related action, run on the main thread through {@link PermsNotifyManager#runOnMainThread(NotifyTask)}.
 */
public interface NotifyTask {

    /**
     * Runs inline when called on the main thread, otherwise posted there.
     */
    void execute();
}
