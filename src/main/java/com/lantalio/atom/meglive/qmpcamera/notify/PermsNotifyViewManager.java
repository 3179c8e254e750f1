/*
 * Singleton that shows, tracks and dismisses notification banners keyed by a string id, and passes
 * each banner's gestures on to the callback registered for that id. On the main thread, showNotify
 * runs createView, updateView, registerAction and showView in that order: it removes any banner
 * that already has the id, stores the new one, fills it from the config, records the callback,
 * attaches it and posts an auto-dismiss. Views and callbacks sit in two id-keyed maps that
 * removeView clears together.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PermsNotifyViewManager implements PermsNotifyAction {
    private static PermsNotifyViewManager instance;
    /**
     * One value for all banners, overwritten by each updateView, so every dismissal scheduled
     * later uses the most recent config's duration.
     */
    private int displayDuration;
    /**
     * Package-visible so DismissAllTask can copy it; holds views only weakly, and the decor view
     * keeps them alive once shown.
     */
    final Map<String, WeakReference<PermsNotifyView>> permsViews = new HashMap<>();
    /**
     * Callbacks are held weakly, so a collected callback is skipped without error.
     */
    private final Map<String, WeakReference<PermsNotifyActionInterface>> actionCallbacks = new HashMap<>();
    /**
     * Main-looper handler used for thread hops and delayed dismissals; onTouchDown clears
     * everything queued on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ThreadCallBack {
        void onMainThread();
    }

    public void removeViewOnMainThread(final boolean animated, final String permsId) {
        runOnMainThread(new ThreadCallBack() {
            @Override
            public void onMainThread() {
                removeView(animated, permsId);
            }
        });
    }

    public void dismissAll() {
        runOnMainThread(new DismissAllTask(this));
    }

    public static PermsNotifyViewManager getInstance() {
        if (instance == null) {
            synchronized (PermsNotifyViewManager.class) {
                if (instance == null) {
                    instance = new PermsNotifyViewManager();
                }
            }
        }
        return instance;
    }

    public void showNotify(final Activity activity,
                           final PermsNotifyConfig config,
                           final String permsId,
                           final PermsNotifyActionInterface action) {
        // If any check fails, nothing is shown and no callback is registered.
        if (
                !TextUtils.isEmpty(config.getTitle()) &&
                        !TextUtils.isEmpty(config.getSubTitle()) &&
                        activity != null &&
                        !TextUtils.isEmpty(permsId)
        ) {
            runOnMainThread(new ThreadCallBack() {
                @Override
                public void onMainThread() {
                    // createView must run first, because updateView and showView look the banner
                    // up by id in permsViews.
                    registerAction(
                            updateView(
                                    createView(PermsNotifyViewManager.this, activity, permsId),
                                    config,
                                    permsId
                            ),
                            action,
                            permsId
                    );
                    showView(PermsNotifyViewManager.this, permsId);
                }
            });
        }
    }

    private void runOnMainThread(final ThreadCallBack callBack) {
        // Runs inline when already on the main thread, so the work is done before the caller
        // returns; otherwise it is posted.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            callBack.onMainThread();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onMainThread();
                }
            });
        }
    }

    static PermsNotifyViewManager createView(PermsNotifyViewManager manager, Activity activity, String permsId) {
        // Removing an earlier banner with the same id also drops its callback, which
        // registerAction adds again afterwards.
        manager.removeView(false, permsId);
        PermsNotifyView permViews = new PermsNotifyView(activity);
        WeakReference<PermsNotifyView> permViewsWeakReference = new WeakReference<>(permViews);
        permViewsWeakReference.get().setNotifyAction(manager);
        permViewsWeakReference.get().setPermsID(permsId);
        manager.permsViews.put(permsId, permViewsWeakReference);
        return manager;
    }

    static PermsNotifyViewManager updateView(
            PermsNotifyViewManager manager,
            PermsNotifyConfig config,
            String permsId) {
        WeakReference<PermsNotifyView> permViewsWeakReference =
                manager.permsViews.get(permsId);
        if (permViewsWeakReference != null && permViewsWeakReference.get() != null) {
            PermsNotifyView permViews =
                    permViewsWeakReference.get();
            permViews.setMainTitleText(config.getTitle(), false);
            permViews.setSubTitleText(config.getSubTitle(), false);
            manager.displayDuration = config.getDuration();
        }
        return manager;
    }

    static void showView(PermsNotifyViewManager manager, String permsId) {
        WeakReference<PermsNotifyView> permViewsWeakReference = manager.permsViews.get(permsId);
        if (permViewsWeakReference != null && permViewsWeakReference.get() != null) {
            permViewsWeakReference.get().show();
            // Schedules the animated auto-dismiss after displayDuration ms, for example 5000 with
            // the default config.
            manager.mainHandler.postDelayed(new DelayedDismissTask(manager, permsId), manager.displayDuration);
        }
    }

    void removeView(final boolean animated, final String permsId) {
        WeakReference<PermsNotifyView> permViewsWeakReference = permsViews.get(permsId);
        if (permViewsWeakReference != null && permViewsWeakReference.get() != null) {
            PermsNotifyView permViews = permViewsWeakReference.get();
            // Detached first so gestures during the exit animation are not reported; the removal
            // itself is posted to the view's queue.
            permViews.clearNotifyAction();
            permViews.post(new ViewRemover(permViews, animated));
            // Map entries are dropped at once, so lookups by this id fail even while the exit
            // animation is still running.
            permsViews.remove(permsId);
            actionCallbacks.remove(permsId);
        }
    }

    static PermsNotifyViewManager registerAction(
            PermsNotifyViewManager manager,
            PermsNotifyActionInterface action,
            String permsId) {
        manager.actionCallbacks.put(
                permsId,
                new WeakReference<>(action)
        );
        return manager;
    }

    private PermsNotifyViewManager() {
    }

    @Override
    public void onClickNotifyView(String permsId) {
        WeakReference<PermsNotifyActionInterface> actionWeakReference = actionCallbacks.get(permsId);
        if (actionWeakReference != null && actionWeakReference.get() != null) {
            actionWeakReference.get().onClickNotifyView(permsId);
        }
        // The registered callback is notified before the banner is removed with animation.
        removeViewOnMainThread(true, permsId);
    }

    @Override
    public void onLeaveCurrentActivity() {
        runOnMainThread(new DismissAllTask(this));
    }

    @Override
    public void onLongClick(String permsId) {
        // Touch-down cancelled the pending dismissal, so this schedules it again to keep the
        // banner from staying forever.
        mainHandler.postDelayed(new DelayedDismissTask(this, permsId), displayDuration);
    }

    @Override
    public void onShow(String permsId) {
        WeakReference<PermsNotifyActionInterface> actionWeakReference = actionCallbacks.get(permsId);
        if (actionWeakReference != null && actionWeakReference.get() != null) {
            actionWeakReference.get().onShow(permsId);
        }
    }

    @Override
    public void onTouchDown() {
        // Removes every runnable queued on mainHandler, including other banners' dismissals and
        // any posted runOnMainThread work.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void upSlidingView(String permsId) {
        WeakReference<PermsNotifyActionInterface> actionWeakReference = actionCallbacks.get(permsId);
        if (actionWeakReference != null && actionWeakReference.get() != null) {
            actionWeakReference.get().upSlidingView(permsId);
        }
        removeViewOnMainThread(true, permsId);
    }
}
