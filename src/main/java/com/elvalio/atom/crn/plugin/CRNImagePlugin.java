/*
 * Exposes image operations to React Native pages as CRN plugin methods: picking images, picking
 * and uploading, uploading a given file list, and saving a photo to external storage. Bridge
 * options arrive as ReadableMaps. They are either converted into option objects or read key by
 * key, then handed to the picker or uploader, whose results reach JavaScript through the callback
 * objects built here. Saving works in one of two ways: it decodes base64 inline, or, when no
 * base64 is given, it downloads the URL on a worker thread. saveBmpFileToDisk does the actual
 * write, and replies go out as success or a numbered failure through the plugin manager.
 */
package com.elvalio.atom.crn.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.common.util.ActivityStack;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class CRNImagePlugin implements CRNPlugin {
    /**
     * Nothing is returned here; ImageSelectCallback receives the outcome together with the picker,
     * mask and edit flag.
     */
    @CRNPluginMethod("selectAndUploadImages")
    public void selectAndUploadImages(final Activity context, final String callbackId, ReadableMap opts,
                                      final Callback androidCallBack) {
        final ImagePluginParams.SelectOptions selectOptions =
                ReactNativeJson.convertToPOJO(opts, ImagePluginParams.SelectOptions.class);
        // Zero means the field was not sent, so maxCount 0 becomes 1 and maxSize 0 becomes 200 *
        // 1024 = 204800.
        int maxCount = (selectOptions.maxCount == 0) ? 1 : selectOptions.maxCount;
        int maxSize = (selectOptions.maxSize == 0) ? 200 * 1024 : selectOptions.maxSize;
        // 默认不限制mask
        String maskUrl = (selectOptions.editOptions == null) ? "" : selectOptions.editOptions.maskUrl;
        // With no editOptions at all, editing is allowed and the mask is empty.
        boolean canEdit = (selectOptions.editOptions == null) || selectOptions.editOptions.canEdit;
        // 是否支持拍照
        boolean canPhotoTake = selectOptions.allowCamera;
        // 是否支持拍照裁剪
        boolean canPhotoCroped = selectOptions.allowCrop;
        // The picker is built on the top activity of the activity stack; the passed activity only
        // goes to the callback.
        ImagePicker picker = new ImagePicker(ActivityStack.getTopActivity());
        // The camera flag is canPhotoTake || canPhotoCroped, so allowCrop alone still enables the
        // camera.
        picker.openImageUpload(maxCount, maxSize, canPhotoTake || canPhotoCroped, true, "", 1, maskUrl, true, true, new ImageSelectCallback(this, androidCallBack,
                callbackId, maskUrl, canEdit, context, picker));
    }


    @CRNPluginMethod("uploadImages")
    public void uploadImages(Activity context, final String callbackId, ReadableMap opts,
                             final Callback androidCallBack) {
        final ImagePluginParams.UploadOptions options =
                ReactNativeJson.convertToPOJO(opts, ImagePluginParams.UploadOptions.class);
        uploadImagesNative(context, callbackId, options, androidCallBack, false);
    }

    /**
     * Results go to an ImageUploadCallback tied to this callbackId.
     */
    final void uploadImagesNative(final Activity context, final String callbackId,
                                  final ImagePluginParams.UploadOptions options,
                                  final Callback androidCallBack, boolean filterSelectedFiles) {
        CtripFileUploader uploader = new CtripFileUploader();
        uploader.uploadImageFileList(options.getFileList(), options.getUploadParams(), new ImageUploadCallback(this, androidCallBack, callbackId));

    }


    @CRNPluginMethod("selectImages")
    public void selectImages(Activity context, final String callbackId, ReadableMap opts,
                             final Callback androidCallBack) {
        // A null map returns without calling the callback, so JavaScript gets no reply.
        if (opts == null) {
            return;
        }
        try {
            // If this key is absent or the cast below fails, the catch swallows it and no reply is
            // sent.
            int maxPhotoCount = opts.getInt("maxPhotoCount");
            ReadableNativeMap nativeMap = (ReadableNativeMap) opts;
            JSONObject jsonObject = null;
            HashMap hashMap = nativeMap.toHashMap();
            // meta is turned into text with toString and parsed as JSON; a parse error lands in
            // the same catch.
            if (hashMap.get("meta") != null) {
                jsonObject = new JSONObject(hashMap.get("meta").toString());
            }
            boolean canEditSinglePhoto = false;
            String cameraMaskImageUrl = "";
            if (jsonObject != null) {
                canEditSinglePhoto = jsonObject.optBoolean("canEditSinglePhoto", false);
                cameraMaskImageUrl = jsonObject.optString("cameraMaskImageUrl", "");
            }
            if (maxPhotoCount <= 0) {
                maxPhotoCount = 1;
            }
            // With no activity nothing opens and no reply is sent.
            if (context != null) {
                ImagePicker picker = new ImagePicker(context);
                picker.openImagePicker(maxPhotoCount, 0, canEditSinglePhoto, true, cameraMaskImageUrl, new ImagePickerCallback(this, androidCallBack, callbackId, picker));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @CRNPluginMethod("savePhoto")
    public void savePhoto(final Activity activity, final String callbackId, ReadableMap opts,
                          Callback androidCallBack) {
        // An empty or missing photoBase64String switches to downloading photoUrl; imageName
        // defaults to image.jpg.
        String photoBase64String = opts.hasKey("photoBase64String") ? opts.getString("photoBase64String") : "";
        String imageName = opts.hasKey("imageName") ? opts.getString("imageName") : "image.jpg";
        if (StringUtil.emptyOrNull(photoBase64String)) {
            String photoUrl = opts.hasKey("photoUrl") ? opts.getString("photoUrl") : "";
            String defaultPath = activity.getCacheDir().getAbsolutePath()
                    + "tmp" + ".jpg";
            // downloadFileV2 blocks on the network, so this branch runs on a worker thread and
            // PhotoDownloadCallback owns the reply.
            TaskController.get().executeRunnableOnThread(new PhotoDownloadCallback(this, photoUrl, defaultPath, imageName, activity, callbackId, androidCallBack));
            return;
        }

        boolean success = false;
        byte[] decodeByte = Base64.decode(photoBase64String, Base64.NO_WRAP);
        if (decodeByte != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
            if (bmp != null) {
                // saveBmpFileToShortcut sends its own success or -203 reply, so success here only
                // means a bitmap was decoded and suppresses the -200 reply.
                saveBmpFileToShortcut(bmp, imageName, activity, callbackId, androidCallBack);
                success = true;
            }
        }
        if (!success) {
            CRNPluginManager.gotoCallback(androidCallBack, CRNPluginManager.buildFailedMap(callbackId, "(-200)参数错误, base64字符串转换成图片失败"), null);
        }
    }


    /**
     * Replies exactly once: success with an empty map, or failure code -203.
     */
    final void saveBmpFileToShortcut(Bitmap photoToBitmap, String imageName, Activity activity,
                                     final String callbackId, Callback androidCallBack) {
        boolean saveBmpToDisk = saveBmpFileToDisk(activity, photoToBitmap, imageName);
        if (saveBmpToDisk) {
            Object map = CRNPluginManager.buildSuccessMap(callbackId);
            CRNPluginManager.gotoCallback(androidCallBack, map, new WritableNativeMap());
        } else {
            Object map = CRNPluginManager.buildFailedMap(callbackId, "(-203)保存到相册失败");
            CRNPluginManager.gotoCallback(androidCallBack, map, null);
        }
    }

    public static boolean saveBmpFileToDisk(final Context context, Bitmap bitmap,
                                            String iconName) {
        // Returns true only if every step below completes; a null bitmap or context fails at once.
        if (bitmap == null || context == null) {
            return false;
        }
        boolean isSuccess = false;

        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/FSaCdeR2e/"
                + File.separator + "shortcut";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp follows the whole name, so image.jpg saved at time 1234 becomes
        // image.jpg1234.jpg; saves made in different milliseconds get different names.
        String filePath = dirPath + File.separator + iconName
                + System.currentTimeMillis() + ".jpg";

        File file = new File(filePath);

        try {
            // Rejects names whose canonical path leaves the folder, such as ones starting with
            // ../, so imageName cannot write elsewhere.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return false;
            }

            FileOutputStream out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so galleries can show it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            isSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Downloads synchronously and returns true only for a complete HTTP 200 body; callers must
     * stay off the main thread.
     */
    public static boolean downloadFileV2(String url, String filePath) {

        if (StringUtil.emptyOrNull(url) || StringUtil.emptyOrNull(filePath)) {
            return false;
        }
        String lowerCaseUrl = url.toLowerCase();
        boolean success = false;
        File file = new File(filePath);

        // Only http and https pass, case-insensitively; other schemes return false without
        // creating the file.
        if (lowerCaseUrl.startsWith("http://") || lowerCaseUrl.startsWith("https://")) {

            BufferedInputStream bin = null;
            FileOutputStream fout = null;
            try {
                OkHttpClient okHttpClient = CtripHTTPClientV2.getInstance().getOkHttpClient();
                Request request = new Request.Builder().url(url).build();

                Response response = okHttpClient.newCall(request).execute();

                // Any other status, 206 included, leaves success false, and finally removes the
                // file.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // contentLength 返回长度可能为-1
                    long contentLength = response.body().contentLength();

                    InputStream input = response.body().byteStream();
                    bin = new BufferedInputStream(input);
                    fout = new FileOutputStream(file);

                    int l = -1;
                    byte[] tmp = new byte[1024];
                    int currentByte = 0;
                    while ((l = bin.read(tmp)) != -1) {
                        currentByte += l;
                        fout.write(tmp, 0, l);
                    }

                    // An unknown length of -1, or 0, is accepted as is; otherwise counts must
                    // match, so a declared 5000 with 4096 bytes read fails.
                    if (contentLength <= 0L || currentByte == contentLength) {
                        success = true;
                    }
                }
            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (Exception e) {
                    }
                }

                if (bin != null) {
                    try {
                        bin.close();
                    } catch (Exception e) {
                    }
                }

                // 删除无效的文件.
                if (!success && file.exists()) {
                    // Runs after the streams close, so a failed or partial download leaves no file
                    // behind.
                    file.delete();
                }
            }
        }

        return success;
    }

    @Override
    public String getPluginName() {
        return "Image";
    }
}
