/*
 * Tracks success and failure of HTTP and SOTP (counted as tcp) requests with two sets of counters:
 * interval counts that a check every 60 s examines and then clears, and running totals that are
 * never cleared. reportHTTP and reportSOTP post the increment to TimerHandler, and the posted task
 * then records a snapshot of the totals in a queue of at most 60 entries, one per second. The
 * periodic task created in the constructor runs checkNetwork, then reset, then reschedules itself.
 * getRecentRequestStatusInfo subtracts an older snapshot from the newest to give counts for the
 * last few seconds.
 */
package ctrip.android.network.monitors;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.CommConfig;
import ctrip.business.util.TimerHandler;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络监控工具类,可以检测Tcp/http通道网络状况
 */
public class NetworkPerformanceMonitor {

    private static final String TAG = "NetworkPerformanceMonitor";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Capacity of the snapshot queue and the upper bound for the duration argument; since
     * snapshots are merged per second, the queue spans up to 60 distinct seconds in which a report
     * arrived.
     */
    private static int QueueLimitSize = 60; // 最近60条纪录

    private static long NET_MONITOR_INTEVAL = 60 * 1000; // 每60s检测一次
    private static float NET_MONITOR_RATE_VALUE = 0.8F; // 成功率低于0.8时视为该通道异常
    private static int NET_MONITOR_MIN_RATE_COUNT = 5; // 至少5次请求才计算成功率
    /**
     * Interval counts read by checkNetwork and zeroed by reset after each check.
     */
    private volatile int httpSuccessCount;
    private volatile int httpFailCount;
    private volatile int tcpSuccessCount;
    private volatile int tcpFailCount;
    private Runnable checkRunnable;

    /**
     * Running totals since the monitor was created; snapshots copy these, so differences between
     * snapshots give counts for a time span.
     */
    private volatile long httpSucceedCounter = 0;
    private volatile long httpFailCounter = 0;
    private volatile long tcpSucceedCounter = 0;
    private volatile long tcpFailCounter = 0;
    private static int defaultDuration = 1;// 单位s
    private RequestQueue<RequestStatusInfo> recentRequestList = new RequestQueue<>(QueueLimitSize);

