/*
 * Exposes three operations to React Native under the module name ImagePicker: picking images,
 * picking and uploading them, and saving a photo to the device. selectImages and
 * selectAndUploadImages open an ImagePicker and answer the JavaScript callback from the picker's
 * success or cancel handler. savePhoto either decodes a Base64 string right away or starts an
 * ImageDownloadTask on a worker thread, and both routes end in saveBmpFileToShortcut. Failures are
 * reported with maps from buildFailedMap, which the download tasks also call.
 */
package com.elvalio.atom.crn.module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.elvalio.base.hybrid.plugin.H5ImagePlugin;
import com.elvalio.base.hybrid.plugin.H5UtilPlugin;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5v2.util.DepercatedApiTraceUtil;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.pic.picupload.ImageUtils;
import ctrip.business.plugin.crn.module.NativeImagePickerBaseModule;
import ctrip.business.plugin.h5.H5BaseImagePlugin;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ReactModule(name = "ImagePicker")
public class NativeImagePickerModule extends NativeImagePickerBaseModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Opens the picker for choosing photos without uploading them, and answers the callback once,
     * from the picker's success or cancel handler.
     */
    @Override
    public void selectImages(ReadableMap params, final Callback callback) {

        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 353, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // A null params map returns without ever invoking the callback.
        if (params == null) {
            return;
        }

        DepercatedApiTraceUtil.devTrace("CRNImagePlugin", "selectImages");
        // Any exception in this block is printed and swallowed, and the callback is then never
        // called; sources include reading maxPhotoCount, casting params to ReadableNativeMap and
        // parsing meta as JSON.
        try {
            int maxPhotoCount = params.getInt("maxPhotoCount");
            boolean canEditSinglePhoto = false;
            String maskURL = "";
            HashMap hashMap = ((ReadableNativeMap) params).toHashMap();
            JSONObject metaJSONObject = null;
            // meta is optional; without it, single-photo editing stays off and the camera mask URL
            // stays empty.
            if (hashMap.get("meta") != null) {
                metaJSONObject = new JSONObject(hashMap.get("meta").toString());
            }
            if (metaJSONObject != null) {
                canEditSinglePhoto = metaJSONObject.optBoolean("canEditSinglePhoto", false);
                maskURL = metaJSONObject.optString("cameraMaskImageUrl", "");
            }

            // A maxPhotoCount of zero or below falls back to 1, so 0 or -3 both open a picker
            // limited to one photo, while 5 stays 5.
            int maxCount = 1;
            if (maxPhotoCount > 0) {
                maxCount = maxPhotoCount;
            }
            final Activity activity = getCurrentActivity();
            // With no current activity, nothing is opened and the callback is never called.
            if (activity != null) {
                // Declared final so the anonymous callback can call cleanUp on it after answering.
                final ImagePicker imagePicker = new ImagePicker(activity);
                imagePicker.openImagePicker(maxCount, 0, canEditSinglePhoto, true, maskURL, new ImagePickerCallback() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> list) {
                        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 362, new Class[]{ArrayList.class}).isSupported) {
                            return;
                        }
                        // The picked list is turned into JSON by H5UtilPlugin.handlerPicInfoList,
                        // then into a bridge map, before cleanUp releases the picker.
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(H5UtilPlugin.handlerPicInfoList(list)));
                        imagePicker.cleanUp();
                    }

                    @Override
                    public void onPickCancel() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 363, new Class[0]).isSupported) {
                            return;
                        }
                        // A cancel is reported with the success map and a null result map.
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), null);
                        imagePicker.cleanUp();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker in upload mode; each result reports the uploaded URL alongside the local
     * path.
     */
    @Override
    public void selectAndUploadImages(ReadableMap params, final Callback callback) {

        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 352, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        DepercatedApiTraceUtil.devTrace("CRNImagePlugin", "selectAndUploadImages");

        // Zero in the parsed count and size fields means unset, and the lines below replace it
        // with defaults of 1 and 204800.
        H5ImagePlugin.UploadImageParams imageParams = ReactNativeJson.convertToPOJO(params, H5ImagePlugin.UploadImageParams.class);
        int maxSelectableCount = imageParams.maxSelectableCount == 0 ? 1 : imageParams.maxSelectableCount;
        int maxFileSize = imageParams.maxImageFileSize == 0 ? 204800 : imageParams.maxImageFileSize;
        String bizChanel = imageParams.options == null ? "" : imageParams.options.buChanel;
        // Without options, the upload defaults to an empty channel, public visibility and no
        // Base64 output.
        boolean isPublic = imageParams.options == null || imageParams.options.isPublic;
        boolean canCameraShot = imageParams.canEditViaCamera;
        boolean canAlbumShot = imageParams.canEditViaAlbum;
        boolean needImageBase64 = imageParams.options == null ? false : imageParams.options.needImageBase64;
        // Base64 results are capped at four images: a request for 9 becomes 4, while 3 is left
        // alone.
        if (needImageBase64 && maxSelectableCount > 4) {
            maxSelectableCount = 4;
        }
        ImagePicker imagePicker = new ImagePicker(FoundationContextHolder.getCurrentActivity());
        // Editing is offered when either camera or album editing is requested.
        imagePicker.openImageUpload(maxSelectableCount, maxFileSize, canCameraShot || canAlbumShot, true, "", 1, bizChanel, true, true, new ImagePickerCallback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 360, new Class[]{ArrayList.class}).isSupported) {
                    return;
                }

                try {
                    // Each picked image becomes an ImageResult marked successful, holding its
                    // uploaded URL, local path and upload file name. It also holds the location
                    // read from the local file, with index 0 as longitude and index 1 as latitude.
                    List<H5BaseImagePlugin.ImageResult> picList = new ArrayList<>();
                    for (ImagePicker.ImageInfo imageInfo : list) {
                        H5BaseImagePlugin.ImageResult imageResult = new H5BaseImagePlugin.ImageResult();
                        imageResult.success = true;
                        imageResult.remoteUrl = imageInfo.servicePath;
                        imageResult.localPath = imageInfo.nativePath;
                        imageResult.longitude = ImageUtils.getImageLocation(imageResult.localPath)[0];
                        imageResult.latitude = ImageUtils.getImageLocation(imageResult.localPath)[1];
                        imageResult.uploadedFileName = imageInfo.uploadedFileName;
                        // Base64 content is read from each local file only when the caller asked
                        // for it.
                        if (needImageBase64) {
                            imageResult.imageBase64 = H5BaseImagePlugin.imageToBase64Str(imageInfo.nativePath);
                        }
                        picList.add(imageResult);
                    }


                    JSONObject imgListJsonObject = new JSONObject();

                    imgListJsonObject.putOpt("images", new JSONArray(JsonUtils.toJson(picList)));

                    // A single photo taken with the camera takes a separate path: its original
                    // image path is uploaded again through uploadImagesNative with the chosen
                    // channel and visibility. The callback is handed to that call instead of being
                    // answered here with imgListJsonObject.
                    if ((list.size() == 1) && list.get(0).isFromCamera) {
                        H5BaseImagePlugin.ImageItem imageItem = new H5BaseImagePlugin.ImageItem();
                        imageItem.imagePath = list.get(0).originImagePath;
                        imageItem.channelName = bizChanel;
                        imageItem.isPublic = isPublic;
                        List<H5BaseImagePlugin.ImageItem> imageItemList = new ArrayList<>();
                        imageItemList.add(imageItem);
                        H5BaseImagePlugin.Params param = new H5BaseImagePlugin.Params();
                        param.images = imageItemList;
                        param.options = new H5BaseImagePlugin.ImageOptions();
                        uploadImagesNative(getCurrentActivity(), "selectAndUploadImages", param, callback, true, needImageBase64);

                        // The picker is cleaned up only on this camera branch.
                        if (imagePicker != null) {
                            imagePicker.cleanUp();
                        }
                    } else {
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(imgListJsonObject));
                    }
                } catch (Exception e) {
                    // A failure while building results is printed, and the callback is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onPickCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 361, new Class[0]).isSupported) {
                    return;
                }
                // A cancel is answered with the success map and an empty result map, whereas
                // selectImages passes null.
                JSONObject imgListJsonObject = new JSONObject();
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(imgListJsonObject));

            }
        });
    }

    /**
     * Saves one image to the device from either a Base64 string or a URL. It reports -200 for bad
     * Base64, -201 or -202 from the download tasks, and -203 when saving fails.
     */
    @Override
    public void savePhoto(ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 354, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // A non-empty Base64 string takes priority; photoUrl is read only when photoBase64String
        // is missing or empty. imageName defaults to image.jpg.
        String photoBase64String = params.hasKey("photoBase64String") ? params.getString("photoBase64String") : "";
        final Activity activity = getCurrentActivity();
        final String imageName = params.hasKey("imageName") ? params.getString("imageName") : "image.jpg";
        if (!StringUtil.emptyOrNull(photoBase64String)) {
            //采用base64
            byte[] bitmapArray = null;
            try {
                // Decoding uses NO_WRAP; malformed input throws, which is reported as error -200
                // and ends the call.
                bitmapArray = Base64.decode(photoBase64String, Base64.NO_WRAP);
            } catch (Exception e) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("savePhoto"), buildFailedMap("savePhoto", "(-200)参数错误, base64字符串解析失败"));
                return;
            }
            if (bitmapArray != null) {
                // decodeByteArray returns null when the bytes are not an image, so both a null
                // array and an undecodable one fall through to the second -200 report.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                if (bitmap != null) {
                    saveBmpFileToShortcut(bitmap, imageName, activity, "savePhoto", callback);
                    return;
                }
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("savePhoto"), buildFailedMap("savePhoto", "(-200)参数错误, base64字符串转换成图片失败"));
        } else {
            //采用url
            String photoUrl = params.hasKey("photoUrl") ? params.getString("photoUrl") : "";

            // 先下载到本地准备一个目标文件
            final String filePath = activity.getCacheDir().getAbsolutePath() + "tmp.jpg";
            // The download runs on a worker thread through TaskController, and ImageDownloadTask
            // then queues DecodeAndSaveTask or DownloadFailureTask. This method therefore returns
            // before the callback is answered.
            TaskController.get().executeRunnableOnThread(new ImageDownloadTask(this, photoUrl, filePath, imageName, activity, callback));
        }
    }

    // Lets the download tasks reach the private saver
    static void saveBmpToShortcut(NativeImagePickerModule module, Bitmap bitmap, String imageName, Activity activity, String functionName, Callback callback) {
        module.saveBmpFileToShortcut(bitmap, imageName, activity, functionName, callback);
    }

    /**
     * Called both by the static bridge and by the Base64 branch of savePhoto.
     */
    private void saveBmpFileToShortcut(Bitmap bitmap, String imageName, Activity activity, final String functionName, final Callback callback) {

        if (PatchProxy.proxy(new Object[]{bitmap, imageName, activity, functionName, callback}, this, changeQuickRedirect, false, 355, new Class[]{Bitmap.class, String.class, Activity.class, String.class, Callback.class}).isSupported) {
            return;
        }

        // Saving is delegated to H5UtilPlugin.saveBmpFileToDisk, whose handler answers JavaScript;
        // functionName and callback are final so the anonymous handler can capture them.
        H5UtilPlugin.saveBmpFileToDisk(activity, bitmap, imageName, new H5UtilPlugin.ImageSaveCallback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 367, new Class[0]).isSupported) {
                    return;
                }
                // Success carries an empty result map.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), new WritableNativeMap());
            }

            @Override
            public void onFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 368, new Class[0]).isSupported) {
                    return;
                }
                // On failure, the first argument is a failed map with empty error text, and error
                // -203 goes in the second map.
                CRNPluginManager.gotoCallback(callback, buildFailedMap(functionName, ""), buildFailedMap(functionName, "(-203)保存到相册失败"));
            }
        });
    }

    public WritableNativeMap buildFailedMap(String functionName, String errCode) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{functionName, errCode}, this, changeQuickRedirect, false, 356, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (WritableNativeMap) proxyResult.result;
        } else {
            // The two-argument form fixes status at -1.
            return buildFailedMap(-1, functionName, errCode);
        }
    }


    /**
     * Builds the failure map sent to JavaScript, writing errCode under both errorDesc and
     * error_code. For example, buildFailedMap("savePhoto", "(-202)...") yields status -1, function
     * savePhoto and that text under both error keys.
     */
    public WritableNativeMap buildFailedMap(int status, String functionName, String errCode) {

        // The int status is boxed for the proxy's Object array; a supported patch supplies the
        // whole map instead.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(status), functionName, errCode}, this, changeQuickRedirect, false, 357, new Class[]{int.class, String.class, String.class});
        if (proxyResult.isSupported) {
            return (WritableNativeMap) proxyResult.result;
        } else {
            WritableNativeMap writableMap = new WritableNativeMap();
            writableMap.putInt("status", status);
            writableMap.putString("function", functionName);
            writableMap.putString("errorDesc", errCode);
            writableMap.putString("error_code", errCode);
            return writableMap;
        }
    }
}
