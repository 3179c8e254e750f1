/*
 * Singleton that drives startup work, split into a UI-thread part and a background part. The UI
 * part registers a MessageReceiver on the in-process LocalBroadcastManager and fills the
 * receiver's task list. The background part initialises the DB, an optional debug module, extra
 * receivers for one package, server-driven switches and the qp resources. It also holds the
 * PrivacyMonitor and privacy flag that MessageReceiver checks before acting on any broadcast.
 * initForDebug runs the UI part, then cookie sync, then the background part.
 */
package com.lantalio.atom.attemper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.attemper.ad.AdTask;
import com.lantalio.atom.attemper.adbacktoast.AdIntentReceiver;
import com.lantalio.atom.attemper.cookie.CookieSyncInitTask;
import com.lantalio.atom.attemper.qp.QpResInitTask;
import com.lantalio.atom.attemper.record.AppStartWatchRecordTask;
import com.lantalio.atom.attemper.screenshot.GlobalScreenshot;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.datapip.DataPipStorage;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.db.InitDbTask;
import com.lantalio.framework.screenshot.ScreenshotHelper;
import com.lantalio.tools.LocalConfig;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

import java.lang.reflect.Method;

public class AttemperApp {

    public static final String TAG = "AttemperApp";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AttemperApp instance = new AttemperApp();

    private PrivacyMonitor privacyMonitor = new PrivacyMonitor();

    /**
     * Once set, nothing shown here clears it. From then on MessageReceiver drops every broadcast
     * until the PrivacyMonitor reports confirmation.
     */
    private boolean needPrivacyMonitor = false;

    /**
     * Filled lazily by getContext. callDebug reads the field directly and not through getContext.
     */
    private static Context appContext;

    public void setNeedPrivacyMonitor() {
        this.needPrivacyMonitor = true;
    }

    public boolean isNeedPrivacyMonitor() {
        return needPrivacyMonitor;
    }

    public static AttemperApp getInstance() {
        return instance;
    }

    public void initInUI(Context context) {
        initAttemperTasks(context);
    }

    public void initInBg(Context context) {
        initAttemperInBg(context);
    }

    public void initCookieSync() {
        // Holds the start time at first, then the elapsed milliseconds, which are logged under the
        // task's tag.
        long wastedTime = System.currentTimeMillis();
        new CookieSyncInitTask().init();
        wastedTime = System.currentTimeMillis() - wastedTime;
        QLog.i("attemper-CookieSyncInitTask-WASTE", "" + wastedTime);
    }

    public void initForDebug(Context context) {
        initAttemperTasks(context);
        initCookieSync();
        initAttemperInBg(context);
    }

    /**
     * 普通任务
     */
    private void initAttemperTasks(Context context) {
        QLog.i("attemper-init");
        // This AdTask is also handed to initTasks and becomes the first entry in the receiver's
        // task list.
        AdTask adTask = new AdTask(false);
        adTask.ifAgreedToPrivacyRunTask();
        long wastedTime = System.currentTimeMillis();
        MessageReceiver receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter("com.lantalio.spider.MESSAGE_ACTIVITY_ONCREATE");
        filter.addAction(MessageReceiver.MESSAGE_INSTRUCTION_MINFO);
        filter.addAction(MessageReceiver.MESSAGE_ADD_APPIDS_TASK);
        filter.addAction(MessageReceiver.MESSAGE_INSTRUCTION_MINFO_SERVER);

        filter.addAction("com.lantalio.atom.attemper.MESSAGE_MOBILELOGIN_SUCCESS");
        filter.addAction("com.lantalio.atom.alexhome.MESSAGE_MOBILE_QUITAPP");

        // 上报日志
        filter.addAction(MessageReceiver.MESSAGE_INTENT_SEND_UELOG);

        // 判断 block 弹框
        filter.addAction(MessageReceiver.MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD);

        //添加 qp 升级 任务
        filter.addAction(MessageReceiver.MESSAGE_ADD_QP_UPDATE_TASK_WHEN_INIT);

        // The receiver is registered before its task list is filled. Its actions arrive through
        // the in-process LocalBroadcastManager, not as system-wide broadcasts.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);

        // The cast requires the application context to be an Application instance.
        receiver.initTasks((Application) context.getApplicationContext(), adTask);

        wastedTime = System.currentTimeMillis() - wastedTime;
        QLog.i("attemper-registerReceiver-WASTE", wastedTime + "");

        QLog.i("attemper-adTask-run");
        new AppStartWatchRecordTask().init();
    }

    /**
     * 后台任务
     */
    public void initAttemperInBg(Context context) {
        long wastedTime = System.currentTimeMillis();
        //初始化DB
        InitDbTask.initDB();
        wastedTime = System.currentTimeMillis() - wastedTime;
        QLog.i("attemper-initDB-WASTE", wastedTime + "");

        wastedTime = System.currentTimeMillis();
        callDebug();
        wastedTime = System.currentTimeMillis() - wastedTime;
        QLog.i("attemper-callDebug-WASTE", wastedTime + "");
        wastedTime = System.currentTimeMillis();
        // This block runs only for one specific package name, compared by exact string match.
        if (context.getApplicationContext().getPackageName().equals("com.Qunar")) {
            AdIntentReceiver receiver = new AdIntentReceiver((Application) context.getApplicationContext());
            IntentFilter filter = new IntentFilter("GO_INTENT_EVENT_FROM_com.Qunar");
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
            // The screen-off action is a system broadcast, so the same receiver is also registered
            // on the real context, in addition to the local filter above.
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            ScreenshotHelper.getInstance().registerGlobalScreenshotListener(new GlobalScreenshot());
        }
        wastedTime = System.currentTimeMillis() - wastedTime;
        QLog.i("attemper-AdIntentReceiver-WASTE", wastedTime + "");
        // 权限弹框开关初始化
        QPermissions.setSwitchFromServer(Boolean.parseBoolean(DataPipStorage.getInstance().getDataByID("permission_dialog")));
        // 弱网策略开关初始化
        LocalConfig.needPoorNetStrategy(Boolean.parseBoolean(DataPipStorage.getInstance().getDataByID("needPoorNetStrategy")));
        //init qp
        new QpResInitTask().init(QApplication.getApplication());
    }

    public void callDebug() {
        // Skipped entirely in release builds.
        if (GlobalEnv.getInstance().isRelease()) {
            return;
        }
        try {
            long start = System.currentTimeMillis();
            // The debug class is loaded by reflection so it can be absent from the build. A
            // missing class, a missing method or an exception from init is logged and swallowed.
            Class<?> cls = Class.forName("com.lantalio.atom.debugsetting.QunarDebugApp");
            Method m = cls.getDeclaredMethod("getInstance");
            Object obj = m.invoke(null, new Object[0]);
            Method m1 = cls.getDeclaredMethod("init", new Class[]{Context.class});
            m1.invoke(obj, new Object[]{appContext});
            QLog.d("call debug waste : " + (System.currentTimeMillis() - start));
        } catch (Throwable e) {
            QLog.e(e);
        }

    }

    public static Context getContext() {
        // Filled from QApplication on first call, then cached for later calls.
        if (appContext == null) {
            appContext = QApplication.getContext();
        }
        return appContext;
    }

    public PrivacyMonitor getPrivacyMonitor() {
        return privacyMonitor;
    }
}
