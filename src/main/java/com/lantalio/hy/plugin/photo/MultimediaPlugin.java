/*
 * Serves the chooseMultimedia JS call: it parses which images and videos may be picked, opens
 * MultiMediaChooserActivity, and turns the returned selection into JSON carrying EXIF, MediaStore
 * and thumbnail data. receiveJsMsg registers a HyPageStatusImpl whose constructor validates the
 * parameters into the static entityImage and entityVideo and then calls chooseMultimedia.
 * chooseMultimedia checks the preselected files and opens the chooser with request code 1002. The
 * page status's onActivityResult builds the reply, clears the static entities and unregisters
 * itself. The instance fields count, selectedList, context and isThumbnailFile carry state between
 * these steps, while the two static entities are shared by every instance.
 */
package com.lantalio.hy.plugin.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.fragment.MultiMediaChooserActivity;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.plugin.photo.been.EntityImage;
import com.lantalio.hy.plugin.photo.been.EntityImageInfo;
import com.lantalio.hy.plugin.photo.been.EntityVideo;
import com.lantalio.hy.plugin.photo.been.EntityVideoInfo;
import com.lantalio.hy.plugin.photo.been.MediaInfo;
import com.lantalio.hy.plugin.photo.utils.QWebUtil;
import com.lantalio.hy.plugin.photo.utils.ThumbnailUtil;
import com.lantalio.hy.plugin.photo.utils.VideoUtils;
import com.lantalio.hy.util.FileUtil;
import com.lantalio.hy.util.ImageUtil;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.URLHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultimediaPlugin implements HyPlugin {

    public static final String TAG = MultimediaPlugin.class.getSimpleName();

    private File mCacheDir;

    /**
     * Name of the last received message; onActivityResult builds the media JSON only when it
     * equals "chooseMultimedia".
     */
    private String mCurrentHandleName;

    /**
     * 类型 image
     */
    public static final String TYPE_IMAGE = "image";

    /**
     * 类型 video
     */
    public static final String TYPE_VIDEO = "video";

    /**
     * 默认最大照片数目
     */
    public static final int DEFAULT_MAX_MEDIA_NUM = 9;

    /**
     * Preselected media handed to the chooser; each chooseMultimedia call replaces it with the
     * validated localIds list.
     */
    private ArrayList<MediaInfo> selectedList = new ArrayList<MediaInfo>();

    private Context context;

    /**
     * Upper bound on the total selection; it keeps the last valid "count" sent by JS because
     * nothing resets it between calls.
     */
    private int count = DEFAULT_MAX_MEDIA_NUM;

    // 图片的参数
    private static EntityImage entityImage;

    // 视频的参数
    private static EntityVideo entityVideo;

    /**
     * Bound to the looper of the thread that creates the plugin; used only to post the page-status
     * removal after a result.
     */
    private Handler handler = new Handler();

    /**
     * Raised when any thumbnail is generated for a result, so that destroy removes the thumbnail
     * directory.
     */
    private boolean isThumbnailFile;

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
        // Cleanup is routed through QASMDispatcher with a descriptor string naming this class's
        // no-argument void destroy method.
        QASMDispatcher.dispatchVirtualMethod(this, "com.lantalio.hy.plugin.photo.MultimediaPlugin|destroy|[]|void|0");
    }

    @PluginAnnotation(name = "chooseMultimedia")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        // Remembered so that the later activity result knows which call it answers.
        mCurrentHandleName = s;
        ContextParam cp = jsResponse.getContextParam();
        context = cp.hyView.getContext();
        // Only chooseMultimedia creates a page status; its constructor does all parsing and may
        // launch the chooser before the status is registered on the next line.
        if ("chooseMultimedia".equals(s)) {
            HyPageStatusImpl impl = new HyPageStatusImpl(jsResponse);
            cp.hyView.addHyPageStatus(impl);
        }
    }

    /**
     * 图片，视频选择入口
     *
     * @param jsResponse
     */
    private void chooseMultimedia(JSResponse jsResponse) {
        // 已经选择的
        List<MediaInfo> list = new ArrayList<>();
        try {
            // Returns silently, with no response, when no entity was created.
            if (entityImage == null && entityVideo == null) {
                return;
            }
            if (entityImage != null && entityImage.getLocalIds() != null) {
                for (String s : entityImage.getLocalIds()) {
                    list.add(new MediaInfo(s, TYPE_IMAGE));
                }
            }
            if (entityVideo != null && entityVideo.getLocalIds() != null) {
                for (String s : entityVideo.getLocalIds()) {
                    list.add(new MediaInfo(s, TYPE_VIDEO));
                }
            }
            // Every preselected localId must exist on disk; the first missing one aborts with
            // 10002 and names its path.
            for (MediaInfo mediaInfo : list) {
                if (!FileUtil.isFileExists(mediaInfo.getFilePath())) {
                    jsResponse.error(10002, "参数异常：" + mediaInfo.getFilePath(), null);
                    return;
                }
            }
            selectedList = (ArrayList<MediaInfo>) list;
            // Example: with count 9, eight preselected items open the chooser, while nine or more
            // give 20502.
            if (selectedList.size() < count) {
                photoAlbum(count, jsResponse);
            } else {
                jsResponse.error(20502, "已达到选择数量上限", null);
            }
        } catch (Exception e) {
            // Unexpected failures are logged and reported with code -1 and the exception message.
            LogUtil.e(e);
            jsResponse.error(-1, e.getMessage(), null);
        }
    }

    /**
     * 获取localIds
     *
     * @param jsParamObj
     * @return
     */
    private ArrayList<String> getSelectedPathList(JSONObject jsParamObj) {
        // Null entries are dropped and each remaining id is mapped through
        // URLHelper.getFileOriginUrl; a missing or null localIds array yields an empty list, never
        // null.
        ArrayList<String> pathList = new ArrayList<String>();
        if (jsParamObj.containsKey("localIds")) {
            JSONArray array = jsParamObj.getJSONArray("localIds");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    String string = array.getString(i);
                    if (string != null) {
                        pathList.add(URLHelper.getFileOriginUrl(string));
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * 调起照片专辑
     *
     * @param selectCount
     * @param jsResponse
     */
    private void photoAlbum(int selectCount, JSResponse jsResponse) {
        // Always uses request code 1002, which is the code onActivityResult matches.
        openPhotoAlbum(jsResponse, selectedList, selectCount, 1002);
    }

    /**
     * 打开相册
     *
     * @param jsResponse
     * @param selectedList
     * @param selectCount
     * @param requestCode
     */
    private void openPhotoAlbum(JSResponse jsResponse, ArrayList<MediaInfo> selectedList, int selectCount,
                                int requestCode) {
        Bundle bundle = new Bundle();
        // The chooser receives both parsed entities, either of which may be null.
        bundle.putSerializable("entityImage", entityImage);
        bundle.putSerializable("entityVideo", entityVideo);
        MultiMediaChooserActivity.openPhotoAlbum(jsResponse.getContextParam().hyView, selectedList, selectCount,
                requestCode,
                jsResponse, bundle);
    }

    /**
     * Ties one chooseMultimedia call to the chooser's activity result, holding the JSResponse so
     * the reply can be sent after the activity returns.
     */
    class HyPageStatusImpl extends AbstractHyPageStatus {

        private JSResponse jsRes;

        public HyPageStatusImpl(JSResponse jsRes) {
            this.jsRes = jsRes;
            // Clears entities left over from a previous call before parsing, so older settings do
            // not carry into this one.
            destroyMultimediaObject();
            try {
                // count
                if (jsRes.getContextParam().data.containsKey("count")) {
                    // A count of 0 or below rejects the call; if the key is absent, the previous
                    // count (initially 9) stays.
                    count = jsRes.getContextParam().data.getIntValue("count");
                    if (count <= 0) {
                        jsRes.error(10002, "参数异常", null);
                        return;
                    }
                }
                // getMultimediaData has already reported an error when it returns null.
                JSONArray multimediaArray = getMultimediaData(jsRes);
                if (multimediaArray == null) {
                    return;
                }
                Iterator<Object> it = multimediaArray.iterator();
                for (; it.hasNext(); ) {
                    // Each entry must be a JSON object; anything else throws ClassCastException
                    // and ends as the generic 10002 below.
                    JSONObject multimediaObj = (JSONObject) it.next();
                    // type is image or video
                    String type = multimediaObj.getString("type");
                    if (TYPE_IMAGE.equals(type)) {
                        // A fresh entity is made for every image entry, so a later image entry
                        // replaces an earlier one. Because it is created before the param check,
                        // an entry without param still leaves an empty entity.
                        entityImage = new EntityImage();
                        JSONObject jsParamObj = multimediaObj.getJSONObject("param");
                        if (jsParamObj == null) {
                            continue;
                        }
                        if (jsParamObj.containsKey("thumbnail")) {
                            entityImage.setHasThumbnail(true);
                            JSONObject jsThumbnailObj = jsParamObj.getJSONObject("thumbnail");
                            // Uses the same limits as ImageConvertPlugin: maxPixel must be at
                            // least -1 and quality must be in 0..100; keys that are absent keep
                            // the EntityImage defaults.
                            if (jsThumbnailObj.containsKey("maxPixel")) {
                                entityImage.setMaxPixel(ThumbnailUtil.parseMaxPixel(jsThumbnailObj.getString
                                        ("maxPixel")));
                                if (entityImage.getMaxPixel() < -1) {
                                    jsRes.error(10002, "maxPixel 参数异常", null);
                                    return;
                                }
                            }
                            if (jsThumbnailObj.containsKey("quality")) {
                                entityImage.setQuality(ThumbnailUtil.parseQuality(jsThumbnailObj.getString
                                        ("quality")));
                                if (entityImage.getQuality() < 0 || entityImage.getQuality() > 100) {
                                    jsRes.error(10002, "quality 参数异常", null);
                                    return;
                                }
                            }
                        }
                        entityImage.setLocalIds(getSelectedPathList(jsParamObj));
                    } else if (TYPE_VIDEO.equals(type)) {
                        entityVideo = new EntityVideo();
                        JSONObject jsParamObj = multimediaObj.getJSONObject("param");
                        if (jsParamObj == null) {
                            continue;
                        }
                        // Videos need both minTime and maxTime; a missing one is error 10003, and
                        // a minTime below 0 is error 10002.
                        entityVideo.setLocalIds(getSelectedPathList(jsParamObj));
                        if (jsParamObj.containsKey("minTime")) {
                            entityVideo.setMinTime(VideoUtils.parseMinTime(jsParamObj.getString("minTime")));
                            if (entityVideo.getMinTime() < 0) {
                                jsRes.error(10002, "minTime 参数异常", null);
                                return;
                            }
                        } else {
                            jsRes.error(10003, "minTime 参数不能为空", null);
                            return;
                        }
                        if (jsParamObj.containsKey("maxTime")) {
                            entityVideo.setMaxTime(VideoUtils.parseMaxTime(jsParamObj.getString("maxTime")));
                            // maxTime must be strictly greater than minTime; for example, a
                            // minimum of 3 and a maximum of 3 is rejected.
                            if (entityVideo.getMaxTime() <= entityVideo.getMinTime()) {
                                jsRes.error(10002, "maxTime 参数异常", null);
                                return;
                            }
                        } else {
                            jsRes.error(10003, "maxTime 参数不能为空", null);
                            return;
                        }
                    } else {
                        jsRes.error(10002, "type 参数异常", null);
                        return;
                    }
                    // Sets the "//filehy" id prefix after each accepted entry; an entry skipped by
                    // continue does not reach this line.
                    jsRes.getContextParam().hyView.getHyWebViewInfo().setUserData
                            ("hy_img_identifier:", "//filehy");
                }
            } catch (Exception e) {
                // Any parse exception, such as a non-object entry or a JSON type mismatch, ends in
                // 10002 without opening the chooser.
                e.printStackTrace();
                this.jsRes.error(10002, "参数异常", null);
                return;
            }
            // Reached only when every entry parsed without an early return.
            chooseMultimedia(jsRes);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // 1002 is the code photoAlbum opens the chooser with; results for other codes are
            // ignored and leave this status registered.
            if (requestCode == 1002) {
                if (resultCode == Activity.RESULT_OK) {
                    // The chooser returns its final selection under "endSelectedList"; an empty or
                    // missing list is reported as 20513.
                    ArrayList<MediaInfo> resultList = data.getParcelableArrayListExtra("endSelectedList");
                    if (resultList != null && resultList.size() > 0) {
                        try {
                            JSONObject jsonObject = null;
                            // For any other handle name, success is sent with a null payload.
                            if ("chooseMultimedia".equals(mCurrentHandleName)) {
                                jsonObject = getMultimediaInfoJSON(jsRes, resultList);
                            }
                            jsRes.success(jsonObject);
                            // The statics are cleared only on success; error paths leave them
                            // until the next constructor clears them.
                            destroyMultimediaObject();
                        } catch (JSONException e) {
                            jsRes.error(20513, "选择多媒体文件失败！", null);
                            LogUtil.e(e);
                        }
                    } else {
                        jsRes.error(20513, "选择多媒体文件失败！", null);
                    }
                } else {
                    jsRes.error(20501, "用户取消！", null);
                }
                // Removal from the page-status list is posted to the handler, so it runs after
                // this callback returns rather than inside it; it happens for every outcome of
                // request 1002.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        jsRes.getContextParam().hyView.removePageStatus(HyPageStatusImpl.this);
                    }
                });
            }
        }

        /**
         * 构建返回拍照信息 JSONObject
         *
         * @param jsResponse
         * @param list
         * @return
         */
        private JSONObject getMultimediaInfoJSON(JSResponse jsResponse, List<MediaInfo> list) {
            // The prefix stored during parsing is prepended to every id and thumbnail path in the
            // reply.
            String identify = getIdentify(jsResponse);
            JSONObject ret = new JSONObject();
            JSONArray multimediasArray = new JSONArray();
            // Queries MediaStore once for all videos and keys them by file path, so each selected
            // video is found through its getFilePath().
            Map<String, EntityVideoInfo> videoList = getVideoList();
            for (MediaInfo mediaInfo : list) {
                if (TYPE_IMAGE.equals(mediaInfo.getType())) {
                    EntityImageInfo info = getImageInfo(mediaInfo.getFilePath());
                    JSONObject jsImgObj = new JSONObject();
                    JSONObject jsExifObj = new JSONObject();
                    jsImgObj.put("type", TYPE_IMAGE);
                    JSONObject jsOriginal = new JSONObject();
                    jsOriginal.put("id", identify + mediaInfo.getFilePath());
                    // The same rotation in degrees appears as both original.angle and exif.angle.
                    jsOriginal.put("angle", info.getDegree());
                    jsOriginal.put("mimeType", getMimeType(mediaInfo.getFilePath()));

                    jsExifObj.put("longitude", info.getLongitude());
                    jsExifObj.put("latitude", info.getLatitude());
                    jsExifObj.put("altitude", info.getAltitude());
                    jsExifObj.put("createDatetime", info.getCreateDatetime());
                    jsExifObj.put("angle", info.getDegree());

                    jsOriginal.put("exif", jsExifObj);
                    jsImgObj.put("original", jsOriginal);

                    // A thumbnail is generated for each image with the parsed maxPixel and
                    // quality, and isThumbnailFile makes destroy delete them later.
                    if (entityImage.isHasThumbnail()) {
                        isThumbnailFile = true;
                        String thumbFilePath = ThumbnailUtil.getThumbnailImagePath(context, mediaInfo.getFilePath(),
                                entityImage.getMaxPixel(), entityImage.getQuality());

                        JSONObject jsThumbnailObj = new JSONObject();
                        jsThumbnailObj.put("id", identify + thumbFilePath);
                        jsThumbnailObj.put("angle", info.getDegree());
                        jsImgObj.put("thumbnail", jsThumbnailObj);
                    }
                    multimediasArray.add(jsImgObj);
                } else if (TYPE_VIDEO.equals(mediaInfo.getType())) {
                    // 视频
                    EntityVideoInfo videoInfo = videoList.get(mediaInfo.getFilePath());
                    // Height, width and rotation are read from the file itself and written into
                    // the MediaStore entry in place.
                    videoInfo = getVideoExtraInfo(videoInfo);
                    JSONObject jsImgObj = new JSONObject();
                    JSONObject jsExifObj = new JSONObject();
                    jsImgObj.put("type", TYPE_VIDEO);
                    JSONObject jsOriginal = new JSONObject();
                    jsOriginal.put("id", identify + mediaInfo.getFilePath());
                    jsOriginal.put("angle", videoInfo.getRotation());
                    jsOriginal.put("mimeType", videoInfo.getMimeType());
                    jsOriginal.put("thumbnailPath", identify + videoInfo.getThumbPath());

                    jsExifObj.put("createDatetime", videoInfo.getCreateTime());
                    jsExifObj.put("angle", videoInfo.getRotation());
                    jsExifObj.put("duration", videoInfo.getDuration());
                    jsExifObj.put("size", videoInfo.getSize());
                    jsExifObj.put("height", videoInfo.getHeight());
                    jsExifObj.put("width", videoInfo.getWidth());
                    jsOriginal.put("exif", jsExifObj);
                    jsImgObj.put("original", jsOriginal);
                    multimediasArray.add(jsImgObj);
                }
                // The same array is stored on each pass, so the result holds every entry once the
                // loop ends; an empty list would give an object without "multimedias".
                ret.put("multimedias", multimediasArray);
            }
            return ret;
        }

    }

    /**
     * 获取imageInfo
     *
     * @param filePath
     * @return
     */
    private EntityImageInfo getImageInfo(String filePath) {
        ExifInterface exif = null;
        try {
            // Unreadable EXIF is logged and yields an EntityImageInfo with default fields.
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            LogUtil.e(TAG, "cannot read exif" + e);
        }
        EntityImageInfo imageInfo = new EntityImageInfo();
        if (exif != null) {
            // getLatLong writes latitude into f[0] and longitude into f[1], and returns false when
            // the tags are absent, which leaves the location unset.
            float[] f = {0, 0};
            imageInfo.setCreateDatetime(String.valueOf(ImageUtil.getDateTime(exif)));
            boolean hasLatLong = exif.getLatLong(f);
            if (hasLatLong) {
                imageInfo.setLatitude(f[0]);
                imageInfo.setLongitude(f[1]);
            }

            // Double.MAX_VALUE is the sentinel returned when altitude is absent, so that value is
            // never stored.
            Double altitudeValue = exif.getAltitude(Double.MAX_VALUE);
            if (!altitudeValue.equals(Double.MAX_VALUE)) {
                imageInfo.setAltitude(altitudeValue);
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int rotation = 0;
            // Only the 90, 180 and 270 rotation tags map to degrees; normal, flipped, transposed
            // or missing orientations give 0.
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        break;
                }
            }
            imageInfo.setDegree(rotation);
        }
        return imageInfo;
    }

    /**
     * 获取JS 标志头
     *
     * @param jsResponse
     * @return
     */
    private String getIdentify(JSResponse jsResponse) {
        // Returns whichever prefix was written last, "//imghy" from ImageConvertPlugin or
        // "//filehy" from parsing here.
        return jsResponse.getContextParam().hyView.getHyWebViewInfo().getUserData("hy_img_identifier:");
    }

    /**
     * Deletes the cache directory when it exists and, if this instance produced thumbnails, the
     * whole thumbnail directory, which ImageConvertPlugin also deletes.
     */
    public void destroy() {
        if (mCacheDir != null && mCacheDir.exists()) {
            QWebUtil.deleteDir(mCacheDir);
        }
        if (isThumbnailFile) {
            QWebUtil.deleteDir(ThumbnailUtil.getThumbnailDir());
        }
    }

    /**
     * 获取JS传过来的数据
     *
     * @param jsResponse
     * @return 数组
     */
    private JSONArray getMultimediaData(JSResponse jsResponse) {
        // A missing or empty "multimedia" array is answered with 10002, and null is returned.
        JSONArray jsonArray = jsResponse.getContextParam().data.getJSONArray("multimedia");
        if (jsonArray == null || jsonArray.size() == 0) {
            jsResponse.error(10002, "参数异常,没有要选择的内容", null);
            return null;
        }
        return jsonArray;
    }

    /**
     * 获取路径获得视频信息（String localId,VideoInfo）
     *
     * @return
     */
    private Map<String, EntityVideoInfo> getVideoList() {
        Cursor cursor;
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID};
        Map<String, EntityVideoInfo> videoInfoMap = null;
        // Returns null when no context is set or the query yields no cursor.
        if (this.context != null) {
            cursor = this.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    null);
            if (cursor != null) {
                videoInfoMap = new HashMap<String, EntityVideoInfo>();
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(
                            MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    String album = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                    String artist = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                    String displayName = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String mimeType = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String path = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // Duration is read as an int and widened to long.
                    long duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    long size = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    String date = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));

                    // One extra thumbnail query is made per video row; picPath stays null when no
                    // thumbnail row exists.
                    Cursor thumbCursor = this.context.getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id,
                            null, null);
                    String picPath = null;
                    if (thumbCursor.moveToFirst()) {
                        picPath = thumbCursor.getString(thumbCursor
                                .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    }
                    thumbCursor.close();
                    // Keyed by the DATA column path, so for duplicate paths the last row wins.
                    videoInfoMap.put(path, new EntityVideoInfo(picPath, path, duration, title, album, artist,
                            displayName,
                            mimeType, size, date));
                }
                cursor.close();
            }
        }
        return videoInfoMap;
    }

    /**
     * 获取视频信息
     *
     * @param info
     * @return
     */
    private EntityVideoInfo getVideoExtraInfo(EntityVideoInfo info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The extracted values are the raw metadata strings and may be null when a key is absent.
        retriever.setDataSource(info.getPath());
        String height = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String rotation = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        info.setHeight(height);
        info.setWidth(width);
        info.setRotation(rotation);
        return info;
    }

    /**
     * 销毁静态参数
     */
    private void destroyMultimediaObject() {
        // These fields are static, so this resets them for every plugin instance.
        entityVideo = null;
        entityImage = null;
    }

    /**
     * 获取视频文件的MimeType
     *
     * @param path
     * @return
     */
    private String getMimeType(String path) {
        // Example: "/sdcard/v.mp4" gives the extension "mp4" and the type "video/mp4"; an unknown
        // or missing extension yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(extension);
    }

}
