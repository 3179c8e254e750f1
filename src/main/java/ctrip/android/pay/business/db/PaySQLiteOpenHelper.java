package ctrip.android.pay.business.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import ctrip.foundation.FoundationContextHolder;

/**
 * Base helper for one app-context database file. It caps the file size and, if opening fails,
 * deletes the file and recreates it once.
 */
abstract public class PaySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final int SLEEP_TIME_MS = 30;
    private SQLiteDatabase mDb;
    private long mMaximumDatabaseSize;
    private String mDBName;

    /**
     * Constructor.
     *
     * @param databaseName    used to open or create the database.
     * @param databaseVersion used when the database is opened or created.
     * @param maximumDatabaseSize the maximum size, in bytes, to which the database
     *                        can grow. Values &lt;= 0 keep the default of 1024 * 1024 (1 MiB).
     */
    public PaySQLiteOpenHelper(String databaseName, int databaseVersion,
                               long maximumDatabaseSize) {
        super(FoundationContextHolder.getApplication(), databaseName, null, databaseVersion);
        // The default cap is 1 MiB (1048576 bytes). It stays in place when the caller passes 0 or
        // a negative size.
        mMaximumDatabaseSize = 1024 * 1024L;
        mDBName = "";
        mDBName = databaseName;
        if(maximumDatabaseSize > 0){
            mMaximumDatabaseSize = maximumDatabaseSize;
        }
    }

    /**
     * This SQL runs only in onCreate, when the file is first created. onUpgrade ignores version
     * changes, so raising databaseVersion alters no existing table.
     */
    abstract public String createTable();

    @Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTable());

	}
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onUpgrade does nothing.
	}

	/**
	 * 确保数据库是打开的。
	 *
	 * @return 是否成功
	 */
    synchronized boolean ensureDatabase() {
        if (mDb != null && mDb.isOpen()) {
			// The database is already open for business.
			return true;
		}
        SQLiteException exception;
		exception = null;
		// There are at most two attempts. The first opens the file as it is. The second deletes
		// the file first, so its rows are lost.
		for (int i = 0; i < 2; i++) {
			try {
				if (i > 0) {
					// The database might be corrupt. Delete it.
					deleteDatabase();
				}
				mDb = getWritableDatabase();
				// 成功了，就退出。
				break;
			} catch (SQLiteException e) {
				exception = e;
				try {
					// We may have failed due to multiple threads trying to
					// create the database at the same time.
					// Wait our sleep time, and try again
					Thread.sleep(SLEEP_TIME_MS);
				} catch (InterruptedException e2) {
					// Well, we tried.
					Thread.currentThread().interrupt();
				}
			}
		}
        // When no attempt opened the database, the last SQLiteException caught is rethrown instead
        // of returning false.
        if (mDb == null) {
            throw exception;
        }
        // The cap is applied after every successful open, so each new connection carries it.
        mDb.setMaximumSize(this.mMaximumDatabaseSize);
        return true;
    }

	/**
	 * Get a reference to our SQLiteDatabase.
	 * <p>
	 * If the database is not open yet, it is opened or created. In addition,
	 * if opening fails, the database is deleted and recreated once.
	 * </p>
	 *
	 * @return the open database
	 */
    synchronized SQLiteDatabase get() {
		// Make sure we have a database
		ensureDatabase();
		return mDb;
	}

    /**
     * The connection is closed before the file is deleted. The result is whether the context
     * removed the file.
     */
    private synchronized boolean deleteDatabase() {
        closeDatabase();
       return FoundationContextHolder.getApplication().deleteDatabase(mDBName);
    }

    private synchronized void closeDatabase() {
       if (mDb != null && mDb.isOpen()) {
			mDb.close();
			mDb = null;
		}
	}
}
