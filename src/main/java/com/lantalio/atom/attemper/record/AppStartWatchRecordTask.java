/*
 * Saves a snapshot of the process state each time the app moves to the background, and reports it
 * with the restart time when the app returns to the foreground. init registers a listener on
 * AppActivityWatchMan. Its background callback writes the snapshot as JSON, plus the background
 * timestamp, into one named SpStorage store. Its foreground callback reads that JSON back, adds
 * the restart time and the killed-in-background flag, and logs it through QTrigger. Both callbacks
 * do their work on pool threads, and getLastToBackgroundTime lets other code read the saved
 * timestamp.
 */
package com.lantalio.atom.attemper.record;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.core.basectx.AppActivityWatchMan;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.storage.IStorage;
import com.lantalio.storage.SpStorage;
import com.lantalio.tools.log.QLog;

import java.util.List;

/**
 * 应用启动监控记录任务
 * <p>
 * 负责监控和记录应用进入后台时的系统状态信息，包括内存使用、线程数和页面栈，
 * 用于分析后台被杀的原因。
 * <p>
 * 该类的主要功能：
 * <ul>
 *   <li>监听应用前后台切换事件</li>
 *   <li>记录应用进入后台时的系统状态（内存、线程、页面栈）</li>
 *   <li>保存最近一次进入后台的时间戳</li>
 *   <li>在应用回到前台时上报后台被杀的监控日志</li>
 *   <li>使用SpStorage持久化存储监控数据</li>
 * </ul>
 *
 * @see AppActivityWatchMan.EventListener 应用活动监听器接口
 * @see AppActivityWatchMan 应用活动监控管理器
 * @see SpStorage 存储封装类
 * @see QTrigger 日志触发器
 */
public class AppStartWatchRecordTask {

    private static final String tag = AppStartWatchRecordTask.class.getSimpleName();
    /**
     * Store name shared by every getStorage call, which is how the two callbacks pass data to each
     * other.
     */
    private static final String storageName = AppStartWatchRecordTask.class.getSimpleName() + "_STORAGE";
    private static final String KEY_BACKGROUND_TIME = "background_time_key";
    /**
     * Key of the JSON snapshot, written on background and read on foreground.
     */
    private static final String fileKey = "AppStartWatchRecord";

