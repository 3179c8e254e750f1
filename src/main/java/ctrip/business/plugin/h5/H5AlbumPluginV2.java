/*
 * Exposes JavaScript-callable entry points that let an H5 page pick images, videos or both from
 * the album, or take a photo, and sends each result back to the page through callBackToH5 under
 * the command's callback tag. The three select methods check permission and then call selectAlbum
 * with a pick type. selectAlbum turns the fastjson arguments into an AlbumConfig and starts
 * AlbumCore with a callback. Image results are built either directly in force-upload mode, or on a
 * background thread by getEditPicInfoList or getPicInfoList and then posted to the UI thread.
 * Video results go through callbackVideoSelected.
 */
package ctrip.business.plugin.h5;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumCutConfig;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.core.ImageTakePreConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.crn.module.NativePhotoModule;
import ctrip.business.plugin.model.SelectAlbumParams;
import ctrip.business.plugin.task.TakePhotoTask;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on h5Activity, mHandler, permissionIsGranted and callBackToH5 inherited from H5Plugin, so
 * every entry point needs the plugin to be attached to a live H5 activity.
 */
public class H5AlbumPluginV2 extends H5Plugin {

    /**
     * Passed together with each entry point's method name to permissionIsGranted; it is public and
     * not final, so callers can change it.
     */
    public String TAG = "Photo_a";

    /**
     * Pick type 0 selects the image-only view mode; when permission is refused the method returns
     * at once and the page never gets a callback.
     */
    @JavascriptInterface
    public void selectImage(String argument) {
        if (!permissionIsGranted(TAG, "selectImage")) {
            return;
        }

        selectAlbum(argument, 0);
    }


    /**
     * Pick type 1 selects the MULTI view mode, which mixes images and videos.
     */
    @JavascriptInterface
    public void selectImageAndVideo(String argument) {
        if (!permissionIsGranted(TAG, "selectImageAndVideo")) {
            return;
        }

        selectAlbum(argument, 1);
    }

    /**
     * Pick type 2 selects the VIDEO view mode.
     */
    @JavascriptInterface
    public void selectVideo(String argument) {
        if (!permissionIsGranted(TAG, "selectVideo")) {
            return;
        }
        selectAlbum(argument, 2);
    }

    /**
     * Parses the argument with the default H5URLCommand constructor, which gives an org.json
     * dictionary, and passes it to TakePhotoTask as a string; when the dictionary is null nothing
     * runs and no callback is sent, and any result object is forwarded to the page unchanged.
     */
    @JavascriptInterface
    public void performTakePhoto(String argument) {
        if (!permissionIsGranted(TAG, "performTakePhoto")) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(argument);
        JSONObject jsonParam = cmd.getArgumentsDict();
        if (jsonParam != null) {
            TakePhotoTask.takePhoto(h5Activity, jsonParam.toString(), new TakePhotoTask.OnTakePhotoTaskCallback() {
                @Override
                public void onResultCallback(JSONObject resultJsonObj) {
                    callBackToH5(cmd.getCallbackTagName(), resultJsonObj);
                }
            });
        }
    }


