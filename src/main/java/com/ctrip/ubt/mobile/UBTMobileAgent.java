/*
 * Keeps the visitor, session and page state of one app process in a lazily created single
 * instance. init loads or creates the visitor id, opens the launch id and starts the sender;
 * records made before it carry an empty vid. Page fields change together inside startPageView's
 * lock and are read under the same monitor by getCurrentPage, currentPageView and toDataModel.
 * Every event method funnels into record, which stamps a sequence number, a time and the page
 * snapshot, logs the JSON, maps the kind to a protobuf builder and queues the message with the
 * current PageView. restrictMode is checked in record and in the two proxy send methods.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.MsgDataModel;
import com.ctrip.ubt.mobile.common.UBTDataType;
import com.ctrip.ubt.mobile.common.WriteSequence;
import com.ctrip.ubt.mobile.util.AppStatus;
import com.ctrip.ubt.mobilev2.upload.HttpSender;
import com.ctrip.ubt.protobuf.Malfunction;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;
import com.ctrip.ubt.proxy.IUBTAgentProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tracking (UBT) agent: keeps the visitor, session and page-view state of the app, and records
 * page views, traces, metrics, exposures, monitors and malfunctions. Each record is written to
 * logcat (tag "UBTMobileAgent") together with the page it belongs to, and queued as a protobuf
 * message that {@link HttpSender} sends to the configured collector. While restrict mode is on
 * (privacy not agreed) nothing is recorded.
 */
public class UBTMobileAgent {

    private static final String TAG = "UBTMobileAgent";
    private static final String PREF_NAME = "ubt_mobile_agent";
    private static final String KEY_VID = "vid";
    /**
     * Reported as the page id before the first page view and after resetPageIDToUnknown.
     */
    private static final String UNKNOWN_PAGE = "0";
    /**
     * Only the 20 newest page starts are kept; getLatestPageIdByTs answers "" for a time older
     * than the oldest kept entry.
     */
    private static final int PAGE_HISTORY_SIZE = 20;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built agent.
     */
    private static volatile UBTMobileAgent instance;

    /**
     * Set once by the first pre_init with a non-null context; later contexts are ignored.
     */
    private Context context;
    private String appId = "";
    private String clientCode = "";
    private Environment environment = Environment.PRD;
    private String vid = "";
    private volatile boolean initialized;
    /**
     * Volatile because record and the proxy sends read it without the agent's lock.
     */
    private volatile boolean restrictMode;
    private volatile boolean debugMode;
    private IUBTAgentProxy ubtAgentProxy;
    /**
     * One sender for the agent's whole life; init starts it.
     */
    private final HttpSender sender = new HttpSender();

    /**
     * ConcurrentHashMap rejects null keys and values, which is why setGlobalVars skips null keys
     * and treats a null value as removal.
     */
    private final Map<String, Object> globalVars = new ConcurrentHashMap<>();
    /**
     * Last running total per metric name, used by sendDeltaMetric.
     */
    private final Map<String, Number> lastDeltaValues = new ConcurrentHashMap<>();
    /**
     * Maps a caller's own page id to the identify made for it. startPageView reuses the entry and
     * endPageViewWithId(String, String) drops it.
     */
    private final Map<String, Integer> customerIdentifies = new ConcurrentHashMap<>();
    /**
     * Starts at 0, so the first local identify handed out is 1.
     */
    private final AtomicInteger pageviewIdentify = new AtomicInteger(0);

    /** Current page: the id reported (may be the unknown id) and the id really started. */
    private String pageId = UNKNOWN_PAGE;
    private String factPageId = UNKNOWN_PAGE;
    private String prevPageId = "";
    /**
     * Stays 0 until the first page view; getPrevPageViewID therefore gives "0" until the second
     * one.
     */
    private int pvid = 0;
    private int prevPvid = 0;
    /**
     * Null until createPageviewIdentify runs once.
     */
    private Integer latestPageviewIdentify;
    /** Start time and page id of the latest page views, newest last. */
    private final LinkedList<Object[]> pageHistory = new LinkedList<>();

