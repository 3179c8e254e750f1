/*
 * Watches an executor's queue and logs a dev trace when the pool seems stuck. Callers record each
 * request's service identifier with addRunningService and the stalled one with setBlockedService.
 * They call logSendServiceStatus repeatedly. On checks where the waiting queue length is a nonzero
 * multiple of 5, it compares the completed-task count with the last check. Only after that count
 * stays unchanged for five more such checks does it build a field map and log it. For the
 * response-handling pool type it also widens the pool by two threads, and getThreadPoolThreadCount
 * exposes the current pool size.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Sotp对线程池的一些操作上报
 */
public class ThreadPoolEvent {

    /**
     * Static hook read by every PatchProxy.proxy call in this class; when a proxy reports
     * isSupported, the method returns at once, with the proxy's result where it has one, and skips
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //线程池
    private ExecutorService executorService;
    //最近运行的sotp-service
    private SotpLimitedQueue<String> runningServiceList = new SotpLimitedQueue<>(10);
    //阻塞的服务
    private String blockedService = "";

    /**
     * 线程池类型
     */
    private ThreadPoolTypeEnum poolTypeEnum;
    /**
     * 最后线程完成数目count
     */
    private long lastCompleteCount = 0;

    /**
     * 重复出现次数
     */
    private int reCompleteCount = 0;
    /**
     * 发送队列版本
     */
    private String sendServiceQueueVersion = "";

    //构造器
    public ThreadPoolEvent(ExecutorService executorService, ThreadPoolTypeEnum poolTypeEnum) {
        // The executor is cast to ThreadPoolExecutor only when read, so another ExecutorService
        // makes logSendServiceStatus log an error and getThreadPoolThreadCount return -1.
        this.executorService = executorService;
        this.poolTypeEnum = poolTypeEnum;
    }

    /**
     * 获取sotp服务标识
     */
    private String getBlockedService(BusinessRequestEntity requestEntity) {
        // Builds the identifier shared by running and blocked services: the bean's real service
        // code, replaced by httpServiceCode/httpOperation when it equals 95000001 or is empty; a
        // null entity gives an empty string.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestEntity}, this, changeQuickRedirect, false, 37624, new Class[]{BusinessRequestEntity.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String serviceCode = "";
        if (requestEntity != null) {
            CtripBusinessBean bean = requestEntity.getRequestBean();
            if (bean != null) {
                serviceCode = bean.getRealServiceCode();
                if ("95000001".equalsIgnoreCase(serviceCode)) {
                    serviceCode = requestEntity.getHttpServiceCode() + "/" + requestEntity.getHttpOperation();
                }
            }
            // This also covers a null bean, since serviceCode is still empty then.
            if (TextUtils.isEmpty(serviceCode)) {
                // String concatenation turns a null service code or operation into the text null,
                // giving for example null/null.
                serviceCode = requestEntity.getHttpServiceCode() + "/" + requestEntity.getHttpOperation();
            }
        }
        return serviceCode;
    }

    /**
     * 增加服务状态
     */
    public void addRunningService(BusinessRequestEntity requestEntity) {
        if (PatchProxy.proxy(new Object[]{requestEntity}, this, changeQuickRedirect, false, 37621, new Class[]{BusinessRequestEntity.class}).isSupported) {
            return;
        }
        // Uses the same identifier format as blockedService, so the runningService and
        // blockedService report fields can be matched.
        String serviceCode = getBlockedService(requestEntity);
        runningServiceList.add(serviceCode);
    }

