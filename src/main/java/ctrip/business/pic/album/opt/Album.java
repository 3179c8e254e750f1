package ctrip.business.pic.album.opt;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * One photo album (a media-store bucket) as a row of the album list cursor that
 * AlbumCollection loads: id, name, cover image and number of images. The first row is the
 * "all photos" album, whose id is {@link #ALBUM_ID_ALL}.
 */
public class Album {
    public static final int ALBUM_ID_ALL = 0;
    public static final String ALBUM_NAME_ALL = "所有照片";
    public static final String COLUMN_COUNT = "count";

    private final int mId;
    private final String mCoverPath;
    private final String mDisplayName;
    private long mCount;

    Album(int id, String coverPath, String displayName, long count) {
        mId = id;
        mCoverPath = coverPath;
        mDisplayName = displayName;
        mCount = count;
    }

    /** The album of the cursor's current row. */
    public static Album valueOf(Cursor cursor) {
        return new Album(
                cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public int getId() {
        return mId;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public String getDisplayName() {
        return isAll() ? ALBUM_NAME_ALL : mDisplayName;
    }

    public long getCount() {
        return mCount;
    }

    /** Counts the photo the camera entry adds to the "all photos" album. */
    public void addCaptureCount() {
        mCount++;
    }

    public boolean isAll() {
        return mId == ALBUM_ID_ALL;
    }
}
