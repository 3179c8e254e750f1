/*
 * Sets up the H5 resource package library on the caller's thread, then moves RN resource setup and
 * a resource update run onto a new thread. The Hy setup finishes before the thread starts, so the
 * context, debug flag and common parameters are already in place when init returns. The background
 * thread ends by sending a local broadcast once the update task's run method has returned.
 */
package com.lantalio.atom.attemper.qp;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.model.CommonParam;
import com.lantalio.rnqp.QRnQpInit;
import com.lantalio.tools.log.QLog;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;

/**
 * QP资源初始化任务类
 * 负责初始化H5资源包、RN资源包以及相关配置
 */
public class QpResInitTask {

    /**
     * 初始化QP资源
     * 包括初始化H5资源包、RN资源包，并启动后台任务
     *
     * @param application 应用程序实例
     */
    public void init(Application application) {
        // Runs synchronously, so all Hy settings are applied before the background thread below is
        // created.
        initHyRes(application);
        startBackgroundInit();
    }

    /**
     * 初始化H5资源包
     * 配置Hy资源包的上下文、调试模式、公共参数等
     *
     * @param application 应用程序实例
     */
    private void initHyRes(final Application application) {
        // Start time for the cost log. The logged cost covers only these Hy setup steps, not the
        // background work.
        final long start = System.currentTimeMillis();

        HyResInitializer.setContext(application);

        // 配置调试模式，非release环境开启
        try {
            // Debug is on whenever the environment is not a release build. Any Throwable from
            // reading the environment is only logged, and setup continues without a debug flag
            // being set by this call.
            HyResInitializer.setDebug(!GlobalEnv.getInstance().isRelease());
        } catch (Throwable e) {
            QLog.w(e.getMessage());
        }

        // 设置公共参数
        HyResInitializer.setCParam(buildCommonParam());

        // 设置需要加载的模块
        HyResInitializer.setModules("");

        final long cost = System.currentTimeMillis() - start;
        QLog.i("QpResInitTask", "QpResInitTask cost time:" + cost, new Object[0]);
    }

    /**
     * 在后台线程中初始化资源包
     */
    private void startBackgroundInit() {
        // A new unpooled thread. init does not wait for it, so the RN setup and update run may
        // finish well after init has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runBackgroundTasks();
            }
        }).start();
    }

    /**
     * 执行后台任务
     * 包括初始化RN资源包、执行资源更新任务、发送更新任务广播
     */
    private void runBackgroundTasks() {
        // 初始化RN资源包
        QRnQpInit.getInstance().init(QApplication.getContext());

        // 执行资源包更新任务
        QpUpdateTask qpUpdateTask = new QpUpdateTask();
        // Passes null as the Intent. The broadcast below is sent only after this call returns.
        qpUpdateTask.run(null);

        // 发送资源更新任务通知
        Intent intent = new Intent("com.lantalio.atom.attemeper.MESSAGE_ADD_QP_UPDATE_TASK");
        // Local broadcast, so only receivers registered with LocalBroadcastManager in this process
        // receive it.
        LocalBroadcastManager.getInstance(AttemperApp.getContext()).sendBroadcast(intent);
    }

    /**
     * 构建公共参数
     * 包含应用标识、系统信息、设备信息等
     *
     * @return 包含所需参数的CommonParam对象
     */
    private CommonParam buildCommonParam() {
        final CommonParam cparam = new CommonParam();
        final GlobalEnv genv = GlobalEnv.getInstance();
        cparam.pid = genv.getPid();
        cparam.vid = genv.getVid();
        cparam.cid = genv.getCid();
        cparam.uid = genv.getUid();
        cparam.gid = genv.getGid();
        cparam.model = Build.MODEL;
        // Joins the release name and API level with an underscore; for example, release "13" with
        // SDK_INT 33 gives "13_33".
        cparam.osVersion = Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
        cparam.nt = QunarUtils.getApnName();
        QLocation newestCacheLocation = LocationFacade.getNewestCacheLocation();
        // When no cached location is returned, lat and lgt keep their field defaults.
        if (newestCacheLocation != null) {
            cparam.lat = String.valueOf(newestCacheLocation.getLatitude());
            cparam.lgt = String.valueOf(newestCacheLocation.getLongitude());
        }
        return cparam;
    }
}