    /**
     * Does no permission check of its own, so callers must check first; with the "fast" mode the
     * command yields a fastjson object, and when that is null no album opens and the page gets no
     * callback.
     */
    public void selectAlbum(String argument, final int pickType) {
        // Logs the raw argument as a hybrid call before any parsing, so malformed input is still
        // recorded.
        NativePhotoModule.logAlbumInitParam(argument, InvokFromPlatform.HYBRID);
        final H5URLCommand cmd = new H5URLCommand(argument, "fast");
        com.alibaba.fastjson.JSONObject jsonParam = cmd.getArgumentsDict2();
        if (jsonParam != null) {
            // fastjson's getIntValue and getBooleanValue return 0 or false for absent keys, so
            // maxCount is 0 when missing, and each int flag below is on only when its value is
            // exactly 1.
            int maxCount = jsonParam.getIntValue("maxSelectableCount");
            String buChannel = jsonParam.getString("buChanel");
            String source = jsonParam.getString("source");
            String ext = jsonParam.getString("ext");
            String cameraMaskImageUrl = jsonParam.getString("cameraMaskImageUrl");
            String finishText = jsonParam.getString("finishText");
            boolean isCanEdit = jsonParam.getIntValue("isCanEdit") == 1;
            // Unlike the other flags, base64 output defaults to on: an absent key gives true, and
            // only an explicit false turns it off.
            final boolean needBase64 = jsonParam.containsKey("needBase64") ? jsonParam.getBooleanValue("needBase64") : true;
            boolean needMediaLocation = jsonParam.getBooleanValue("needMediaLocation");
            boolean isCanEditImage = jsonParam.getBooleanValue("isCanEditImage");
            final boolean needForceUpload = jsonParam.getIntValue("isForceUpload") == 1;
            boolean isClickSelect = jsonParam.getIntValue("imagePreViewModel") == 1;
            boolean isGreenStyle = jsonParam.getIntValue("themeColorType") == 1;
            com.alibaba.fastjson.JSONObject filterJson = jsonParam.getJSONObject("imageFilterConfig");
            com.alibaba.fastjson.JSONObject imageTakePreConfigs = jsonParam.getJSONObject("imageTakePreConfigs");
            com.alibaba.fastjson.JSONObject videoRecordConfigs = jsonParam.getJSONObject("videoRecordConfigs");
            com.alibaba.fastjson.JSONObject videoEditConfigs = jsonParam.getJSONObject("videoEditConfigs");
            boolean shouldHidePhotoTaking = false;
            boolean shouldHideVideoTaking = false;
            boolean canShowFilter = false;
            boolean hasOriginImageFilterOption = false;
            String bizType = "";
            // Stays null unless an imageFilterConfig object is present and its ratios string
            // parses.
            ArrayList<AlbumFilterConfig.RATIO_STATE> ratios = null;

            if (filterJson != null) {
                bizType = filterJson.getString("biztype");
                canShowFilter = filterJson.getIntValue("showFilter") == 1;
                hasOriginImageFilterOption = filterJson.getIntValue("isOriginImage") == 1;
                // The ratios value is read as a string and parsed as a JSON array of integers,
                // e.g. "[1,2]" gives two Integers for transToRatioList; any exception leaves
                // ratios null, so no ratio state is set later.
                try {
                    String ratiosJson = filterJson.getString("ratios");
                    ratios = NativePhotoModule.transToRatioList(JSON.parseArray(ratiosJson, Integer.class));
                } catch (Exception ex) {
                    // unparsable ratios leave the list unset
                }
            }

            com.alibaba.fastjson.JSONObject imageCutConfigs = jsonParam.getJSONObject("imageCutConfigs");
            String cutFinishText = "";
            int scaleType = 0;
            // A scale of 1 selects 4:3 cropping; any other value, including the default 0, keeps
            // AlbumCutConfig's own scale type.
            if (imageCutConfigs != null) {
                cutFinishText = imageCutConfigs.getString("finishText");
                scaleType = imageCutConfigs.getIntValue("scale");
            }

            AlbumConfig config = new AlbumConfig();
            config.setMaxCount(maxCount);
            config.setBUChannel(buChannel);
            config.setSource(source);
            config.setExt(ext);
            config.setMaskImageUrl(cameraMaskImageUrl);
            config.setFinishText(finishText);
            config.setNeedMediaLocation(needMediaLocation);
            // Maps the pick type to a view mode: 1 gives MULTI, 2 gives VIDEO, and 0 or any other
            // value gives IMG.
            if (1 == pickType) {
                config.showViewMode(AlbumConfig.ViewMode.MULTI);
            } else if (2 == pickType) {
                config.showViewMode(AlbumConfig.ViewMode.VIDEO);
            } else {
                config.showViewMode(AlbumConfig.ViewMode.IMG);
            }
            if (isCanEdit) {
                config.canEdit();
            }
            if (isCanEditImage) {
                config.canEditImage();
            }
            if (imageCutConfigs != null) {
                AlbumCutConfig albumCutConfig = new AlbumCutConfig();
                albumCutConfig.setFinishText(cutFinishText);
                if (1 == scaleType) {
                    albumCutConfig.setScaleType(AlbumCutConfig.SCALE_TYPE.RATIO_4_3);
                }
                // getDouble returns null for an absent key, so the aspect ratio is applied only
                // when the page sends one.
                if (imageCutConfigs.getDouble("aspectRatio") != null) {
                    albumCutConfig.setAspectRatio(imageCutConfigs.getDouble("aspectRatio"));
                }
                config.setCutConfig(albumCutConfig);
            }

            if (needForceUpload) {
                config.forceUpload();
            }

            if (isClickSelect) {
                config.canClickSelect();
            }

            // themeColorType 1 gives the green theme; any other value, or a missing key, gives
            // blue.
            if (isGreenStyle) {
                config.setAlbumTheme(AlbumConfig.AlbumTheme.GREEN);
            } else {
                config.setAlbumTheme(AlbumConfig.AlbumTheme.BLUE);
            }

            // The filter's camera mask URL comes from the filter object itself, separate from the
            // top-level cameraMaskImageUrl set on the main config.
            if (filterJson != null) {
                AlbumFilterConfig filterConfig = new AlbumFilterConfig();
                filterConfig.setBizType(bizType);
                if (canShowFilter) {
                    filterConfig.showFilter();
                }
                if (hasOriginImageFilterOption) {
                    filterConfig.setReturnOrigin();
                }
                // Only a non-empty ratio list is applied, so an empty array leaves the filter's
                // default ratios in place.
                if (ratios != null && ratios.size() > 0) {
                    filterConfig.setRatioState(ratios);
                }
                filterConfig.setCameraMaskImageUrl(filterJson.getString("cameraMaskImageUrl"));
                config.setFilterConfig(filterConfig);
            }
            if (imageTakePreConfigs != null) {
                ImageTakePreConfig imageTakePreConfig = new ImageTakePreConfig();
                imageTakePreConfig.setFinishText(imageTakePreConfigs.getString("finishText"));
                config.setImageTakePreConfig(imageTakePreConfig);
            }

            // The hide flags are set only when their keys are present, so AlbumConfig keeps its
            // own defaults otherwise.
            if (jsonParam.containsKey("isHideTakePhoto")) {
                shouldHidePhotoTaking = jsonParam.getBooleanValue("isHideTakePhoto");
                config.hideTakePhoto(shouldHidePhotoTaking);
            }

            if (jsonParam.containsKey("isHideTakeVideo")) {
                shouldHideVideoTaking = jsonParam.getBooleanValue("isHideTakeVideo");
                config.hideTakeVideo(shouldHideVideoTaking);
            }

            if (jsonParam.containsKey("isShowGif")) {
                config.setIsShowGif(jsonParam.getBooleanValue("isShowGif"));
            }

            // The three limits share one try, so if one value fails to convert, the settings
            // before it stay applied and the ones after it are skipped.
            try {
                if (jsonParam.containsKey("lessTimeLimit")) {
                    config.setSelectVideoLessTime(jsonParam.getIntValue("lessTimeLimit"));
                }
                if (jsonParam.containsKey("longTimeLimit")) {
                    config.setSelectVideoLongTime(jsonParam.getIntValue("longTimeLimit"));
                }
                if (jsonParam.containsKey("videoLimitSize")) {
                    config.setVideoLimitSize(jsonParam.getDouble("videoLimitSize"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A parse failure leaves the params null, and that null is still passed to
            // getVideoEditConfig.
            if (videoEditConfigs != null) {
                SelectAlbumParams.VideoEditConfigParams videoEditParams = null;
                try {
                    videoEditParams = JSON.parseObject(videoEditConfigs.toJSONString(), SelectAlbumParams.VideoEditConfigParams.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                config.setVideoEditConfig(NativePhotoModule.getVideoEditConfig(videoEditParams));
            }
            // Same pattern as the edit configs: parse failures are logged, and the possibly null
            // params are still converted and set.
            if (videoRecordConfigs != null) {
                SelectAlbumParams.VideoRecordConfigParams videoRecordParams = null;
                try {
                    videoRecordParams = JSON.parseObject(videoRecordConfigs.toJSONString(), SelectAlbumParams.VideoRecordConfigParams.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                config.setVideoRecordConfig(NativePhotoModule.getVideoRecordConfig(videoRecordParams));
            }

            // Always set; an absent key gives false.
            boolean isNeedVideoCoverImage = jsonParam.getBooleanValue("isNeedVideoCoverImage");
            config.setNeedVideoCoverImage(isNeedVideoCoverImage);

            // The size cap is applied only when the key is present, so the config keeps its
            // default otherwise.
            if (jsonParam.containsKey("maxReturnImageFileSize")) {
                long maxReturnImageFileSize = jsonParam.getLongValue("maxReturnImageFileSize");
                config.setMaxReturnImageFileSize(maxReturnImageFileSize);
            }

            // The cancel, record and filter callbacks are empty, so the page receives no response
            // when the user cancels or only records.
            AlbumCore.create(config).start(h5Activity, new AlbumSelectedCallback() {
                @Override
                public void videoSelectedCancel() {

                }

                @Override
                public void videoSelectedRecord() {

                }

                @Override
                public void imageSelectedCancel() {

                }

                @Override
                public void imageFilterSelected(ImagePickerImageInfo selectImage, ImagePickerImageInfo filterImage) {

                }

                @Override
                public void videoSelected(VideoInfo info) {
                    // Both video paths reuse the same callback tag, so the page sees one result
                    // format whether a video was picked or recorded/edited.
                    callbackVideoSelected(info, cmd.getCallbackTagName());
                }

                @Override
                public void videoRecordOrEditSelected(VideoRecordOrEditInfo videoRecordOrEditInfo) {
                    callbackVideoSelected(videoRecordOrEditInfo, cmd.getCallbackTagName());
                }

                // Two response shapes: force-upload returns uploaded URLs under "images", while
                // the normal path returns path and base64 lists; any exception is logged and the
                // page gets nothing.
                @Override
                public void imageSelected(ArrayList<ImagePickerImageInfo> list) {
                    try {
                        // In force-upload mode each entry is marked successful with the remote
                        // servicePath and the local nativePath, and no base64 is produced.
                        if (needForceUpload) {
                            List<ImageResult> imageResultList = new ArrayList<>();
                            for (ImagePickerImageInfo info : list) {
                                ImageResult imageResult = new ImageResult();
                                imageResult.success = true;
                                imageResult.remoteUrl = info.servicePath;
                                imageResult.localPath = info.nativePath;
                                // getImageLocation is read from the local path; index 0 is used as
                                // longitude and index 1 as latitude.
                                imageResult.longitude = AIbumImageUtils.getImageLocation(imageResult.localPath)[0];
                                imageResult.latitude = AIbumImageUtils.getImageLocation(imageResult.localPath)[1];
                                // uploadedFileName is copied only when originImagePath is
                                // non-empty and that file exists on disk; otherwise it stays null.
                                if (!StringUtil.isEmpty(info.originImagePath) && new File(info.originImagePath).exists()) {
                                    imageResult.uploadedFileName = info.uploadedFileName;
                                }
                                imageResultList.add(imageResult);
                            }
                            JSONObject retObj = new JSONObject();
                            // The list is serialized to a JSON string by JsonUtils and parsed back
                            // into an org.json JSONArray, because callBackToH5 takes org.json
                            // objects.
                            retObj.putOpt("images", new JSONArray(JsonUtils.toJson(imageResultList)));
                            // Posted through mHandler so the callback runs on that handler's
                            // thread rather than the album's calling thread.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callBackToH5(cmd.getCallbackTagName(), retObj);
                                }
                            });
                        } else {
                            // A null list answers at once with an empty object on the current
                            // thread; a non-null list is encoded on a background thread, since
                            // reading and base64-encoding files can be slow.
                            if (list != null) {
                                ThreadUtils.runOnBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject retObj = new JSONObject();
                                            // The edit variant adds edited-image lists next to the
                                            // pre-edit ones; the plain variant returns only the
                                            // selected paths.
                                            if (isCanEditImage) {
                                                retObj.putOpt("images", getEditPicInfoList(needBase64, list));
                                            } else {
                                                retObj.putOpt("images", getPicInfoList(needBase64, list));
                                            }
                                            // Copies images.imagesInfo to the top level, giving
                                            // {"images":{...,"imagesInfo":[...]},"imagesInfo":[...]};
                                            // if the key is missing the exception is ignored and
                                            // the callback is still sent.
                                            try {
                                                // 把imgsInfo 提到父层
                                                JSONObject imagesObject = retObj.getJSONObject("images");
                                                Object imagesInfo = imagesObject.get("imagesInfo");
                                                retObj.put("imagesInfo", imagesInfo);
                                            } catch (Exception e) {
                                                // no op
                                            }
                                            final JSONObject object = retObj;
                                            // The result is built off the UI thread, but
                                            // callBackToH5 is called on the UI thread.
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callBackToH5(cmd.getCallbackTagName(), object);
                                                }
                                            });
                                        } catch (JSONException e) {
                                            // A JSONException here means no callback is ever
                                            // delivered for this selection.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                callBackToH5(cmd.getCallbackTagName(), new JSONObject());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds lists indexed like selectImages, so entry i of every list belongs to image i.
     * imagePathList holds the pre-edit path. When an image was not edited (its pre-edit path
     * equals its origin path), its edited path and edited base64 entries are "". Example: with two
     * images where only the second was edited, editedImagePathList is ["", originImagePath of the
     * second image].
     */
    public static JSONObject getEditPicInfoList(boolean needBase64, final ArrayList<ImagePickerImageInfo> selectImages) {
        JSONArray photoList = new JSONArray();
        JSONArray imagePathList = new JSONArray();
        JSONArray originPhotoList = new JSONArray();
        JSONArray originImagePathList = new JSONArray();
        List<Object> imagesInfo = new ArrayList<>();
        for (int i = 0; i < selectImages.size(); i++) {
            ImagePickerImageInfo imageInfo = selectImages.get(i);
            imagePathList.put(imageInfo.beforeEditImagePath);
            String originPath = imageInfo.originImagePath;
            String imagePath = "";
            // An unedited image gets empty edited entries; an edited one gets its originImagePath
            // and the base64 of imagePath.
            if (imageInfo.beforeEditImagePath.equals(imageInfo.originImagePath)) {
                imagePath = "";
                originPath = "";
            } else {
                String originBase64 = "";
                if (needBase64) {
                    originBase64 = imageToBase64(imageInfo.imagePath);
                }
                imagePath = originBase64;
            }
            originImagePathList.put(originPath);
            String base64 = "";
            if (needBase64) {
                // photoList encodes the compressed pre-edit image, not the edited one.
                base64 = imageToBase64(imageInfo.beforeEditImageCompressedPath);
            }
            // imageToBase64 returns null when a file can't be read, so null becomes "" to keep
            // photoList aligned with the other lists.
            if (StringUtil.emptyOrNull(base64)) {
                base64 = "";
            }

            photoList.put(base64);

            if (StringUtil.emptyOrNull(imagePath)) {
                imagePath = "";
            }
            originPhotoList.put(imagePath);
            imagesInfo.add(NativePhotoModule.buildCallbackImageInfoItem(imageInfo));
        }

        JSONObject params = new JSONObject();
        try {
            // The base64 lists are left out entirely when base64 is off, but the path lists are
            // always included.
            if (needBase64) {
                params.put("photoList", photoList);
            }
            params.put("imagePathList", imagePathList);
            if (needBase64) {
                params.put("editedBase64List", originPhotoList);
            }
            params.put("editedImagePathList", originImagePathList);
            // The image info items go through a JSON string round trip to become an org.json
            // array.
            params.put("imagesInfo", new JSONArray(JsonUtils.toJson(imagesInfo)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns imagePathList with each image's imagePath; photoList receives only non-empty base64
     * strings, so unreadable images are left out of it and it can be shorter than imagePathList.
     */
    public static JSONObject getPicInfoList(boolean needBase64, final ArrayList<ImagePickerImageInfo> selectImages) {
        JSONArray photoList = new JSONArray();
        JSONArray imagePathList = new JSONArray();
        // The h5ImageCache folder under the app cache directory is touched only if it already
        // exists, by deleting it and calling mkdirs; if it is absent nothing is created.
        String path = FoundationContextHolder.context.getCacheDir().getAbsolutePath() + "/h5ImageCache";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            file.mkdirs();
        }
        List<Object> imagesInfo = new ArrayList<>();
        for (int i = 0; i < selectImages.size(); i++) {
            ImagePickerImageInfo imageInfo = selectImages.get(i);
            imagePathList.put(imageInfo.imagePath);
            String base64 = "";
            if (needBase64) {
                base64 = imageToBase64(imageInfo.imagePath);
            }
            if (!StringUtil.emptyOrNull(base64)) {
                photoList.put(base64);
            }
            imagesInfo.add(NativePhotoModule.buildCallbackImageInfoItem(imageInfo));
        }
        JSONObject params = new JSONObject();
        try {
            // photoList is included only when base64 was requested; with base64 off it would be
            // empty anyway.
            if (needBase64) {
                params.put("photoList", photoList);
            }
            params.put("imagePathList", imagePathList);
            params.put("imagesInfo", new JSONArray(JsonUtils.toJson(imagesInfo)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Reads the whole file into memory and encodes it with NO_WRAP, giving a single string with no
     * line breaks; returns null when the read yields no data or encoding throws.
     */
    private static String imageToBase64(String path) {
        byte[] data = FileUtil.readBinaryFromFile(path);
        String base64 = null;
        if (data != null) {
            try {
                base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * Accepts either a VideoInfo or a VideoRecordOrEditInfo as a plain Object and lets
     * NativePhotoModule build the JSON; if that conversion throws, the error is logged and the
     * page gets no callback.
     */
    final void callbackVideoSelected(final Object object, final String callbackTagName) {
        try {
            final JSONObject videoObject = NativePhotoModule.getCallbackVideosJsonObject(object);
            // The JSON is built on the calling thread, and only the callback to the page is posted
            // through mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBackToH5(callbackTagName, videoObject);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A holder filled once per image in the force-upload branch and serialized through
     * JsonUtils.toJson; uploadedFileName stays null unless the origin file exists.
     */
    public static class ImageResult {
        public boolean success;
        public String remoteUrl;
        public String localPath;
        public double longitude;
        public double latitude;
        public String uploadedFileName;
    }


}
