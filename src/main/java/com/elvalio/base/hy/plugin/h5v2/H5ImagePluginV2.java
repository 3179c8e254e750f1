/*
 * Parses the page's arguments with JsonUtils into UploadImageParams and falls back to an
 * all-default object when there are none. It then turns zero fields into defaults and hands the
 * limits to an ImagePicker. On success the callback turns each picked ImageInfo into an
 * ImageResult, with a location read from the local file and an optional Base64 copy, then answers
 * the page and releases the picker. Cancelling answers at once.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.pic.picupload.ImageUtils;
import ctrip.business.plugin.h5.H5BaseImagePluginV2;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.android.view.h5v2.plugin.H5URLCommand;

/**
 * The app's image plugin for H5 pages: the base image functions plus selectAndUploadImages, which
 * lets the user pick (or shoot) pictures, uploads them and answers {images: [ImageResult]}
 * (an empty object when the user cancels).
 */
public class H5ImagePluginV2 extends H5BaseImagePluginV2 {

    /** Arguments of selectAndUploadImages (also read by the React Native image module). */
    public static class UploadImageParams {
        public int maxSelectableCount;
        public int maxImageFileSize;
        public boolean canEditViaCamera;
        public boolean canEditViaAlbum;
        public UploadOptions options;
    }

    public static class UploadOptions {
        public String buChanel;
        public boolean isPublic = true;
        public boolean needImageBase64;
    }

    @JavascriptInterface
    public void selectAndUploadImages(String command) {
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        JSONObject args = cmd.getArgumentsDict();
        // If the arguments object is missing or does not parse, a fresh params object with zero
        // and false fields is used, so the checks below give the defaults.
        UploadImageParams params = args == null ? null : JsonUtils.parse(args.toString(), UploadImageParams.class);
        if (params == null) {
            params = new UploadImageParams();
        }
        // Zero means unset: a count of 0 becomes 1 and a size of 0 becomes 204800. Non-zero
        // values, negative ones included, are passed on unchanged.
        int maxSelectableCount = params.maxSelectableCount == 0 ? 1 : params.maxSelectableCount;
        int maxFileSize = params.maxImageFileSize == 0 ? 204800 : params.maxImageFileSize;
        String bizChannel = params.options == null || params.options.buChanel == null ? "" : params.options.buChanel;
        // A missing options object or buChanel gives an empty channel, and Base64 stays off.
        final boolean needImageBase64 = params.options != null && params.options.needImageBase64;
        // Base64 output caps the count at 4, so a request for 9 becomes 4, while 3 stays 3.
        if (needImageBase64 && maxSelectableCount > 4) {
            maxSelectableCount = 4;
        }
        final ImagePicker imagePicker = new ImagePicker(FoundationContextHolder.getCurrentActivity());
        // Editing is enabled when either of the two edit flags is set.
        imagePicker.openImageUpload(maxSelectableCount, maxFileSize, params.canEditViaCamera || params.canEditViaAlbum,
                true, "", 1, bizChannel, true, true, new ImagePickerCallback() {
                    @Override
                    public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> list) {
                        JSONObject result = new JSONObject();
                        try {
                            List<ImageResult> picList = new ArrayList<>();
                            for (ImagePicker.ImageInfo imageInfo : list) {
                                ImageResult imageResult = new ImageResult();
                                imageResult.success = true;
                                imageResult.remoteUrl = imageInfo.servicePath;
                                imageResult.localPath = imageInfo.nativePath;
                                // Index 0 of the array is stored as longitude and index 1 as
                                // latitude.
                                double[] location = ImageUtils.getImageLocation(imageResult.localPath);
                                imageResult.longitude = location[0];
                                imageResult.latitude = location[1];
                                imageResult.uploadedFileName = imageInfo.uploadedFileName;
                                if (needImageBase64) {
                                    imageResult.imageBase64 = imageToBase64Str(imageInfo.nativePath);
                                }
                                picList.add(imageResult);
                            }
                            // The list becomes "images" only after every picture has been handled.
                            // If any step throws, the exception is only printed and the page still
                            // gets its callback, with a result that has no "images".
                            result.putOpt("images", new JSONArray(JsonUtils.toJson(picList)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callBackToH5(cmd.getCallbackTagName(), result);
                        imagePicker.cleanUp();
                    }

                    @Override
                    public void onPickCancel() {
                        callBackToH5(cmd.getCallbackTagName(), new JSONObject());
                    }
                });
    }
}
