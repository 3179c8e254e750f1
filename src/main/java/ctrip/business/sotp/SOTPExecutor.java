/*
 * Queues SOTP request tasks, hands each to a pooled connection and retries a failed task once.
 * sendTask wraps the caller's finish callback with the retry logic, arms a 3000 ms wait timer,
 * adds the task to pendingTasks and calls flushTasks. flushTasks runs on one worker thread and
 * sends each pending task for which connectionPool returns a connection. Tasks left waiting are
 * flushed again when the pool calls connectionConnected. If a task is still pending when its timer
 * fires, onConnectError fails it with CONNECTION_FAIL.
 */
package ctrip.business.sotp;

import androidx.annotation.NonNull;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.Task;
import ctrip.business.comm.TaskFailEnum;
import ctrip.business.heatbeat.HeatBeatDataManager;
import ctrip.business.ipstrategyv2.IPStrategyDispatcher;
import ctrip.business.util.TimerHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//taskqueue不管有多少都等着
//每个connection同一时间处理一个task,送完异步返回，如果此次connection-task交互失败则另一次进行重试

public class SOTPExecutor implements SOTPConnectionPool.OnConnectivityChange {

    /**
     * Holds the shared instance, which is created when this class is first loaded; getInstance
     * triggers that load on its first call.
     */
    public static class SOTPExecutorHolder {
        public static final SOTPExecutor instance = new SOTPExecutor();

        private SOTPExecutorHolder() {
        }
    }

    public static final String TAG = "SOTPConnection";
    /**
     * Milliseconds a task may wait in pendingTasks before onConnectError fails it: 1000 * 3 =
     * 3000.
     */
    private final long TASK_WAIT_TIMEOUT = 1000 * 3;
    private ExecutorService executorService;
    private boolean blockAllRequest = false;

    SOTPConnectionPool connectionPool;
    /**
     * A task leaves this list either when flushTasks hands it to a connection or when
     * onConnectError fails it; the copy-on-write list lets flushTasks remove entries while it
     * iterates.
     */
    List<Task> pendingTasks;
    private HeatBeatDataManager heatBeatDataManager;

    public SOTPExecutor() {
        //connection pool
        connectionPool = new SOTPConnectionPool(this);
        // With core size 0, maximum 1 and an unbounded queue, ThreadPoolExecutor starts one worker
        // only when none exists, so flush jobs run one at a time in submission order; the idle
        // worker ends after 5 seconds.
        executorService = new ThreadPoolExecutor(0, 1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, "SOTPExecutor:" + SOTPExecutor.this);
            }
        });
        pendingTasks = new CopyOnWriteArrayList<>();
        heatBeatDataManager = new HeatBeatDataManager();
    }

    public static SOTPExecutor getInstance() {
        return SOTPExecutorHolder.instance;
    }

    @Override
    public void connectionConnected() {
        CommLogUtil.e(TAG, "connectionConnected");
        flushTasks();
    }

    @Override
    public void connectionDisConnected() {
        connectionPool.recycleConnectionIfNeed();
    }

    private void flushTasks() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Iterates a snapshot of the list; a task with no connection stays queued for a
                // later flush or its timeout.
                for (final Task task : pendingTasks) {
                    task.setConnectionWaitTime(System.currentTimeMillis());
                    final SOTPConnection connection = connectionPool.getConnection(task.getSpecificIP());
                    if (connection != null) {
                        CommLogUtil.e(TAG, "get connection success:" + task.getServiceCodeDesc() + ", " + connection.getIP() + ":" + connection.getPort());
                        task.setConnectionTime(System.currentTimeMillis() - task.getConnectionWaitTime());
                        connection.doServiceWithTaskAsync(task);
                        pendingTasks.remove(task);
                    }
                }
            }
        });
    }

    public HeatBeatDataManager getHeatBeatDataManager() {
        return heatBeatDataManager;
    }

    public void onConnectError(Task task) {
        // The contains check makes the timer do nothing for a task that flushTasks has already
        // removed.
        if (pendingTasks.contains(task)) {
            pendingTasks.remove(task);
            task.setFailType(TaskFailEnum.CONNECTION_FAIL);
            task.setException(new SOTPException("等待连接超时", null, TaskFailEnum.CONNECTION_FAIL));
            task.setFinish();
        }
    }

    public void resetConnections() {
        connectionPool.resetConnections();
    }

    public void sendTask(final Task task, final Task.OnTaskFinishCallback onTaskFinishCallback) {
        if (task == null) {
            return;
        }
        CommLogUtil.e(TAG, "sendTask:" + task.getSerialNumberString());

        task.setApiVersion("v3");

        // Blocked tasks get GET_IP_FAIL, and the caller's callback is invoked directly because the
        // retry wrapper below is never installed for them.
        if (blockAllRequest) {
            blockAllSOTPRequest(task);
            if (onTaskFinishCallback != null) {
                onTaskFinishCallback.onFinish();
            }
            return;
        }

        task.setOnTaskFinishCallback(new Task.OnTaskFinishCallback() {
            // Left false while a retry is outstanding; the retry's wrapper receives this wrapper
            // as its caller callback and calls it back.
            boolean reallyFinish = false;

            @Override
            public void onFinish() {

                IPStrategyDispatcher.getDefaultServerIPStrategy().reportTaskResult(task.getIpForLog(), task.getPortForLog(), task.getFailType());

                task.setResponseHandleTime(System.currentTimeMillis());
                if (reallyFinish) {
                    CommLogUtil.e(TAG, "aready finished");
                    return;
                }
                // Only one retry happens because setRetried(true) makes this test false
                // afterwards. Example: the first attempt fails and is resent; the retry's wrapper
                // sees isRetried and calls this wrapper, which sees it too and calls the caller's
                // callback.
                if (!task.isSuccess() && task.shouldRetry() && !task.isRetried()) {
                    task.setRetried(true);
                    //retry
                    CommLogUtil.e(TAG, "Request failed, retry and clear specified IP:" + task.getServiceCodeDesc() + "," + task.getSpecificIP());

                    task.setSpecificIP(null);
                    task.resetFinishFlag();
                    StringBuilder address = new StringBuilder(task.getIpForLog()).append("@").append("" + task.getPortForLog());
                    task.addUsedAddress(address.toString());
                    task.setFailType(TaskFailEnum.NO_FAIL);
                    //只重试一次 不在处理重试之后的状态变化
                    sendTask(task, this);
                    reallyFinish = false;
                } else {
                    reallyFinish = true;
                }

                if (reallyFinish) {
                    if (onTaskFinishCallback != null) {
                        CommLogUtil.e(TAG, task.getSerialNumberString() + ":go back");
                        onTaskFinishCallback.onFinish();
                    }
                }
            }
        });

        // Armed on every send, the retry included, so each attempt gets its own 3000 ms wait.
        TimerHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                onConnectError(task);
            }
        }, TASK_WAIT_TIMEOUT);
        pendingTasks.add(task);
        flushTasks();
    }

    private void blockAllSOTPRequest(Task task) {
        if (task == null) {
            return;
        }
        task.setRetried(true);
        task.setFailType(TaskFailEnum.GET_IP_FAIL);
        task.setException(new SOTPException("网络请求被禁用,无可用IP", null, TaskFailEnum.GET_IP_FAIL));
        task.setFinish();
    }

    public void setBlockAllRequest(boolean blockAllRequest) {
        this.blockAllRequest = blockAllRequest;
    }
}
