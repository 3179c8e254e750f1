/*
 * Snapshot of cumulative HTTP and tcp success and failure counts, stamped in milliseconds and
 * whole seconds when it is created. The constructor also derives a total success count and a total
 * request count. copyRequestStatusInfo refreshes the counts from a newer snapshot of the same
 * second, and getDiffRequestStatusInfo subtracts an earlier snapshot field by field to give the
 * requests between the two.
 */
package ctrip.android.network.monitors;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

/**
 * 请求状态的信息
 */
@ProguardKeep
public class RequestStatusInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long httpSuccess;
    private long httpFail;
    private long tcpSuccess;
    private long tcpFail;
    /**
     * Derived totals: total success is HTTP plus tcp successes, and the overall total adds all
     * four counts.
     */
    private long totallySuccessCount;
    private long totallyCount;
    private long timeStamp;//时间戳
    private long secondTime;//时间戳-秒

    public RequestStatusInfo(long httpSuccess, long httpFail, long tcpSuccess, long tcpFail) {
        this.httpSuccess = httpSuccess;
        this.httpFail = httpFail;
        this.tcpSuccess = tcpSuccess;
        this.tcpFail = tcpFail;
        totallySuccessCount = httpSuccess + tcpSuccess;
        totallyCount = httpSuccess + httpFail + tcpSuccess + tcpFail;
        timeStamp = System.currentTimeMillis();
        // Truncates to whole seconds, e.g. 1234567 ms becomes 1234 s; this value decides which
        // snapshots count as the same second.
        secondTime = timeStamp / 1000;
    }

    public void copyRequestStatusInfo(RequestStatusInfo info) {
        // Does nothing for null or a snapshot from another second; timeStamp is kept, so it still
        // records when this entry was first made.
        if (info == null || secondTime != info.secondTime) {
            return;
        }

        this.httpSuccess = info.httpSuccess;
        this.httpFail = info.httpFail;
        this.tcpSuccess = info.tcpSuccess;
        this.tcpFail = info.tcpFail;
        totallyCount = info.totallyCount;
        totallySuccessCount = info.totallySuccessCount;
    }

    public long geTcpSuccess() {
        return tcpSuccess;
    }

    /**
     * 获得两个请求间的区别
     *
     * @param otherInfo, 更早的状态info
     */
    public RequestStatusInfo getDiffRequestStatusInfo(RequestStatusInfo otherInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{otherInfo}, this, changeQuickRedirect, false, 12653, new Class[]{RequestStatusInfo.class});
        if (result.isSupported) {
            return (RequestStatusInfo) result.result;
        }

        // The result carries its own timestamp from the time of this call, not that of either
        // input; a null earlier snapshot gives all zeros.
        RequestStatusInfo diffInfo = new RequestStatusInfo(0, 0, 0, 0);
        if (otherInfo == null) {
            return diffInfo;
        }
        // Example: 47 HTTP successes now and 40 earlier gives 7; the derived totals are subtracted
        // the same way rather than recomputed.
        diffInfo.httpSuccess = this.httpSuccess - otherInfo.httpSuccess;
        diffInfo.httpFail = this.httpFail - otherInfo.httpFail;
        diffInfo.tcpSuccess = this.tcpSuccess - otherInfo.tcpSuccess;
        diffInfo.tcpFail = this.tcpFail - otherInfo.tcpFail;
        diffInfo.totallyCount = this.totallyCount - otherInfo.totallyCount;
        diffInfo.totallySuccessCount = this.totallySuccessCount - otherInfo.totallySuccessCount;
        return diffInfo;
    }

    public long getHttpFail() {
        return httpFail;
    }

    public long getHttpSuccess() {
        return httpSuccess;
    }

    public long getSecondTime() {
        return secondTime;
    }

    public long getTcpFail() {
        return tcpFail;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getTotallyCount() {
        return totallyCount;
    }

    public long getTotallySuccessCount() {
        return totallySuccessCount;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12654, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        // No requests, including a zero-count difference, prints a short form without the counts.
        if (totallyCount <= 0) {
            return "RequestStatusInfo{" +
                    "no request" +
                    ('}');
        }
        return "RequestStatusInfo{" +
                "httpSuccess=" + httpSuccess +
                ", httpFail=" + httpFail +
                ", tcpSuccess=" + tcpSuccess +
                ", tcpFail=" + tcpFail +
                ", totallyCount=" + totallyCount +
                ", totallySuccessCount=" + totallySuccessCount +
                ", timeStamp=" + timeStamp +
                ", secondTime=" + secondTime +
                '}';
    }
}
