/*
 * Persists download progress snapshots in a SharedPreferences file named "ad_download.info" opened
 * in multi-process mode. Each CallSnapshot is stored under its key as one JSON string. saveCall
 * writes entries, getCallByKey and getCallByType read them back, and any entry that fails to parse
 * is removed when read. The methods below that touch stored records hold a single static lock and
 * reopen the preferences from AdFileDownloader.getContext() before each access.
 */
package ctrip.android.adlib.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.utils.Precondition;
import ctrip.android.adlib.util.AdStringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultRecordProvider implements DownloadRecordProvider {
    private static final String NAME = "ad_download.info";
    /**
     * Static, so every instance of this provider in the process serializes its reads and writes on
     * the same monitor.
     */
    private static final Object DB_LOCK = new Object();
    private static final String KEY = "key";
    private static final String URL = "url";
    private static final String TYPE = "type";
    private static final String TAG = "tag";
    private static final String RANGE_END = "range_end";
    private static final String RANGE_START = "range_start";
    private static final String RANGE_LOCAL = "range_local";
    private static final String REMOTE_SIZE = "remote_size";
    private static final String FILE_PATH = "file_path";
    /**
     * Reassigned on each locked operation; the Context given to the constructor is used only for
     * the first lookup.
     */
    private SharedPreferences mSp;

    DefaultRecordProvider(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Key, url, type and tag are stored as plain strings, the three range arrays as JSON-encoded
     * strings nested inside the object, and remote size as a number.
     */
    private static String convertCallSnapshotToJson(CallSnapshot snapshot) throws JSONException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{snapshot}, null, changeQuickRedirect, true, 4987, new Class[]{CallSnapshot.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Precondition.checkNotNull(snapshot);
        JSONObject object = new JSONObject();
        object.put(KEY, snapshot.getKey());
        object.put(URL, snapshot.getUrl());
        object.put(TYPE, snapshot.getType());
        object.put(TAG, snapshot.getTag());

        String rangeEnd = AdStringUtil.encodeJsonFromLongArray(snapshot.getRangeEnds());
        String rangeStart = AdStringUtil.encodeJsonFromLongArray(snapshot.getRangeStarts());
        String rangeLocal = AdStringUtil.encodeJsonFromLongArray(snapshot.getRangeLocals());

        object.put(RANGE_END, rangeEnd);
        object.put(RANGE_START, rangeStart);
        object.put(RANGE_LOCAL, rangeLocal);

        object.put(REMOTE_SIZE, snapshot.getRemoteSize());
        object.put(FILE_PATH, snapshot.getFilePath());
        return object.toString();
    }

    @Nullable
    private static CallSnapshot convertJsonToCallSnapshot(String json) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 4988, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CallSnapshot) proxyResult.result;
        }
        try {
            JSONObject object = new JSONObject(json);
            String key = object.getString(KEY);
            String url = object.getString(URL);
            String type = object.getString(TYPE);
            String tag = object.getString(TAG);

            String rangeEnd = object.getString(RANGE_END);
            String rangeStart = object.getString(RANGE_START);
            String rangeLocal = object.getString(RANGE_LOCAL);

            long[] rangeEndArray = AdStringUtil.decodeLongArrayFromJson(rangeEnd);
            long[] rangeStartArray = AdStringUtil.decodeLongArrayFromJson(rangeStart);
            long[] rangeLocalArray = AdStringUtil.decodeLongArrayFromJson(rangeLocal);

            String filePath = object.getString(FILE_PATH);
            long remoteSize = object.getLong(REMOTE_SIZE);
            return new CallSnapshot(key, type, url, rangeStartArray, rangeEndArray, rangeLocalArray, filePath, remoteSize, tag);
        } catch (JSONException e) {
            return null;
        }
    }

    @VisibleForTesting
    void deleteAllData() {
        // Clears every stored record with a synchronous commit and without taking DB_LOCK.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4986, new Class[0]).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = mSp.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    @Nullable
    public CallSnapshot getCallByKey(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 4982, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CallSnapshot) proxyResult.result;
        }
        CallSnapshot callSnapshot = null;
        synchronized (DB_LOCK) {
            // A null key throws while the lock is held; the monitor is still released as the
            // exception leaves the synchronized block.
            Precondition.checkNotNull(key);
            mSp = AdFileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
            String value = mSp.getString(key, null);
            if (value != null) {
                callSnapshot = convertJsonToCallSnapshot(value);
                if (callSnapshot == null) {
                    // An unparseable entry is deleted, so later lookups of that key find nothing
                    // instead of parsing it again.
                    removeCall(key);
                }
            }
        }
        return callSnapshot;
    }

    @Override
    public List<CallSnapshot> getCallByType(String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 4985, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<CallSnapshot> list;
        synchronized (DB_LOCK) {
            Precondition.checkNotNull(type);
            mSp = AdFileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
            // No index by type exists: every entry is parsed and filtered, so the cost grows with
            // the number of stored snapshots.
            Map<String, ?> map = mSp.getAll();
            list = new ArrayList<>();
            Iterator<String> iterator = map.keySet().iterator();
            String key;
            String value;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = mSp.getString(key, null);
                if (value != null) {
                    CallSnapshot callSnapshot = convertJsonToCallSnapshot(value);
                    if (callSnapshot == null) {
                        // removeCall takes DB_LOCK again; Java monitors are reentrant, so this
                        // does not block the thread already holding it.
                        removeCall(key);
                        continue;
                    }
                    if (type.equals(callSnapshot.getType())) {
                        list.add(callSnapshot);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void removeCall(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 4984, new Class[]{String.class}).isSupported) {
            return;
        }
        synchronized (DB_LOCK) {
            try {
                mSp = AdFileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = mSp.edit();
                editor.remove(key);
                // apply() writes in the background, unlike the synchronous commit in saveCall, and
                // any exception here is swallowed.
                editor.apply();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void saveCall(CallSnapshot snapshot) {
        if (PatchProxy.proxy(new Object[]{snapshot}, this, changeQuickRedirect, false, 4983, new Class[]{CallSnapshot.class}).isSupported) {
            return;
        }
        synchronized (DB_LOCK) {
            mSp = AdFileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSp.edit();
            try {
                String value = convertCallSnapshotToJson(snapshot);
                // The snapshot's key doubles as the preference key, so saving a snapshot with an
                // existing key replaces the earlier record.
                editor.putString(snapshot.getKey(), value);
            } catch (JSONException ignored) {
            }
            // Commit still runs when JSON conversion failed; in that case nothing has been put, so
            // the stored data is unchanged.
            editor.commit();
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
