/*
 * Tracks process-wide Android state: the application, the current activity, whether the app is in
 * the foreground, when it last went to background and the page id of the last paused activity.
 * setApplication registers one set of ActivityLifecycleCallbacks on its first call. Those
 * callbacks update the static fields, record page-flow events with CTUserPageFlow and notify the
 * page-event listener and the background listeners. Start and stop callbacks keep a count of
 * started activities, and the count crossing zero marks the foreground and background transitions.
 * getCurrentActivity checks the recorded activity against a reflective scan of the framework's
 * ActivityThread.
 */
package ctrip.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.util.AppStatusUtils;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

@ProguardKeep
public final class FoundationContextHolder {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by setContext, which FoundationLibConfig.init calls. It is separate from
     * mainApplication, which only setApplication sets.
     */
    public static Context context;

    /**
     * The last activity seen in onCreate or onResume, or the one forced by correctCurrentActivity.
     * getCurrentActivity may replace it with the reflectively found top activity.
     */
    private static Activity currentActivity;
    private static Application mainApplication;
    /**
     * Holds -1 until setLastTouchTime is first called; the atomic keeps reads and writes from
     * different threads whole.
     */
    private static AtomicLong lastTouchTime = new AtomicLong(-1);

    // 最后一个暂停的Activity的页面id
    private static String lastActivityPageId = null;

    //最后一次进入后台的时间
    private static long activityOnBackgroundTime = -1;

    /**
     * Random per process and generated once when the class loads, so each launch gets a distinct
     * id.
     */
    public final static String APPLICATION_LAUNCH_ID = UUID.randomUUID().toString();

    /**
     * A single listener; setOnPageEventListener replaces any earlier one.
     */
    static OnPageEventListener onPageEventListener;

