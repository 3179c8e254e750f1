/*
 * Removes every notification view the manager still holds a live reference to, without animation.
 * The manager runs it on the main thread from dismissAll and when the user leaves the activity.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DismissAllTask implements PermsNotifyViewManager.ThreadCallBack {
    final PermsNotifyViewManager manager;

    DismissAllTask(PermsNotifyViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMainThread() {
        // iterate over a copy: removing a view also removes it from permsViews
        for (Map.Entry<String, WeakReference<PermsNotifyView>> entry : new HashMap<>(manager.permsViews).entrySet()) {
            // Entries whose view was already collected are skipped.
            if (entry.getValue() != null && entry.getValue().get() != null) {
                manager.removeViewOnMainThread(false, entry.getKey());
            }
        }
    }
}
