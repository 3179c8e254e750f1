/*
 * Loads one page of image rows from MediaStore for an album, turns each row into an ImageInfo and
 * hands the list to a callback on the UI thread. load first rebuilds the shared static MIME-type
 * filter from the config and the platform, then fills the thumbnail map. Next, buildAlbumList runs
 * an unpaged count query and a paged query and passes the cursor to addItem, which builds the
 * items, posts them and clears the thumbnail map. Queries before Android R go through
 * ImageTask$_boostWeave.hookQuery, while R and later page with ContentResolver query-argument
 * bundles. getFirstImageBucketId reuses the same paged query with a limit of one.
 */
package ctrip.business.pic.album.task;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumExecutor;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageTask extends MediaBaseTask {
    private static final String TAG = "ImageTask";
    private static final String DESC = " desc";
    private static final String IMAGE_JPEG = "image/jpeg";
    private static final String IMAGE_PNG = "image/png";
    private static final String IMAGE_JPG = "image/jpg";
    private static final String IMAGE_GIF = "image/gif";
    private static final String IMAGE_HEIC = "image/heic";
    private static final String IMAGE_STAR = "image/*";
    private static final String IMAGE_WEBP = "image/webp";
    /**
     * Page size; buildAlbumList turns page n into offset n*50, so page 2 reads rows 100 to 149.
     */
    int PAGE_LIMIT = 50; //图片每页加载数量
    /**
     * These three statics start as a four-type filter whose four placeholders match the four
     * default values. load replaces all three, and because they are static the change is seen by
     * every ImageTask instance, including later getFirstImageBucketId calls.
     */
    private static String selection_image_mime_type_sql = "mime_type=? or mime_type=? or mime_type=? or mime_type=?";//搜索全部媒体格式的sql语句
    /**
     * The first ? takes the bucket id and the rest take MIME types, which is why joinArray puts
     * the id first.
     */
    private static String SELECTION_ID = "bucket_id=?" + " and (" + selection_image_mime_type_sql + " )";//带Id的sql
    private static String[] selection_args_image_mime_type_array = new String[]{IMAGE_JPEG, IMAGE_PNG, IMAGE_JPG, IMAGE_GIF};//默认选择数据类型

    /**
     * Maps an image ID string to its thumbnail path. queryThumbnails fills it, addItem reads it,
     * and clear empties it at the end of addItem.
     */
    private Map<String, String> mThumbnailMap = new HashMap<String, String>();

    /**
     * Walks the cursor from its first row, building one ImageInfo per row and appending it to
     * result, then posts result with allCount as the total. A null or empty cursor instead posts
     * the list with a count of 0 and traces which of the two cases happened.
     */
    @SuppressLint("Range")
    private void addItem(AlbumConfig config, String albumId, Map<String, String> thumbMap,
                         int allCount, ArrayList<ImageInfo> result,
                         Cursor cursor, @NonNull IImageTaskCallback callback) {
        LogUtil.d(TAG, "addItem:");
        if (cursor != null && cursor.moveToFirst()) {
            ImageInfo imageInfo;
            do {
                LogUtil.d(TAG, "addItem:do");
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // A continue inside a do-while jumps to the loop condition, so a filtered row
                // still advances the cursor.
                if (callback != null && callback.needFilter(path)) {
                    LogUtil.d(TAG, "path:" + path + " has been filter");
                    logFilterErro("needFilter " + path);
                    continue;
                }
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String title = null;
                String type = null;
                String addTime = null;
                String modifiedTime = null;
                String takenTime = null;
                // Any getString here can throw, for example on a missing column; the catch keeps
                // the row, leaving the failing field and those after it null.
                try {
                    title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    addTime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    modifiedTime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    takenTime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                } catch (Exception ignored) { }
                String subPath = getSubPath(path);
                imageInfo = new ImageInfo();
                imageInfo.id = id;
                imageInfo.path = subPath;
                imageInfo.allPath = path;
                imageInfo.imageType = type;
                LogUtil.e(TAG, "addItem imageId== " + imageId);
                LogUtil.e(TAG, "addItem _id== " + id);
                LogUtil.e(TAG, "addItem map== " + thumbMap.size());
                LogUtil.e(TAG, "addItem map.get(imageId)== " + thumbMap.get(imageId));
                LogUtil.e(TAG, "addItem map.get(_id)== " + thumbMap.get(id));
                // Looks up by the ID as a string, matching the keys queryThumbnails stored; a
                // missing entry leaves thumbPath null.
                imageInfo.thumbPath = thumbMap.get(imageId);
                LogUtil.e(TAG, "addItem imageInfo.thumbPath== " + imageInfo.thumbPath);
                imageInfo.createTime = timeStrTotimestamp13(addTime);
                imageInfo.modifiedTime = timeStrTotimestamp13(modifiedTime);
                imageInfo.dateTakenTime = timeStrTotimestamp13(takenTime);
                imageInfo.albumId = albumId;
                imageInfo.displayName = title;

                // Each item passes through config.transCheckedImageInfo before the duplicate
                // check.
                if (config != null) {
                    config.transCheckedImageInfo(imageInfo);
                }

                // List.contains uses ImageInfo.equals; a row equal to one already in result is
                // only traced, not added.
                if (!result.contains(imageInfo))
                {
                    LogUtil.d(TAG, "addItem:result.contains");
                    result.add(imageInfo);
                }else{
                    logFilterErro(" uncontains " + path);
                }

                if (IMAGE_STAR.equals(type)) {
                    logSpecialType(path, type);
                }
            } while (!cursor.isLast() && cursor.moveToNext());

            // Posting happens once, after the loop, with the whole list.
            postMedias(result, allCount, callback);
            LogUtil.d(TAG, "postMedias:allCount" + allCount);
        } else {
            postMedias(result, 0, callback);
            String logMsg = "";
            if (cursor == null) {
                logMsg += "cursorisnull";
            } else {
                logMsg += "moveToFirstisfalse";
            }
            logMsg += " bucketId : " + albumId;
            logFilterErro(logMsg);
        }
        // When called from load, thumbMap is the same object as mThumbnailMap, so this empties it
        // and the next load must refill it.
        clear();
    }

    private void logFilterErro(String msg)
    {
        Map logInfo = new HashMap();
        logInfo.put("task_msg", msg);
        UBTLogUtil.logDevTrace("o_mediatask_filter_erro", logInfo);
    }

    private void logSpecialType(String filePath, String fileType)
    {
        Map logInfo = new HashMap();
        logInfo.put("filePath", filePath);
        logInfo.put("fileType", fileType);
        UBTLogUtil.logDevTrace("o_mediatask_special_types", logInfo);
    }

    /**
     * Static so it can be called without an instance; the stack trace and message are added only
     * when a throwable is given.
     */
    static void logTaskError(Throwable e, String errorMsg)
    {
        HashMap logInfo = new HashMap();
        if (e != null) {
            logInfo.put("throwableStackTrace", ThreadUtils.getStackTraceString(e.getStackTrace()));
            logInfo.put("throwable_toString", e.toString());
        }
        logInfo.put("errorMsg", errorMsg);
        UBTLogUtil.logDevTrace("o_img_task_error", logInfo);
    }

    /**
     * 在UI线程回调查询结果
     */
    private void postMedias(final ArrayList<ImageInfo> result, final int count, @NonNull final IImageTaskCallback callback) {
        // The list is handed over by reference, so the callback sees the same ArrayList that
        // buildAlbumList returns.
        AlbumExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                callback.postMedia(result, count);
            }
        });
    }

    /**
     * 数据查询接口
     * @param context 上下文
     * @param page 页数
     * @param callback 回调
     */
    private ArrayList<ImageInfo> buildAlbumList(AlbumConfig config, Context context, String bucketId, int page,
                               @NonNull IImageTaskCallback callback) {
        LogUtil.e(TAG, "buildAlbumList bucketId== " + bucketId);
        int allCount = 0;
        ArrayList<ImageInfo> result = new ArrayList<>();
        String[] columns = getColumns();
        Cursor cursor = null;
        // Prefers the application context and falls back to the caller's. If both are null, the
        // callback gets an empty list with count 0 and the method returns at once.
        Context appContext = FoundationContextHolder.getApplication();
        if (appContext == null) {
            appContext = context;
        }
        if (appContext == null) {
            postMedias(result, 0, callback);
            logTaskError(null, "context is null");
            return result;
        }
        ContentResolver contentResolver = appContext.getContentResolver();
        try {
            // Bucket id "0" selects the all-images query without a bucket filter; load passes
            // String.valueOf(albumId), so albumId 0 lands here.
            boolean isDefaultAlbum = "0".equals(bucketId);
            //总数
            allCount = getTotalCount(contentResolver, bucketId, columns, isDefaultAlbum);
            //具体组装
            LogUtil.e(TAG, "buildAlbumList isDefaultAlbum== " + isDefaultAlbum);
            // The count comes from a separate unpaged query, so allCount covers every match, not
            // just this page. Example: page 1 gives offset 50 and limit 50.
            cursor = query(contentResolver, bucketId, columns, isDefaultAlbum, selection_image_mime_type_sql, selection_args_image_mime_type_array, getSortTypeSQL(config), SELECTION_ID, PAGE_LIMIT, page * PAGE_LIMIT);
            addItem(config, bucketId, mThumbnailMap, allCount, result, cursor, callback);
        } catch (Exception e) {
            // The callback still receives a post on failure, with whatever result holds and
            // allCount, which stays 0 if the count query itself failed.
            logTaskError(e, "");
            postMedias(result, allCount, callback);
        } finally {
            // The cursor is closed only here, after addItem has finished reading it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void clear(){
        if (mThumbnailMap != null){
            mThumbnailMap.clear();
        }
    }

    @NonNull
    private String[] getColumns() {
        // Projection shared by the count and page queries.
        return new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DISPLAY_NAME
        };
    }

    /**
     * 获取支持的图片类型
     * @param config 相册配置
     */
    private String[] getTypeArray(AlbumConfig config) {
        // A Set drops repeats, so an extra type list that again names image/png adds nothing. The
        // result always holds at least the five fixed types, and order does not matter because any
        // placeholder can match any type.
        Set<String> types = new HashSet<>();
        types.add(IMAGE_JPEG);
        types.add(IMAGE_PNG);
        types.add(IMAGE_JPG);
        types.add(IMAGE_STAR);
        types.add(IMAGE_WEBP);
        if (config != null && config.isShowGif()) {
            types.add(IMAGE_GIF);
        }
        // HEIC is added only on Android Q and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            types.add(IMAGE_HEIC);
        }
        // The extra list is optional; null leaves the set unchanged.
        List<String> otherTypes = getOtherSupportImageMimeTypesFromMCD();
        if (otherTypes != null) {
            types.addAll(otherTypes);
        }
        String[] typeArray = new String[types.size()];
        types.toArray(typeArray);
        return typeArray;
    }

    /**
     * 获取查询sql语句
     * @param count 图片类型数量
     */
    private String getMimeTypeSql(int count){
        // Builds count placeholders joined by "or"; count 3 gives " mime_type=? or mime_type=? or
        // mime_type=?". Count 0 or 1 still yields a single placeholder.
        String sql = " ";
        for (int i = 0; i < count-1; i++) {
            sql = sql + "mime_type=? or ";
        }
        return sql + "mime_type=?";
    }

    /**
     * 获取媒体文件的父路径
     * @param str 文件路径
     */
    private String getSubPath(String str) {
        // A null path becomes an empty string.
        if (str == null) {
            return "";
        }
        if (!str.contains("/")) {
            Map logInfo = new HashMap();
            logInfo.put("path", str);
            logInfo.put("separator", File.separator);
            UBTLogUtil.logDevTrace("pic_album_image_path_contains", logInfo);
        }
        File file = new File(str);
        String path = null;
        // The parent is used only if the file exists and has one. Otherwise the full path is
        // returned and traced, so a missing /sdcard/a.jpg comes back as /sdcard/a.jpg.
        if (file.exists()) {
            path = file.getParent();
        }
        if (TextUtils.isEmpty(path)) {
            Map logInfo = new HashMap();
            logInfo.put("path", str);
            logInfo.put("subPath", str);
            logInfo.put("separator", File.separator);
            UBTLogUtil.logDevTrace("pic_album_image_subpath_empty", logInfo);
            path = str;
        }
        return path;
    }

    /**
     * 统计媒体文件总数
     * @param contentResolver 查询内容
     * @param bucketId 文件夹ID
     * @param columns 查询字段
     * @param isDefaultAlbum 是否是默认文件夹（区别于其他文件夹）
     */
    private int getTotalCount(ContentResolver contentResolver,
                               String bucketId,
                               String[] columns,
                               boolean isDefaultAlbum) throws Exception{
        Cursor cursor = null;
        try {
            if (isDefaultAlbum) {//默认文件夹
                // Runs the full unpaged query with every column only to read getCount, then closes
                // the cursor in finally.
                cursor = ImageTask$_boostWeave.hookQuery(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        selection_image_mime_type_sql,//条件
                        selection_args_image_mime_type_array, //参数集合
                        MediaStore.Images.Media.DATE_MODIFIED + DESC
                );

            } else {
                cursor = ImageTask$_boostWeave.hookQuery(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        SELECTION_ID,//条件
                        joinArray(bucketId, selection_args_image_mime_type_array), //参数集合
                        MediaStore.Images.Media.DATE_MODIFIED + DESC
                );

            }
            // A null cursor counts as 0 rows.
            return cursor != null ? cursor.getCount() : 0;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 具体分页数据查询
     * @param contentResolver 查询内容
     * @param bucketId 文件夹ID
     * @param columns 查询字段
     * @param isDefaultAlbum 是否是默认文件夹（区别于其他文件夹）
     * @param selection_image_mime_type_sql "筛选图片类型的sql语句"
     * @param selection_args_image_mime_type_array "查询参数";
     * @param sortOrder "排序语句";
     * @param SELECTION_ID 查询条件
     * @param limit 每一次分页查询数量
     * @param offset 分页查询偏移数量
     */
    private Cursor query(ContentResolver contentResolver, String bucketId, String[] columns, boolean isDefaultAlbum,
                         String selection_image_mime_type_sql, String[] selection_args_image_mime_type_array,
                         String sortOrder, String SELECTION_ID, int limit, int offset) throws Exception{
        // Produces the bucket-filter arguments with the id first, matching SELECTION_ID.
        String[] param = joinArray(bucketId, selection_args_image_mime_type_array);
        Cursor cursor = null;
        // On R and later, paging is passed through the query bundle, and these calls go to
        // ContentResolver directly rather than through hookQuery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
            if (isDefaultAlbum) {
                // A null selection leaves the bundle without a filter, so every external image
                // matches.
                if (selection_image_mime_type_sql != null) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection_image_mime_type_sql);
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selection_args_image_mime_type_array);
                }
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, queryArgs, null);
            } else {
                if (SELECTION_ID != null) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, SELECTION_ID);
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, param);
                }
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, queryArgs, null);
            }
        } else {
            // Before R, paging rides on the sort clause in SQLite's "LIMIT offset , count" form;
            // offset 100 with limit 50 appends " LIMIT 100 , 50".
            sortOrder += " LIMIT " + offset + " , " + limit;
            if (isDefaultAlbum) {//默认文件夹
                cursor = ImageTask$_boostWeave.hookQuery(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        selection_image_mime_type_sql,//条件
                        selection_args_image_mime_type_array, //参数集合
                        sortOrder
                );

            } else {
                cursor = ImageTask$_boostWeave.hookQuery(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        SELECTION_ID,//条件
                        param, //参数集合
                        sortOrder
                );

            }
        }
        return cursor;
    }

    /**
     * join 数组
     */
    static String[] joinArray(String first, String[] rest) {
        // Puts first ahead of rest: ("12", ["image/png", "image/gif"]) gives ["12", "image/png",
        // "image/gif"].
        String[] one = {first};
        String[] joined = new String[rest.length + 1];
        System.arraycopy(one, 0, joined, 0, one.length);
        System.arraycopy(rest, 0, joined, one.length, rest.length);
        return joined;
    }

    /**
     * 获取缩略图
     */
    @SuppressLint("Range")
    private Map<String, String> queryThumbnails(Context context) {
        // Fills mThumbnailMap from the mini-kind thumbnail table. Errors are printed and
        // swallowed, so the map may be partial or empty, and the field itself is returned, not a
        // copy.
        String projection[] = {
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };
        Cursor cursor = null;
        try {
            //加载所有的图片的缩略图的查询结果集
            cursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(
                    context.getContentResolver(),
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    projection);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    String imageID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    LogUtil.e(TAG, "queryThumbnails imageId== " + imageID);
                    LogUtil.e(TAG, "queryThumbnails imagePath== " + data);
                    mThumbnailMap.put(imageID, data);
                    LogUtil.e(TAG, "queryThumbnails mThumbnailMap== " + mThumbnailMap.size());
                } while(!cursor.isLast() && cursor.moveToNext());
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return mThumbnailMap;
    }

    @SuppressLint("Range")
    public String getFirstImageBucketId(AlbumConfig config, Context context) throws Exception{
        Cursor cursor = null;
        String BUCKET_ID = null;
        String[] columns = getColumns();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Default album, offset 0, limit 1: reads the first row under the config's sort order
            // and returns its bucket id, or null when no image matches. The filter used is
            // whatever load last set in the statics.
            cursor = query(contentResolver, "0", columns, true, selection_image_mime_type_sql, selection_args_image_mime_type_array, getSortTypeSQL(config), SELECTION_ID, 1, 0);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // With a limit of 1 the loop body runs at most once.
                    BUCKET_ID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                } while(!cursor.isLast() && cursor.moveToNext());
            }
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return BUCKET_ID;
    }

    @Override
    public void load(AlbumConfig config, @NonNull Context context, int diff, int albumId, @NonNull IImageTaskCallback callback) {
        // Order matters: the placeholder count comes from the new array's length, and SELECTION_ID
        // is rebuilt from the new SQL.
        selection_args_image_mime_type_array = getTypeArray(config);
        selection_image_mime_type_sql = getMimeTypeSql(selection_args_image_mime_type_array.length);;//搜索全部媒体格式的sql语句
        SELECTION_ID = "bucket_id=?" + " and (" + selection_image_mime_type_sql + " )";//带Id的sql
        String bucketId = String.valueOf(albumId);
        // Thumbnails must be loaded before buildAlbumList, because addItem reads them and then
        // clears the map.
        mThumbnailMap = queryThumbnails(context);
        // diff is the page index that buildAlbumList multiplies by PAGE_LIMIT.
        buildAlbumList(config, context, bucketId, diff, callback);
    }

}
