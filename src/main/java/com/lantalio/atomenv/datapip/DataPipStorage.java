package com.lantalio.atomenv.datapip;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.core.basectx.application.QApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the config values the server hands out through the data pipe (mk_appConfigs), by id, in
 * SharedPreferences. getDataByID reads the stored value; getDataFromServer waits for the value
 * the server sends in this process run (at once if it came already). The data pipe reply is
 * stored with saveData.
 */
public class DataPipStorage {

    private static final String PREFS = "atom_datapip";

    private static final DataPipStorage INSTANCE = new DataPipStorage();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<ResultCallback>> waiting = new HashMap<String, List<ResultCallback>>();
    private final Map<String, String> fresh = new HashMap<String, String>();

    private DataPipStorage() {
    }

    public static DataPipStorage getInstance() {
        return INSTANCE;
    }

    /** The stored value of the id, or null. */
    public String getDataByID(String id) {
        SharedPreferences prefs = prefs();
        return prefs == null || id == null ? null : prefs.getString(id, null);
    }

    /**
     * Calls back on the main thread with the value the server sent in this run, once it is there.
     */
    public void getDataFromServer(String id, ResultCallback callback) {
        if (id == null || callback == null) {
            return;
        }
        String value;
        synchronized (this) {
            if (!fresh.containsKey(id)) {
                List<ResultCallback> list = waiting.get(id);
                if (list == null) {
                    list = new ArrayList<ResultCallback>();
                    waiting.put(id, list);
                }
                list.add(callback);
                return;
            }
            value = fresh.get(id);
        }
        deliver(callback, value);
    }

    /** Stores the values the server sent and answers those waiting for them. */
    public void saveData(Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
        }
        Map<String, List<ResultCallback>> ready = new HashMap<String, List<ResultCallback>>();
        synchronized (this) {
            fresh.putAll(data);
            for (String id : data.keySet()) {
                List<ResultCallback> list = waiting.remove(id);
                if (list != null) {
                    ready.put(id, list);
                }
            }
        }
        for (Map.Entry<String, List<ResultCallback>> entry : ready.entrySet()) {
            for (ResultCallback callback : entry.getValue()) {
                deliver(callback, data.get(entry.getKey()));
            }
        }
    }

    private void deliver(final ResultCallback callback, final String value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(value);
            }
        });
    }

    private static SharedPreferences prefs() {
        Context context = QApplication.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Receives a value from getDataFromServer.
     */
    public interface ResultCallback {
        void onResult(String result);
    }
}
