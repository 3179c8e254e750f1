/*
 * Sends tasks through the SOTP executor, either with a finish callback or by blocking until that
 * callback or a timeout. The blocking path wraps the async one with a latch. On timeout it marks
 * the task as a timeout failure and flags its connection. It may then reset that connection, when
 * a switch provider allows it and the task has run long enough. The sync method returns nothing,
 * so callers read the outcome from the task itself.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.sotp.SOTPExecutor;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 异步执行器.
 */
public class AsyncExecutors {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 执行消息发送，异步
     */
    public static void doServiceWithAsyncSocketAsync(final Task task, final Task.OnTaskFinishCallback callback) {
        if (PatchProxy.proxy(new Object[]{task, callback}, null, changeQuickRedirect, true, 37408, new Class[]{Task.class, Task.OnTaskFinishCallback.class}).isSupported) {
            return;
        }
        // Returns at once; the callback runs when the SOTP executor finishes the task.
        SOTPExecutor.getInstance().sendTask(task, callback);
        CommLogUtil.d("AsyncConnection", "use sotpv3");
    }

    /**
     * 执行消息发送及接收，同步
     */
    public static void doServiceWithAsyncSocketSync(final Task task) {
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37407, new Class[]{Task.class}).isSupported) {
            return;
        }

        try {
            // false means the wait ran out before the finish callback arrived.
            if (!waitForTaskFinish(task)) {
                CommLogUtil.e("AsyncConnetion", task.getSerialNumberString() + ":time out");
                task.setFailType(TaskFailEnum.TIMEOUT_FAIL);
                if (task.getConnection() != null) {
                    task.getConnection().setHasTimeoutTask(true);
                }
                //发消息超时
                resetConnectionIfNeed(task);
            }
        } catch (Exception ex) {
            // Only the wait throws here (an interrupt while blocked), and it is recorded as a send
            // failure.
            ex.printStackTrace();
            task.setException(ex);
            task.setFailType(TaskFailEnum.SEND_DATA_FAIL);
        }
    }

    /**
     * 重置
     */
    public static void resetConnection() {

    }

    /***
     * 符合指定条件时,重置连接
     */
    public static void resetConnectionIfNeed(Task task) {
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37409, new Class[]{Task.class}).isSupported) {
            return;
        }
        //超时且距开始已有14秒以上时，重置连接
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null && CommConfig.getInstance().getSOTPSwitchProvider().resetConnectionWhenTimeOut()) {
            // Example: a task started 15000 ms before this check is reset, while one started 5000
            // ms before is left alone; the provider must exist and its switch must be on as well.
            if (task.getFailType() == TaskFailEnum.TIMEOUT_FAIL && (System.currentTimeMillis() - task.getStartTimeMills()) >= 14000) {
                AbstractConnection connection = task.getConnection();
                if (connection != null) {
                    connection.resetConnection();
                    // The monitor entry carries the connection ID, ip and port, so each reset can
                    // be traced to its connection.
                    Map<String, String> extInfo = new HashMap<>();
                    extInfo.put("connectionID", task.getConnectionID());
                    extInfo.put("ip", connection.ip + "");
                    extInfo.put("port", connection.port + "");
                    CommLogUtil.e("AsyncConnection", "o_reset_connection_when_timeout");
                    UBTLogPrivateUtil.logMonitor("o_reset_connection_when_timeout", 1, extInfo);
                }
            }
        }

    }

    /**
     * 等待task执行结束
     */
    private static boolean waitForTaskFinish(final Task task) throws InterruptedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37406, new Class[]{Task.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        final CountDownLatch cLatch = new CountDownLatch(1);
        // A holder is used because the anonymous callback can only capture final locals; the value
        // stays -1 unless the callback runs.
        final ValueHolder<Integer> result = new ValueHolder<>();
        result.value = -1;
        long startTime = System.currentTimeMillis();
        Task.OnTaskFinishCallback cb = new Task.OnTaskFinishCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37410, new Class[0]).isSupported) {
                    return;
                }
                result.value = 1;
                cLatch.countDown();
            }
        };
        doServiceWithAsyncSocketAsync(task, cb);
        // 15000 ms applies only when the task has no request entity; otherwise the entity's
        // timeout is used.
        long timeout = 15000;
        if (task.getRequestEntity() != null) {
            timeout = task.getRequestEntity().getTimeoutInterval();
        }
        // await's own return value is ignored; the holder, read after the wait, decides the
        // result.
        cLatch.await(timeout, TimeUnit.MILLISECONDS);
        CommLogUtil.e("AsyncConnetion", task.getSerialNumberString() + ":time cost:" + (System.currentTimeMillis() - startTime));
        return result.value == 1 ? true : false;
    }

    /**
     * 值持有者
     *
     * @param <T>
     */
    public static class ValueHolder<T> {
        public T value = null;

        /**
         * Private, but the enclosing class can still create it.
         */
        private ValueHolder() {
        }
    }

}
