package com.lantalio.qapm;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.lantalio.qapm.core.QAPMHandlerThread;
import com.lantalio.qapm.dao.Storage;
import com.lantalio.qapm.domain.BaseData;
import com.lantalio.qapm.domain.TraceConfig;
import com.lantalio.qapm.logging.AgentLogManager;
import com.lantalio.qapm.plugin.TracePlugin;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The APM agent: made once with the app's context and product id, then given the visitor and
 * client ids, the page name finder and a sender. It stores monitor records in files under
 * files/qapm, sends simple records through the sender, and runs the CPU / memory / battery traces
 * a TraceConfig switches on.
 */
public class QAPM {

    public static Context mContext;

    private static volatile QAPM instance;

    private final String pid;
    private String cid;
    private String vid;
    private boolean release;
    private ILastPageNameFinder lastPageNameFinder;
    private ISimpleSender simpleSender;
    private TracePlugin tracePlugin;
    private final Handler apmHandler = new Handler(QAPMHandlerThread.getDefaultHandlerThread().getLooper());

    private QAPM(Context context, String pid) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.pid = pid;
    }

    public static QAPM make(Context context, String pid) {
        if (instance == null) {
            synchronized (QAPM.class) {
                if (instance == null) {
                    instance = new QAPM(context, pid);
                }
            }
        }
        return instance;
    }

    /** The agent made by make(); throws before that. */
    public static QAPM getInstance() {
        if (instance == null) {
            throw new IllegalStateException("QAPM.make must be called first");
        }
        return instance;
    }

    public QAPM setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public QAPM setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public QAPM setLastPageNameFinder(ILastPageNameFinder finder) {
        this.lastPageNameFinder = finder;
        return this;
    }

    public QAPM setSimpleSender(ISimpleSender sender) {
        this.simpleSender = sender;
        return this;
    }

    /** true for a release build. */
    public QAPM setEnv(boolean release) {
        this.release = release;
        return this;
    }

    public boolean isRelease() {
        return release;
    }

    public void postTaskToAPMHandler(Runnable task, long delayMillis) {
        apmHandler.postDelayed(task, Math.max(0, delayMillis));
    }

    /** Starts the traces the config switches on; a null config starts none. */
    public synchronized void configCpuAndMemoryTrace(TraceConfig config) {
        if (config == null || tracePlugin != null || !(mContext instanceof Application)) {
            return;
        }
        // The traces always get a finder; it falls back to "" while no page name finder is set.
        tracePlugin = new TracePlugin((Application) mContext, config, new ILastPageNameFinder() {
            @Override
            public String getLastPage(boolean fromPageChange) {
                return getLastPageName(fromPageChange);
            }
        });
        tracePlugin.start();
    }

    public String getLastPageName() {
        return getLastPageName(false);
    }

    public String getLastPageName(boolean fromPageChange) {
        ILastPageNameFinder finder = lastPageNameFinder;
        String name = finder == null ? null : finder.getLastPage(fromPageChange);
        return name == null ? "" : name;
    }

    /** Sends one flat record through the sender, adding the agent's ids. */
    public void uploadSimpleData(Map<String, String> data) {
        if (data == null) {
            return;
        }
        Map<String, String> record = new HashMap<>(data);
        putIfAbsent(record, "pid", pid);
        putIfAbsent(record, "cid", cid);
        putIfAbsent(record, "vid", vid);
        ISimpleSender sender = simpleSender;
        if (sender != null) {
            sender.send(record);
        } else {
            AgentLogManager.getAgentLog().info("no sender for " + record);
        }
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        if (value != null && !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /** Stores a monitor record for upload. */
    public static void addQunarMonitor(BaseData data) {
        Storage.newStorage().putData(data);
    }

    /** Stores a network record (its fields as given) for upload. */
    public static void addNetMonitor(final Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        final Map<String, String> copy = new HashMap<>(data);
        Storage.newStorage().putData(new BaseData() {
            @Override
            public JSONObject toJSONObject() {
                JSONObject json = new JSONObject(copy);
                try {
                    json.put("dataType", "net");
                } catch (Exception ignored) {
                }
                return json;
            }
        });
    }

    /** The path of a new record file named name, or null before make(). */
    public static String getSaveDataFile(String name) {
        if (mContext == null || name == null) {
            return null;
        }
        File dir = new File(mContext.getFilesDir(), "qapm");
        return new File(dir, name + ".json").getAbsolutePath();
    }
}
