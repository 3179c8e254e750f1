/*
 * Keeps process-wide registries of trigger hooks, one static list per trigger kind, plus a list of
 * event listeners that are told when an Activity pauses or restarts. Each register and unregister
 * method locks only the list it touches, so different kinds never contend with one another. The
 * lists are package-visible and handed out by reference, so any code that reads one should hold
 * that same list's monitor while iterating. eventPause and eventRestart pass one Activity to every
 * registered listener in registration order.
 */
package com.lantalio.qav.trigger;

import android.app.Activity;

import com.lantalio.qav.utils.Since;

import java.util.ArrayList;
import java.util.List;

@Since(atomVersion = 26, compileVersion = "4.2.1")
public class TriggerHook {
    // 挂载的Hook
    static final List<ViewTrigger.IViewTrigger> mViewTriggerHooks = new ArrayList<>();

    /**
     * Like the view hook list above, each list below is its own lock; keep every access inside a
     * synchronized block on that same list.
     */
    static final List<EventTrigger.IEventTrigger> mEventTriggerHooks = new ArrayList<>();

    static final List<H5Trigger.IH5Trigger> mH5TriggerHooks = new ArrayList<>();

    static final List<ReactNativeTrigger.IReactNativeTrigger> mReactTriggerHooks = new ArrayList<>();

    static final List<DialogTrigger.IDialogTrigger> mDialogTriggerHooks = new ArrayList<>();

    static final List<PageTrigger.IPageTrigger> mPageTriggerHooks = new ArrayList<>();

    static final List<YisTrigger.IYisTrigger> mYisTriggerHooks = new ArrayList<>();

    static final List<TriggerHook.EventListener> mEventListener = new ArrayList<>();

    /**
     * 注册页面View类型的圈图
     *
     * @param hook
     */
    public static void registerViewTriggerHook(ViewTrigger.IViewTrigger hook) {
        // ArrayList rejects neither duplicates nor null, so registering the same hook twice makes
        // it appear twice in the list.
        synchronized (mViewTriggerHooks) {
            mViewTriggerHooks.add(hook);
        }
    }

    /**
     * 解注册页面圈图
     *
     * @param hook
     */
    public static void unregisterViewTriggerHook(ViewTrigger.IViewTrigger hook) {
        synchronized (mViewTriggerHooks) {
            // remove(Object) matches by equals and drops only the first occurrence; a hook that
            // was never registered leaves the list unchanged.
            mViewTriggerHooks.remove(hook);
        }
    }

    /**
     * 注册页面类型的圈图
     *
     * @param hook
     */
    public static void registerPageTriggerHook(PageTrigger.IPageTrigger hook) {
        synchronized (mPageTriggerHooks) {
            mPageTriggerHooks.add(hook);
        }
    }

    /**
     * 解注册页面圈图
     *
     * @param hook
     */
    public static void unregisterPageTriggerHook(PageTrigger.IPageTrigger hook) {
        synchronized (mPageTriggerHooks) {
            mPageTriggerHooks.remove(hook);
        }
    }

    public static void registerDialogTriggerHook(DialogTrigger.IDialogTrigger hook) {
        synchronized (mDialogTriggerHooks) {
            mDialogTriggerHooks.add(hook);
        }
    }

    public static void unregisterDialogTriggerHook(DialogTrigger.IDialogTrigger hook) {
        synchronized (mDialogTriggerHooks) {
            mDialogTriggerHooks.remove(hook);
        }
    }

    /**
     * 注册ReactNative类型圈图
     *
     * @param hook
     */
    public static void registerReactTriggerHook(ReactNativeTrigger.IReactNativeTrigger hook) {
        synchronized (mReactTriggerHooks) {
            mReactTriggerHooks.add(hook);
        }
    }

    /**
     * 解注册ReactNative类型圈图
     *
     * @param hook
     */
    public static void unregisterReactTriggerHook(ReactNativeTrigger.IReactNativeTrigger hook) {
        synchronized (mReactTriggerHooks) {
            mReactTriggerHooks.remove(hook);
        }
    }

    /**
     * 注册H5 类型的圈图
     *
     * @param hook
     */
    public static void registerH5TriggerHook(H5Trigger.IH5Trigger hook) {
        synchronized (mH5TriggerHooks) {
            mH5TriggerHooks.add(hook);
        }
    }

    /**
     * 解注册H5 类型的圈图
     *
     * @param hook
     */
    public static void unregisterH5TriggerHook(H5Trigger.IH5Trigger hook) {
        synchronized (mH5TriggerHooks) {
            mH5TriggerHooks.remove(hook);
        }
    }

    /**
     * 注册Yis 类型的圈图
     *
     * @param hook
     */
    public static void registerYisTriggerHook(YisTrigger.IYisTrigger hook) {
        synchronized (mYisTriggerHooks) {
            mYisTriggerHooks.add(hook);
        }
    }

    /**
     * 解注册Yis 类型的圈图
     *
     * @param hook
     */
    public static void unregisterYisTriggerHook(YisTrigger.IYisTrigger hook) {
        synchronized (mYisTriggerHooks) {
            mYisTriggerHooks.remove(hook);
        }
    }


    /**
     * 注册 无界 类型的ViewTig
     *
     * @param hook
     */
    public static void registerEventTriggerHook(EventTrigger.IEventTrigger hook) {
        synchronized (mEventTriggerHooks) {
            mEventTriggerHooks.add(hook);
        }
    }

    /**
     * 解注册 无界 类型的viewTrig
     *
     * @param hook
     */
    public static void unregisterEventTriggerHook(EventTrigger.IEventTrigger hook) {
        synchronized (mEventTriggerHooks) {
            mEventTriggerHooks.remove(hook);
        }
    }

    /************ event line ***************/
    public static void registerEventListener(EventListener listener) {
        // A listener added here receives every later eventPause and eventRestart call until it is
        // unregistered.
        synchronized (mEventListener) {
            mEventListener.add(listener);
        }
    }

    public static void unregisterEventListener(EventListener listener) {
        synchronized (mEventListener) {
            mEventListener.remove(listener);
        }
    }

    public static void eventPause(Activity activity) {
        synchronized (mEventListener) {
            // Callbacks run on the caller's thread while the lock is held, so a slow listener
            // blocks other threads that register or unregister. The monitor is reentrant, so a
            // listener that registers or unregisters from inside pause changes the list mid-loop,
            // and the iterator then throws ConcurrentModificationException.
            for (EventListener listener : mEventListener) {
                listener.pause(activity);
            }
        }
    }

    public static void eventRestart(Activity activity) {
        synchronized (mEventListener) {
            // The same locking and iteration rules as eventPause apply here.
            for (EventListener listener : mEventListener) {
                listener.restart(activity);
            }
        }
    }

    /**
     * Both callbacks receive the Activity passed to eventPause or eventRestart, and are called
     * while the listener list's lock is held.
     */
    public interface EventListener {
        void pause(Activity activity);

        void restart(Activity activity);
    }

}
