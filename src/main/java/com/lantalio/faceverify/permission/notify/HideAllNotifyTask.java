/*
 * Hides every notice still tracked by the manager without animation; PermsNotifyView runs it when
 * the screen is locked.
 */
package com.lantalio.faceverify.permission.notify;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Hide all the currently showing alerts at once.
 *
 * @see HideNotifyTask
 */
public final class HideAllNotifyTask implements NotifyTask {

    public final PermsNotifyManager manager;

    public HideAllNotifyTask(PermsNotifyManager manager) {
        this.manager = manager;
    }

    @Override
    public final void execute() {
        for (Map.Entry<String, WeakReference<PermsNotifyView>> entry : manager.views.entrySet()) {
            // Entries whose view was already collected are skipped, and each live id gets its own
            // hide task routed through runOnMainThread.
            if ((entry.getValue() != null) && (entry.getValue().get() != null)) {
                manager.runOnMainThread(new HideNotifyTask(manager, false, entry.getKey()));
            }
        }
    }
}
