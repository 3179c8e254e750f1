/*
 * Column name constants for album bucket queries, adding bucket fields to the _ID and _COUNT names
 * from BaseColumns.
 */
package ctrip.business.pic.album.task;

import android.provider.BaseColumns;

public class AlbumColumns implements BaseColumns {
    public static final String COLUMN_BUCKET_ID = "bucket_id";
    public static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";
    /**
     * The bucket path is read from the media store's _data column.
     */
    public static final String COLUMN_BUCKET_PATH = "_data";
    public static final String COLUMN_BUCKET_COUNT = "count";
    /**
     * A private constructor means no instances; the class holds constants only.
     */
    private AlbumColumns(){
    }
}
