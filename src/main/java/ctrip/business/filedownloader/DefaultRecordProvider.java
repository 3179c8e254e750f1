/*
 * Keeps download records in the SharedPreferences file "download.info", one JSON string per call
 * key. saveCall turns a CallSnapshot into JSON and commits it. The JSON holds the key, URL, type,
 * tag, remote size, file path and three long arrays (range starts, ends and local positions), each
 * array encoded as a string by Utils. getCallByKey and getCallByType parse entries back and delete
 * any entry that fails to parse. Each public operation takes the class-wide DB_LOCK and reopens
 * the preferences through FileDownloader.getContext() first, so the constructor's context only
 * supplies the initial handle.
 */
package ctrip.business.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载记录的默认查询类，使用SharedPreferences进行保存记录
 */

public final class DefaultRecordProvider implements DownloadRecordProvider {

    /**
     * Preference file name shared by the constructor and every reopen below; changing it makes the
     * provider read a different, empty file.
     */
    private static final String NAME = "download.info";

    /**
     * 以下声明的是保存进sp时候的key
     */
    private static final String KEY = "key";
    private static final String TYPE = "type";
    private static final String URL = "url";
    private static final String RANGE_START = "range_start";
    private static final String RANGE_END = "range_end";
    private static final String RANGE_LOCAL = "range_local";
    private static final String REMOTE_SIZE = "remote_size";
    private static final String FILE_PATH = "file_path";
    private static final String TAG = "tag";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 数据库的操作全局锁
     */
    private static final Object DB_LOCK = new Object();

    /**
     * 保存下载记录的sp
     */
    private SharedPreferences mSp;

    /**
     * @param context context
     */
    DefaultRecordProvider(Context context) {
        // MODE_MULTI_PROCESS asks Android to re-check the file on each getSharedPreferences call,
        // which is why the public methods reopen it instead of reusing this handle.
        mSp = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * 将{@link CallSnapshot} 转化为Json
     *
     * @param record record
     * @return 转化的结果
     */
    private static String convertCallSnapshotToJson(CallSnapshot record) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{record}, null, changeQuickRedirect, true, 38301,
                new Class[]{CallSnapshot.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        Precondition.checkNotNull(record);
        JSONObject jsonObject = new JSONObject();
        // Every key written here is required when reading; if one is dropped, records written
        // afterwards fail to parse and are deleted when next read.
        jsonObject.put(KEY, record.getKey());
        jsonObject.put(URL, record.getUrl());
        jsonObject.put(TYPE, record.getType());
        jsonObject.put(TAG, record.getTag());
        /**
         * long数组先编码成字符串再放入Json
         */
        String rangeEnds = Utils.encodeJsonFromLongArray(record.getRangeEnds());

        String rangesStart = Utils.encodeJsonFromLongArray(record.getRangeStarts());

        String rangesLocal = Utils.encodeJsonFromLongArray(record.getRangeLocals());
        jsonObject.put(RANGE_END, rangeEnds);
        jsonObject.put(RANGE_START, rangesStart);
        jsonObject.put(RANGE_LOCAL, rangesLocal);
        jsonObject.put(REMOTE_SIZE, record.getRemoteSize());
        jsonObject.put(FILE_PATH, record.getFilePath());
        return jsonObject.toString();
    }

    /**
     * 将Json转化为{@link CallSnapshot}，解析失败时返回null
     *
     * @param json json
     * @return 转化的结果
     */
    private static CallSnapshot convertJsonToCallSnapshot(String json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 38302,
                new Class[]{String.class});
        if (result.isSupported) {
            return (CallSnapshot) result.result;
        }
        try {
            // Malformed text or any missing field raises JSONException, which makes this method
            // return null; the callers treat null as a corrupt record.
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.getString(KEY);
            String url = jsonObject.getString(URL);
            String type = jsonObject.getString(TYPE);
            String tag = jsonObject.getString(TAG);
            String ranges_end = jsonObject.getString(RANGE_END);
            String ranges_start = jsonObject.getString(RANGE_START);
            String ranges_local = jsonObject.getString(RANGE_LOCAL);
            // The range arrays were stored as encoded strings, so they are read with getString and
            // decoded by Utils here.
            long[] rangesEnds = Utils.decodeLongArrayFromJson(ranges_end);
            long[] rangesStarts = Utils.decodeLongArrayFromJson(ranges_start);
            long[] rangesLocals = Utils.decodeLongArrayFromJson(ranges_local);
            String filePath = jsonObject.getString(FILE_PATH);
            long remoteSize = jsonObject.getLong(REMOTE_SIZE);
            // The constructor order is key, type, url, starts, ends, locals, file path, size, tag,
            // which differs from the order the JSON fields are read, so arguments must be matched
            // by position.
            return new CallSnapshot(key,
                    type,
                    url,
                    rangesStarts,
                    rangesEnds,
                    rangesLocals,
                    filePath,
                    remoteSize,
                    tag);
        } catch (JSONException e) {
            return null;
        }
    }

