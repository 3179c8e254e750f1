/*
 * Deprecated singleton that only hands a Runnable to ThreadUtils.runOnBackgroundThread; get()
 * creates the single instance lazily on its first call.
 */
package ctrip.foundation.util.threadUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Task Runner
 * <p>
 * 不建议使用，应该使用 ThreadUtils
 *
 */
@Deprecated
public final class TaskController {
    /**
     * PatchProxy.proxy reads this at the start of each method; when the proxy reports isSupported,
     * its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static TaskController instance;

    private TaskController() {
    }

    public static synchronized TaskController get() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 43541, new Class[0]);
        if (proxyResult.isSupported) {
            return (TaskController) proxyResult.result;
        }
        // Because get is synchronized, two threads making the first call at the same time cannot
        // both create an instance.
        if (instance == null) {
            instance = new TaskController();
        }
        return instance;
    }

    /**
     * 在后台线程执行
     */
    public void executeRunnableOnThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 43542, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(runnable);
    }
}
