/*
 * Measures this app's network use in two ways: TrafficStats counters by uid, reported per page to
 * UBT as kilobyte deltas, and NetworkStatsManager summaries by network type and time window,
 * summed in raw bytes. All state lives in the companion object and is shared with the tasks and
 * PageViewListener. Initializing the companion reads the application from FoundationContextHolder,
 * so it must be available by then. startMonitor and loopShowTraffic assign the lateinit runnables
 * that their tasks reschedule.
 */
package ctrip.android.service.mobileconfig

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.PixelFormat
import android.net.ConnectivityManager
import android.net.TrafficStats
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

class TrafficMonitorUtil {
    companion object {
        /**
         * Baseline for the next page report, starting at the total seen when the companion is
         * initialized.
         */
        @Volatile
        private var lastTotalTraffic: Long = getTotalTraffic()

        /**
         * Fixed baseline that TrafficLoopTask subtracts to show traffic since startup.
         */
        @Volatile
        var appPreStartTotalTraffic: Long = getTotalTraffic()

        @SuppressLint("WrongConstant")
        fun getUid(context: Context): Int {
            // This uid is what TrafficStats readings and NetworkStats buckets are filtered by.
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            return applicationInfo.uid
        }

        /**
         * 统计页面耗流量并上报
         */
        fun getPageBytesByTraffic(prePageName: String, currentPageName: String): Long {

            //1、统计页面进入时的流量初始值，页面消失时的流量为结束值，两者差值即为耗流量值
            val startTraffic = lastTotalTraffic
            val endTraffic = getTotalTraffic()
            // Example: a baseline of 500 KB and a current total of 800 KB report 300 and make 800
            // the next baseline.
            var costTraffic = endTraffic - startTraffic

            //将当前流量初始值修改成为当前页面的结束流量初始值，为下一个页面的初始流量值
            lastTotalTraffic = endTraffic

            //2、前一页面为进入后台事件时，使用当前页面名作为pv
            var mPV: String
            // Returning from the background credits the traffic to the page now shown rather than
            // to the background marker.
            if (prePageName == "sdk_enter_background") {
                mPV = currentPageName

            } else {
                mPV = prePageName
            }


            //3.上报流量数据到UBT
            val trafficData = mapOf(
                    "pv" to mPV,
                    "value" to costTraffic,
                    "total" to endTraffic,
                    "sendBytes" to getSendTrafficBytes(),
                    "receiveBytes" to getReceivedTrafficBytes()
            )

            // total, sendBytes and receiveBytes are counter totals, not deltas. Send and receive
            // are divided separately, so with 1000 bytes each they read 0 and 0 while total reads
            // 1.
            UBTLogUtil.logMetric("o_app_traffic_log", 0, trafficData)

            return costTraffic
        }

        fun getTotalTraffic(): Long {
            val uid = getUid(FoundationContextHolder.getApplication())
            // Sums before dividing by 1024, so the result is whole kilobytes rounded down: 1500 +
            // 1500 bytes give 2.
            return (TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid)) / 1024
        }

        @SuppressLint("HardwareIds")
        fun queryNetStatsByUid(context: Context, netType: Int, startTime: Long, endTime: Long): NetworkStats {
            var networkStats: NetworkStats? = null;
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val networkStatsManager = context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
            // The summary holds buckets tagged with uids for that network type between the two
            // epoch-millisecond times, and the caller filters by uid and closes it.
            networkStats = networkStatsManager.querySummary(netType, "", startTime, endTime);
            return networkStats
        }

        @SuppressLint("SetTextI18n")
        fun loopShowTraffic(context: Activity) {
            val trafficView: TextView? = showTrafficView(context)
            // runTask must be assigned before scheduling, because TrafficLoopTask reschedules
            // whatever runTask holds.
            runTask = TrafficLoopTask(trafficView)
            ThreadUtils.runOnTimerThread(runTask, 0L)
            hasStartLoop = true
        }

        var appStartTime: Long = 0
        internal val application: Application =
                FoundationContextHolder.getApplication()
        @Volatile
        internal var startTime: Long = System.currentTimeMillis() - 3000
        @Volatile
        internal var endTime = System.currentTimeMillis()
        fun load(){
            // Registration runs on a background thread, not on the caller's.
            ThreadUtils.runOnBackgroundThread(PageViewListenerRegistrar)
        }

