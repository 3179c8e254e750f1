/*
 * Measures how long a page takes to close after a back press and reports it as the
 * o_back_page_check metric. start registers a CTBackEventHandlerImpl with CTBackEventMonitor. That
 * handler records a BackEvent in onBackPressed; the following onPageFinish stamps the finish time,
 * posts the report to the UI thread and clears the pending event. A report is sent only when the
 * finishing Activity is the one that was pressed, so each back press yields at most one report.
 */
package ctrip.business.performance;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.performance.config.CTMonitorBackEventConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CTMonitorBackEventModule implements CTMonitorModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final CTMonitorBackEventConfig mConfig;

    public CTMonitorBackEventModule(CTMonitorBackEventConfig config) {
        this.mConfig = config;
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39228, new Class[0]).isSupported) {
            return;
        }
        CTBackEventMonitor.INSTANCE.init(new CTBackEventHandlerImpl());
    }

    @Override
    public void stop() {
    }

    /**
     * Snapshot of one back press: the page type, the extra data, the press time taken at
     * construction, and later the delay until the page finished.
     */
    public static class BackEvent {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Held weakly, so a pending event does not keep a closed Activity from being collected;
         * getActivity returns null once it has been.
         */
        private final WeakReference<Activity> activityRef;

        private final String pageType;

        private final long time = System.currentTimeMillis();

        @Nullable
        public Activity getActivity() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39229,
                    new Class[0]);
            if (result.isSupported) {
                return (Activity) result.result;
            }
            return activityRef.get();
        }

        private final Map<String, String> ext;

        private long finishDuration;

        public Map<String, String> getExt() {
            return this.ext;
        }

        public long getFinishDuration() {
            return finishDuration;
        }

        public String getPageType() {
            return pageType;
        }

        public long getTime() {
            return time;
        }

        public BackEvent(Activity activity, String pageType, Map<String, String> ext) {
            activityRef = new WeakReference<>(activity);
            this.pageType = pageType;
            this.ext = ext;
        }

        /**
         * Sets finishDuration to the time since the press. For example, a press at 1000 ms and a
         * call at 1300 ms give 300.
         */
        public void recordFinishTime() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39230, new Class[0]).isSupported) {
                return;
            }
            finishDuration = System.currentTimeMillis() - time;
        }

    }

    public static class CTBackEventHandlerImpl implements CTBackEventHandler {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Only the latest press is kept; a second onBackPressed before onPageFinish replaces the
         * first.
         */
        private BackEvent mBackEvent;

        CTBackEventHandlerImpl() {
        }

        @Override
        public void cancel() {
            // Drops the pending press, so the next onPageFinish reports nothing.
            mBackEvent = null;
        }

        @Override
        public void onBackPressed(@NonNull Activity activity, @NonNull String pageType, @Nullable Map<String, String> extra) {
            if (PatchProxy.proxy(new Object[]{activity, pageType, extra}, this, changeQuickRedirect, false, 39231,
                    new Class[]{Activity.class, String.class, Map.class}).isSupported) {
                return;
            }
            // The extra map is copied so that adding pageId and activity does not change the
            // caller's map. These two keys override the same keys in extra.
            Map<String, String> myExt;
            if (extra == null) {
                myExt = new HashMap<>();
            } else {
                myExt = new HashMap<>(extra);
            }
            myExt.put("pageId", CTMonitorContext.getPageId());
            myExt.put("activity", activity.getClass().getName());
            mBackEvent = new BackEvent(activity, pageType, myExt);
        }

        @Override
        public void onPageFinish(@NonNull final Activity activity, @NonNull final String from) {
            if (PatchProxy.proxy(new Object[]{activity, from}, this, changeQuickRedirect, false, 39232,
                    new Class[]{Activity.class, String.class}).isSupported) {
                return;
            }
            // Read into a local so the posted task keeps this event after the field is cleared
            // below.
            final BackEvent backEvent = mBackEvent;
            if (backEvent == null) {
                LogUtil.d("CTMonitorBackEvent", "onPageFinish: backEvent is null");
                return;
            }
            backEvent.recordFinishTime();
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39235, new Class[0]).isSupported) {
                        return;
                    }
                    reportBackEvent(backEvent, activity, from);
                }
            });
            // Cleared right after posting, so a second onPageFinish for the same press logs and
            // returns instead of reporting twice.
            mBackEvent = null;
        }

        private void reportBackEvent(@NonNull BackEvent backEvent, @NonNull Activity activity, @NonNull String from) {
            if (PatchProxy.proxy(new Object[]{backEvent, activity, from}, this, changeQuickRedirect, false, 39233,
                    new Class[]{BackEvent.class, Activity.class, String.class}).isSupported) {
                return;
            }
            Activity backActivity = backEvent.activityRef.get();
            // Identity check: the report is dropped if the weak reference was cleared or another
            // Activity finished first.
            if (backActivity != activity) {
                LogUtil.d("CTMonitorBackEvent", "onPageFinish: backActivity is not equal");
                return;
            }
            long currentTime = System.currentTimeMillis();
            Map<String, String> map = new HashMap<>();
            if (backEvent.ext != null) {
                map.putAll(backEvent.ext);
            }
            // from, duration, finishDuration and pageType are put after ext, so they override ext
            // keys with the same names.
            map.put("from", from);
            // duration is measured when the posted task runs, so it includes the wait for the UI
            // thread. A press at 1000, a finish at 1300 and a report at 1350 give finishDuration
            // 300 and duration 350.
            map.put("duration", String.valueOf(currentTime - backEvent.time));
            map.put("finishDuration", String.valueOf(backEvent.getFinishDuration()));
            map.put("pageType", backEvent.pageType);
            UBTLogUtil.logMetric("o_back_page_check", 1f, map);
            LogUtil.obj("CTMonitorBackEvent", "onPageFinish: report", map);
        }
    }

}
