/*
 * Connects a web page's JavaScript calls to the native album picker and camera, and returns what
 * the user picks as JSON to that page. Each entry point parses its argument string into a command.
 * The album path turns the command's fields into an AlbumConfig and starts AlbumCore with a
 * callback. That callback converts the chosen images or videos into JSON and sends it back through
 * callBackToH5, using the callback tag saved from the same command so the reply reaches the
 * caller's JavaScript function. Image encoding can run on a background thread, and the reply is
 * posted back before it is delivered.
 */
package ctrip.business.plugin.h5;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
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
import ctrip.foundation.ProguardKeep;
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

public class H5AlbumPlugin extends H5Plugin {

    public String TAG = "Photo_a";

    /**
     * 结果
     */
    @ProguardKeep
    public static class ImageResult {
        /**
         * One instance is built per picked image, only on the forced-upload path. The list is
         * serialized with JsonUtils.toJson into the "images" array, and success is always set to
         * true there.
         */
        public boolean success;
        public String remoteUrl;
        public String localPath;
        /**
         * Stays null unless originImagePath is non-empty and that file exists on disk when the
         * result is built.
         */
        public String uploadedFileName;
        /**
         * Longitude and latitude come from index 0 and index 1 of the array that
         * AIbumImageUtils.getImageLocation returns for the local path.
         */
        public double longitude;
        public double latitude;
    }

    /**
     * 图片选择
     */
    @JavascriptInterface
    public void selectImage(String argument) {
        // View mode 0 falls into the else branch of selectAlbum and gives the images-only picker.
        selectAlbum(argument, 0);
    }

    /**
     * 视频和图片选择
     */
    @JavascriptInterface
    public void selectImageAndVideo(String argument) {
        // View mode 1 maps to AlbumConfig.ViewMode.MULTI, which lets the user pick both images and
        // videos.
        selectAlbum(argument, 1);
    }

    /**
     * 视频选择
     */
    @JavascriptInterface
    public void selectVideo(String argument) {
        // View mode 2 maps to AlbumConfig.ViewMode.VIDEO.
        selectAlbum(argument, 2);
    }


    /**
     * 拍照
     */
    @JavascriptInterface
    public void performTakePhoto(String url) {
        // The command keeps the callback tag name, which the result callback needs later. Its
        // argument dictionary is passed to TakePhotoTask as a JSON string.
        final H5URLCommand cmd = new H5URLCommand(url);
        JSONObject argument = cmd.getArgumentsDict();
        // When the url has no arguments, no photo task starts and the page gets no callback.
        if (argument != null) {
            TakePhotoTask.takePhoto(h5Activity, argument.toString(), new TakePhotoTask.OnTakePhotoTaskCallback() {
                @Override
                public void onResultCallback(JSONObject result) {
                    callBackToH5(cmd.getCallbackTagName(), result);
                }
            });
        }
    }

