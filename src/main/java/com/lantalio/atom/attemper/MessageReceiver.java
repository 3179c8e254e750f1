/*
 * Local broadcast receiver that holds the startup task list and dispatches the app's internal
 * messages. An activity-create broadcast runs every valid task and drops invalid ones. The other
 * actions trigger single jobs: an AB test, adding an app-ids task, login follow-up, a log upload,
 * an upgrade screen, or rebuilding the list on quit. If privacy monitoring is on and not yet
 * confirmed, every broadcast is ignored. initTasks must run before the first activity-create
 * broadcast or nothing is executed.
 */
package com.lantalio.atom.attemper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.attemper.abtest.ABTestTask;
import com.lantalio.atom.attemper.ad.AdPreloadTask;
import com.lantalio.atom.attemper.ad.AdTask;
import com.lantalio.atom.attemper.appsize.AppSizeTask;
import com.lantalio.atom.attemper.contacts.ContactTask;
import com.lantalio.atom.attemper.datapip.DataPipTask;
import com.lantalio.atom.attemper.exitreason.ExitReasonTask;
import com.lantalio.atom.attemper.geodata.GeoDataTask;
import com.lantalio.atom.attemper.login.AppIdsInitTask;
import com.lantalio.atom.attemper.login.AppIdsTask;
import com.lantalio.atom.attemper.login.LoginTask;
import com.lantalio.atom.attemper.login.PreInstallInfoTask;
import com.lantalio.atom.attemper.login.PushInitTask;
import com.lantalio.atom.attemper.login.model.login.LoginResult;
import com.lantalio.atom.attemper.memory.AppMaxMemoryTask;
import com.lantalio.atom.attemper.mupgrade.MUpgradeActivity;
import com.lantalio.atom.attemper.pubdb.DataBaseUpdateDeal;
import com.lantalio.atom.attemper.pupgrade.CheckUpdateTask;
import com.lantalio.atom.attemper.qp.QpUpdateTask;
import com.lantalio.atom.attemper.record.AppFileDataRecordTask;
import com.lantalio.atom.attemper.testh3.H3TestTask;
import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.qav.QAV;
import com.lantalio.qcookie.QSyncCookieUtil;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.atom.AtomChecker;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageReceiver extends BroadcastReceiver {
	public static final String MESSAGE_INSTRUCTION_MINFO = "com.lantalio.spider.MESSAGE_INSTRUCTION_MINFO";
	public static final String MESSAGE_ADD_APPIDS_TASK = "com.lantalio.atom.attemeper.MESSAGE_ADD_APPIDS_TASK";
	public static final String MESSAGE_INSTRUCTION_MINFO_SERVER = "com.lantalio.spider.MESSAGE_INSTRUCTION_MINFO_SERVER";

	public static final String MESSAGE_INTENT_SEND_UELOG = "com.lantalio.spider.MESSAGE_INTENT_SEND_UELOG";

	//阻塞式升级
	public static final String MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD = "com.lantalio.spider.MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD";
	public static final String MESSAGE_ADD_QP_UPDATE_TASK_WHEN_INIT = "com.lantalio.atom.attemeper.MESSAGE_ADD_QP_UPDATE_TASK";

	/**
	 * Run in insertion order on each activity-create broadcast. An entry stays here until its
	 * valid() returns false or initTasks rebuilds the list.
	 */
	private ArrayList<Task> tasks = new ArrayList<Task>();
	/**
	 * Guards the one-shot tasks so they are added only by the first initTasks call.
	 */
	private boolean initialized = false;
	/**
	 * Set only by its broadcast, never cleared, and read only inside initTasks. It therefore adds
	 * a QpUpdateTask at the next rebuild, for example on the quit-app broadcast.
	 */
	private boolean qpUpdateRequested;

	public void addTask(Task task) {
		if (task != null) {
			tasks.add(task);
		}
	}

	public void initTasks(Application application, AdTask task) {
		// Each call rebuilds the list from scratch, so app-ids tasks added later by broadcast are
		// lost on a rebuild.
		tasks.clear();
		tasks.add(task);
		tasks.add(new LoginTask());
		tasks.add(new AppIdsInitTask());
		if (QunarUtils.isPreInstall()) {
			tasks.add(new PreInstallInfoTask());
		}
		tasks.add(new AdPreloadTask());
		tasks.add(new PushInitTask());
		tasks.add(new CheckUpdateTask());
		tasks.add(new DataPipTask());
		tasks.add(new H3TestTask());
		if (qpUpdateRequested) {
			tasks.add(new QpUpdateTask());
		}
		if (!initialized) {
			tasks.add(new AppFileDataRecordTask());
			tasks.add(new AppSizeTask());
			tasks.add(new AppMaxMemoryTask());
			tasks.add(new GeoDataTask());
			tasks.add(new ExitReasonTask(application));
		}
		initialized = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		// A broadcast with a null or empty action is ignored.
		if (TextUtils.isEmpty(intentAction)) {
			return;
		}
		AttemperApp attemperApp = AttemperApp.getInstance();
		// While monitoring is required and privacy is unconfirmed, every action is dropped,
		// including the qp update flag.
		if (attemperApp.isNeedPrivacyMonitor() && !attemperApp.getPrivacyMonitor().isPrivacyConfirm()) {
			return;
		}
		QLog.d("tmf_push", "attemp reciever : " + intentAction);
		if (intentAction.equals("com.lantalio.spider.MESSAGE_ACTIVITY_ONCREATE")) {
			// Removal goes through the iterator so an invalid task can be dropped during the loop
			// without a ConcurrentModificationException.
			for (Iterator<Task> iterator = tasks.iterator(); iterator.hasNext(); ) {
				Task task = iterator.next();
				if (task.valid()) {
					task.run(intent);
				} else {
					iterator.remove();
				}
			}
		} else if (intentAction.equals(MESSAGE_INSTRUCTION_MINFO)) {
			String abTest = intent.getStringExtra("command");
			// An AB test runs only when the intent carries a non-empty "command" extra.
			if (TextUtils.isEmpty(abTest)) {
				return;
			}
			new ABTestTask().run(intent);
		} else if (intentAction.equals(MESSAGE_ADD_APPIDS_TASK)) {
			AppIdsTask appIdsTask = new AppIdsTask();
			// The task runs once now and is then kept for later activity-create broadcasts.
			appIdsTask.run(intent);
			tasks.add(appIdsTask);
		} else if (intentAction.equals(MESSAGE_INSTRUCTION_MINFO_SERVER)) {
		} else if (intentAction.equals("com.lantalio.atom.attemper.MESSAGE_MOBILELOGIN_SUCCESS")) {
			Bundle extras = intent.getExtras();
			LoginResult result = (LoginResult) extras.getSerializable("LoginResult");
			// The database versions are handed on only when the result and its data are present.
			// The contact task and cookie sync run either way, and the cookie sync runs on the
			// thread pool.
			if (result != null && result.data != null) {
				DataBaseUpdateDeal dealer = new DataBaseUpdateDeal();
				dealer.deal(result.data.prenumVer, result.data.hdver, result.data.hotelCityVer, result.data.hotcityVer);
			}
			new ContactTask().run(context);
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					QLog.d("QSyncCookieUtil", "syncBaseCookie when MESSAGE_MOBILELOGIN_SUCCESS", new Object[0]);
					QSyncCookieUtil.syncBaseCookie(AttemperApp.getContext());
				}
			});
		} else if (intentAction.equals("com.lantalio.atom.alexhome.MESSAGE_MOBILE_QUITAPP")) {
			// Rebuilds the list with a fresh AdTask(true). The one-shot tasks are not added again
			// because initialized is already true.
			initTasks((Application) AttemperApp.getContext(), new AdTask(true));
		} else if (intentAction.equals(MESSAGE_INTENT_SEND_UELOG)) {
			// Upload is not forced unless the intent sets this extra to true.
			QAV.make(AttemperApp.getContext()).upload(intent.getBooleanExtra("FOURCE_SEND_UELOG", false));
		} else if (intentAction.equals(MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD)) {
			if (AtomChecker.getProgressListener() == null) {
				Intent it = new Intent();
				it.setClass(context, MUpgradeActivity.class);
				// NEW_TASK lets the activity start from this receiver's context, which may not be
				// an Activity. The launch is skipped while a progress listener is registered.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		} else if (intentAction.equals(MESSAGE_ADD_QP_UPDATE_TASK_WHEN_INIT)) {
			QLog.d("HybridRes", "MessageReceiver onReceive MESSAGE_ADD_QP_UPDATE_TASK_WHEN_INIT");
			// Only records the request; the task itself is added by the next initTasks.
			qpUpdateRequested = true;
		}
	}
}
