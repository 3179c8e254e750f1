/*
 * Fans out process-wide foreground and background events to registered listeners. init attaches a
 * single observer to ProcessLifecycleOwner. That observer's ON_RESUME handler calls onForeground,
 * and its ON_PAUSE handler calls onBackground, on each listener in the shared static list.
 * Listeners can be added or removed before or after init, but they only receive events once init
 * has run.
 */
package ctrip.business.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * app生命周期监听者
 */
public class AppLifecycleUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "AppLifecycleUtil";
    /**
     * The copy-on-write list lets add and remove run during dispatch, because each loop iterates a
     * snapshot; a listener removed mid-dispatch still gets the current event. Duplicates are kept,
     * so adding the same listener twice delivers each event twice.
     */
    private static List<LifecycleListener> mListeners = new CopyOnWriteArrayList<>();
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    static List<LifecycleListener> getListeners() {
        return mListeners;
    }

    public static void init() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42161,
                new Class[0]).isSupported) {
            return;
        }
        // Only the first caller flips the flag and registers the observer; later or concurrent
        // calls return here, so this method never registers a second observer.
        if (!isInit.compareAndSet(false, true)) {
            return;
        }
        // LifecycleRegistry expects addObserver on the main thread, so init should be called
        // there; ProcessLifecycleOwner delays ON_PAUSE after the last activity pauses, so quick
        // activity switches do not report a background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            void onBackground() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42165,
                        new Class[0]).isSupported) {
                    return;
                }
                LogUtil.d(TAG, "onBackgroundFromPause!");
                for (LifecycleListener l : getListeners()) {
                    l.onBackground();
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            void onForeground() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42164,
                        new Class[0]).isSupported) {
                    return;
                }
                LogUtil.d(TAG, "onForegroundFromResume!");
                for (LifecycleListener l : getListeners()) {
                    l.onForeground();
                }
            }
        });
    }

    public static void addListener(LifecycleListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true,
                42162, new Class[]{LifecycleListener.class}).isSupported) {
            return;
        }
        mListeners.add(listener);
    }

    public static void removeListener(LifecycleListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect,
                true, 42163, new Class[]{LifecycleListener.class}).isSupported) {
            return;
        }
        // Removes one occurrence; a listener that was never added is ignored.
        mListeners.remove(listener);
    }

    public interface LifecycleListener {
        void onForeground();

        void onBackground();
    }


}