    @VisibleForTesting
    void deleteAllData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38300, new Class[0]).isSupported) {
            return;
        }
        // Clears every record in the file without taking DB_LOCK or reopening the preferences.
        SharedPreferences.Editor editor = mSp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 根据业务Key获取需要的请求
     *
     * @param key key
     * @return 当前的信息
     */
    @Nullable
    @Override
    public CallSnapshot getCallByKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38296,
                new Class[]{String.class});
        if (result.isSupported) {
            return (CallSnapshot) result.result;
        }
        // DB_LOCK is static, so reads and writes from all provider instances in this process run
        // one at a time; it does not coordinate with other processes.
        synchronized (DB_LOCK) {
            Precondition.checkNotNull(key);
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
            String json = mSp.getString(key, null);
            if (json != null) {
                CallSnapshot record = convertJsonToCallSnapshot(json);
                //如果坏掉了，那么就清理掉这个本地记录
                if (record == null) {
                    // removeCall takes DB_LOCK again; Java monitors are reentrant, so this nested
                    // call does not deadlock.
                    removeCall(key);
                }
                // Returns the parsed record, or null after a corrupt entry was deleted.
                return record;
            } else {
                return null;
            }
        }
    }

    /**
     * 根据业务类型获取需要的请求
     *
     * @param type type
     * @return 当前的信息
     */
    @Override
    public List<CallSnapshot> getCallByType(String type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 38299,
                new Class[]{String.class});
        if (result.isSupported) {
            return (List<CallSnapshot>) result.result;
        }
        synchronized (DB_LOCK) {
            Precondition.checkNotNull(type);
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
            Map<String, ?> all = mSp.getAll();
            List<CallSnapshot> list = new ArrayList<>();
            // Every entry in the file is parsed to find matching types, so cost grows with the
            // number of stored records; with no match the result is an empty list, not null.
            for (String mapKey : all.keySet()) {
                String json = mSp.getString(mapKey, null);
                if (json != null) {
                    CallSnapshot record = convertJsonToCallSnapshot(json);
                    //如果坏掉了，那么就清理掉这个本地记录
                    if (record == null) {
                        removeCall(mapKey);
                    } else {
                        // Exact, case-sensitive match on the stored type string.
                        if (type.equals(record.getType())) {
                            list.add(record);
                        }
                    }
                }
            }
            return list;
        }
    }

    @Override
    public void removeCall(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38298,
                new Class[]{String.class}).isSupported) {
            return;
        }
        synchronized (DB_LOCK) {
            /**
             * 每次操作前重新获取sp
             */
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSp.edit();
            // commit() writes synchronously, so the removal is stored before DB_LOCK is released
            // and the next locked read sees it.
            editor.remove(key);
            editor.commit();
        }
    }

    @Override
    public void saveCall(CallSnapshot snapshot) {
        if (PatchProxy.proxy(new Object[]{snapshot}, this, changeQuickRedirect, false, 38297,
                new Class[]{CallSnapshot.class}).isSupported) {
            return;
        }
        synchronized (DB_LOCK) {
            /**
             * 每次操作前重新获取sp
             */
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSp.edit();
            try {
                String call = convertCallSnapshotToJson(snapshot);
                editor.putString(snapshot.getKey(), call);
            } catch (JSONException e) {
                // If serialization throws, the editor is still committed with no changes, so any
                // earlier record under this key is left as it was.
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
