/*
 * Loads one page of videos from the MediaStore external video table and delivers it to a callback
 * on the UI thread. loadVideos first counts every matching row with getTotalCount, then fetches a
 * page of PAGE_LIMIT rows through query, which pages with Bundle arguments on Android R and later
 * and with a LIMIT clause appended to the sort order on older versions. Each row becomes a
 * VideoInfo, and a missing duration may be read from the file itself, depending on a config flag
 * that is looked up lazily. The null-context, empty, normal and caught-error paths each end in one
 * postVideos call.
 */
package ctrip.business.pic.album.task;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumExecutor;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@WorkerThread
public class VideoTask extends MediaBaseTask {
    private static final String TAG = "VideoTask";
    private static final String VIDEO_MP4 = "video/mp4";
    private static final String VIDEO_AVI = "video/avi";
    private static final String VIDEO_WEBM = "video/webm";
    private static final String VIDEO_MPEG = "video/mpeg";
    private static final String VIDEO_MKV = "video/x-matroska";

    private final static String SELECTION_VIDEO_MIME_TYPE = Media.MIME_TYPE + "=? or "
            + Media.MIME_TYPE + "=? or "
            + Media.MIME_TYPE + "=? or "
            + Media.MIME_TYPE + "=? or "
            + Media.MIME_TYPE + "=?";
    private final static String CONJUNCTION_SQL = "=? or";

    private final static String SELECTION_ID = Media.BUCKET_ID + "=? and" + " ("
            + Media.MIME_TYPE + CONJUNCTION_SQL + " "
            + Media.MIME_TYPE + CONJUNCTION_SQL + " "
            + Media.MIME_TYPE + CONJUNCTION_SQL + " "
            + Media.MIME_TYPE + CONJUNCTION_SQL + " "
            + Media.MIME_TYPE + "=? )";

    /**
     * The five MIME values pair by position with the five placeholders in the selection strings
     * above.
     */
    private final static String[] SELECTION_ARGS_VIDEO_MIME_TYPE = new String[]{VIDEO_MPEG, VIDEO_MP4, VIDEO_MKV, VIDEO_WEBM, VIDEO_AVI};

    private final static String[] MEDIA_COL = new String[]{Media.DATA,
            Media._ID,
            Media.TITLE,
            Media.MIME_TYPE,
            Media.SIZE,
            Media.DATE_TAKEN,
            Media.DATE_ADDED,
            Media.DATE_MODIFIED,
            Media.DISPLAY_NAME,
            Media.DURATION,
            Media.BUCKET_ID,
            Media.WIDTH,
            Media.HEIGHT,
            Media.DATA};

    /**
     * Page size per instance; the row offset is pageNumber times this, so page 2 starts at row
     * 100.
     */
    int PAGE_LIMIT = 50;

    /**
     * Null means the config has not been resolved yet; after the first call it holds the cached
     * answer.
     */
    private Boolean isVideoLengthFromMetadata = null;

