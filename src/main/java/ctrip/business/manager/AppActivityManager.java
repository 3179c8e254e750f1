/*
 * Tracks the app's activities and its foreground or background state in one process-wide
 * singleton. Activity callbacks keep a list of ActInfo records, a list of weak references used to
 * finish every live activity, and a weak reference to the last created or resumed activity.
 * Process-level ON_PAUSE and ON_RESUME events from ProcessLifecycleOwner flip the background flag,
 * stamp the time and notify registered listeners with that current activity. Most methods first
 * ask PatchProxy whether a patch replaces them and, if it reports the call as supported, return
 * the patched result instead of running their body.
 */
package ctrip.business.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * app界面前后台管理
 */
public class AppActivityManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * 前后台状态监听器
     */
    public interface ActivityEventListener {
        /**
         * Called once per process-level pause, after the background time is recorded, with the
         * current activity, which may be null.
         */
        void appBackground(Activity activity);

        /**
         * backgroundTime is the milliseconds spent in background and is 0 on the first foreground;
         * isFirstForeground is true only for the first resume after the manager was created.
         */
        void appForeground(Activity activity, boolean isFirstForeground, long backgroundTime);
    }

    /**
     * Snapshot of an activity: id is the activity's toString(), and name and simpleName come from
     * its class.
     */
    public static class ActInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String id;
        public String name;
        public String simpleName;

        /**
         * Equality and hashing use id alone, so a fresh ActInfo built for the same activity
         * instance matches the one stored on create, which is what lets onActivityDestroyed remove
         * it from the list.
         */
        @Override
        public boolean equals(Object o) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 39003, new Class[]{Object.class});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            } else if (this == o) {
                return true;
            } else {
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                return Objects.equals(this.id, ((ActInfo) o).id);
            }
        }

        @Override
        public int hashCode() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39004, new Class[0]);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            return Objects.hash(this.id);
        }
    }

    /**
     * Holder class: INSTANCE is built when this class is first initialized on the first
     * getInstance call, and JVM class initialization runs that only once.
     */
    public static class SingletonInstance {
        private static final AppActivityManager INSTANCE = new AppActivityManager();

        private SingletonInstance() {
        }

        static AppActivityManager getInstance() {
            return INSTANCE;
        }
    }

    public static final String TAG = "AppActivityManager";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak so the manager never keeps a finished activity alive; it is replaced on every create
     * and resume but not cleared on destroy.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;
    /**
     * ActInfo records in creation order; entries leave only through onActivityDestroyed.
     */
    private List<ActInfo> activityStack;
    private boolean isBackground;
    private boolean isFirstForeground;
    /**
     * Weak references read by finishAllActivity; the list is rebuilt rather than edited on each
     * destroy.
     */
    private List<WeakReference<Activity>> activityLinkedList;
    private long mBackgroundTime;
    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while a notification loop is
     * iterating, without a ConcurrentModificationException.
     */
    private List<ActivityEventListener> mEventListeners;

    public static AppActivityManager getInstance() {
        return SingletonInstance.getInstance();
    }

    private AppActivityManager() {
        isFirstForeground = true;
        isBackground = false;
        mBackgroundTime = 0;
        activityStack = new ArrayList();
        mEventListeners = new CopyOnWriteArrayList();
        activityLinkedList = new LinkedList();
        // Observing the process lifecycle routes process-level pause and resume to
        // notifyBackground and notifyForeground; the activity callbacks fire only once this
        // instance is registered with the Application.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private ActInfo getActivityInfo(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 39002, new Class[]{Activity.class});
        if (proxy.isSupported) {
            return (ActInfo) proxy.result;
        }
        ActInfo actInfo = new ActInfo();
        // Object's default toString includes an identity hash, so each instance gets its own id
        // unless the activity class overrides toString.
        actInfo.id = activity.toString();
        actInfo.name = activity.getClass().getName();
        actInfo.simpleName = activity.getClass().getSimpleName();
        return actInfo;
    }

    public boolean isForegroundState() {
        return !isBackground;
    }

    /**
     * Process-level pause: it fires when the whole app leaves the foreground, not for each
     * activity pause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void notifyBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39001, new Class[0]).isSupported) {
            return;
        }
        isBackground = true;
        // Recorded before listeners run; notifyForeground subtracts it to compute the time spent
        // in background.
        mBackgroundTime = System.currentTimeMillis();
        for (ActivityEventListener listener : this.mEventListeners) {
            listener.appBackground(getCurrentActivity());
        }
        LogUtil.i(TAG, "\u5e94\u7528\u5207\u6362\u5230\u540e\u53f0");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void notifyForeground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39000, new Class[0]).isSupported) {
            return;
        }
        // Example: backgrounded at 10000 ms and resumed at 13500 ms gives 3500; on the first
        // resume there is no background time, so 0 is reported.
        long backgroundDuration = this.isFirstForeground ? 0 : System.currentTimeMillis() - this.mBackgroundTime;
        for (ActivityEventListener activityEventListener : this.mEventListeners) {
            activityEventListener.appForeground(getCurrentActivity(), this.isFirstForeground, backgroundDuration);
        }
        LogUtil.i(TAG, "\u5e94\u7528\u5207\u6362\u5230\u524d\u53f0 ,isFirstForeground:" + this.isFirstForeground + " time:" + backgroundDuration);
        // Cleared only after the listeners ran, so each of them sees true on the first resume.
        this.isFirstForeground = false;
        this.isBackground = false;
    }

    public void addEventListener(ActivityEventListener activityEventListener) {
        if (PatchProxy.proxy(new Object[]{activityEventListener}, this, changeQuickRedirect, false, 38991, new Class[]{ActivityEventListener.class}).isSupported) {
            return;
        }
        this.mEventListeners.add(activityEventListener);
    }

    public void finishAllActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38997, new Class[0]).isSupported) {
            return;
        }
        // finish() only requests closing; destroy callbacks arrive later and swap
        // activityLinkedList for a new list, so this iteration over the current list is not
        // disturbed. Cleared references are skipped.
        Iterator<WeakReference<Activity>> it = this.activityLinkedList.iterator();
        while (it.hasNext()) {
            WeakReference<Activity> next = it.next();
            if (next != null) {
                Activity activity = next.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    public List<ActInfo> getCurrActivityStack() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38993, new Class[0]);
        // Returns a copy, so callers can change or iterate it without touching the tracked list.
        return proxy.isSupported ? (List) proxy.result : new ArrayList(this.activityStack);
    }

    /**
     * Null if no activity was set yet or the last one was garbage collected.
     */
    public Activity getCurrentActivity() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38998, new Class[0]);
        if (proxy.isSupported) {
            return (Activity) proxy.result;
        }
        WeakReference<Activity> weakReference = this.sCurrentActivityWeakRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 38994, new Class[]{Activity.class, Bundle.class}).isSupported) {
            return;
        }
        // The new activity becomes current at once, before its resume callback.
        this.activityStack.add(getActivityInfo(activity));
        this.activityLinkedList.add(new WeakReference<>(activity));
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 38996, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // Relies on ActInfo equality by id and removes the first matching record.
        this.activityStack.remove(getActivityInfo(activity));
        // Keeps only references that are still alive and not the destroyed activity, so cleared
        // references are pruned here as well.
        LinkedList linkedList = new LinkedList();
        Iterator<WeakReference<Activity>> it = this.activityLinkedList.iterator();
        while (it.hasNext()) {
            WeakReference<Activity> next = it.next();
            if (next != null) {
                Activity liveActivity = next.get();
                if (!(liveActivity == null || activity == liveActivity)) {
                    linkedList.add(next);
                }
            }
        }
        this.activityLinkedList = linkedList;
    }

    public void removeEventListener(ActivityEventListener activityEventListener) {
        if (PatchProxy.proxy(new Object[]{activityEventListener}, this, changeQuickRedirect, false, 38992, new Class[]{ActivityEventListener.class}).isSupported) {
            return;
        }
        this.mEventListeners.remove(activityEventListener);
    }

    public void setCurrentActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 38999, new Class[]{Activity.class}).isSupported) {
            return;
        }
        this.sCurrentActivityWeakRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Resume also sets the current activity, so returning to an older activity makes it current
     * again.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 38995, new Class[]{Activity.class}).isSupported) {
            return;
        }
        setCurrentActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
