/*
 * Serves Flutter calls on the "Images" plugin: uploading images, uploading videos and building a
 * preview image URL. Each upload method parses the incoming JSON into a typed params object with
 * fastjson. It then hands that object to the matching upload task, tagged with
 * InvokFromPlatform.FLUTTER, and forwards the task's result JSON through methodChannel.success.
 * combinePreviewImageUrl answers before returning with whatever
 * BaseImagePluginTask.combinePreviewImageUrl gives back.
 */
package ctrip.business.plugin.flutter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.flutter.callnative.CTBaseFlutterPlugin;
import ctrip.android.flutter.callnative.CTFlutterPluginMethod;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.h5.H5BaseImagePlugin;
import ctrip.business.plugin.task.BaseImagePluginTask;
import ctrip.business.plugin.task.UploadImagesPluginTask;
import ctrip.business.plugin.task.UploadVideoPluginTask;
import ctrip.foundation.ProguardKeep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

@ProguardKeep
public class FlutterImagePlugin extends CTBaseFlutterPlugin {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getPluginName() {
        return "Images";
    }

    @CTFlutterPluginMethod
    public void uploadImages(final Activity currentActivity, final FlutterEngine flutterView, final JSONObject params, final MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41357, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        // This stays null if params is null (toString throws inside the try) or fails to parse,
        // and the upload task then receives null.
        H5BaseImagePlugin.Params pluginParams = null;
        try {
            pluginParams = JSON.parseObject(params.toString(), H5BaseImagePlugin.Params.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is sent only from the task's callback, so Flutter waits until the task reports
        // a result.
        UploadImagesPluginTask.uploadImagesWork(pluginParams, InvokFromPlatform.FLUTTER, new UploadImagesPluginTask.UploadImagesCallback() {

            public void uploadImagesResult(JSONObject resultJson) {
                if (PatchProxy.proxy(new Object[]{resultJson}, this, changeQuickRedirect, false, 41360, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                methodChannel.success(resultJson);
            }
        });
    }

    @CTFlutterPluginMethod
    public void combinePreviewImageUrl(final Activity currentActivity, final FlutterEngine flutterView, final JSONObject params, final MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41359, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        // Null params become an empty string rather than an exception, and the result is sent
        // before this method returns.
        methodChannel.success(BaseImagePluginTask.combinePreviewImageUrl(params != null ? params.toString() : ""));
    }

    @CTFlutterPluginMethod
    public void uploadVideos(final Activity currentActivity, final FlutterEngine flutterView, final JSONObject params, final MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41358, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        // Same as in uploadImages: null or unparsable params leave this null, and it is passed on
        // anyway.
        UploadVideoPluginTask.VideoUploadParams videoUploadParams = null;
        try {
            videoUploadParams = JSON.parseObject(params.toString(), UploadVideoPluginTask.VideoUploadParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UploadVideoPluginTask.uploadVideoWork(videoUploadParams, InvokFromPlatform.FLUTTER, new UploadVideoPluginTask.UploadVideoCallback() {
            public void onUploadVideoResult(JSONObject resultJson) {
                if (PatchProxy.proxy(new Object[]{resultJson}, this, changeQuickRedirect, false, 41361, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                // The upload task's result JSON is forwarded to Flutter unchanged.
                methodChannel.success(resultJson);
            }
        });
    }
}