    /**
     * 初始化应用启动监控记录任务
     * <p>
     * 注册应用前后台切换监听器，开始监控应用的后台状态。
     */
    public void init() {
        AppActivityWatchMan watchMan = AppActivityWatchMan.getInstance();

        // 添加应用活动监听器
        watchMan.addEventListener(new AppActivityWatchMan.EventListener() {

            /**
             * 应用进入前台回调
             * <p>
             * 当应用切换到前台时调用，读取上次进入后台时保存的状态信息，
             * 补充回到前台的时间和是否后台被杀的标记后上报。
             *
             * @param activity              进入前台的Activity
             * @param killedInBackground    是否是由于后台被杀重新启动
             */
            @Override
            public void appForeground(final Activity activity, final boolean killedInBackground) {
                // The restart time is taken on the callback thread before the pool task is queued,
                // so queuing delay does not shift it.
                final long start = System.currentTimeMillis();
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 获取之前保存的后台状态信息
                            String attrStr = getStorage().getString(fileKey, "");
                            QLog.i(tag, "appForeground:" + activity + "=" + attrStr, new Object[0]);
                            // A null parse result ends the task without logging.
                            JSONObject btJson = JSON.parseObject(attrStr);
                            if (btJson == null) {
                                return;
                            }
                            // 记录重新启动的时间
                            btJson.put("nextStartTime", "" + start);
                            // 标记是否是后台被杀
                            btJson.put("isKillInBg", killedInBackground);

                            // 上报后台被杀监控日志
                            QTrigger.newLogTrigger(QApplication.getContext())
                                    .log("", "backgroundKill:" + btJson.toJSONString());
                        } catch (Throwable e) {
                            // Failures such as malformed stored JSON are only logged.
                            QLog.e(e);
                        }
                    }
                });
            }

            /**
             * 应用进入后台回调
             * <p>
             * 当应用从前台切换到后台时调用，记录当前的系统状态信息，
             * 用于后续分析可能导致后台被杀的原因。
             *
             * @param activity 进入后台的Activity
             */
            @Override
            public void appBackground(final Activity activity) {
                // 记录进入后台的时间（时间戳）
                final long btTime = System.currentTimeMillis();

                // btTime is captured before queuing, so the stored time marks the callback itself
                // rather than when the pool runs this task.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 收集当前系统状态信息
                        JSONObject btJson = new JSONObject();
                        // Timestamps are stored as strings, while memorySize and threadCount stay
                        // numeric.
                        btJson.put("toBackgroundTime", "" + btTime);
                        // 获取内存使用情况（KB）
                        btJson.put("memorySize", getMemoryUsageKb());
                        // 获取当前活跃线程数
                        btJson.put("threadCount", Thread.activeCount());
                        // 获取当前页面栈信息
                        btJson.put("page", getPageStack());

                        // 保存系统状态信息到存储
                        getStorage().putString(fileKey, btJson.toJSONString());
                        // 保存进入后台的时间戳
                        saveBackgroundTime(btTime);
                    }
                });
            }

            /**
             * 所有Activity销毁回调
             * <p>
             * 当应用的所有Activity都被销毁时调用。
             */
            @Override
            public void appAllActivityDestoryed() {

            }
        });
    }

    /**
     * 获取存储对象
     * <p>
     * 创建并返回SpStorage实例，用于持久化存储监控数据。
     *
     * @return SpStorage存储对象
     */
    private static IStorage getStorage() {
        // Each call opens a fresh handle on the same named store.
        return SpStorage.newInstance(QApplication.getContext(), storageName, "");
    }

    /**
     * 获取当前页面栈信息
     * <p>
     * 遍历当前活动栈中的所有Activity，记录它们的名称。
     *
     * @return 拼接后的页面栈字符串（用|分隔各页面）
     */
    private String getPageStack() {
        List<AppActivityWatchMan.ActivityInfo> activityList = AppActivityWatchMan.getInstance().getCurrActivityStack();
        StringBuilder pageBuilder = new StringBuilder();
        // Every non-null entry's name is followed by '|', so pages A and B give "A|B|", and an
        // empty stack gives an empty string.
        for (AppActivityWatchMan.ActivityInfo activityInfo : activityList) {
            if (activityInfo == null) {
                continue;
            }
            // 将页面名称添加到构建器中，用|分隔
            pageBuilder.append(activityInfo.name);
            pageBuilder.append("|");
        }
        return pageBuilder.toString();
    }

    /**
     * 获取当前已使用内存大小（KB）
     * <p>
     * 计算应用当前的内存使用情况。
     *
     * @return 已使用内存大小（KB）
     */
    private long getMemoryUsageKb() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is the JVM's allocated heap minus its free part, so native memory is not
        // counted; a 64 MB total with 24 MB free gives 40960 KB.
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        // 转换为KB
        return usedMemory / 1024;
    }

    /**
     * 保存进入后台的时间戳
     * <p>
     * 将进入后台的时间保存到持久化存储中。
     *
     * @param time 进入后台的时间戳
     */
    private void saveBackgroundTime(long time) {
        getStorage().putLong(KEY_BACKGROUND_TIME, time);
    }

    /**
     * 获取上次进入后台的时间
     * <p>
     * 从持久化存储中读取最后一次进入后台的时间戳。
     *
     * @return 上次进入后台的时间戳，如果未记录则返回0
     */
    public static long getLastToBackgroundTime() {
        // Returns 0 when no background event has been stored yet.
        return getStorage().getLong(KEY_BACKGROUND_TIME, 0L);
    }
}