    /**
     * 线程池状态控制
     */
    public void logSendServiceStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37622, new Class[0]).isSupported) {
            return;
        }
        // Checks run only in the main process; a null executor or another process makes the call
        // do nothing.
        if (executorService != null && AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            try {
                // A non-ThreadPoolExecutor throws ClassCastException here, which the catch below
                // logs.
                ThreadPoolExecutor executor = (ThreadPoolExecutor) executorService;
                if (executor != null && executor.getQueue() != null) {
                    // The gate below passes queue lengths 5, 10, 15 and so on; lengths 0 to 4, or
                    // 7, skip the check and leave the stall counters as they are.
                    int waitCount = executor.getQueue().size();
                    // maxPoolSize is read before any enlargement, so the +2 below is relative to
                    // the current maximum and is also the reported maximumThreadCount.
                    int maxPoolSize = executor.getMaximumPoolSize();
                    //队列长度为5的倍数时检查
                    if (waitCount >= 5 && waitCount % 5 == 0) {
                        int activeCount = executor.getActiveCount();
                        long completeCount = executor.getCompletedTaskCount();
                        long totallyCount = executor.getTaskCount();
                        long poolSize = executor.getPoolSize();
                        boolean isCleanQueue = false;
                        boolean enlargeCorePoolSize = false;

                        // Example: six checks read completed count 120. The first stores 120 as
                        // the baseline, the next five raise reCompleteCount to 5, and the sixth
                        // reports and resets. A changed count in between restarts from the new
                        // value.
                        if (completeCount == lastCompleteCount && lastCompleteCount != 0) {
                            //线程池卡死【发送被阻塞或者 response解析卡住】
                            reCompleteCount++;
                            //核心线程全部工作中，并且没有完成，可能是产生了死锁

                            if (reCompleteCount >= 5) {
                                isCleanQueue = true;
                                reCompleteCount = 0;
                            }
                        } else {
                            // Progress, or no baseline yet: store the new count and restart the
                            // stall streak. A count of 0 never starts a streak.
                            reCompleteCount = 0;
                            lastCompleteCount = completeCount;
                        }

                        // Past this point isCleanQueue is always true, so the reported
                        // isCleanQueue value is always 1.
                        if (isCleanQueue == false) {
                            //外层只上报卡死的情况
                            return;
                        }

                        //提升响应队列核心线程池数目
                        if (ThreadPoolTypeEnum.SOTP_RESPONSE_HANDLE.equals(poolTypeEnum) == true) {
                            // Widens only a pool already at its maximum: a pool of 4 with maximum
                            // 4 gets core and maximum set to 6, and enlargeCorePoolSize records
                            // it.
                            if (poolSize == maxPoolSize && poolSize > 0) {
                                ((ThreadPoolExecutor) executorService).setCorePoolSize(maxPoolSize + 2);
                                ((ThreadPoolExecutor) executorService).setMaximumPoolSize(maxPoolSize + 2);
                                enlargeCorePoolSize = true;
                            }
                        }

                        // Every value is a string; counts are converted by concatenating them with
                        // an empty string.
                        Map<String, String> map = new HashMap<>();
                        map.put("waitQueueSize", waitCount + "");
                        map.put("activeCount", activeCount + "");
                        map.put("completedTaskCount", completeCount + "");
                        map.put("totallyCount", totallyCount + "");
                        map.put("isCleanQueue", isCleanQueue ? "1" : "0");
                        map.put("blockedService", blockedService);
                        map.put("threadPoolType", this.poolTypeEnum == null ? "" : this.poolTypeEnum.name());
                        map.put("hasUsingOldSendService", "0");//旧版发送队列不再使用
                        map.put("sendServiceQueueVersion", sendServiceQueueVersion);
                        if (ThreadPoolTypeEnum.SOTP_RESPONSE_HANDLE.equals(poolTypeEnum) == true) {
                            // Thread counts, recent services and the enlargement flag are added
                            // only for the response-handling pool; poolSize is the value read
                            // before enlargement.
                            map.put("currentThreadCount", poolSize + "");
                            map.put("maximumThreadCount", maxPoolSize + "");
                            map.put("runningService", runningServiceList.getQueueString());
                            map.put("enlargeCorePoolSize", enlargeCorePoolSize ? "1" : "0");
                        }

                        // Logged under the event name app_sotp_threadpool_status with the map as
                        // its fields.
                        UBTLogUtil.logDevTrace("app_sotp_threadpool_status", map);
                    }
                }
            } catch (Throwable e) {
                // Any failure, including the cast above, is logged and never rethrown to the
                // caller.
                LogUtil.e("SOTPClient", "logSendServiceStatus exception", e);
            }
        }
    }

    public int getThreadPoolThreadCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37623, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns the current number of pool threads, or -1 when there is no executor or it is not
        // a ThreadPoolExecutor.
        if (executorService == null) {
            return -1;
        }
        try {

            ThreadPoolExecutor executor = (ThreadPoolExecutor) executorService;
            if (executor == null) {
                return -1;
            } else {
                return executor.getPoolSize();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setBlockedService(BusinessRequestEntity entity){
        if (PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 37620, new Class[]{BusinessRequestEntity.class}).isSupported) {
            return;
        }
        // Replaces any earlier value, which later status reports then carry.
        this.blockedService = getBlockedService(entity);
    }

    public void setSendServiceQueueVersion(String sendServiceQueueVersion) {
        // Reported unchanged as sendServiceQueueVersion; the value is not checked.
        this.sendServiceQueueVersion = sendServiceQueueVersion;
    }

}