    public RequestStatusInfo getRecentRequestStatusInfo() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12639, new Class[0]);
        if (result.isSupported) {
            return (RequestStatusInfo) result.result;
        }

        // Uses a 1 s window.
        return getRecentRequestStatusInfo(defaultDuration);
    }

    /**
     * 获取最近一段时间内的请求状态信息
     *
     * @param duration 时长，单位s，最大为QueueLimitSize
     */
    public RequestStatusInfo getRecentRequestStatusInfo(int duration) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(duration)}, this, changeQuickRedirect, false, 12640, new Class[]{int.class});
        if (result.isSupported) {
            return (RequestStatusInfo) result.result;
        }

        // Clamps the window: 0 or negative becomes 1, anything over 60 becomes 60.
        if (duration <= 0) {
            duration = defaultDuration;
        } else if (duration > QueueLimitSize) {
            duration = QueueLimitSize;
        }

        long currentTimeS = System.currentTimeMillis() / 1000;
        RequestStatusInfo info = new RequestStatusInfo(0, 0, 0, 0);
        try {
            if (recentRequestList == null || recentRequestList.isEmpty()) {
                return info;
            }

            // Scans newest to oldest for the last snapshot taken before the window and diffs the
            // newest snapshot against it. Example: now is 1000 s and duration is 5, so the window
            // covers 996 to 1000; a snapshot at 995 holds 40 HTTP successes and the newest holds
            // 47, giving 7. With no snapshot before the window, the baseline is all zeros, or
            // the oldest snapshot once the full queue has dropped older ones.
            long beforeTimeS = currentTimeS - duration;
            RequestStatusInfo currentInfo = recentRequestList.getLast();
            RequestStatusInfo beforInfo = recentRequestList.size() < QueueLimitSize ? info : recentRequestList.getFirst();
            for (int i = recentRequestList.size() - 1; i >= 0; i--) {
                RequestStatusInfo temp = recentRequestList.get(i);
                if (temp != null && temp.getSecondTime() <= beforeTimeS) {
                    beforInfo = temp;
                    break;
                }
            }
            if (beforInfo != null) {
                info = currentInfo.getDiffRequestStatusInfo(beforInfo);
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }


    /**
     * 获取线程安全监控单例
     */
    public static NetworkPerformanceMonitor getInstance() {
        return NetworkPerformanceMonitor.InstanceHolder.instance;
    }

    /**
     * 静态内部类持有单例, 实现延迟加载
     */
    public static class InstanceHolder {
        /**
         * Built once, on the first getInstance call, when the holder class is initialised.
         */
        public static final NetworkPerformanceMonitor instance = new NetworkPerformanceMonitor();

        private InstanceHolder() {}
    }


    private NetworkPerformanceMonitor() {
        // If the switch provider is missing or reporting is off when the singleton is built, no
        // periodic check is ever scheduled and checkRunnable stays null.
        if (CommConfig.getInstance().getSOTPSwitchProvider() == null || !CommConfig.getInstance().getSOTPSwitchProvider().isNetworkReporterOn()) {
            return;
        }
        LogUtil.e("NetworkPerformanceMonitor:true");
        checkRunnable = new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12645, new Class[0]).isSupported) {
                    return;
                }

                // checkNetwork must read the interval counts before reset clears them; swapping
                // the two would always see zero requests and never log.
                checkNetwork();
                reset();
                TimerHandler.getInstance().postDelayed(checkRunnable, NET_MONITOR_INTEVAL);
            }
        };
        // Starts the cycle; each run reposts itself, so checks repeat every 60 s on TimerHandler.
        TimerHandler.getInstance().postDelayed(checkRunnable, NET_MONITOR_INTEVAL);
    }


    /**
     * 记录当前累计的请求状态，同一秒内的记录合并
     */
    private void addRequestStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12638, new Class[0]).isSupported) {
            return;
        }

        try {
            RequestStatusInfo newInfo = new RequestStatusInfo(httpSucceedCounter, httpFailCounter, tcpSucceedCounter, tcpFailCounter);
            // getLast returns null on an empty queue, so the first snapshot is appended; a
            // snapshot from the same second overwrites the last entry instead, keeping at most one
            // entry per second.
            if (recentRequestList.getLast() != null && recentRequestList.getLast().getSecondTime() == newInfo.getSecondTime()) {
                recentRequestList.getLast().copyRequestStatusInfo(newInfo);
            } else {
                recentRequestList.add(newInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkNetwork() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12641, new Class[0]).isSupported) {
            return;
        }

        int lastNum = -1;
        float httpRate = -1, tcpRate = -1;
        // A rate is only computed with at least 5 requests in the interval; otherwise it stays -1,
        // meaning not enough data.
        if (httpSuccessCount + httpFailCount >= NET_MONITOR_MIN_RATE_COUNT) {
            httpRate = ((float) httpSuccessCount) / (httpSuccessCount + httpFailCount);
        }
        if (tcpSuccessCount + tcpFailCount >= NET_MONITOR_MIN_RATE_COUNT) {
            tcpRate = ((float) tcpSuccessCount) / (tcpSuccessCount + tcpFailCount);
        }

        // Both rates must be known, and exactly one must be below 0.8: type 1 means HTTP is low
        // while tcp is fine, type 2 the reverse. Example: 3 of 10 HTTP succeed (0.3) and 9 of 10
        // tcp succeed (0.9), giving type 1; both low or both fine logs nothing.
        if (httpRate != -1 && tcpRate != -1) {
            if (httpRate < NET_MONITOR_RATE_VALUE && tcpRate >= NET_MONITOR_RATE_VALUE) {
                lastNum = 1;
            } else if (tcpRate < NET_MONITOR_RATE_VALUE && httpRate >= NET_MONITOR_RATE_VALUE) {
                lastNum = 2;
            }
        }

        if (lastNum != -1) {
            Map<String, String> exception = new HashMap<>();
            exception.put("type", "" + lastNum);
            exception.put("http_success", "" + httpSuccessCount);
            exception.put("http_failure", "" + httpFailCount);
            exception.put("sotp_success", "" + tcpSuccessCount);
            exception.put("sotp_failure", "" + tcpFailCount);
            // Sends the type and the four interval counts as a monitor event with value 1.
            UBTLogPrivateUtil.logMonitor("o_network_exception", 1, exception);
            LogUtil.e("NetworkPerformanceMonitor-checkNetwork:" + httpRate + "/" + tcpRate);
        }
    }

    /**
     * Clears only the interval counts; the running totals keep growing so snapshot differences
     * stay valid.
     */
    private void reset() {
        httpFailCount = 0;
        httpSuccessCount = 0;
        tcpFailCount = 0;
        tcpSuccessCount = 0;
    }

    public void reportHTTP(final boolean success) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12636, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Skips only when a provider exists and reports reporting off; with no provider the
        // request is still counted.
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null && !CommConfig.getInstance().getSOTPSwitchProvider().isNetworkReporterOn()) {
            return;
        }
        // The counter updates and the snapshot run inside a task posted to TimerHandler, the same
        // handler that runs the periodic check.
        TimerHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12646, new Class[0]).isSupported) {
                    return;
                }

                if (success) {
                    httpSuccessCount++;
                    httpSucceedCounter++;
                } else {
                    httpFailCount++;
                    httpFailCounter++;
                }
                addRequestStatus();
            }
        });
    }

    /**
     * Same as reportHTTP, but feeds the tcp counters.
     */
    public void reportSOTP(final boolean success) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12637, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null && !CommConfig.getInstance().getSOTPSwitchProvider().isNetworkReporterOn()) {
            return;
        }
        TimerHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12647, new Class[0]).isSupported) {
                    return;
                }

                if (success) {
                    tcpSuccessCount++;
                    tcpSucceedCounter++;
                } else {
                    tcpFailCount++;
                    tcpFailCounter++;
                }
                addRequestStatus();
            }
        });
    }


}
