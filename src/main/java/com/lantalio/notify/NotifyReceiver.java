/*
 * Routes notification-click broadcasts to PushMsgManager, holding them back while the app is not
 * ready to handle them. clickNotify sends a package-scoped broadcast that carries the PushMsgModel
 * under "key_notify_message", and register installs a receiver whose filter matches that action
 * and package category. onReceive either forwards the intent at once, or, when the app status is
 * -1, queues it in a static list, starts the launch activity and schedules checkLoadRunnable. That
 * runnable re-posts itself every second until LlamaAppInitHelper reports loading done, then
 * flushes the queue. A non-null launchWaitHandler marks a wait already in progress.
 */
package com.lantalio.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.elvalio.atom.uc.push.PushMsgManager;
import com.elvalio.atom.uc.push.PushMsgModel;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.tools.log.QLog;
import com.lantalio.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotifyReceiver extends BroadcastReceiver
{
	private static List<Intent> pendingIntents;
	private static Handler launchWaitHandler;

	/**
	 * Must be called before clickNotify broadcasts can arrive; on API 33 and later the receiver is
	 * registered as not exported, so broadcasts from other apps are not delivered to it.
	 */
	public static void register(Context context) {
		NotifyReceiver receiver = new NotifyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ctrip.jr.uc.notify.ACTION_NOTIFY_MESSAGE_RECEIVED");
		intentFilter.addCategory(context.getPackageName());
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}

	public static void clickNotify(Context context, PushMsgModel model) {
		Intent intent = new Intent();
		intent.setAction("com.ctrip.jr.uc.notify.ACTION_NOTIFY_MESSAGE_RECEIVED");
		intent.putExtra("key_notify_message", model);
		// The package-name category and target package match the filter built in register, so only
		// this app's receiver gets the broadcast.
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		QLog.e("NotifyReceiver", "spder receive new notify msg " + LlamaAppInitHelper.isLoadDone(), new Object[0]);
		int appStatus = AppUtils.getAppStatus();
		// Only the first status -1 broadcast of a wait starts the launch activity and polling;
		// later ones just join pendingIntents and are flushed together.
		if (appStatus == -1) {
			if (pendingIntents == null) {
				pendingIntents = new ArrayList();
			}
			pendingIntents.add(intent);
			if (launchWaitHandler == null) {
				Intent homeIntent = context.getPackageManager().getLaunchIntentForPackage("com.ctrip.jr");
				if (homeIntent == null) {
					QLog.e("NotifyReceiver", "dont find apk", new Object[0]);
					return;
				}
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(homeIntent);

				// The Handler is created on the thread running onReceive, so each poll runs on
				// that thread's looper.
				launchWaitHandler = new Handler();
				launchWaitHandler.postDelayed(checkLoadRunnable, 1000L);
			}
		} else {
			// Any status other than -1 and -2 is passed to moveTaskToFront as a task id, bringing
			// that task forward before the click is handled.
			if (appStatus != -2) {
				ActivityManager activityManager = (ActivityManager)QApplication.getContext().getSystemService("activity");
				activityManager.moveTaskToFront(appStatus, 1);
			}
			handleClickedNotify(context, intent);
		}
	}

	// Polls every second until the app has finished loading, then delivers the queued notifications
	private static Runnable checkLoadRunnable = new Runnable()
	{
		@Override
		public void run() {
			if (LlamaAppInitHelper.isLoadDone()) {
				NotifyReceiver.flushPendingIntents(QApplication.getContext());

				// Clearing the handler lets the next status -1 broadcast start a fresh
				// launch-and-wait cycle.
				NotifyReceiver.launchWaitHandler = null;
			} else
				NotifyReceiver.launchWaitHandler.postDelayed(NotifyReceiver.checkLoadRunnable, 1000L);
		}
	};

	private static synchronized void flushPendingIntents(Context context) {
		if ((pendingIntents == null) || (pendingIntents.isEmpty())) {
			return;
		}
		Iterator iterator = pendingIntents.iterator();

		while (iterator.hasNext()) {
			Intent pendingIntent = (Intent)iterator.next();

			handleClickedNotify(context, pendingIntent);
		}

		pendingIntents.clear();
		// The list is rebuilt lazily by onReceive the next time an intent has to be queued.
		pendingIntents = null;
	}

	private static synchronized void handleClickedNotify(Context context, Intent intent)
	{
		PushMsgManager.getInstance().onNotificationMessageClicked(context, intent);
	}
}