    /**
     * 获取控制项：是否从媒体元数据读取视频时长，未配置时默认为 true
     */
    private boolean getIfVideoLengthFromMetadata() {
        if (isVideoLengthFromMetadata == null) {
            try {
                String key = "AlbumOrder";
                CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory(key);
                if (model != null) {
                    String ordinalJSONString = model.configContent;
                    JSONObject json = JSON.parseObject(ordinalJSONString);
                    isVideoLengthFromMetadata = json.getBoolean("isVideoLengthFromMetadata");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers a missing config model, a parse failure and a JSON object without the key
        // (getBoolean yields null), so the remote lookup runs at most once per instance.
        if (isVideoLengthFromMetadata == null) {
            isVideoLengthFromMetadata = true;
        }
        return isVideoLengthFromMetadata;
    }

    /**
     * Counts rows without MIME filter or limit, so the result is the total across all pages, used
     * for the callback's count. Query exceptions are not caught here and propagate to the caller;
     * the cursor is still closed.
     */
    private int getTotalCount(ContentResolver contentResolver, String videoId, String[] mediaCol, boolean loadAll) {
        int count = 0;

        Cursor cursor = null;
        try {
            if (loadAll) {
                cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
                        mediaCol,
                        null,
                        null,
                        "date_modified desc");
            } else {
                cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
                        mediaCol,
                        "bucket_id=?",
                        new String[]{videoId},
                        "date_modified desc");
            }
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Returns the container's duration in milliseconds, or 0 when the path cannot be opened or the
     * key is absent, since Long.parseLong throws on a null string.
     */
    private static long getVideoDurationFromMediaMetadata(String videoPath) {
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(videoPath);
            String durationStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = Long.parseLong(durationStr);
            metadataRetriever.release();
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Hands the list over as is and runs the callback through AlbumExecutor on the UI thread, so
     * the caller can keep working on its worker thread.
     */
    private void postVideos(@NonNull final IVideoTaskCallback callback, final LinkedList<VideoInfo> videoMedias, final int count) {
        AlbumExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                callback.postVideoList(videoMedias, count);
            }
        });
    }

    /**
     * Only contentResolver, videoId, mediaCol, loadAll, interval, limit and offset shape the
     * query; the bucket filter is applied only when loadAll is false.
     */
    private Cursor query(ContentResolver contentResolver, String videoId, String[] mediaCol, boolean loadAll, String selection, String[] selectionArgs, String interval, String loadAllSelection, int limit, int offset) throws Exception {
        Cursor cursor;

        // From API 30 paging goes through the structured QUERY_ARG_OFFSET and QUERY_ARG_LIMIT keys
        // instead of raw SQL in the sort order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Bundle queryArgs = new Bundle();
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, interval);

            if (loadAll) {
                cursor = contentResolver.query(Video.Media.EXTERNAL_CONTENT_URI, mediaCol, queryArgs, null);
            } else {
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                        "bucket_id=?");
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{videoId});
                cursor = contentResolver.query(Video.Media.EXTERNAL_CONTENT_URI, mediaCol, queryArgs, null);
            }
        } else {
            // For example, an interval of "date_modified desc" with offset 100 and limit 50
            // becomes "date_modified desc LIMIT 100 , 50", SQLite's offset-then-count form.
            String sortOrder = interval + " LIMIT " + offset + " , " + limit;
            if (loadAll) {
                cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
                        mediaCol,
                        null,
                        null, sortOrder);
            } else {
                cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
                        mediaCol,
                        "bucket_id=?",
                        new String[]{videoId},
                        sortOrder);
            }
        }


        return cursor;

    }

    /**
     * pageNumber is zero-based, and videoID selects a bucket.
     */
    @SuppressLint("Range")
    public void loadVideos(AlbumConfig albumConfig, Context context, int pageNumber, int videoID, @NonNull IVideoTaskCallback callback) {

        LinkedList<VideoInfo> videoMedias = new LinkedList<VideoInfo>();

        String id = String.valueOf(videoID); // videoID = 0 is All Videos list
        // Without a context no resolver exists, so an empty list with count 0 is posted and a dev
        // trace is logged.
        if (context == null) {
            postVideos(callback, videoMedias, 0);

            Map<String, String> settings = new HashMap<>();
            settings.put("error", "get video list context is null");
            UBTLogUtil.logDevTrace("o_video_task_error", settings);
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();

        boolean loadAll = "0".equals(id);
        String[] mediaCol = MEDIA_COL;
        // Runs outside the try block, so a failure while counting escapes this method without
        // posting to the callback.
        int count = getTotalCount(contentResolver, id, mediaCol, loadAll);
        String[] selectionArgs = SELECTION_ARGS_VIDEO_MIME_TYPE;
        String interval = getSortTypeSQL(albumConfig);
        Cursor cursor = null;
        try {
            int limit = PAGE_LIMIT;
            int offset = pageNumber * limit;
            cursor = query(contentResolver, id, mediaCol, loadAll, SELECTION_VIDEO_MIME_TYPE, selectionArgs, interval, SELECTION_ID, limit, offset);

            // An empty page posts count 0 rather than the total, so a page past the end reports no
            // videos at all.
            if (cursor == null || (!cursor.moveToFirst())) {
                postVideos(callback, videoMedias, 0);
                return;
            }

            LogUtil.e(TAG, "postVideoList count==" + count);
            do {
                VideoInfo videoId = new VideoInfo();
                // Field errors are swallowed, so a row that fails partway is still added with the
                // fields set before the failure.
                try {
                    videoId.setVideoId(cursor.getInt(cursor.getColumnIndex(Media._ID)));
                    videoId.setVideoPath(cursor.getString(cursor.getColumnIndex(Media.DATA)));
                    videoId.setVideoName(cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME)));
                    videoId.setWidth(cursor.getInt(cursor.getColumnIndex(Media.WIDTH)));
                    videoId.setHeight(cursor.getInt(cursor.getColumnIndex(Media.HEIGHT)));
                    videoId.setThumbPath(cursor.getString(cursor.getColumnIndex(Media.DATA)));
                    videoId.setMimeType(cursor.getString(cursor.getColumnIndex(Media.MIME_TYPE)));
                    long duration = cursor.getLong(cursor.getColumnIndex(Media.DURATION));
                    // 媒体库未给出时长时，按配置从媒体元数据读取
                    if (duration <= 0 && getIfVideoLengthFromMetadata()) {
                        duration = getVideoDurationFromMediaMetadata(videoId.getVideoPath());
                    }
                    videoId.setDuration(duration);
                } catch (Exception e) {

                }
                // The timestamps are read in their own try block, so a bad date leaves the
                // identity and size fields above intact.
                try {
                    String createTime = cursor.getString(cursor.getColumnIndex(Media.DATE_ADDED));
                    String modifiedTime = cursor.getString(cursor.getColumnIndex(Media.DATE_MODIFIED));
                    String takenTime = cursor.getString(cursor.getColumnIndex(Media.DATE_TAKEN));
                    videoId.setCreateTime(createTime);
                    videoId.setModifiedTime(modifiedTime);
                    videoId.setDateTakenTime(takenTime);
                    videoId.setCreationDate(timeStrTotimestamp13(takenTime));
                    videoId.setModificationDate(timeStrTotimestamp13(modifiedTime));
                } catch (Exception e) {

                }
                videoMedias.add(videoId);
            } while ((!cursor.isLast()) && cursor.moveToNext());

            LogUtil.e(TAG, "postVideoList videoMedias==" + videoMedias.size());
            // The count passed along is the total from getTotalCount, while the list holds at most
            // PAGE_LIMIT entries.
            postVideos(callback, videoMedias, count);
        } catch (Exception e) {
            // Any query or cursor failure discards rows read so far and posts an empty list with
            // count 0.
            ImageTask.logTaskError(e, "videoTask error");
            postVideos(callback, new LinkedList<VideoInfo>(), 0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
