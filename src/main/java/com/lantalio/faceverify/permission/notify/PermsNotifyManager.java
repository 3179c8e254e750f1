/*
 * Process-wide coordinator for notice views, keyed by a string id. views and callbacks map each id
 * to weak references, handler posts work to the main looper, and duration holds the auto-hide
 * delay taken from the most recently shown notice. Views report events back through the
 * NotifyAction methods: tap and swipe forward to the registered callback and then hide the notice,
 * while display is only forwarded.
 */
package com.lantalio.faceverify.permission.notify;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class PermsNotifyManager implements NotifyAction {

    /**
     * Lazily created singleton, and getInstance takes the lock only while no instance exists yet.
     */
    public static PermsNotifyManager instance;
    public final HashMap<String, WeakReference<PermsNotifyView>> views = new HashMap<>();
    public final HashMap<String, WeakReference<NotifyCallback>> callbacks = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int duration;

    public static PermsNotifyManager getInstance() {
        if (instance == null) {
            synchronized (PermsNotifyManager.class) {
                if (instance == null) {
                    instance = new PermsNotifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing if the id is unknown or its view was collected. Clearing the action first stops
     * further touch and focus events on that view from reaching the manager; the removal itself is
     * posted to the view, and both map entries are dropped so the id can be reused.
     */
    public final void hideView(boolean animated, String permsId) {
        final Reference<PermsNotifyView> ref = views.get(permsId);
        if ((ref != null) && (ref.get() != null)) {
            final PermsNotifyView view = ref.get();
            view.clearNotifyAction();
            view.post(new DismissRunnable(view, animated));
            this.views.remove(permsId);
            this.callbacks.remove(permsId);
        }
    }

    @Override
    public final void onTap(String permsId) {
        WeakReference<NotifyCallback> callbackWeakReference = callbacks.get(permsId);
        if ((callbackWeakReference != null) && (callbackWeakReference.get() != null)) {
            final NotifyCallback callback = callbackWeakReference.get();
            callback.onTap(permsId);
        }
        runOnMainThread(new HideNotifyTask(this, true, permsId));
    }

    /**
     * Runs the task inline when already on the main thread, otherwise wraps it in a RunnableTask
     * for the main handler.
     */
    public final void runOnMainThread(NotifyTask task) {
        if (AppUtils.isMainThread()) {
            task.execute();
        } else {
            handler.post(new RunnableTask(task));
        }
    }

    @Override
    public final void onSwipeDismiss(String permsId) {
        final WeakReference<NotifyCallback> callbackWeakReference = this.callbacks.get(permsId);
        if ((callbackWeakReference != null) && (callbackWeakReference.get() != null)) {
            final NotifyCallback callback = callbackWeakReference.get();
            callback.onSwipeDismiss(permsId);
        }
        runOnMainThread(new HideNotifyTask(this, true, permsId));
    }

    @Override
    public final void onTimeout(String permsId) {
        final WeakReference<NotifyCallback> callbackWeakReference = this.callbacks.get(permsId);
        if ((callbackWeakReference != null) && (callbackWeakReference.get() != null)) {
            final NotifyCallback callback = callbackWeakReference.get();
            callback.onTimeout(permsId);
        }
    }
}
