/*
 * Handles image.uploadImage: checks data.localId, wraps it as a one-item array and hands data and
 * that array to ImageUploadPlugin.upload, so url, name, params, maxPixel and quality are read from
 * the same data object.
 */
package com.lantalio.hy.plugin.uploadpic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "image.uploadImage": the older one-picture form of image.upload (data.localId instead of
 * data.localIds); same answer.
 */
public class ImageUploadPluginV1 implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "image.uploadImage")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject data = response.getContextParam().data;
        String localId = data == null ? null : data.getString("localId");
        if (TextUtils.isEmpty(localId)) {
            response.error(10003, "localId 不能为空", null);
            return;
        }
        JSONArray localIds = new JSONArray();
        localIds.add(localId);
        // The answer is still {results: [...]}, holding one item for this localId.
        ImageUploadPlugin.upload(response, data, localIds);
    }
}
