/*
 * Maps each video URL to its content length and mime type in one SQLite table. get() looks a row
 * up by URL and put() inserts or overwrites it. Both are synchronized on this helper, so reads and
 * writes from several threads take turns. release() closes the helper's database.
 */
package ctrip.base.ui.videoplayer.cache.sourcestorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ctrip.base.ui.videoplayer.cache.SourceInfo;

/**
 * Source infos kept in a small SQLite table, so a video's length and type survive restarts.
 */
public class DatabaseSourceInfoStorage extends SQLiteOpenHelper implements SourceInfoStorage {
    private static final String TABLE = "SourceInfo";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_LENGTH = "length";
    private static final String COLUMN_MIME = "mime";

    public DatabaseSourceInfoStorage(Context context) {
        super(context, "CTVideoCache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on url is what makes put()'s CONFLICT_REPLACE overwrite an
        // existing row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_URL
                + " TEXT NOT NULL UNIQUE, " + COLUMN_LENGTH + " INTEGER, " + COLUMN_MIME + " TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized SourceInfo get(String url) {
        // A null URL returns null without opening the database.
        if (url == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The cursor's column order fixes the indices read below: 0 is url, 1 is length and 2
            // is mime.
            cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_URL, COLUMN_LENGTH, COLUMN_MIME},
                    COLUMN_URL + "=?", new String[]{url}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The UNIQUE url column means at most one row can match.
                return new SourceInfo(cursor.getString(0), cursor.getLong(1), cursor.getString(2));
            }
            return null;
        } finally {
            // The cursor is closed here on both the found and the not-found return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void put(String url, SourceInfo sourceInfo) {
        // Null input is ignored without error.
        if (url == null || sourceInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        values.put(COLUMN_LENGTH, sourceInfo.length);
        values.put(COLUMN_MIME, sourceInfo.mime);
        // SQLite's REPLACE deletes the conflicting row and inserts a new one, so the row gets a
        // new _id.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void release() {
        close();
    }
}
