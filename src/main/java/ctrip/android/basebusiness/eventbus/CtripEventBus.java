/*
 * Wraps one process-wide greenrobot EventBus behind static methods. The bus is built once, either
 * by an explicit init call or lazily on first use, and register, unregister, post and
 * postOnUiThread all reach it through getEventBus. Every method first asks the Robust PatchProxy
 * whether a patch handles the call and, if so, returns without running its own body. Null
 * subscribers and null events are dropped silently.
 */
package ctrip.android.basebusiness.eventbus;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * 事件总线封装
 *
 */
public class CtripEventBus {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until init runs and is never replaced once set, so index lists passed to later
     * init calls are ignored.
     */
    private static EventBus eventBus;

    private static EventBus getEventBus() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6798, new Class[0]);
        if (result.isSupported) {
            return (EventBus) result.result;
        }
        // On this lazy path, when nothing called init first, the bus is built without any
        // subscriber indexes.
        if (eventBus == null) {
            init(null);
        }
        return eventBus;
    }

    public static void init(List<SubscriberInfoIndex> indexList) {
        if (PatchProxy.proxy(new Object[]{indexList}, null, changeQuickRedirect, true, 6799, new Class[]{List.class}).isSupported) {
            return;
        }
        if (eventBus == null) {
            // With event inheritance off, a posted event reaches only subscribers of its exact
            // class, not those subscribed to its superclasses or interfaces.
            EventBusBuilder builder = EventBus.builder().eventInheritance(false);
            if (indexList != null) {
                for (SubscriberInfoIndex index : indexList) {
                    if (index != null) {
                        builder.addIndex(index);
                    }
                }
            }
            // In the test environment, exceptions thrown by subscribers are rethrown by EventBus
            // instead of only being logged.
            eventBus = builder.throwSubscriberException(Env.isTestEnv()).build();
        }
    }

    public static void register(Object subscriber) {
        if (PatchProxy.proxy(new Object[]{subscriber}, null, changeQuickRedirect, true, 6800, new Class[]{Object.class}).isSupported) {
            return;
        }
        try {
            // The isRegistered check matters because EventBus throws on a second register of the
            // same object. Other register failures, such as a subscriber with no subscriber
            // methods, are caught and logged below.
            if (subscriber != null && !getEventBus().isRegistered(subscriber)) {
                getEventBus().register(subscriber);
            }
        } catch (Exception e) {
            LogUtil.e("EventBus register error", e);
        }
    }

    public static void unregister(Object subscriber) {
        if (PatchProxy.proxy(new Object[]{subscriber}, null, changeQuickRedirect, true, 6801, new Class[]{Object.class}).isSupported) {
            return;
        }
        if (subscriber == null) {
            return;
        }
        if (getEventBus().isRegistered(subscriber)) {
            getEventBus().unregister(subscriber);
        }
    }

    public static void postOnUiThread(final Object event) {
        if (PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, 6802, new Class[]{Object.class}).isSupported) {
            return;
        }
        if (event == null) {
            return;
        }
        // Moves to the UI thread before posting, so subscribers that use the posting thread mode
        // run on the main thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6804, new Class[0]).isSupported) {
                    return;
                }
                post(event);
            }
        });
    }

    public static void post(Object event) {
        if (PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, 6803, new Class[]{Object.class}).isSupported) {
            return;
        }
        if (event == null) {
            return;
        }
        getEventBus().post(event);
    }
}
