/*
 * Queues CGoogleMapLoadedTask instances in its own list, separate from CGoogleMapLoadedExecutor's.
 * On execute it runs them in registration order and then clears them, so each registration runs at
 * most once.
 */
package ctrip.android.map.google;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class CGoogleMapRenderCompleteTaskExecutor {

    public static ChangeQuickRedirect changeQuickRedirect;
    private List<CGoogleMapLoadedTask> mTasks;

    public CGoogleMapRenderCompleteTaskExecutor() {
        mTasks = new ArrayList<>();
    }

    public void clearAllTask(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11894, new Class[0]).isSupported) {
            return;
        }
        mTasks.clear();
    }
    public void execute(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11893, new Class[0]).isSupported) {
            return;
        }
        for (CGoogleMapLoadedTask task: mTasks) {
            task.run();
        }
        // Because the list is cleared, a later execute runs only tasks registered since this call;
        // clearAllTask alone discards tasks without running them.
        clearAllTask();
    }
    public void registerExecutor(CGoogleMapLoadedTask task){
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 11892, new Class[]{CGoogleMapLoadedTask.class}).isSupported) {
            return;
        }
        mTasks.add(task);
    }
}