    private UBTMobileAgent() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static UBTMobileAgent getInstance() {
        if (instance == null) {
            synchronized (UBTMobileAgent.class) {
                if (instance == null) {
                    instance = new UBTMobileAgent();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- setup

    /** Keeps the context early, before the client id is known, so page state can be kept. */
    public void pre_init(Context context) {
        // The application context is preferred so the agent does not hold on to an Activity.
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Starts the agent for an app id and client code in an environment. The visitor id is created
     * once per install and kept in preferences; each init opens a new session (launch id).
     */
    public void init(Context context, String appId, String clientCode, boolean isMainProcess, Environment environment) {
        // If pre_init already ran, the context given here is ignored.
        pre_init(context);
        // Null ids become "" so getGlobalInfo and the logs never carry null.
        this.appId = appId == null ? "" : appId;
        this.clientCode = clientCode == null ? "" : clientCode;
        if (environment != null) {
            this.environment = environment;
        }
        // Copies the effective environment, so UBTInitiator.getNeedDebugLog sees the same one.
        UBTInitiator.getInstance().setEnvironment(this.environment);
        // Without a context, the stored visitor id, launch id and dispatcher setup are skipped and
        // vid keeps its previous value.
        if (this.context != null) {
            SharedPreferences sp = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String stored = sp.getString(KEY_VID, "");
            if (TextUtils.isEmpty(stored)) {
                // A new visitor id has the form "<current millis>.<random 0..999999>". apply()
                // writes the preference asynchronously.
                stored = System.currentTimeMillis() + "." + Math.abs(new Random().nextInt(1000000));
                sp.edit().putString(KEY_VID, stored).apply();
            }
            vid = stored;
            WriteSequence.initLaunchId(this.context);
            DispatcherContext.getInstance().initContextAndConfigURL(this.context, null);
            if (this.context instanceof android.app.Application) {
                AppStatus.getInstance().register((android.app.Application) this.context);
            }
        }
        initialized = true;
        sender.start();
        log("init", "appId=" + this.appId + " env=" + this.environment + " mainProcess=" + isMainProcess);
    }

    public void updateClientCode(String clientCode) {
        // Null or empty input is ignored, so the client code cannot be cleared here.
        if (!TextUtils.isEmpty(clientCode)) {
            this.clientCode = clientCode;
        }
    }

    /** In restrict mode (privacy not agreed) the agent records nothing. */
    public void setRestrictMode(boolean restrictMode) {
        // Affects only later records; nothing already handed to the sender is touched.
        this.restrictMode = restrictMode;
    }

    public void setUbtAgentProxy(IUBTAgentProxy proxy) {
        this.ubtAgentProxy = proxy;
    }

    /** Adds values sent with every record; a null value removes its key. */
    public void setGlobalVars(Map<String, ?> vars) {
        if (vars == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : vars.entrySet()) {
            // A null key cannot be stored in the concurrent map, so it is skipped.
            if (entry.getKey() == null) {
                continue;
            }
            if (entry.getValue() == null) {
                globalVars.remove(entry.getKey());
            } else {
                globalVars.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Map<String, Object> getGlobalInfo() {
        // Returns a fresh map. The fixed keys are put last and override globals with the same
        // names, so a global "env" is replaced by the environment name.
        Map<String, Object> info = new HashMap<>(globalVars);
        info.put("appId", appId);
        info.put("clientCode", clientCode);
        info.put("vid", vid);
        info.put("sid", String.valueOf(WriteSequence.getLaunchId()));
        info.put("env", environment.name());
        return info;
    }

    public Environment getCurrentEnv() {
        return environment;
    }

    public boolean isRunInMainProcess() {
        // With no context, or with the check blocked, the process is taken to be the main one.
        if (context == null || UBTInitiator.getInstance().isBlockMainProcessCheck()) {
            return true;
        }
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        // The main process is the one whose name equals the package name; other
                        // processes of the app have a suffix.
                        return context.getPackageName().equals(info.processName);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "isRunInMainProcess", e);
        }
        // A pid missing from the list, or any failure, also counts as the main process.
        return true;
    }

    /** Marks the end of the app: the open page view is closed. */
    public void appTerminated() {
        // endPageView only informs the proxy and logs; the page state is kept.
        endPageView();
        log("appTerminated", "");
    }

    /**
     * Handles a "ctrip-ubt://" debug link: debug=1/true echoes every record at info level,
     * debug=0/false stops it.
     */
    public void processURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // getQueryParameter throws for non-hierarchical URIs; the catch turns that into a
            // warning.
            Uri uri = Uri.parse(url);
            String debug = uri.getQueryParameter("debug");
            // A missing parameter leaves the mode as it is; any value other than 1 or true, such
            // as "yes", turns it off.
            if (debug != null) {
                debugMode = "1".equals(debug) || "true".equalsIgnoreCase(debug);
            }
            log("processURL", url);
        } catch (Exception e) {
            Log.w(TAG, "processURL " + url, e);
        }
    }

    // ---------------------------------------------------------------- page views

    public int createPageviewIdentify() {
        // The counter always advances, but a proxy may return a different value. For example, with
        // the counter at 4, the value 5 goes to the proxy; if the proxy returns 9, then 9 is
        // stored and returned while the counter stays at 5.
        AtomicInteger next = new AtomicInteger(pageviewIdentify.incrementAndGet());
        if (ubtAgentProxy != null) {
            AtomicInteger proxied = ubtAgentProxy.createPageViewIdentifyProxy(next);
            if (proxied != null) {
                next = proxied;
            }
        }
        latestPageviewIdentify = next.get();
        return next.get();
    }

    /** Creates an identify for a page the caller names with its own id (hashCode tells who logs). */
    public int createPageViewIdentifyWithID(String customerPageId, String hashCode) {
        // An identify is used up even when customerPageId is empty; it is then neither stored nor
        // passed to the proxy.
        int identify = createPageviewIdentify();
        if (!TextUtils.isEmpty(customerPageId)) {
            customerIdentifies.put(customerPageId, identify);
            if (ubtAgentProxy != null) {
                ubtAgentProxy.createPageViewIdentifyWithID(customerPageId, identify, hashCode);
            }
        }
        return identify;
    }

    public Integer getLatestPageviewIdentify() {
        return latestPageviewIdentify;
    }

    public void startPageView(String pageId, Map<String, ?> data, Map<String, String> options) {
        // Null or empty ids are dropped with no record and no listener call.
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        // The previous-page fields, the new ids and the history change under one lock, so readers
        // such as getCurrentPage see them together.
        synchronized (this) {
            // The previous page comes from factPageId, so an earlier reset to the unknown page
            // does not hide the real previous page.
            prevPageId = this.factPageId;
            prevPvid = this.pvid;
            // Starting a page id that already has an identify reuses it, so repeated starts of
            // that id share one pvid until the mapping is removed.
            Integer identify = customerIdentifies.get(pageId);
            this.pvid = identify != null ? identify : createPageviewIdentify();
            this.pageId = pageId;
            this.factPageId = pageId;
            pageHistory.add(new Object[]{System.currentTimeMillis(), pageId});
            // Trims from the oldest end to keep the last 20 starts.
            while (pageHistory.size() > PAGE_HISTORY_SIZE) {
                pageHistory.removeFirst();
            }
        }
        // Recorded after the state change, so the page-view record carries its own page and pvid.
        record("pageview", pageId, data, options);
        Map<String, String> extra = new HashMap<>();
        extra.put("__ubt_pre_pageID", prevPageId);
        extra.put("__ubt_identify", String.valueOf(pvid));
        String from = options == null ? null : options.get("__ubt_pageview_from");
        // When the options give no source, the page view is reported as coming from "native".
        extra.put("__ubt_pageview_from", from == null ? "native" : from);
        UBTBusinessManager.getInstance().notifyPageViewChange(pageId, extra);
    }

    public void startPageView(String pageId, Map<String, ?> data) {
        startPageView(pageId, data, null);
    }

    public void endPageView() {
        if (ubtAgentProxy != null) {
            ubtAgentProxy.endPageViewProxy();
        }
        // The page fields are not cleared; pageId and pvid stay until the next start.
        log("endPageView", "page=" + pageId + " pvid=" + pvid);
    }

    public void endPageViewWithId(int pageVisitId) {
        if (ubtAgentProxy != null) {
            ubtAgentProxy.endPageViewWithIDProxy(pageVisitId);
        }
        log("endPageView", "pvid=" + pageVisitId);
    }

    public void endPageViewWithId(String customerPageId, String logFrom) {
        if (ubtAgentProxy != null) {
            ubtAgentProxy.endPageViewWithIDProxy(customerPageId, logFrom);
        }
        if (customerPageId != null) {
            // Dropping the mapping makes the next start of this id create a fresh identify.
            customerIdentifies.remove(customerPageId);
        }
        log("endPageView", "page=" + customerPageId + " from=" + logFrom);
    }

    /** Reports the current page as unknown until the next page view; the real page is kept. */
    public synchronized void resetPageIDToUnknown() {
        // Only the reported id changes; factPageId and pvid stay, so getCurrentPage(true) still
        // names the real page.
        pageId = UNKNOWN_PAGE;
    }

    /** True when the container takes unknown page ids (relation status "2"). */
    public boolean needSendUnknownPageView() {
        // Restrict mode forces false whatever the status is.
        return "2".equals(UBTInitiator.getInstance().getPageIDRelationStatus()) && !restrictMode;
    }

    public String getPageID() {
        return pageId;
    }

    public String getPrevPageViewID() {
        return String.valueOf(prevPvid);
    }

    public String getVid() {
        return vid;
    }

    public Map<String, String> getCurrentPage() {
        return getCurrentPage(false);
    }

    /** page, pvid, prevpage, vid and sid; needFactPageID gives the page really started. */
    public synchronized Map<String, String> getCurrentPage(boolean needFactPageID) {
        // A new map on each call, so callers may change it freely.
        Map<String, String> page = new HashMap<>();
        page.put("page", needFactPageID ? factPageId : pageId);
        page.put("pvid", String.valueOf(pvid));
        page.put("prevpage", prevPageId);
        page.put("prevpvid", String.valueOf(prevPvid));
        page.put("vid", vid);
        page.put("sid", String.valueOf(WriteSequence.getLaunchId()));
        return page;
    }

    /** The page that was open at time ts (millis), or "" if none was. */
    public synchronized String getLatestPageIdByTs(Context context, long ts) {
        // History is appended in start order. For entries (100,"A") and (200,"B"): ts 150 gives
        // "A", ts 300 gives "B", and ts 50 gives "".
        String found = "";
        for (Object[] item : pageHistory) {
            if ((Long) item[0] <= ts) {
                found = (String) item[1];
            } else {
                break;
            }
        }
        return found;
    }

    /** Starts a hybrid page and returns its page meta as JSON for the web page. */
    public String startHybridPage(String pageId) {
        startPageView(pageId, null, null);
        // The fact page is the id just started, even after an earlier reset to unknown.
        return JSON.toJSONString(getCurrentPage(true));
    }

    public Map<String, String> getCustomerAggregateMap(String[] keys, String[] values) {
        Map<String, String> map = new HashMap<>();
        if (keys == null || values == null) {
            return map;
        }
        // Pairs values up to the shorter array and keeps null values. For example, keys [a,b,c]
        // with values [1,2] give {a=1, b=2}.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            if (keys[i] != null) {
                map.put(keys[i], values[i]);
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- events

    public void trace(String traceCode, Object data) {
        trace(traceCode, data, null);
    }

    public void trace(String traceCode, Object data, Map<String, String> options) {
        record("trace", traceCode, data, options);
    }

    /** A trace that is kept only in debug environments. */
    public void debugTrace(String traceCode, Object data, Map<String, String> options) {
        // In PRD the trace is dropped unless a debug link turned debugMode on.
        if (environment != Environment.PRD || debugMode) {
            record("debugTrace", traceCode, data, options);
        }
    }

    public void sendEvent(String name, String category, String action, Map<String, ?> data) {
        Map<String, Object> event = new HashMap<>();
        event.put("category", category);
        event.put("action", action);
        if (data != null) {
            event.put("data", data);
        }
        record("action", name, event, null);
    }

    public void sendMetric(String name, Number value, Map<String, ?> tags) {
        sendMetric(name, value, tags, null);
    }

    public void sendMetric(String name, Number value, Map<String, ?> tags, Map<String, String> options) {
        Map<String, Object> metric = new HashMap<>();
        metric.put("value", value);
        if (tags != null) {
            metric.put("tags", tags);
        }
        record("metric", name, metric, options);
    }

    /** Sends the growth of a running total since the last call for the same name. */
    public void sendDeltaMetric(String name, Number total, Map<String, ?> tags) {
        if (name == null || total == null) {
            return;
        }
        // put returns the previous total, so the first call reports the total itself. For example,
        // totals 10 and then 25 send 10 and then 15, as doubles.
        Number last = lastDeltaValues.put(name, total);
        double delta = last == null ? total.doubleValue() : total.doubleValue() - last.doubleValue();
        sendMetric(name, delta, tags);
    }

    public void trackMonitor(String key, Number value, Map<String, ?> data) {
        Map<String, Object> monitor = new HashMap<>();
        monitor.put("value", value);
        if (data != null) {
            monitor.put("data", data);
        }
        record("monitor", key, monitor, null);
    }

    public void trackExposure(String key, int index, String name, Map<String, String> data) {
        Map<String, Object> exposure = new HashMap<>();
        exposure.put("index", index);
        exposure.put("name", name);
        if (data != null) {
            exposure.put("data", data);
        }
        record("exposure", key, exposure, null);
    }

    public void sendMalfunction(int type, String errorType, String errorMessage, String exception, String stack,
                                int count, Map<String, ?> data, String subErrorId) {
        Map<String, Object> malfunction = new HashMap<>();
        // The whole map, including exception and count, becomes data entries of the Malfunction,
        // and errorType becomes its error_type.
        malfunction.put("type", type);
        malfunction.put("errorMessage", errorMessage);
        malfunction.put("exception", exception);
        malfunction.put("stack", stack);
        malfunction.put("count", count);
        malfunction.put("subErrorId", subErrorId);
        if (data != null) {
            malfunction.put("data", data);
        }
        record("malfunction", errorType, malfunction, null);
    }

    /** Records a JS log and returns the page it was filed under. */
    public Map<String, String> trackJSLog(String key, Map data) {
        return trackJSLogV2(key, data, null);
    }

    public Map<String, String> trackJSLogV2(String key, Map data, String extraParam) {
        Map<String, Object> jsLog = new HashMap<>();
        if (data != null) {
            jsLog.put("data", data);
        }
        if (extraParam != null) {
            jsLog.put("extra", extraParam);
        }
        record("jslog", key, jsLog, null);
        // Returns the page as reported after recording, which may be the unknown id.
        return getCurrentPage();
    }

    /** Adds the page and visitor of the moment to a React JS error, then records it. */
    public void wrapReactJSException(HashMap<String, Object> userInfo) {
        if (userInfo == null) {
            return;
        }
        // Uses the reported page, not the fact page, so the error may be filed under the unknown
        // id.
        Map<String, String> page = getCurrentPage();
        userInfo.put("page", page.get("page"));
        userInfo.put("pvid", page.get("pvid"));
        userInfo.put("vid", vid);
        // The caller's map is changed in place before it is recorded.
        record("malfunction", "react-js-exception", userInfo, null);
    }

    /** Sends a trace that the page-id proxy had held back. */
    public void sendTraceFromProxy(UserTrace.Builder builder, short priority, String routingKey) {
        // These bypass record: no sequence or time is stamped, no page view is attached, and the
        // builder is built only for the log line.
        if (builder == null || restrictMode) {
            return;
        }
        log("trace", "priority=" + priority + " routing=" + routingKey + " " + builder.build());
        sender.add(new MsgDataModel(UBTDataType.m_trace, priority, builder, routingKey).makeMessage(null));
    }

    /** Sends a metric that the page-id proxy had held back. */
    public void sendMetricFromProxy(UserMetric.Builder builder, short priority, String routingKey) {
        if (builder == null || restrictMode) {
            return;
        }
        log("metric", "priority=" + priority + " routing=" + routingKey + " " + builder.build());
        sender.add(new MsgDataModel(UBTDataType.m_metric, priority, builder, routingKey).makeMessage(null));
    }

    // ---------------------------------------------------------------- internals

    private void record(String kind, String key, Object data, Map<String, String> options) {
        // A dropped record uses up no sequence number.
        if (restrictMode || key == null) {
            return;
        }
        long seq = WriteSequence.nextSequence();
        long ts = System.currentTimeMillis();
        Map<String, Object> item = new HashMap<>();
        item.put("key", key);
        item.put("seq", seq);
        item.put("ts", ts);
        // The page snapshot taken here is what the logged JSON shows.
        item.put("page", getCurrentPage());
        if (data != null) {
            item.put("data", data);
        }
        if (options != null && !options.isEmpty()) {
            item.put("options", options);
        }
        if (!globalVars.isEmpty()) {
            item.put("global", new HashMap<>(globalVars));
        }
        String text;
        // If JSON serialisation throws, the map's toString is logged instead.
        try {
            text = JSON.toJSONString(item);
        } catch (Exception e) {
            text = String.valueOf(item);
        }
        log(kind, text);
        // Kinds without a case in toDataModel, such as exposure, are only logged.
        MsgDataModel model = toDataModel(kind, key, data, seq, ts);
        if (model != null) {
            sender.add(model.makeMessage(currentPageView()));
        }
    }

    /**
     * The record as a protobuf record of its type; the page and pvid are set by makeMessage.
     * Exposures get none: the sent Package has no place for them.
     */
    private MsgDataModel toDataModel(String kind, String key, Object data, long seq, long ts) {
        // Data that is not a map becomes an empty map, so the value lookups below give null.
        Map<?, ?> map = data instanceof Map ? (Map<?, ?>) data : new HashMap<>();
        long sid = WriteSequence.getLaunchId();
        switch (kind) {
            case "pageview":
                PageView.Builder pv;
                // The page fields are read under the lock, so the four values come from the same
                // page view.
                synchronized (this) {
                    pv = new PageView.Builder().pvid((long) pvid).page(pageId)
                            .prev_page(prevPageId).prev_pvid((long) prevPvid);
                }
                return new MsgDataModel(UBTDataType.m_pv, priority(UBTDataType.m_pv),
                        pv.sequence(seq).ts(ts).sid(sid).data(entries(data)), "");
            case "trace":
            // Debug traces and JS logs are sent as ordinary user traces with the key as trace
            // code.
            case "debugTrace":
            case "jslog":
                return new MsgDataModel(UBTDataType.m_trace, priority(UBTDataType.m_trace),
                        new UserTrace.Builder().sequence(seq).ts(ts).sid(sid).trace_code(key)
                                .extra_data(entries(data)), "");
            case "action":
                return new MsgDataModel(UBTDataType.m_action, priority(UBTDataType.m_action),
                        new UserAction.Builder().sequence(seq).ts(ts).sid(sid).action_name(key)
                                .data(entries(data)), "");
            case "metric":
                return new MsgDataModel(UBTDataType.m_metric, priority(UBTDataType.m_metric),
                        new UserMetric.Builder().sequence(seq).ts(ts).sid(sid).metric_name(key)
                                .value(toDouble(map.get("value"))).tags(entries(map.get("tags"))), "");
            case "monitor":
                return new MsgDataModel(UBTDataType.m_monitor, priority(UBTDataType.m_monitor),
                        new Monitor.Builder().sequence(seq).ts(ts).sid(sid).monitor_name(key)
                                .value(toDouble(map.get("value"))).tags(entries(map.get("data"))), "");
            case "malfunction":
                // The type is set only when it is an Integer; wrapReactJSException passes none, so
                // it is null there.
                Object type = map.get("type");
                return new MsgDataModel(UBTDataType.m_malfunction, priority(UBTDataType.m_malfunction),
                        new Malfunction.Builder().sequence(seq).ts(ts).sid(sid)
                                .type(type instanceof Integer ? (Integer) type : null).error_type(key)
                                .error_message(toText(map.get("errorMessage"))).stack(toText(map.get("stack")))
                                .data(entries(data)), "");
            default:
                return null;
        }
    }

    private synchronized PageView currentPageView() {
        return new PageView.Builder().page(pageId).pvid((long) pvid).build();
    }

    private static short priority(UBTDataType type) {
        // Priority comes from the dispatcher's configuration, looked up by the type's enum name.
        return DispatcherContext.getInstance().getPriorByType(type.name());
    }

    /** A map's entries as key/value text (non-text values as JSON); other data as one "data" entry. */
    private static List<MapFieldEntry> entries(Object data) {
        List<MapFieldEntry> entries = new ArrayList<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                // Null keys or values are dropped. For example, {a=1, b=null, c={x=2}} gives a="1"
                // and c="{"x":2}".
                if (entry.getKey() != null && entry.getValue() != null) {
                    entries.add(new MapFieldEntry(String.valueOf(entry.getKey()), toText(entry.getValue())));
                }
            }
        } else if (data != null) {
            entries.add(new MapFieldEntry("data", toText(data)));
        }
        return entries;
    }

    private static String toText(Object value) {
        if (value == null || value instanceof String) {
            // Null passes through as null; strings are returned unchanged.
            return (String) value;
        }
        return value instanceof Number || value instanceof Boolean ? String.valueOf(value) : JSON.toJSONString(value);
    }

    private static Double toDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    private void log(String kind, String message) {
        // Info level when a debug link is on or debug logs are wanted (any non-PRD environment
        // included); otherwise debug level.
        if (debugMode || UBTInitiator.getInstance().getNeedDebugLog()) {
            Log.i(TAG, kind + ": " + message);
        } else {
            Log.d(TAG, kind + ": " + message);
        }
    }
}
