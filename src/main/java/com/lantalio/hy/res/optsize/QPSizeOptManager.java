/*
 * Decides, on each move of the app to the background, whether to clear long-unused qp packages,
 * and then clears them and reports the outcome. Construction reads a persisted load counter and
 * last-clean marker, parses the remote config (falling back to a disabled default), and, if
 * optimisation is on, registers a background listener and checks free disk space. Each background
 * event runs beginOptQP, which checks switch, disk and period gates before handing off to
 * QPLoadCacheInfoHelper. Its callback may delete via QPClearManager, then afterOptQP persists the
 * new clean marker and sends statistics.
 */
package com.lantalio.hy.res.optsize;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.datapip.DataPipStorage;
import com.lantalio.core.basectx.AppActivityWatchMan;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.QPClearManager;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.model.QPSizeOptConfig;
import com.lantalio.hy.res.utils.QunarUtils;
import com.lantalio.hy.res.utils.StatisticsUtil;
import com.lantalio.json.JsonUtils;
import com.lantalio.router.utils.UiIUtils;
import com.lantalio.storage.Storage;

import java.util.List;
import java.util.TreeSet;

/**
 * 根据配置，在应用退到后台时清理长期未使用的qp
 */
public class QPSizeOptManager {
    private int qpLoadHistoryTimes;// 记录qp加载次数，会记录到磁盘
    private int preCleanTime = 0;// 上一次执行清理时qp的加载标志
    // 是否达到优化内存大小的标准，只有达到这个要求才会在后台执行清理qp的逻辑
    private boolean matchOptMemoryStandard;
    /**
     * Set in initStorage to either the parsed remote config or DEFAULT_CONFIG; every gate in this
     * class reads it.
     */
    private QPSizeOptConfig optConfig;
    private static final String KEY_QP_CLEAN_TIME = "qp_clean_time";
    private static final String KEY_QP_LOAD_TIMES = "qp_load_times";
    private Storage qpStorage;
    /**
     * Passed to selectTopQP as the limit on how many candidates one background pass handles.
     */
    private static final int MAX_DELETE_QP_SIZE = 10;

    /**
     * The holder class is loaded only on the first getInstance call, so the constructor, and with
     * it the counter increment and storage reads, runs once lazily.
     */
    private static class SingletonHolder {
        private static final QPSizeOptManager instance = new QPSizeOptManager();
    }

    public static QPSizeOptManager getInstance() {
        return SingletonHolder.instance;
    }

    private QPSizeOptManager() {
        initConfig();
    }

