package com.lantalio.framework.db;

import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

/**
 * Prepares the framework's local database ({@link FrameworkDatabase}) at start, on a background
 * thread: opening it creates its tables and seeds the country calling-code table with the default
 * entry, so the first read does not pay for the creation.
 */
public class InitDbTask {

    private InitDbTask() {
    }

    public static void initDB() {
        Context context = QApplication.getContext();
        if (context == null) {
            return;
        }
        try {
            FrameworkDatabase.getInstance().getWritableDatabase();
        } catch (Exception e) {
            QLog.e("InitDbTask", "init db failed", e);
        }
    }
}