    /**
     * 执行选图操作
     */
    public void selectAlbum(String url, final int viewMode) {
        // The raw url is logged as album init parameters, tagged with the HYBRID platform, before
        // any parsing.
        NativePhotoModule.logAlbumInitParam(url, InvokFromPlatform.HYBRID);
        // This two-argument form is used so that getArgumentsDict2 returns a fastjson JSONObject,
        // whose getIntValue and getBooleanValue give 0 or false for missing keys.
        final H5URLCommand command = new H5URLCommand(url, "fast");
        com.alibaba.fastjson.JSONObject argument = command.getArgumentsDict2();
        // With no argument dictionary, the picker never opens and no callback is sent.
        if (argument != null) {
            int maxSelectableCount = argument.getIntValue("maxSelectableCount");
            String sBizType = argument.getString("buChanel");
            String sSource = argument.getString("source");
            String sExt = argument.getString("ext");
            String cameraMaskImageUrl = argument.getString("cameraMaskImageUrl");
            String finishText = argument.getString("finishText");

            int isCanEdit = argument.getIntValue("isCanEdit");
            // Base64 output defaults to true. Only an explicit "needBase64": false turns it off,
            // because a missing key never reaches getBooleanValue.
            boolean isOutputBase64 = true;
            if (argument.containsKey("needBase64")) {
                isOutputBase64 = argument.getBooleanValue("needBase64");
            }
            boolean needMediaLocation = argument.getBooleanValue("needMediaLocation");
            final boolean isCanEditImage = argument.getBooleanValue("isCanEditImage");
            int isForceUpload = argument.getIntValue("isForceUpload");
            final int imagePreViewModel = argument.getIntValue("imagePreViewModel");

            int themeColorType = argument.getIntValue("themeColorType");
            com.alibaba.fastjson.JSONObject imageFilterConfig = argument.getJSONObject("imageFilterConfig");
            com.alibaba.fastjson.JSONObject imageTakePreConfigs = argument.getJSONObject("imageTakePreConfigs");
            JSON videoRecordConfigs = argument.getJSONObject("videoRecordConfigs");
            JSON videoEditConfigs = argument.getJSONObject("videoEditConfigs");
            // A final copy lets the anonymous callback and the background Runnable capture the
            // resolved flag.
            final boolean isOutputBase64_f = isOutputBase64;

            String biztype = "";
            int showFilter = 0;
            int isOriginImage = 0;
            ArrayList<AlbumFilterConfig.RATIO_STATE> ratioStates = null;
            if (imageFilterConfig != null) {
                biztype = imageFilterConfig.getString("biztype");
                showFilter = imageFilterConfig.getIntValue("showFilter");
                isOriginImage = imageFilterConfig.getIntValue("isOriginImage");

                // When "ratios" is missing or can't be parsed, ratioStates becomes null, and the
                // filter config below is then left without a ratio setting.
                try {
                    String ratios = imageFilterConfig.getString("ratios");
                    List<Integer> list = JSON.parseArray(ratios, Integer.class);
                    ratioStates = NativePhotoModule.transToRatioList(list);

                } catch (Exception e) {
                    ratioStates = null;
                }
            }
            com.alibaba.fastjson.JSONObject imageCutConfigs = argument.getJSONObject("imageCutConfigs");
            String cutFinishText = "";
            int scale = 0;
            if (imageCutConfigs != null) {
                cutFinishText = imageCutConfigs.getString("finishText");
                scale = imageCutConfigs.getIntValue("scale");
            }


            AlbumConfig config = new AlbumConfig();
            config.setMaxCount(maxSelectableCount);
            config.setBUChannel(sBizType);
            config.setSource(sSource);
            config.setExt(sExt);
            config.setMaskImageUrl(cameraMaskImageUrl);
            config.setFinishText(finishText);
            config.setNeedMediaLocation(needMediaLocation);

            // Any viewMode other than 1 or 2 gets the image-only mode.
            if (1 == viewMode) {
                config.showViewMode(AlbumConfig.ViewMode.MULTI);
            } else if (2 == viewMode) {
                config.showViewMode(AlbumConfig.ViewMode.VIDEO);
            } else {
                config.showViewMode(AlbumConfig.ViewMode.IMG);
            }

            // isCanEdit is read as an int and must equal 1, while isCanEditImage is a boolean. The
            // two flags switch on different config options.
            if (1 == isCanEdit) {
                config.canEdit();
            }
            if (isCanEditImage) {
                config.canEditImage();
            }
            if (imageCutConfigs != null) {
                AlbumCutConfig albumCutConfig = new AlbumCutConfig();
                albumCutConfig.setFinishText(cutFinishText);
                // Only scale 1 selects RATIO_4_3. Any other value, missing included, leaves the
                // cut config's default scale type.
                if (1 == scale) {
                    albumCutConfig.setScaleType(AlbumCutConfig.SCALE_TYPE.RATIO_4_3);
                }
                // getDouble returns null when "aspectRatio" is absent, so the aspect ratio is only
                // set when the page supplies one.
                if (imageCutConfigs.getDouble("aspectRatio") != null) {
                    albumCutConfig.setAspectRatio(imageCutConfigs.getDouble("aspectRatio"));
                }
                config.setCutConfig(albumCutConfig);
            }

            if (1 == isForceUpload) {
                config.forceUpload();
            }
            // Only imagePreViewModel equal to 1 enables click-to-select. The same value is also
            // captured as final but is not read again in this method.
            if (imagePreViewModel == 1) {
                config.canClickSelect();
            }

            // The theme is GREEN only for themeColorType 1. Any other value, or none, gives BLUE.
            if (1 == themeColorType) {
                config.setAlbumTheme(AlbumConfig.AlbumTheme.GREEN);
            } else {
                config.setAlbumTheme(AlbumConfig.AlbumTheme.BLUE);
            }

            if (imageFilterConfig != null) {
                AlbumFilterConfig filterConfig = new AlbumFilterConfig();
                filterConfig.setBizType(biztype);
                if (1 == showFilter) {
                    filterConfig.showFilter();
                }
                if (1 == isOriginImage) {
                    filterConfig.setReturnOrigin();
                }
                if (ratioStates != null && ratioStates.size() > 0) {
                    filterConfig.setRatioState(ratioStates);
                }
                // The filter config takes its own cameraMaskImageUrl from imageFilterConfig,
                // separate from the top-level one set on AlbumConfig.
                filterConfig.setCameraMaskImageUrl(imageFilterConfig.getString("cameraMaskImageUrl"));
                config.setFilterConfig(filterConfig);
            }

            if (imageTakePreConfigs != null) {
                ImageTakePreConfig preConfig = new ImageTakePreConfig();
                preConfig.setFinishText(imageTakePreConfigs.getString("finishText"));
                config.setImageTakePreConfig(preConfig);
            }

            // The containsKey checks let a missing key keep AlbumConfig's default instead of
            // forcing false.
            if (argument.containsKey("isHideTakePhoto")) {
                config.hideTakePhoto(argument.getBooleanValue("isHideTakePhoto"));
            }

            if (argument.containsKey("isHideTakeVideo")) {
                config.hideTakeVideo(argument.getBooleanValue("isHideTakeVideo"));
            }

            if (argument.containsKey("isShowGif")) {
                config.setIsShowGif(argument.getBooleanValue("isShowGif"));
            }

            // The three limits share one try block. If one value fails to convert, getIntValue or
            // getDouble throws, and the limits after it in the block are skipped.
            try {
                if (argument.containsKey("lessTimeLimit")) {
                    config.setSelectVideoLessTime(argument.getIntValue("lessTimeLimit"));
                }
                if (argument.containsKey("longTimeLimit")) {
                    config.setSelectVideoLongTime(argument.getIntValue("longTimeLimit"));
                }
                if (argument.containsKey("videoLimitSize")) {
                    config.setVideoLimitSize(argument.getDouble("videoLimitSize"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If parsing fails, editConfigParams stays null and is still passed to
            // getVideoEditConfig.
            if (videoEditConfigs != null) {
                SelectAlbumParams.VideoEditConfigParams editConfigParams = null;
                try {
                    editConfigParams = JSON.parseObject(videoEditConfigs.toJSONString(), SelectAlbumParams.VideoEditConfigParams.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                config.setVideoEditConfig(NativePhotoModule.getVideoEditConfig(editConfigParams));
            }
            if (videoRecordConfigs != null) {
                SelectAlbumParams.VideoRecordConfigParams recordConfigParams = null;
                try {
                    recordConfigParams = JSON.parseObject(videoRecordConfigs.toJSONString(), SelectAlbumParams.VideoRecordConfigParams.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                config.setVideoRecordConfig(NativePhotoModule.getVideoRecordConfig(recordConfigParams));
            }

            // A missing "isNeedVideoCoverImage" gives false, so cover images are off by default.
            config.setNeedVideoCoverImage(argument.getBooleanValue("isNeedVideoCoverImage"));

            // The size limit is read as a long and applied only when the key is present.
            if (argument.containsKey("maxReturnImageFileSize")) {
                config.setMaxReturnImageFileSize(argument.getLongValue("maxReturnImageFileSize"));
            }
            // The picker starts on h5Activity. The cancel, record and filter callbacks below are
            // empty, so the page receives nothing in those cases.
            AlbumCore.create(config).start(h5Activity, new AlbumSelectedCallback() {

                @Override
                public void videoRecordOrEditSelected(VideoRecordOrEditInfo videoRecordOrEditInfo) {
                    // Recorded or edited videos and picked videos both go through
                    // callbackVideoSelected with the same callback tag.
                    callbackVideoSelected(videoRecordOrEditInfo, command.getCallbackTagName());
                }

                @Override
                public void videoSelectedRecord() {
                }

                @Override
                public void videoSelected(VideoInfo videoInfo) {
                    callbackVideoSelected(videoInfo, command.getCallbackTagName());
                }

                @Override
                public void videoSelectedCancel() {
                }

                @Override
                public void imageSelectedCancel() {
                }

                @Override
                public void imageSelected(final ArrayList<ImagePickerImageInfo> list) {
                    try {
                        // Forced upload reports remote and local paths plus location per image,
                        // instead of the base64 and path lists used on the other branch.
                        if (1 == isForceUpload) {
                            List<ImageResult> results = new ArrayList<>();
                            for (ImagePickerImageInfo info : list) {
                                ImageResult result = new ImageResult();
                                result.success = true;
                                result.remoteUrl = info.servicePath;
                                result.localPath = info.nativePath;
                                // getImageLocation is called twice per image, once for each
                                // coordinate.
                                result.longitude = AIbumImageUtils.getImageLocation(result.localPath)[0];
                                result.latitude = AIbumImageUtils.getImageLocation(result.localPath)[1];
                                if (!StringUtil.isEmpty(info.originImagePath)) {
                                    File file = new File(info.originImagePath);
                                    if (file.exists()) {
                                        result.uploadedFileName = info.uploadedFileName;
                                    }
                                }
                                results.add(result);
                            }
                            final JSONObject resultJson = new JSONObject();
                            // The ImageResult list is turned into a JSON string with JsonUtils,
                            // then parsed again into an org.json JSONArray, because callBackToH5
                            // takes an org.json object.
                            resultJson.putOpt("images", new JSONArray(JsonUtils.toJson(results)));
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBackToH5(command.getCallbackTagName(), resultJson);
                                }
                            });
                        } else {
                            // A null selection is answered right away on the current thread with
                            // an empty JSON object.
                            if (list != null) {
                                // Reading and base64-encoding the files happens on a background
                                // thread. The finished JSON is then handed to the UI thread for
                                // callBackToH5.
                                ThreadUtils.runOnBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final JSONObject resultJson = new JSONObject();
                                            // "images" holds the whole object from the helper.
                                            // With editing on it has photoList, imagePathList,
                                            // editedBase64List, editedImagePathList and
                                            // imagesInfo. Without editing it has only photoList,
                                            // imagePathList and imagesInfo.
                                            if (isCanEditImage) {
                                                resultJson.putOpt("images", getEditPicInfoList(isOutputBase64_f, list));
                                            } else {
                                                resultJson.putOpt("images", getPicInfoList(isOutputBase64_f, list));
                                            }
                                            try {
                                                // imagesInfo is copied up to the top level, so the
                                                // page can read it as resultJson.imagesInfo as well
                                                // as resultJson.images.imagesInfo. If the key is
                                                // missing, the failure is ignored.
                                                resultJson.put("imagesInfo", resultJson.getJSONObject("images").get("imagesInfo"));
                                            } catch (Exception e) {
                                            }
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callBackToH5(command.getCallbackTagName(), resultJson);
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                callBackToH5(command.getCallbackTagName(), new JSONObject());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void imageFilterSelected(ImagePickerImageInfo info, ImagePickerImageInfo filterInfo) {
                }

            });

        }
    }

    /**
     * The video argument is typed as Object because both VideoInfo and VideoRecordOrEditInfo reach
     * this method. The JSON is built on the calling thread and only delivery is posted through
     * mHandler. If building throws, nothing is sent.
     */
    final void callbackVideoSelected(Object videoInfo, final String callbackTagName) {
        try {
            final JSONObject videoObject = NativePhotoModule.getCallbackVideosJsonObject(videoInfo);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBackToH5(callbackTagName, videoObject);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取编辑后图片json
     */
    public static JSONObject getEditPicInfoList(boolean isOutputBase64, ArrayList<ImagePickerImageInfo> imageInfos) {
        // Builds four parallel arrays, each with one entry per image in selection order, so index
        // i in every array refers to the same image. Entries are empty strings wherever there is
        // no data. Example: with two images where only the second was edited, editedImagePathList
        // is ["", originImagePath of the second image].
        JSONArray photoList = new JSONArray();
        JSONArray imagePathList = new JSONArray();
        JSONArray editedBase64List = new JSONArray();
        JSONArray editedImagePathList = new JSONArray();

        List<Object> jsonImagesInfo = new ArrayList<>();

        for (int i = 0; i < imageInfos.size(); i++) {
            ImagePickerImageInfo info = imageInfos.get(i);
            imagePathList.put(info.beforeEditImagePath);
            String imagePath = "";
            String base64Str = "";
            // An image counts as unedited when its before-edit path equals originImagePath. In
            // that case both its edited path and edited base64 stay empty.
            if (info.beforeEditImagePath.equals(info.originImagePath)) {
                //未编辑
                imagePath = "";
                base64Str = "";
            } else {
                imagePath = info.originImagePath;
                // For an edited image, the path reported is originImagePath, but the base64 is
                // read from imagePath.
                if (isOutputBase64) {
                    base64Str = imageToBase64(info.imagePath);
                }
            }
            editedImagePathList.put(imagePath);
            String copBase64 = "";
            if (isOutputBase64) {
                // photoList here holds base64 of the compressed before-edit image, not of the file
                // reported in imagePathList.
                copBase64 = imageToBase64(info.beforeEditImageCompressedPath);
            }
            // imageToBase64 returns null when the file can't be read, so the value is turned into
            // "" to keep the arrays aligned.
            if (StringUtil.emptyOrNull(copBase64)) {
                copBase64 = "";
            }
            photoList.put(copBase64);
            if (StringUtil.emptyOrNull(base64Str)) {
                base64Str = "";
            }
            editedBase64List.put(base64Str);

            jsonImagesInfo.add(NativePhotoModule.buildCallbackImageInfoItem(info));
        }
        JSONObject params = new JSONObject();
        try {
            // Base64 arrays are added only when base64 output is on. The path arrays and
            // imagesInfo are always added.
            if (isOutputBase64) {
                params.put("photoList", photoList);
            }
            params.put("imagePathList", imagePathList);
            if (isOutputBase64) {
                params.put("editedBase64List", editedBase64List);
            }
            params.put("editedImagePathList", editedImagePathList);

            params.put("imagesInfo", new JSONArray(JsonUtils.toJson(jsonImagesInfo)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 获取图片json
     */
    public static JSONObject getPicInfoList(boolean isOutputBase64, ArrayList<ImagePickerImageInfo> imageInfos) {
        // Reports each image's imagePath, optional base64 of that same file, and the imagesInfo
        // items built by NativePhotoModule.
        JSONArray photoList = new JSONArray();
        JSONArray imagePathList = new JSONArray();
        String cachePath = FoundationContextHolder.context.getCacheDir().getAbsolutePath() + "/h5ImageCache";
        File path = new File(cachePath);

        if (path.exists()) {
            path.delete();
            path.mkdirs();
        }

        List<Object> jsonImagesInfo = new ArrayList<>();
        for (int i = 0; i < imageInfos.size(); i++) {
            ImagePickerImageInfo info = imageInfos.get(i);

            imagePathList.put(info.imagePath);
            String base64Str = "";
            if (isOutputBase64)
                base64Str = imageToBase64(info.imagePath);

            // Unlike the edit variant, empty base64 results are skipped rather than stored as "".
            // Example: with three images where the second can't be read, photoList has 2 entries
            // while imagePathList has 3, so their indexes no longer match.
            if (!StringUtil.emptyOrNull(base64Str)) {
                photoList.put(base64Str);
            }

            jsonImagesInfo.add(NativePhotoModule.buildCallbackImageInfoItem(info));
        }

        JSONObject params = new JSONObject();
        try {
            if (isOutputBase64) {
                params.put("photoList", photoList);
            }
            params.put("imagePathList", imagePathList);
            // imagesInfo goes through the same JsonUtils string round trip as the forced-upload
            // results, which turns the item list into an org.json JSONArray.
            params.put("imagesInfo", new JSONArray(JsonUtils.toJson(jsonImagesInfo)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Reads the whole file into memory and encodes it with NO_WRAP, giving one string with no line
     * breaks. It returns null when the read gives no data or the encoding throws.
     */
    private static String imageToBase64(String imagePath) {

        byte[] data = FileUtil.readBinaryFromFile(imagePath);
        String result = null;
        if (data != null) {
            try {
                // base64 encode
                result = Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
