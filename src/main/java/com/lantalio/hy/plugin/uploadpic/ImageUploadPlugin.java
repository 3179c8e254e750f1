/*
 * Handles image.upload and, through the static upload method, the one-picture form used by
 * ImageUploadPluginV1. upload checks url, maxPixel and quality on the caller's thread. A
 * BackgroundExecutor task then walks localIds in order, maps each to an image path, makes a scaled
 * or recompressed copy with ThumbnailUtil when asked, and posts it with MultipartUploader. The
 * page gets one answer: all results together, or the first error.
 */
package com.lantalio.hy.plugin.uploadpic;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.plugin.photo.utils.ThumbnailUtil;
import com.lantalio.hy.plugin.video.BackgroundExecutor;
import com.lantalio.hy.util.URLHelper;

import java.io.File;

/**
 * "image.upload": uploads each picture of data.localIds to data.url (multipart field data.name,
 * "file" by default, plus data.params), first scaled to data.maxPixel and compressed to
 * data.quality when given; answers {results: [{localId, statusCode, data}]}.
 */
public class ImageUploadPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "image.upload")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject data = response.getContextParam().data;
        JSONArray localIds = data == null ? null : data.getJSONArray("localIds");
        // An empty array is refused only here; V1 always passes a one-item array.
        if (localIds == null || localIds.isEmpty()) {
            response.error(10003, "localIds 不能为空", null);
            return;
        }
        upload(response, data, localIds);
    }

    /** Uploads the pictures in the background and answers the page once all are done. */
    static void upload(final JSResponse response, final JSONObject data, final JSONArray localIds) {
        final String url = data.getString("url");
        if (TextUtils.isEmpty(url)) {
            response.error(10004, "URL不能为空", null);
            return;
        }
        final Context context = response.getContextParam().hyView.getContext();
        // Without these keys the picture keeps its original size and quality 100, which together
        // mean the file is sent as it is.
        final int maxPixel = data.containsKey("maxPixel") ? ThumbnailUtil.parseMaxPixel(data.getString("maxPixel")) : ThumbnailUtil.ORIGINAL_SIZE;
        final int quality = data.containsKey("quality") ? ThumbnailUtil.parseQuality(data.getString("quality")) : 100;
        // maxPixel is rejected only below -1 and quality outside 0..100, with error 10002 before
        // any work starts.
        if (maxPixel < -1 || quality < 0 || quality > 100) {
            response.error(10002, "maxPixel 或 quality 参数异常", null);
            return;
        }
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ImageUploadPlugin", 0L, "") {
            @Override
            public void execute() {
                JSONArray results = new JSONArray();
                String name = TextUtils.isEmpty(data.getString("name")) ? "file" : data.getString("name");
                for (int i = 0; i < localIds.size(); i++) {
                    String localId = localIds.getString(i);
                    String path = URLHelper.getImgOriginUrl(localId);
                    // The first bad localId stops the loop with error 20506; pictures already sent
                    // stay uploaded but their results are not reported.
                    if (path == null || !new File(path).isFile()) {
                        response.error(20506, "localIds 参数错误：" + localId, null);
                        return;
                    }
                    // Either setting alone triggers the copy, e.g. original size with quality 80
                    // is still recompressed.
                    if (maxPixel != ThumbnailUtil.ORIGINAL_SIZE || quality != 100) {
                        path = ThumbnailUtil.getThumbnailImagePath(context, path, maxPixel, quality);
                    }
                    try {
                        JSONObject item = MultipartUploader.upload(url, new File(path), name, data.getJSONObject("params"));
                        item.put("localId", localId);
                        results.add(item);
                    } catch (Exception e) {
                        // A failure on any picture ends the whole call with one error, like the
                        // path check above.
                        response.error(-1, "上传失败：" + e.getMessage(), null);
                        return;
                    }
                }
                JSONObject result = new JSONObject();
                result.put("results", results);
                response.success(result);
            }
        });
    }
}
