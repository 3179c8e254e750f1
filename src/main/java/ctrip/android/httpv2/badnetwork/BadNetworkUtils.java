/*
 * Runs a task once the device has a network connection. It checks the network on a background
 * thread at a fixed delay, and after a set number of failed checks it runs the task anyway. When
 * the network is already up, the task runs at once on the calling thread; otherwise it runs on a
 * background thread.
 */
package ctrip.android.httpv2.badnetwork;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class BadNetworkUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 没有网络情况下通用处理
     * 不间断检查网络是否可用，直到网络可用才会执行任务
     * @param work     任务
     * @param retryCount   重试次数,如果为-1，则会一直等待网络；超过重试次数后直接执行任务
     * @param defaultNetworkAvailableRetryDelay   每隔多少毫秒检查一次
     * @param enableLog     未使用
     * @param logtag  用于打印log使用，标记要做的事
     */
    public static void doUntilNetworkAvailable(final Runnable work, final int retryCount, final long defaultNetworkAvailableRetryDelay, boolean enableLog, final String logtag) {
        if (PatchProxy.proxy(new Object[]{work, new Integer(retryCount), new Long(defaultNetworkAvailableRetryDelay), new Byte(enableLog ? (byte) 1 : (byte) 0), logtag}, null, changeQuickRedirect, true, 10573, new Class[]{Runnable.class, Integer.TYPE, Long.TYPE, Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        // The network is up now, so the work runs at once with no delay.
        if (NetworkStateUtil.checkNetworkState()){
            work.run();
        }else {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                // The count lives in this Runnable, which posts itself again, so it carries over
                // from one retry to the next.
                int retryIndex = 0;
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10574, new Class[0]).isSupported) {
                        return;
                    }
                    if(retryCount != -1){
                        retryIndex ++;
                    }
                    if(NetworkStateUtil.checkNetworkState()){
                        work.run();
                    }else if(retryCount == -1 || retryIndex <= retryCount){
                        if(LogUtil.xlgEnabled()){
                            LogUtil.e("CTHTTPClient-NetworkWrapper", "无网络，等待重试，重试次数:" + retryIndex + ", url:" + logtag);
                        }
                        ThreadUtils.runOnBackgroundThread(this,defaultNetworkAvailableRetryDelay);
                    }else {
                        work.run();//到最大重试次数了，直接执行
                    }
                }
            },defaultNetworkAvailableRetryDelay);
        }

    }
}
