/*
 * Sets up the QAPM monitoring library as a process-wide singleton. make checks its arguments and
 * builds the one instance, which stores the application context, picks a logger by the release
 * flag and registers an activity lifecycle watcher. The setters store pid, vid, cid and a
 * page-name finder, and startMonitor hands them all to QAPM. The ids and release flag are static
 * fields read once, so set them before startMonitor.
 */
package com.lantalio.qapmqunar;

import android.app.Application;
import android.content.Context;

import com.lantalio.qapm.QAPM;
import com.lantalio.qapmqunar.bean.UIData;
import com.lantalio.qapmqunar.loging.AgentLogManager;
import com.lantalio.qapmqunar.loging.AndroidAgentLog;
import com.lantalio.qapmqunar.loging.NullAgentLog;
import com.lantalio.qapmqunar.tracing.QAVSender;
import com.lantalio.qapmqunar.tracing.QLastPageNameFinder;
import com.lantalio.qapmqunar.tracing.TraceUtils;
import com.lantalio.qapmqunar.tracing.WatchMan;
import com.lantalio.qapmqunar.utils.AndroidUtils;

import java.util.Map;

public class Qapm_Qunar {

    /**
     * Built once by make; later make calls return it unchanged and ignore their arguments.
     */
    private static Qapm_Qunar instance = null;
    private static String pid, vid, cid;
    private static boolean release = false;
    public static Context mContext;
    private QLastPageNameFinder pageNameFinder;

    private Qapm_Qunar(Context context, boolean isRelease, String pid) {
        Qapm_Qunar.release = isRelease;
        Qapm_Qunar.mContext = toAppContext(context);
        AgentLogManager.setAgentLog(isRelease ? new NullAgentLog() : new AndroidAgentLog());
        registerLifecycleWatcher();
        setPid(pid);
    }

    /**
     * 真正开始QAPM的初始化和回调的注册
     */
    private void initQapm() {
        QAPM.make(mContext, pid)
                .setCid(cid)
                .setVid(vid)
                .setLastPageNameFinder(pageNameFinder)
                .setSimpleSender(new QAVSender())
                .setEnv(release);
        // The CPU and memory sampling config is posted to QAPM's handler with zero delay, so it
        // runs on that handler after QAPM.make above has finished.
        QAPM.getInstance().postTaskToAPMHandler(new Runnable() {
            @Override
            public void run() {
                // 配置CPU和内存的采样行为
                QAPM.getInstance().configCpuAndMemoryTrace(TraceUtils.getTraceConfig(mContext));
            }
        }, 0);
    }

    public static Qapm_Qunar make(Context context, boolean isRelease, String pid) {
        if (context == null || pid == null) {
            throw new IllegalArgumentException("pid || context is not null");
        }

        // Double-checked so concurrent first calls build only one instance.
        if (instance == null) {
            synchronized (Qapm_Qunar.class) {
                if (instance == null) {
                    instance = new Qapm_Qunar(context, isRelease, pid);
                }
            }
        }
        return instance;
    }

    private Context toAppContext(final Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("context is empty!");
        }
        // An Activity or other non-Application context is swapped for its application context, so
        // the static field does not hold the caller's context; if that is null the given context
        // is kept.
        return !(ctx instanceof Application) && ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private void registerLifecycleWatcher() {
        // Only an Application can register activity lifecycle callbacks, so with a non-Application
        // context no WatchMan is registered.
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new WatchMan());
        }
    }

    public static void addUIMonitor(Map<String, String> map) {
        // Null or empty maps are dropped before conversion.
        if (map != null && map.size() > 0) {
            QAPM.addQunarMonitor(UIData.convertMap2BaseData(map));
        }
    }

    public static void addNetMonitor(Map<String, String> map) {
        QAPM.addNetMonitor(map);
    }

    public static String getActiveNetworkWanType() {
        return AndroidUtils.wanType(mContext);
    }

    public static String getActiveNetworkCarrier() {
        return AndroidUtils.carrierNameFromContext(mContext);
    }


    public Qapm_Qunar setVid(String vid) {
        Qapm_Qunar.vid = vid;
        return this;
    }

    public Qapm_Qunar setPid(String pid) {
        Qapm_Qunar.pid = pid;
        return this;
    }

    public Qapm_Qunar setCid(String cid) {
        Qapm_Qunar.cid = cid;
        return this;
    }

    public Qapm_Qunar setPageNameFinder(QLastPageNameFinder pageNameFinder) {
        this.pageNameFinder = pageNameFinder;
        return this;
    }

    /**
     * 所有参数设置好后开始QAPM的begin，请放置在尽可能早的时机 *
     */
    public void startMonitor() {
        initQapm();
    }

    public static boolean isRelease(){
        return release;
    }
}
