/*
 * Collects page-trace events, stamps them with user, device and session details, and hands them as
 * JSON array strings to a PageLogStorage that buffers them until they are popped by a flush. init
 * must run before logEvent, saveEvents or flush, because only initInstance creates the storage
 * they use; isReady reports whether this manager and TalneLioConfig are both set up. Each saved
 * event gets an increasing sequenceId and the sessionId made when the singleton is built. As in
 * the other classes, most methods first defer to a PatchProxy hot patch when one reports
 * isSupported.
 */
package talnelio.cache;

import android.content.Context;
import android.text.TextUtils;

import com.elvalio.atom.pagetracev2.api.ITalneLioParams;
import com.elvalio.atom.pagetracev2.business.LogData;
import com.elvalio.atom.pagetracev2.business.PageLogFileUploader;
import com.elvalio.atom.pagetracev2.business.PageLogStorage;
import com.elvalio.atom.pagetracev2.business.TalneLioConfig;
import com.elvalio.atom.pagetracev2.business.PageWatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationLibConfig;

import app.torremex.DeviceInfo2;
import app.torremex.TraceLogger;
import app.torremex.JsonConverter;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalneLioManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static and atomic, starting at 0, so the first saved event gets sequenceId 0 and ids keep
     * rising for the life of the process.
     */
    private static AtomicLong sequenceCounter = new AtomicLong(0L);
    /**
     * Set in the private constructor, which the holder runs only once, so every event in a process
     * shares one session id.
     */
    private static String sessionId;
    private PageLogStorage storage;
    private PageLogFileUploader dataStore;
    private PageWatcher pageWatcher;
    /**
     * Local override; isPrivacyRestricted ORs it with the foundation provider's mode.
     */
    private boolean privacyRestricted;

    private TalneLioManager() {
        // The session id is the creation time in milliseconds, an underscore and a random UUID.
        sessionId = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
    }

    public static TalneLioManager getInstance() {
        return TalneLioManagerHolder.instance;
    }

    public static PageLogFileUploader getDataStore() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 1201, new Class[0]);
        if (!proxyResult.isSupported) {
            // Stays null until init has run.
            return getInstance().dataStore;
        }
        return (PageLogFileUploader) proxyResult.result;
    }

    public static boolean isReady() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1200, new Class[0]);
        boolean z = false;
        if (!proxyResult.isSupported) {
            // Needs both initInstance to have run and TalneLioConfig to be initialized.
            if (TalneLioManagerHolder.instance.isInitialized() && TalneLioConfig.isInitialized()) {
                z = true;
            }
            return z;
        }
        return ((Boolean) proxyResult.result).booleanValue();
    }

    public static void init(Context context, ITalneLioParams traceParams) {
        if (!PatchProxy.proxy(new Object[]{context, traceParams}, null, changeQuickRedirect, true, 1199, new Class[]{Context.class, ITalneLioParams.class}).isSupported) {
            getInstance().initInstance(context, traceParams);
        }
    }

    /**
     * Repeat calls re-run TalneLioConfig.init and pageWatcher.init but keep the existing storage,
     * uploader and watcher.
     */
    private void initInstance(Context context, ITalneLioParams params) {
        if (!PatchProxy.proxy(new Object[]{context, params}, this, changeQuickRedirect, false, 1203, new Class[]{Context.class, ITalneLioParams.class}).isSupported) {
            TraceLogger.logInfo("PageTraceLogV2", "initialize 执行--");
            TalneLioConfig.init(context, params);
            if (this.storage == null) {
                // Created after TalneLioConfig.init so that getContext returns the context just
                // passed in.
                this.storage = PageLogStorage.getInstance(TalneLioConfig.getContext(), "sp_pg_V2");
            }
            if (this.dataStore == null) {
                this.dataStore = new PageLogFileUploader();
            }
            if (this.pageWatcher == null) {
                this.pageWatcher = new PageWatcher();
            }
            this.pageWatcher.init();
        }
    }

    /**
     * Whether the page watcher, data store and storage have been created.
     *
     * @return boolean ready
     */
    private boolean isInitialized() {
        return this.pageWatcher != null && this.dataStore != null && this.storage != null;
    }

    public synchronized void logEvent(String eventDesc, LogData data) {
        // A null data argument is ignored without an error.
        if (!PatchProxy.proxy(new Object[]{eventDesc, data}, this, changeQuickRedirect, false, 1204, new Class[]{String.class, LogData.class}).isSupported && data != null) {
            data.uid = TalneLioConfig.getParams().getUserId();
            data.orgChannel = TalneLioConfig.getParams().getOrgChannel();
            // A non-empty eventDesc wraps the existing ext under that key: with eventDesc "click"
            // and ext "abc", ext becomes {"click":"abc"}.
            if (!TextUtils.isEmpty(eventDesc)) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put(eventDesc, data.ext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.ext = obj.toString();
            }

            JSONArray logs = new JSONArray();
            JSONObject logObject = (JSONObject) JsonConverter.getInstance().toJson(data);
            try {
                logObject.put("action-type", data.action);
                logObject.put("an", TalneLioConfig.getContext().getPackageName());
                logObject.put("product", TalneLioConfig.getParams().getProduct());
                logObject.put("did", TalneLioConfig.getParams().getDid());
                logObject.put("gid", TalneLioConfig.getParams().getGid());
                logObject.put("vid", TalneLioConfig.getParams().getVid());
                logObject.put("cid", TalneLioConfig.getParams().getCid());
                logObject.put("clientId", TalneLioConfig.getParams().getClientId());
                // rdid is filled with the same clientId value as clientId.
                logObject.put("rdid", TalneLioConfig.getParams().getClientId());
                logObject.put("di", DeviceInfo2.toJsonString(TalneLioConfig.getContext()));
                logObject.put("cs", TalneLioConfig.getParams().getOrgChannel());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logs.put(logObject);
            // A single event is wrapped in an array so that it takes the same stamping path as
            // batch saves.
            this.saveEvents(logs);
        }
    }

    /**
     * Synchronized on the same monitor as logEvent, so sequence ids follow the order of calls.
     */
    public synchronized void saveEvents(JSONArray logs) {
        if (!PatchProxy.proxy(new Object[]{logs}, this, changeQuickRedirect, false, 1205, new Class[]{JSONArray.class}).isSupported) {
            if (logs == null) {
                return;
            }
            int logLength = logs.length();
            for (int i = 0; i < logLength; i++) {
                try {
                    // An element that is not an object throws JSONException and is left unstamped,
                    // but the whole array is still appended below.
                    JSONObject jsonObject = logs.getJSONObject(i);
                    if (jsonObject != null) {
                        jsonObject.put("sequenceId", sequenceCounter.getAndIncrement());
                        jsonObject.put("nSessionId", sessionId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // storage must already exist, which is only true after init.
            this.storage.appendLog(logs.toString());
        }
    }

    public void flush() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1206, new Class[0]).isSupported) {
            // Equivalent to flushStorage with upload set and an id of 0.
            this.flushStorage(true, 0);
        }
    }

    public boolean isPrivacyRestricted() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1208, new Class[0]);
        if (!proxyResult.isSupported) {
            // Restricted when the local flag is set or the base info provider reports restricted
            // mode; a null provider counts as not restricted.
            return this.privacyRestricted || FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
        }
        return ((Boolean) proxyResult.result).booleanValue();
    }

    public void setPrivacyRestricted(boolean restricted) {
        this.privacyRestricted = restricted;
    }

    public void flushStorage(boolean upload, long uuid) {
        // The boolean is passed to PatchProxy as a byte, 1 or 0.
        if (!PatchProxy.proxy(new Object[]{upload ? (byte) 1 : (byte) 0, uuid}, this, changeQuickRedirect, false, 1207, new Class[]{Boolean.TYPE, Long.TYPE}).isSupported) {
            this.storage.popLog(upload, uuid);
        }
    }

    public static final class TalneLioManagerHolder {
        static final TalneLioManager instance = new TalneLioManager();
    }
}
