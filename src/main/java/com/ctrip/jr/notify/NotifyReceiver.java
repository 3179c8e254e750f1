/*
 * Handles taps on push notifications and hands each tapped intent to both push managers, choosing
 * the route from the app state that AppStateReporter reports. For state -1 the intent goes into a
 * static queue and the launch activity is started. A runnable then re-posts itself every second
 * until app initialization finishes, drains the queue and clears the handler. While that handler
 * is non-null a poll is already pending, so later taps only add to the queue. When the patch proxy
 * reports a call as supported, each method returns without running its own body.
 */
package com.ctrip.jr.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.elvalio.atom.uc.push.PushMsgManager;
import com.elvalio.atom.uc.qupush.PushMessageManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import app.crash.AppInitHelper;

import monitor.AppStateReporter;

import java.util.ArrayList;
import java.util.List;

public class NotifyReceiver extends BroadcastReceiver {
    private static List<Intent> pendingIntents;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read once, when the class loads, from the foundation context; it is used to look up the
     * launch intent.
     */
    private static final String packageName = FoundationContextHolder.getContext().getPackageName();

    /**
     * Each intent goes to both managers in turn, whichever push channel produced it.
     */
    private static synchronized void dispatchNotification(Context context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 182, new Class[]{Context.class, Intent.class}).isSupported) {
            return;
        }
        PushMsgManager.getInstance().onNotificationMessageClicked(context, intent);
        // Taps on QPush notifications carry the qupush model, which PushMessageManager opens.
        PushMessageManager.getInstance().handleIntent(intent);
    }

    public static void register(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 178, new Class[]{Context.class}).isSupported) {
            return;
        }
        NotifyReceiver notifyReceiver = new NotifyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushMsgManager.ACTION_NOTIFY_MESSAGE);
        // The tap action of the notifications GPushReceiver posts for QPush messages.
        filter.addAction("com.ctrip.jr.uc.notify.ACTION_NOTIFY_MESSAGE_RECEIVED");
        // Only broadcasts that carry this app's package as a category match the filter.
        filter.addCategory(context.getPackageName());
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(notifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(notifyReceiver, filter);
        }
    }

    private static synchronized void drainPendingIntents(Context context) {
        // Returns when nothing is queued, including when the list was already set back to null by
        // an earlier drain.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 181, new Class[]{Context.class}).isSupported || pendingIntents == null || pendingIntents.isEmpty()) {
            return;
        }
        for (Intent intent : pendingIntents) {
            dispatchNotification(context, intent);
        }
        // The list is cleared and set to null, so the next cold-start tap creates a fresh list.
        pendingIntents.clear();
        pendingIntents = null;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        int task;
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 180, new Class[]{Context.class, Intent.class}).isSupported) {
            return;
        }
        task = AppStateReporter.getAppState();
        // Any value other than -1 or -2 is treated as a task id, which is brought to the front
        // before the intent is dispatched.
        switch (task) {
            case -1:
                // App not running: queue the intent, launch the app and poll until it is ready
                if (pendingIntents == null) {
                    pendingIntents = new ArrayList<>();
                }
                pendingIntents.add(intent);
                // A non-null handler means a poll is already scheduled, and that poll will also
                // drain this intent.
                if (handler == null) {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    // With no launch intent the tap stays queued and no poll is started.
                    if (launchIntent == null) {
                        LogUtil.e("NotifyReceiver", "dont find apk");
                        return;
                    }
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                    // new Handler() binds to the Looper of the calling thread, so the retries run
                    // on the thread that received the broadcast.
                    Handler defaultHandler = new Handler();
                    handler = defaultHandler;
                    defaultHandler.postDelayed(retryRunnable, 1000L);
                    return;
                }
                return;
            case -2:
                dispatchNotification(context, intent);
                return;
            default:
                ((ActivityManager) FoundationContextHolder.getApplication().getSystemService("activity")).moveTaskToFront(task, 1);
                dispatchNotification(context, intent);
                return;
        }
    }

    /**
     * These package-level accessors let the anonymous runnable read and reset the static handler
     * and queue.
     */
    static Handler getHandler() {
        return handler;
    }

    static Runnable getRetryRunnable() {
        return retryRunnable;
    }

    static void setHandler(Handler handler) {
        NotifyReceiver.handler = handler;
    }

    static void flushPending(Context context) {
        drainPendingIntents(context);
    }

    private static Handler handler;
    private static Runnable retryRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 183, new Class[0]).isSupported) {
                return;
            }
            // The queue is drained before the handler is cleared, so a tap arriving in between is
            // still queued and not treated as a new cold start.
            if (AppInitHelper.isInitialized()) {
                NotifyReceiver.flushPending(FoundationContextHolder.getContext());
                NotifyReceiver.setHandler(null);
                return;
            }
            // While initialization is unfinished, the runnable posts itself again after another
            // 1000 ms, with no limit on the number of attempts.
            NotifyReceiver.getHandler().postDelayed(NotifyReceiver.getRetryRunnable(), 1000L);
        }
    };
}
