/*
 * Connects a FragmentActivity to a cursor loader that lists photo albums, and forwards the result
 * to an AlbumCallbacks listener. onCreate must run first: it keeps the activity weakly, takes its
 * LoaderManager and stores the listener, which loadAlbums, the loader callbacks and onDestroy then
 * use. The loader builds its cursor on a background thread. onLoadFinished and onLoaderReset pass
 * it on only while the activity is still reachable and onDestroy has not cleared the listener. The
 * chosen album index is plain state that survives recreation through the save and restore methods.
 */
package ctrip.business.pic.album.opt;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

/**
 * Loads the device's photo albums in the background (a LoaderManager loader over the media
 * store, one row per bucket plus an "all photos" row first) and remembers which album is chosen
 * across instance-state saves.
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    /**
     * Held weakly so this object does not keep the activity alive; both result callbacks check for
     * null before going on.
     */
    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumCallbacks mCallbacks;
    private int mCurrentSelection;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mCurrentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            // Destroying the loader stops delivery of its cursor, and clearing the callbacks makes
            // any late onLoadFinished or onLoaderReset return early.
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    public void loadAlbums() {
        // initLoader reuses an existing loader with this id and hands back its last cursor instead
        // of querying again; onCreate must already have set the loader manager.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        mCurrentSelection = currentSelection;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        return new AlbumLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = mContext.get();
        if (context == null || mCallbacks == null) {
            return;
        }
        mCallbacks.onAlbumLoad(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mContext.get() == null || mCallbacks == null) {
            return;
        }
        mCallbacks.onAlbumReset();
    }

    /** Hears the album list arrive or go away. */
    public interface AlbumCallbacks {

        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    /**
     * Queries the images of the media store grouped by bucket (newest first), counts each bucket,
     * and puts an "all photos" row with the total and the newest cover in front.
     */
    static class AlbumLoader extends CursorLoader {
        private static final Uri QUERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        private static final String[] PROJECTION = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATA};
        private static final String[] COLUMNS = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                Album.COLUMN_COUNT};

        AlbumLoader(Context context) {
            super(context, QUERY_URI, PROJECTION, MediaStore.MediaColumns.SIZE + ">0", null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        @Override
        public Cursor loadInBackground() {
            // Runs the query set up by the constructor: images larger than zero bytes, newest
            // DATE_TAKEN first, with the PROJECTION columns in that order, which the reads by
            // index 0, 1 and 2 below rely on.
            Cursor images = super.loadInBackground();
            MatrixCursor albums = new MatrixCursor(COLUMNS);
            // Keyed by bucket id in first-seen order; each value is already a row in COLUMNS
            // order. Because images arrive newest first, a bucket's cover is its newest image and
            // buckets are ordered by their newest image.
            java.util.LinkedHashMap<Integer, Object[]> buckets = new java.util.LinkedHashMap<>();
            int total = 0;
            String allCover = "";
            if (images != null) {
                try {
                    while (images.moveToNext()) {
                        int bucketId = images.getInt(0);
                        String path = images.getString(2);
                        // The first image read, the newest of all, becomes the cover of the "all
                        // photos" row.
                        if (total == 0) {
                            allCover = path;
                        }
                        total++;
                        Object[] row = buckets.get(bucketId);
                        if (row == null) {
                            buckets.put(bucketId, new Object[]{bucketId, images.getString(1), path, 1L});
                        } else {
                            // Later images of a known bucket only raise its count, e.g. images in
                            // buckets A, B, A give A a count of 2 and B a count of 1.
                            row[3] = (Long) row[3] + 1;
                        }
                    }
                } finally {
                    images.close();
                }
            }
            for (Object[] row : buckets.values()) {
                albums.addRow(row);
            }
            MatrixCursor all = new MatrixCursor(COLUMNS);
            // This row exists even with no images or a null query result, then with count 0 and an
            // empty cover. For the A, B, A example it holds 3 and the first A image as cover.
            all.addRow(new Object[]{Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL, allCover, (long) total});
            // The "all photos" cursor goes first, so position 0 of the merged cursor is that row
            // and the buckets follow in the order above.
            return new MergeCursor(new Cursor[]{all, albums});
        }
    }
}