    /**
     * A single slot set by registerOnAppEnterBackgroundListener; it is notified before the
     * listeners in the set below.
     */
    static OnAppEnterBackgroundListener onAppEnterBackgroundListener;
    /**
     * A synchronized set for listeners added through addOnAppEnterBackgroundListener. Because it
     * is a set, adding the same listener twice registers it once.
     */
    static Set<OnAppEnterBackgroundListener> onAppEnterBackgroundListenerList = Collections.synchronizedSet(new HashSet<>(2));

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (PatchProxy.proxy(new Object[]{activity, savedInstanceState}, this, changeQuickRedirect, false, 42414, new Class[]{Activity.class, Bundle.class}).isSupported) {
                return;
            }
            // The new activity becomes current as soon as it is created, before it resumes.
            currentActivity = activity;
            CTUserPageFlow.INSTANCE().pageFlowEvent(activity, CTUserPageFlow.PageFlowEvent.onCreated);
            if (onPageEventListener != null) {
                onPageEventListener.onEnterPage(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 42415, new Class[]{Activity.class}).isSupported) {
                return;
            }
            // A count at or below zero means no activity was started, so this start brings the app
            // to the foreground. The listener hears of it before the count rises.
            if (activityCount <= 0) {
                if (onPageEventListener != null) {
                    onPageEventListener.onAppEnterForeground(activity);
                }
            }
            activityCount++;
            // The app is in the foreground again, so the background timestamp is cleared to -1.
            activityOnBackgroundTime = -1;
            // The false flag tells the page flow that the app is not going to background.
            CTUserPageFlow.INSTANCE().pageFlowGotoBackground(activity, false);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 42416, new Class[]{Activity.class}).isSupported) {
                return;
            }
            currentActivity = activity;
            // Setting -1 clears the tentative background time stamped in onActivityPaused.
            AppStatusUtils.setEnterBackgroundTimeNew(-1);
            CTUserPageFlow.INSTANCE().pageFlowEvent(activity, CTUserPageFlow.PageFlowEvent.onResumed);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 42417, new Class[]{Activity.class}).isSupported) {
                return;
            }
            // A pause stamps a possible background time; if another activity then resumes,
            // onActivityResumed clears it.
            AppStatusUtils.setEnterBackgroundTimeNew(System.currentTimeMillis());
            // Kept so getLastActivityPageId reports the page just left; it is cleared again when
            // the app goes to background.
            lastActivityPageId = getPageIDForActivity(activity);
            CTUserPageFlow.INSTANCE().pageFlowEvent(activity, CTUserPageFlow.PageFlowEvent.onPaused);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 42418, new Class[]{Activity.class}).isSupported) {
                return;
            }
            // Example: with one started activity the count is 1, and when it stops the count drops
            // to 0 and the background branch runs. When switching between two activities, the new
            // one starts first (count 2) and the old one stops afterwards (count 1), so no
            // background event fires.
            activityCount--;
            if (activityCount <= 0) {
                activityOnBackgroundTime = System.currentTimeMillis();
                CTUserPageFlow.INSTANCE().pageFlowGotoBackground(activity, true);
                lastActivityPageId = null;
                if (onPageEventListener != null) {
                    onPageEventListener.onAppEnterBackground(activity);
                }
                if (onAppEnterBackgroundListener != null) {
                    onAppEnterBackgroundListener.onAppEnterBackground();
                }
                if (onAppEnterBackgroundListenerList != null && !onAppEnterBackgroundListenerList.isEmpty()) {
                    // toArray takes a snapshot under the set's lock, so a listener can add or
                    // remove listeners during the callback without disturbing this loop.
                    for (OnAppEnterBackgroundListener listener : onAppEnterBackgroundListenerList.toArray(new OnAppEnterBackgroundListener[0])) {
                        if (listener != null) {
                            listener.onAppEnterBackground();
                        }
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 42419, new Class[]{Activity.class}).isSupported) {
                return;
            }
            // Destruction is recorded in the page flow before the listener's onLeavePage.
            CTUserPageFlow.INSTANCE().pageFlowEvent(activity, CTUserPageFlow.PageFlowEvent.onDestroyed);
            if (onPageEventListener != null) {
                onPageEventListener.onLeavePage(activity);
            }
        }
    };

    /**
     * The number of activities that are started and not yet stopped. Only the lifecycle callbacks
     * change it, and Android runs those on the main thread.
     */
    private static int activityCount = 0;

    public static Activity getTopActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42412, new Class[0]);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        // The no-argument form does not require window focus.
        return getTopActivity(false);
    }

    /**
     * Reads the framework's private ActivityThread.mActivities map by reflection and returns the
     * first record whose paused flag is false. With checkFo set, it also skips activities that
     * lack window focus. When several records are unpaused, the map's iteration order decides
     * which one is returned. An unpaused record with a null activity yields null.
     */
    public static Activity getTopActivity(boolean checkFo) {
        // The boolean is passed to the proxy boxed as a Byte, 1 for true and 0 for false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(checkFo ? (byte) 1 : (byte) 0)},
                null, changeQuickRedirect, true, 42413, new Class[]{boolean.class});
        if (result.isSupported) {
            return (Activity) result.result;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                // A record whose paused flag is false belongs to the activity that is currently
                // resumed.
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    if (checkFo && activity != null) {
                        if (activity.hasWindowFocus()) {
                            return activity;
                        } else {
                            continue;
                        }
                    }
                    return activity;
                }
            }
        } catch (Throwable e) {
            // Any reflection failure is logged and the method returns null, for example when these
            // hidden fields differ on a given Android release.
            LogUtil.e("FoundationContextHolder", "getCurrentActivity exception.", e);
        }
        return null;
    }

    /**
     * 获取当前活跃的Activity
     */
    public static Activity getCurrentActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42404, new Class[0]);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        // The recorded activity is replaced only when the top activity and the recorded one both
        // exist and their local class names differ. If the reflective lookup returns null, the
        // recorded activity is returned unchanged. A different instance of the same class also
        // leaves the recorded one in place.
        Activity activity = getTopActivity();
        // 栈顶的resumed Activity与记录的不一致时，以栈顶的为准
        if (activity != null && currentActivity != null && !TextUtils.isEmpty(activity.getLocalClassName()) && !activity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
            FoundationContextHolder.currentActivity = activity;
            return activity;
        }
        return currentActivity;
    }

    /**
     * 查找activity 对应的 pageID
     */
    public static String getPageIDForActivity(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 42409, new Class[]{Activity.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Providers are tried in HashSet order, and the first non-empty id wins. If several
        // providers can answer, which one wins is not fixed.
        for (ActivityPageIDProvider target : activityPageIDProviders) {
            String pageID = target.getPageIDForActivity(activity);
            if (!TextUtils.isEmpty(pageID)) {
                return pageID;
            }
        }
        // Fallback example: an activity of class com.example.MainActivity gives
        // "com.example.MainActivity". getCanonicalName returns null for anonymous and local
        // classes.
        return activity.getClass().getCanonicalName();
    }

    /**
     * 获取当前Application
     */
    public static Application getApplication() {
        return mainApplication;
    }

    public static Context getContext() {
        return context;
    }

    public static String getLastActivityPageId() {
        return lastActivityPageId;
    }

    /**
     * 判断App是否在前台
     */
    public static boolean isAppOnForeground() {
        // The app counts as in the foreground while at least one activity is started.
        return (activityCount > 0);
    }

    public static long getAppOnBackgroundTime() {
        // Returns -1 while in the foreground or before the first background transition. Otherwise
        // it holds the wall-clock milliseconds of the stop that brought the count to zero.
        return activityOnBackgroundTime;
    }

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * A plain HashSet, unlike the synchronized set used for background listeners.
     */
    private static Set<ActivityPageIDProvider> activityPageIDProviders = new HashSet<>();

    public interface ActivityPageIDProvider {

        /**
         * 返回给定activity所对应的pageId
         */
        String getPageIDForActivity(Activity activity);
    }

    public interface OnPageEventListener {

        /**
         * 进入activity时调用
         */
        void onEnterPage(Activity activity);

        /**
         * App进入前台时调用
         */
        void onAppEnterForeground(Activity activity);

        /**
         * App进入后台时调用
         */
        void onAppEnterBackground(Activity activity);

        /**
         * 离开activity时调用
         */
        void onLeavePage(Activity activity);
    }


    public interface OnAppEnterBackgroundListener {

        /**
         * app进入后台
         */
        void onAppEnterBackground();
    }

    /**
     * @param context context
     */
    public static void setContext(Context context) {
        FoundationContextHolder.context = context;
    }

    public static void setApplication(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 42403, new Class[]{Application.class}).isSupported) {
            return;
        }
        // Callbacks are registered only on the first call. A later call swaps the stored
        // Application without registering again, so events keep coming from the first one.
        if (mainApplication == null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        mainApplication = application;
    }

    public static void setOnPageEventListener(OnPageEventListener onPageEventListener) {
        FoundationContextHolder.onPageEventListener = onPageEventListener;
    }

    public static void registerOnAppEnterBackgroundListener(OnAppEnterBackgroundListener onAppEnterBackgroundListener) {
        // Replaces the single listener; addOnAppEnterBackgroundListener keeps several.
        FoundationContextHolder.onAppEnterBackgroundListener = onAppEnterBackgroundListener;
    }

    public static void addOnAppEnterBackgroundListener(OnAppEnterBackgroundListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 42405, new Class[]{OnAppEnterBackgroundListener.class}).isSupported) {
            return;
        }
        // Null listeners are ignored.
        if (onAppEnterBackgroundListenerList != null && listener != null) {
            onAppEnterBackgroundListenerList.add(listener);
        }
    }

    public static void removeOnAppEnterBackgroundListener(OnAppEnterBackgroundListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 42406, new Class[]{OnAppEnterBackgroundListener.class}).isSupported) {
            return;
        }
        if (onAppEnterBackgroundListenerList != null) {
            onAppEnterBackgroundListenerList.remove(listener);
        }
    }

    public static void setActivityPageIDProviders(ActivityPageIDProvider target) {
        if (PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 42407, new Class[]{ActivityPageIDProvider.class}).isSupported) {
            return;
        }
        // Being a set, adding the same provider twice keeps one entry.
        activityPageIDProviders.add(target);
    }

    public static void removeActivityPageIDProviders(ActivityPageIDProvider target) {
        if (PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 42408, new Class[]{ActivityPageIDProvider.class}).isSupported) {
            return;
        }
        activityPageIDProviders.remove(target);
    }

    public static long getLastTouchTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42410, new Class[0]);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return lastTouchTime.get();
    }

    public static void setLastTouchTime(long lastTouchTime) {
        if (PatchProxy.proxy(new Object[]{new Long(lastTouchTime)}, null, changeQuickRedirect, true, 42411, new Class[]{long.class}).isSupported) {
            return;
        }
        FoundationContextHolder.lastTouchTime.set(lastTouchTime);
    }

    /**
     * 直接设置当前Activity
     */
    public static void correctCurrentActivity(Activity activity) {
        // Skips lifecycle tracking; the next onCreate or onResume, or a getCurrentActivity call,
        // may overwrite the value.
        FoundationContextHolder.currentActivity = activity;
    }

}
