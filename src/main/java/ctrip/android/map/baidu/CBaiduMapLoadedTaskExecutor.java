/*
 * Queues Runnables and runs them later as one batch. registerExecutor appends a task, and execute
 * runs every queued task in registration order on the calling thread, then empties the queue.
 * clearAllTask drops pending tasks without running them.
 */
package ctrip.android.map.baidu;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class CBaiduMapLoadedTaskExecutor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<Runnable> mTasks = new ArrayList<>();

    CBaiduMapLoadedTaskExecutor() {
    }

    public void clearAllTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11461, new Class[0]).isSupported) {
            return;
        }
        this.mTasks.clear();
    }

    public void execute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11460, new Class[0]).isSupported) {
            return;
        }
        // A task that throws ends this loop, so the later tasks do not run and the list is not
        // cleared. A task that calls registerExecutor during the loop changes the list while it is
        // being iterated, and ArrayList's iterator throws ConcurrentModificationException when
        // that happens.
        for (Runnable runnable : this.mTasks) {
            runnable.run();
        }
        clearAllTask();
    }

    public void registerExecutor(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 11459, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        this.mTasks.add(runnable);
    }
}
