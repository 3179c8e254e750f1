/*
 * Handles video.record: registers a one-shot page-status listener on the web view, then starts the
 * system video-capture activity for result, with an optional duration limit. When the result with
 * this request code comes back, the listener removes itself, resolves the returned uri to a file
 * path and answers with that path prefixed by URLHelper.IMG_IDENTIFIER, or with error 20501 when
 * no path comes back.
 */
package com.lantalio.hy.plugin.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.URLHelper;

/**
 * "video.record": records a video with the camera app (data.maxDuration in seconds, optional) and
 * answers {localId} ("//imghy" + file path, which the web view serves); error 20501 on cancel.
 */
public class VideoRecordPlugin implements HyPlugin {
    private static final int REQUEST_CODE = 0x4308;

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "video.record")
    public void receiveJsMsg(final JSResponse response, String handlerName) {
        final IHyWebView hyView = response.getContextParam().hyView;
        Context context = hyView.getContext();
        if (!(context instanceof Activity)) {
            response.error(-1, "页面不在 Activity 中", null);
            return;
        }
        // The listener is added before the capture starts; results with other request codes are
        // left alone.
        hyView.addHyPageStatus(new AbstractHyPageStatus() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQUEST_CODE) {
                    return;
                }
                // Removing the listener before answering keeps later results with this code from
                // answering the same request again.
                hyView.removePageStatus(this);
                // A cancelled capture, a missing intent and an unresolved uri all end as the same
                // cancel error.
                String path = resultCode == Activity.RESULT_OK && data != null ? pathOf(hyView.getContext(), data.getData()) : null;
                if (path == null) {
                    response.error(20501, "用户取消！", null);
                    return;
                }
                JSONObject result = new JSONObject();
                result.put("localId", URLHelper.IMG_IDENTIFIER + path);
                response.success(result);
            }
        });
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        JSONObject data = response.getContextParam().data;
        // getIntValue gives 0 for a missing key, so a missing, zero or negative maxDuration sets
        // no limit.
        if (data != null && data.getIntValue("maxDuration") > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, data.getIntValue("maxDuration"));
        }
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            response.error(-1, "没有可用的相机应用", null);
        }
    }

    private static String pathOf(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path; other schemes, such as content uris, are looked up in
        // the media store's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            // A null cursor, an empty cursor or a failed query each yield null, which the caller
            // reports as a cancel.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
