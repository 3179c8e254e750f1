/*
 * Reads one page of image metadata (id, latitude, longitude, date taken) from the external media
 * store, limited to four image MIME types, and hands the list to a callback on the UI thread.
 * getMediaInfoList first counts all matching images with a separate unpaged query. It then fetches
 * the page through query, which uses Bundle-based paging on API 30 and above and a LIMIT clause
 * appended to the sort order below that. getInfo copies the cursor rows into MediaImageInfo
 * objects, and postMedias delivers them together with the total. Each path that finishes without
 * an exception posts exactly once.
 */
package ctrip.business.pic.album.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import ctrip.business.pic.album.core.AlbumExecutor;
import ctrip.business.pic.album.core.MediaImageInfo;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

/**
 *	<p>
 *		Queries the id, location and date taken of the images in the local media store, page by page.
 *		The result is posted to the callback on the UI thread.
 *	</p>
 */
public class MediaInfoTask extends MediaBaseTask {
    private static final String TAG = "MediaInfoTask";

    private static final String CONJUNCTION_SQL = "=? or";
    private static final String DESC = " desc";

    /**
     * Expands to four "mime_type=?" terms joined by "or"; the placeholder count must stay equal to
     * the length of SELECTION_ARGS_IMAGE_MIME_TYPE.
     */
    private static final String SELECTION_IMAGE_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE
            + CONJUNCTION_SQL + " " + MediaStore.Images.Media.MIME_TYPE
            + CONJUNCTION_SQL + " " + MediaStore.Images.Media.MIME_TYPE
            + CONJUNCTION_SQL + " " + MediaStore.Images.Media.MIME_TYPE
            + "=?";

    private static final String IMAGE_JPEG = "image/jpeg";
    private static final String IMAGE_PNG = "image/png";
    private static final String IMAGE_JPG = "image/jpg";
    private static final String IMAGE_GIF = "image/gif";

    /**
     * Bound to the placeholders in order, so adding a type also needs another "=?" term in the
     * selection.
     */
    private static final String[] SELECTION_ARGS_IMAGE_MIME_TYPE =
            new String[] { IMAGE_JPEG,IMAGE_PNG,IMAGE_JPG,IMAGE_GIF};

    /**
     * Page size; page n starts at offset n*50, so page 2 covers rows 101 to 150.
     */
    int PAGE_LIMIT=50;


    @NonNull
    private String[] getColumns() {
        // These names must match the ones read in getInfo, since getColumnIndex looks each one up
        // by name.
        return   new String[] {
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.LATITUDE,
                        MediaStore.Images.ImageColumns.LONGITUDE,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                };
    }



    private void getInfo(int totalCount, ArrayList<MediaImageInfo> result, Cursor cursor,@NonNull IMediaTaskCallback callback) {
        LogUtil.d(TAG,"getInfo:");
        // An empty or null cursor posts count 0 rather than the real total, so a page past the end
        // reports no images at all.
        if (cursor == null || !cursor.moveToFirst()) {
            postMedias(result, 0,callback);
            return;
        }
        do {
            LogUtil.d(TAG,"getInfo:do");
            String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE));
            String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE));
            String datetaken= cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));

            MediaImageInfo info = new MediaImageInfo();
            info.id=imageId;
            info.latitude=latitude;
            info.longitude=longitude;
            info.datetaken=datetaken;

            LogUtil.e(TAG,"getInfo imageId== "+imageId);
            LogUtil.e(TAG,"getInfo latitude== "+latitude);
            LogUtil.e(TAG,"getInfo longitude== "+longitude);
            LogUtil.e(TAG,"getInfo datetaken== "+datetaken);

            // A row is dropped only if MediaImageInfo's equals matches an existing entry; each row
            // builds a new object.
            if (!result.contains(info)) {
                LogUtil.d(TAG,"getInfo:result.contains");
                result.add(info);
            }
        } while (!cursor.isLast() && cursor.moveToNext());
        postMedias(result, totalCount,callback);
        LogUtil.d(TAG,"postMedias:totalCount="+totalCount);
    }

    /**
     * Runs the same selection without paging, so the count covers every matching image; a null
     * cursor yields 0.
     */
    private int getTotalCount(ContentResolver contentResolver, String[] columns) {
        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, SELECTION_IMAGE_MIME_TYPE,
                    SELECTION_ARGS_IMAGE_MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED + DESC);
            if (cursor != null) {
                totalCount = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCount;
    }

    private void postMedias(final ArrayList<MediaImageInfo> result, final int count,final @NonNull IMediaTaskCallback callback) {
        AlbumExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                // Guarded even though the parameter is marked @NonNull, because the annotation is
                // not enforced at runtime.
                if(callback != null) {
                    callback.postMedia(result, count);
                }
            }
        });
    }


    private Cursor query(ContentResolver contentResolver, String[] columns, String selection,
                         String[] args, String sort, int limit, int offset) {
        Cursor cursor;
        // API 30 and above take offset, limit, sort and selection through the query-argument
        // Bundle.
        if(Build.VERSION.SDK_INT>=30)
        {
            Bundle queryArgs=new Bundle();
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET,offset);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT,limit);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sort);
            // Selection arguments are only attached together with a selection.
            if(selection!=null)
            {
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
            }
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, queryArgs, null);
        }
        else {
            // Older platforms take the paging as part of the sort order clause
            String limitString = sort + " LIMIT " + offset + " , " + limit;
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, args, limitString);
        }
        return cursor;
    }

    /**
     * 分页查询图片信息
     */
    public void getMediaInfoList(Context context,int page,@NonNull final IMediaTaskCallback callback) {

        ArrayList<MediaImageInfo> mediaImageInfos = new ArrayList<>();
        String[] columns = getColumns();
        Cursor cursor = null;

        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // The total and the page come from two separate queries, so they can disagree if the
            // media store changes between them.
            int totalCount = getTotalCount(contentResolver, columns);
            try {
                cursor = query(contentResolver, columns, SELECTION_IMAGE_MIME_TYPE,
                        SELECTION_ARGS_IMAGE_MIME_TYPE, this.getSortTypeSQL(null), PAGE_LIMIT, page*PAGE_LIMIT);
                getInfo(totalCount, mediaImageInfos, cursor, callback);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // Without a context the callback still receives an empty list with count 0.
            postMedias(mediaImageInfos, 0,callback);
        }



    }
}
