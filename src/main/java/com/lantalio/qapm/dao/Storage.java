/*
 * Buffers BaseData records in memory and writes them as a JSON array to a file. putData and
 * popData do their buffering and flushing on one background HandlerThread by posting work to it,
 * so on those paths the pending list is touched by that thread alone. A batch is written when the
 * tenth record arrives, or when popData runs with anything pending.
 */
package com.lantalio.qapm.dao;

import android.os.Handler;
import android.os.HandlerThread;

import com.lantalio.qapm.QAPM;
import com.lantalio.qapm.domain.BaseData;
import com.lantalio.qapm.utils.IOUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Storage implements IStorage {

    private static Storage instance = null;
    /**
     * Shared buffer of records not yet written; it is cleared only after a file path was obtained
     * and the write was called.
     */
    private static List<BaseData> pendingData = new ArrayList<>();
    private static HandlerThread handlerThread;
    private static Handler handler;

    private Storage() {

    }

    public static Storage newStorage() {
        if (instance == null) {
            synchronized (Storage.class) {
                if (instance == null) {
                    instance = new Storage();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the record on the storage thread, and a null record is ignored there. With 9 records
     * already pending, the 10th goes through saveData, so a full batch file holds 10 records.
     */
    @Override
    public void putData(final BaseData data) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (data==null) return;

                if (pendingData.size() < 9) {
                    pendingData.add(data);
                } else {
                    saveData(data);
                }
            }
        });
    }

    @Override
    public void saveData(BaseData data) {

        if (data != null) {
            pendingData.add(data);
        }

        // The file name key is the current time in milliseconds. If no path comes back, the
        // records stay pending and are written with the next save.
        String filePath = QAPM.getSaveDataFile(System.currentTimeMillis() + "");
        if (filePath != null) {
            IOUtils.str2File(toJsonString(pendingData), filePath);
            pendingData.clear();
        }
    }

    /**
     * Records whose toJSONObject returns null are left out of the array.
     */
    private String toJsonString(List<BaseData> baseDataList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < baseDataList.size(); i++) {
            JSONObject jsonObject = baseDataList.get(i).toJSONObject();
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray.toString();
    }

    /**
     * Flushes a partial batch on the storage thread, passing null so nothing new is added before
     * writing.
     */
    @Override
    public void popData() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (pendingData != null && pendingData.size() > 0) {
                    saveData(null);
                }
            }
        });
    }


    private HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("QAPM-Thread-storage");
            handlerThread.start();
        }

        return handlerThread;
    }

    /**
     * Double-checked creation so concurrent first callers share one Handler bound to the storage
     * thread's Looper.
     */
    private Handler getHandler() {
        if (handler == null) {
            synchronized (Storage.class) {
                if (handler == null) {
                    handler = new Handler(getHandlerThread().getLooper());
                }
            }
        }
        return handler;
    }
}
