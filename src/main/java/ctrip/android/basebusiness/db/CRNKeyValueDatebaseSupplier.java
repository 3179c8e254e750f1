/*
 * Keeps one SQLite database holding a single key/value table and hands out a writable handle to
 * it. get() opens the handle lazily through ensureDatabase, which retries once after deleting the
 * database file. It also applies a size cap that setMaximumSize can change later.
 * clearAndCloseDatabase empties the table and closes the handle, and deletes the whole file if
 * that fails.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import ctrip.foundation.util.LogUtil;

/**
 * 管理 SQLite KeyValue 表的帮助类
 */
public class CRNKeyValueDatebaseSupplier extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "CtripStorage";
    private static final int DATABASE_VERSION = 1;
    static final String KEY_COLUMN = "key";
    static final String TABLE_CATALYST = "CtripKeyValueStorage";
    static final String VALUE_COLUMN = "value";
    static final String VERSION_TABLE_CREATE = "CREATE TABLE CtripKeyValueStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)";
    private static final int SLEEP_TIME_MS = 30;
    // Singleton instance of this class
    @Nullable
    private static CRNKeyValueDatebaseSupplier sReactDatabaseSupplierInstance;

    /**
     * Size cap in bytes: 1024 * 1024 * 15 = 15,728,640, i.e. 15 MB. It is applied to each newly
     * opened handle in ensureDatabase.
     */
    private long mMaximumDatabaseSize = 1024 * 1024 * 15;
    @Nullable
    private SQLiteDatabase mDb;
    private Context mContext;

    private CRNKeyValueDatebaseSupplier(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    private synchronized void closeDatabase() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * Closes the handle first so the file is not removed under an open connection. Returns the
     * result of Context.deleteDatabase.
     */
    private synchronized boolean deleteDatabase() {
        closeDatabase();
        return mContext.deleteDatabase(DATABASE_NAME);
    }



    /**
     * Only drops the static reference and does not close the old instance's handle; the next
     * getInstance builds a new helper.
     */
    public static void deleteInstance() {
        sReactDatabaseSupplierInstance = null;
    }



    /**
     * Creation is lazy and not synchronized. It uses the application context, so the singleton
     * does not hold an Activity.
     */
    public static CRNKeyValueDatebaseSupplier getInstance(Context context) {
        if (sReactDatabaseSupplierInstance == null) {
            sReactDatabaseSupplierInstance = new CRNKeyValueDatebaseSupplier(context.getApplicationContext());
        }
        return sReactDatabaseSupplierInstance;
    }

    synchronized void clear() {
        get().delete(TABLE_CATALYST, null, null);
    }

    /**
     * 清除所有缓存
     */
    public synchronized void clearAndCloseDatabase() throws RuntimeException {
        // If clearing throws, for example on a damaged file, this falls back to deleting the
        // database file. A RuntimeException is thrown only when that deletion also fails.
        try {
            clear();
            closeDatabase();
            LogUtil.d("CTStorage", "Cleaned " + DATABASE_NAME);
        } catch (Exception e) {
            if (!deleteDatabase()) {
                throw new RuntimeException("Clearing and deleting database " + DATABASE_NAME + " failed");
            }
            LogUtil.d("CTStorage", "Deleted Local Database " + DATABASE_NAME);
        }
    }

    /**
     * Returns true at once if a handle is already open; otherwise it makes up to two attempts. The
     * first opens the file as it is. After an SQLiteException it waits 30 ms, then the second
     * attempt deletes the file before reopening, so onCreate builds a fresh empty table. Any
     * failure is printed and reported as false rather than thrown.
     */
    synchronized boolean ensureDatabase() {
        if (mDb != null && mDb.isOpen()) {
            return true;
        }
        SQLiteException ex = null;
        try {
            for (int tries = 0; tries < 2; tries++) {
                try {
                    if (tries > 0) {
                        deleteDatabase();
                    }
                    mDb = getWritableDatabase();
                    ex = null;
                    break;
                } catch (SQLiteException e) {
                    ex = e;
                }
                try {
                    Thread.sleep(SLEEP_TIME_MS);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
            // When mDb is still null here, both attempts failed; the last SQLiteException is
            // rethrown into the outer catch.
            if (mDb == null) {
                throw ex;
            }
            mDb.setMaximumSize(mMaximumDatabaseSize);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * ensureDatabase's result is ignored, so callers can receive null after a failed open.
     */
    synchronized SQLiteDatabase get() {
        ensureDatabase();
        return mDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(VERSION_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored data and recreates the table instead of migrating
        // it.
        if (oldVersion != newVersion) {
            deleteDatabase();
            onCreate(db);
        }
    }

    /**
     * Set the maximum size of the database.
     */
    public synchronized void setMaximumSize(long size) {
        // Stored so that later opens use the new cap, and applied at once to an existing handle.
        mMaximumDatabaseSize = size;
        if (mDb != null) {
            mDb.setMaximumSize(size);
        }
    }
}
