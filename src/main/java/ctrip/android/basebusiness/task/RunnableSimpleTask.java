/*
 * Adapts a Runnable to the task framework: the task index is 0, and the runnable runs on the
 * executor's worker thread once the task is submitted through doWork.
 */
package ctrip.android.basebusiness.task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RunnableSimpleTask extends SimpleTask {
    private Runnable work;
    public static ChangeQuickRedirect changeQuickRedirect;

    public RunnableSimpleTask(Runnable runnable) {
        super(0);
        this.work = runnable;
    }

    @Override // ctrip.android.basebusiness.task.SimpleTask
    public void onExcute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7179, new Class[0]).isSupported) {
            return;
        }
        this.work.run();
    }
}
