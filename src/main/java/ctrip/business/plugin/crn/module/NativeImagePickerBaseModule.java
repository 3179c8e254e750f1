/*
 * Bridges the React Native ImagePicker module to native image and video helpers. Each method turns
 * the incoming ReadableMap or ReadableArray into plain objects or a string and hands them to a
 * task or uploader. It then answers the JS callback with a success map plus a converted JSON
 * payload. uploadImages builds H5BaseImagePlugin.Params and funnels them into uploadImagesNative,
 * while uploadVideos goes straight to UploadVideoPluginTask. Every method first asks PatchProxy
 * whether the call is redirected and returns early if so; savePhoto, selectImages and
 * selectAndUploadImages have empty bodies and do nothing unless a subclass overrides them.
 */
package ctrip.business.plugin.crn.module;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeImagePickerSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.h5.H5BaseImagePlugin;
import ctrip.business.plugin.task.BaseImagePluginTask;
import ctrip.business.plugin.task.UploadVideoPluginTask;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: RN模块基类，对外提供支持统一实现
 */
public class NativeImagePickerBaseModule extends NativeImagePickerSpec {

    /**
     * Module name returned by getName; the JS side looks the module up under this value.
     */
    public static final String NAME = "ImagePicker";
    /**
     * Shared static slot passed to every PatchProxy.proxy check in this class; when a check
     * reports isSupported, the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeImagePickerBaseModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void combinePreviewImageUrl(ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41283, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The params map is serialized with toString, and the JSON array built by
        // BaseImagePluginTask is converted back into a React array. Unlike the other methods, the
        // success map here is built with the method name.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("combinePreviewImageUrl"), ReactNativeJson.convertJsonToArray(BaseImagePluginTask.combinePreviewImageUrl(params.toString())));
    }

    @Override
    public void imageToBase64(ReadableMap param, Callback callback) {
        if (PatchProxy.proxy(new Object[]{param, callback}, this, changeQuickRedirect, false, 41282, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // A null param leaves filePath null, and it is still passed on to
        // getImageToBase64JSONObject.
        String filePath = null;
        if (param != null) {
            filePath = param.getString("filePath");
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(BaseImagePluginTask.getImageToBase64JSONObject(filePath)));
    }

    @Override
    public void uploadImages(ReadableArray images, ReadableMap options, Callback callback) {
        Activity activity = null;
        if (PatchProxy.proxy(new Object[]{images, options, callback}, this, changeQuickRedirect, false, 41280, new Class[]{ReadableArray.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The Activity is read from the React context at call time, after the redirect check, and
        // forwarded unchanged to uploadImagesNative.
        activity = getCurrentActivity();
        String action = "uploadImages";
        // A missing images array or options map ends the call without invoking the callback.
        if (images == null || options == null) {
            return;
        }
        List<H5BaseImagePlugin.ImageItem> inputImages = new ArrayList<>();
        // Entries that convert to null are dropped, so the list can be shorter than the input; for
        // example, three maps with one failing conversion give two items.
        for (int i = 0; i < images.size(); i++) {
            H5BaseImagePlugin.ImageItem inputImage = ReactNativeJson.convertToPOJO(images.getMap(i), H5BaseImagePlugin.ImageItem.class);
            if (inputImage != null) {
                inputImages.add(inputImage);
            }
        }
        H5BaseImagePlugin.ImageOptions imageOptions = ReactNativeJson.convertToPOJO(options, H5BaseImagePlugin.ImageOptions.class);
        H5BaseImagePlugin.Params params = new H5BaseImagePlugin.Params();
        params.images = inputImages;
        params.options = imageOptions;
        // Both flags are false on this path, so the returned results carry no base64 data.
        uploadImagesNative(activity, action, params, callback, false, false);
    }

    @Override
    public void uploadVideos(ReadableArray videos, ReadableMap options, Callback callback) {
        if (PatchProxy.proxy(new Object[]{videos, options, callback}, this, changeQuickRedirect, false, 41281, new Class[]{ReadableArray.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // As with images, a null array or options map returns without calling back.
        if (videos == null || options == null) {
            return;
        }
        List<UploadVideoPluginTask.VideoUploadItem> videosItems = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            UploadVideoPluginTask.VideoUploadItem videoItem = ReactNativeJson.convertToPOJO(videos.getMap(i), UploadVideoPluginTask.VideoUploadItem.class);
            if (videoItem != null) {
                videosItems.add(videoItem);
            }
        }
        UploadVideoPluginTask.UploadVideosOptions videosOptions = ReactNativeJson.convertToPOJO(options, UploadVideoPluginTask.UploadVideosOptions.class);
        UploadVideoPluginTask.VideoUploadParams params = new UploadVideoPluginTask.VideoUploadParams();
        params.videos = videosItems;
        params.options = videosOptions;
        // The upload is tagged as coming from the CRN platform, and the task's JSON result is
        // forwarded to JS as a map without changes.
        UploadVideoPluginTask.uploadVideoWork(params, InvokFromPlatform.CRN, new UploadVideoPluginTask.UploadVideoCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onUploadVideoResult(JSONObject result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 41285, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(result));
            }
        });
    }

    @Override
    public void savePhoto(ReadableMap params, Callback callback) {
    }

    @Override
    public void selectImages(ReadableMap params, Callback callback) {
    }

    @Override
    public void selectAndUploadImages(ReadableMap params, Callback callback) {
    }

    /**
     * Shared image upload path: it derives upload options and extra config from sourceParams,
     * which must be non-null because both parse methods are called on it directly. It reports
     * per-file progress through sendImageUploadProcessMessage and, on completion, sends {"images":
     * [...]} to the callback.
     */
    public void uploadImagesNative(Activity activity, String action, H5BaseImagePlugin.Params sourceParams, final Callback callback, boolean isPickerUpload, final boolean needImageBase64) {
        if (PatchProxy.proxy(new Object[]{activity, action, sourceParams, callback, new Byte(isPickerUpload ? (byte) 1 : (byte) 0), new Byte(needImageBase64 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 41284, new Class[]{Activity.class, String.class, H5BaseImagePlugin.Params.class, Callback.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        CtripFileUploader fileUploader = new CtripFileUploader();
        fileUploader.uploadImageFileList(sourceParams.parseOptions(), sourceParams.parseExtraConfig(), new CtripFileUploader.UploadFileListCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void process(CtripFileUploader.UploadResultInfo data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 41286, new Class[]{CtripFileUploader.UploadResultInfo.class}).isSupported) {
                    return;
                }
                H5BaseImagePlugin.sendImageUploadProcessMessage(data);
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> dataList) {
                H5BaseImagePlugin.ImageResult results;
                if (PatchProxy.proxy(new Object[]{dataList}, this, changeQuickRedirect, false, 41287, new Class[]{ArrayList.class}).isSupported) {
                    return;
                }
                // A null dataList still produces a callback, with an empty images array.
                List<H5BaseImagePlugin.ImageResult> finalResults = new ArrayList();
                if (dataList != null) {
                    for (CtripFileUploader.UploadResultInfo data : dataList) {
                        results = H5BaseImagePlugin.translateImageResult(data);
                        // needImageBase64 is final so this anonymous callback can read it. When it
                        // is true, each result also carries its local file encoded as base64.
                        if (needImageBase64) {
                            results.imageBase64 = H5BaseImagePlugin.imageToBase64Str(data.localFilePath);
                        }
                        finalResults.add(results);
                    }
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // Results are serialized with JsonUtils and reparsed into org.json so
                    // ReactNativeJson can convert them. A JSONException is only printed, and the
                    // callback still fires, just without an images key.
                    jsonObject.putOpt("images", new JSONArray(JsonUtils.toJson(finalResults)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonObject));
            }
        });
    }
}
