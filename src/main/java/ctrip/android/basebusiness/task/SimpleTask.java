/*
 * Reduces BaseTask to a task with no parameters and no result. The varargs onExcute logs, calls
 * the subclass's no-argument onExcute and returns null, so endExcute always receives null. The
 * other callbacks only log, and taskIndex is a number fixed at construction and exposed through
 * getTaskIndex.
 */
package ctrip.android.basebusiness.task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

public abstract class SimpleTask extends BaseTask<Object, Object> {
    @Override // ctrip.android.basebusiness.task.BaseTask
    public void endExcute(Object obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 7182, new Class[]{Object.class}).isSupported) {
            return;
        }
        LogUtil.d("SimpleTask", "endExcute run");
    }

    public int getTaskIndex() {
        return this.taskIndex;
    }

    public abstract void onExcute();

    private int taskIndex;
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // ctrip.android.basebusiness.task.BaseTask
    public Object onExcute(Object... objArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, 7181, new Class[]{Object[].class});
        if (proxy.isSupported) {
            return proxy.result;
        }
        LogUtil.d("SimpleTask", "onExcute run");
        // Runs on the worker thread; if it throws, BaseTask swallows the error, marks the task
        // cancelled, and onCancelled runs instead of endExcute.
        onExcute();
        return null;
    }

    @Override // ctrip.android.basebusiness.task.BaseTask
    public void onCancelled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7183, new Class[0]).isSupported) {
            return;
        }
        LogUtil.d("SimpleTask", "onCancelled run");
    }

    @Override // ctrip.android.basebusiness.task.BaseTask
    public void preExcute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7180, new Class[0]).isSupported) {
            return;
        }
        LogUtil.e("SimpleTask", "preExcute run");
    }

    public SimpleTask(int i) {
        this.taskIndex = 0;
        this.taskIndex = i;
    }
}