    private void initConfig() {
        initStorage();
        // When the switch is off, no listener is registered and matchOptMemoryStandard stays
        // false, so beginOptQP is never triggered.
        if (shouldPerformOpt()) {
            // Listener registration is always done on the UI thread, either directly or by posting
            // a Runnable.
            if (UiIUtils.isOnUiThread()) {
                AppActivityWatchMan.getInstance().addEventListener(appEventListener);
            } else {
                UiIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppActivityWatchMan.getInstance().addEventListener(appEventListener);
                    }
                });
            }
            boolean externalStorageMounted = QunarUtils.isExternalStorageMounted();
            if (externalStorageMounted) {
                // Free space is measured on external storage when mounted, otherwise on internal
                // storage; only a value below the configured threshold enables cleaning.
                matchOptMemoryStandard = QunarUtils.getAvailableExternalMemorySize() < optConfig.getOptAvailableMemorySize();
            } else {
                matchOptMemoryStandard = QunarUtils.getAvailableInternalMemorySize() < optConfig.getOptAvailableMemorySize();
            }
        }
    }

    private void initStorage() {
        qpStorage = Storage.newStorage(HyResInitializer.getContext(), "hyres");
        preCleanTime = qpStorage.getInt(KEY_QP_CLEAN_TIME, 0);
        qpLoadHistoryTimes = qpStorage.getInt(KEY_QP_LOAD_TIMES, 0);
        // The counter grows by one per construction and is written back at once, so the difference
        // from the stored clean marker measures how many loads have passed since the last clean.
        qpLoadHistoryTimes = qpLoadHistoryTimes + 1;
        qpStorage.putInt(KEY_QP_LOAD_TIMES, qpLoadHistoryTimes);
        String datapip_qp_opt_config = DataPipStorage.getInstance().getDataByID("qp_opt_config");
        if (!TextUtils.isEmpty(datapip_qp_opt_config)) {
            try {
                optConfig = JSON.parseObject(datapip_qp_opt_config, QPSizeOptConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed config disables optimisation rather than failing construction.
                optConfig = DEFAULT_CONFIG;
            }
        } else {
            optConfig = DEFAULT_CONFIG;
        }
    }


    private static final AppActivityWatchMan.EventListener appEventListener = new AppActivityWatchMan.EventListener() {
        @Override
        public void appForeground(Activity activity, boolean isFirstLaunched) {

        }

        @Override
        public void appBackground(Activity activity) {
            // Goes through getInstance because the listener is static and holds no reference to
            // the instance.
            getInstance().beginOptQP();
        }

        @Override
        public void appAllActivityDestoryed() {

        }
    };

    /**
     * 满足以下几点才需要清除qp
     * 1、开关处于打开状态
     * 2、可用磁盘存储低于配置的标准值
     * 3、距离上一次清理的qp加载次数达到配置的周期
     */
    private boolean shouldPerformCleanOpt() {
        if (!shouldPerformOpt()) {
            return false;
        }
        if (!matchOptMemoryStandard) {
            return false;
        }
        // Example: 25 loads with the last clean at 20 and a period of 5 gives 25 - 20 = 5, so
        // cleaning runs.
        return (qpLoadHistoryTimes - preCleanTime) >= optConfig.getOptPeriod();
    }

    public boolean shouldPerformOpt() {
        return optConfig.isOptOpen();
    }

    //满足条件才能删除可能无用的qp
    private boolean needDeleteNoUseQP() {
        if (!shouldPerformOpt()) {
            return false;
        }
        //如果qp开关关闭，则不清除距离上一次有操作的qp
        boolean optQPDeleteOpen = optConfig.isOptQPDeleteOpen();
        return optQPDeleteOpen;
    }

    /**
     * Switches off both cleaning and deletion and sets the period to Integer.MAX_VALUE, so no gate
     * passes.
     */
    private static final QPSizeOptConfig DEFAULT_CONFIG = new QPSizeOptConfig() {
        @Override
        public boolean isOptOpen() {
            return false;
        }

        @Override
        public boolean isOptQPDeleteOpen() {
            return false;
        }

        @Override
        public int getOptPeriod() {
            return Integer.MAX_VALUE;
        }
    };

    private void beginOptQP() {
        Timber.e("performPQSizeOpt,\u9000\u5230\u540e\u53f0\uff0c\u51c6\u5907\u6267\u884cqp\u4f18\u5316");
        final long currentStartTime = System.currentTimeMillis();
        // The gate is evaluated only once per background event; the callback later re-checks only
        // the delete switch.
        final boolean shouldPerformCleanOpt = shouldPerformCleanOpt();
        if (!shouldPerformCleanOpt) {
            Timber.e("performPQSizeOpt,\u4e0d\u6ee1\u8db3\u4f18\u5316\u6761\u4ef6\uff0copt end");
            return;
        }
        final QPSizeOptResult result = new QPSizeOptResult();
        // The report starts with a snapshot of the current hybrid infos and the active config.
        result.setHList(QPLoadCacheInfoHelper.formatHybridInfos(
                HybridManager.getInstance().getHybridInfos()
        ));
        result.setConfig(optConfig);
        // The period is passed on to the filter, which reports candidates asynchronously through
        // filterDone.
        QPLoadCacheInfoHelper.filterMaybeDeleteQP(new IFilterDeleteQPCallBack() {
            @Override
            public void filterDone(TreeSet<HybridInfo> qpInfos) {
                // With no candidates the method returns before afterOptQP, so the clean marker is
                // not moved and the next background event tries again.
                if (qpInfos == null || qpInfos.isEmpty()) {
                    Timber.e("performPQSizeOpt,filterDone\u7ed3\u675f\uff0c\u8fc7\u6ee4\u7684infos\u4e3a\u7a7a\uff0copt end");
                    return;
                }
                //一次最多选取10个qp
                QPLoadCacheInfoHelper.selectTopQP(qpInfos, MAX_DELETE_QP_SIZE);
                if (needDeleteNoUseQP()) {
                    Timber.e("performPQSizeOpt ,prepare opt,filter infos size = " + qpInfos.size());
                    // The returned list holds the infos actually deleted, which may differ from
                    // the candidates passed in.
                    List<HybridInfo> deleteHInfos = QPClearManager.getInstance().danger_clearRecentNoUseQP(qpInfos);
                    result.setDelList(QPLoadCacheInfoHelper.getHybrids(deleteHInfos));
                    Timber.e("performPQSizeOpt,danger_clearRecentNoUseQP\u7ed3\u675f");
                    if (HyResInitializer.isDebug()) {
                        for (HybridInfo info : deleteHInfos) {
                            // Per-item logging happens only in debug builds that are not online.
                            if (HyResInitializer.isDebug() && !HyResInitializer.isOnline()) {
                                Timber.e("performPQSizeOpt deleteInfos\uff0c,hybridId is " + info.hybridId);
                            }
                        }
                    }
                    result.setCost(System.currentTimeMillis() - currentStartTime);
                    afterOptQP(result);
                    Timber.e("performPQSizeOpt ,opt end");
                } else {
                    // With deletion switched off, the report is still sent but lists no deletions.
                    result.setCost(System.currentTimeMillis() - currentStartTime);
                    afterOptQP(result);
                    Timber.e("performPQSizeOpt,\u5f00\u5173\u4f18\u5316\u5220\u9664qp\u5173\u95ed\uff0copt end");
                }
            }
        }, optConfig.getOptPeriod());
    }


    /**
     * Records a finished pass and reports it as JSON.
     */
    private void afterOptQP(QPSizeOptResult result) {
        if (optConfig.isOptQPDeleteOpen()) {
            // The marker moves only when deletion is enabled; otherwise the period check keeps
            // passing and every later background event filters again.
            preCleanTime = qpLoadHistoryTimes;
            qpStorage.putInt(KEY_QP_CLEAN_TIME, preCleanTime);
        }
        StatisticsUtil.qpSizeOptSuccess(JsonUtils.toJsonString(result));
    }


    public interface IFilterDeleteQPCallBack {
        void filterDone(TreeSet<HybridInfo> qpInfos);
    }

    /**
     * Gives Integer.MAX_VALUE when optimisation is off, so callers comparing load counts against
     * it never reach the period.
     */
    public int getOptPeriod() {
        return shouldPerformOpt() ? optConfig.getOptPeriod() : Integer.MAX_VALUE;
    }

    /**
     * 返回当前一共加载了多少次 qp
     */
    public int getQPLoadHistoryTimes() {
        return qpLoadHistoryTimes;
    }

}