        private fun getReceivedTrafficBytes(): Long {
            return TrafficStats.getUidRxBytes(getUid(FoundationContextHolder.getApplication())) / 1024

        }

        private fun getSendTrafficBytes(): Long {
            return TrafficStats.getUidTxBytes(getUid(FoundationContextHolder.getApplication())) / 1024

        }


        /**
         * @param context     context
         * @param startTime   开始时间
         * @param endTime     结束时间
         * @param netWorkType Wifi 或者运营商
         */
        fun getPackageTxOrRxBytesByNetWorkType(context: Context, netWorkType: Int, startTime: Long, endTime: Long, isRx: Boolean): Long {
            // Unlike the TrafficStats helpers, this sums raw bytes without dividing by 1024.
            var value = 0L
            val stats: NetworkStats = queryNetStatsByUid(context, netWorkType, startTime, endTime)
            while (stats.hasNextBucket()) {
                val bucket = NetworkStats.Bucket()
                stats.getNextBucket(bucket)
                // Only buckets for this app's uid count, and with no such bucket the result is 0.
                if (TrafficMonitorUtil.getUid(context) == bucket.getUid()) {
                    if (isRx) {
                        value += bucket.getRxBytes()
                    } else {
                        value += bucket.getTxBytes()
                    }
                }
            }
            stats.close()
            return value
        }

        fun getAllBytes(context: Context, startTime: Long, endTime: Long): Long {
            // Four summary queries over the same window: send and receive, each on mobile and on
            // Wi-Fi.
            return (getAllTxBytes(context, startTime, endTime)
                    + getAllRxBytes(context, startTime, endTime))
        }

        private fun getAllRxBytes(context: Context, startTime: Long, endTime: Long): Long {
            return (getPackageTxOrRxBytesByNetWorkType(context, ConnectivityManager.TYPE_MOBILE, startTime, endTime, true)
                    + getPackageTxOrRxBytesByNetWorkType(context, ConnectivityManager.TYPE_WIFI, startTime, endTime, true))
        }

        private fun getAllTxBytes(context: Context, startTime: Long, endTime: Long): Long {
            return (getPackageTxOrRxBytesByNetWorkType(context, ConnectivityManager.TYPE_MOBILE, startTime, endTime, false)
                    + getPackageTxOrRxBytesByNetWorkType(context, ConnectivityManager.TYPE_WIFI, startTime, endTime, false))

        }
        /**
         * Set by startMonitor and rescheduled by TrafficMonitorTask; reading it before assignment
         * throws.
         */
        lateinit var trafficLogRunnable:Runnable

        /**
         * Set by loopShowTraffic and rescheduled by TrafficLoopTask every 3000 ms.
         */
        lateinit var runTask: Runnable;

        //通过计时任务获取网络耗流量数据
        fun startMonitor(context: Context, distance : Long) {
            trafficLogRunnable = TrafficMonitorTask(distance)
            ThreadUtils.runOnTimerThread(trafficLogRunnable, distance)
        }

        @Volatile
        var hasStartLoop: Boolean = false
        private var trafficView: TextView? = null
        private lateinit var windowManager: WindowManager

        fun removeView(context: Activity) {
            // windowManager is assigned only in showTrafficView, so calling this first throws.
            val manager = windowManager
            // A view never added or already removed is left alone, and hasStartLoop keeps its
            // value.
            if (trafficView != null && trafficView?.parent != null) {
                manager.removeView(trafficView);
                hasStartLoop = false
            }
        }

        fun showTrafficView(context: Activity): TextView? {
            // Each call creates a new TextView and replaces the stored one.
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
            trafficView = TextView(context);
            if (trafficView!!.isAttachedToWindow()) return trafficView;
            val resources: Resources = context.getResources()
            val layoutParams = WindowManager.LayoutParams();
            // Sizes are in pixels: a 500 by 200 box placed at 300, 300.
            layoutParams.width = 500; //自定义View宽度
            layoutParams.height = 200;
            // An application overlay window sits above activities and needs the
            // draw-over-other-apps permission; FLAG_NOT_FOCUSABLE leaves key input to the windows
            // beneath.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            layoutParams.x = 300;
            layoutParams.y = 300;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.NO_GRAVITY
            layoutParams.format = PixelFormat.TRANSLUCENT
            if (trafficView!!.isAttachedToWindow() && trafficView?.getParent() != null) return trafficView;
            windowManager.addView(trafficView, layoutParams);
            return trafficView;
        }
    }
}
