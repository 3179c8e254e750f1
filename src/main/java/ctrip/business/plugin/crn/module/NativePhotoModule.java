/*
 * Bridges React Native calls for taking a photo and for picking images or videos from the album to
 * native Android screens, then returns the picked media to JavaScript as a success map plus
 * converted JSON. selectImage, selectVideo and selectImageAndVideo differ only in the view mode
 * they pass to selectAlbums. selectAlbums logs the raw options, converts them to
 * SelectAlbumParams, maps those to an AlbumConfig through transToNativeAlbumConfig and opens the
 * album on the current activity. Picked images go through getCallbackImagesJsonObject and picked
 * videos through callbackVideoSelected, and both build their JSON from the nested Callback holder
 * classes. Most methods, including the anonymous callbacks that forward results, first call
 * PatchProxy.proxy with the shared changeQuickRedirect field and return at once when the result
 * reports isSupported.
 */
package ctrip.business.plugin.crn.module;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativePhotoSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumCutConfig;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.core.ImageTakePreConfig;
import ctrip.business.pic.album.model.CoordinateInfo;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.model.SelectAlbumParams;
import ctrip.business.plugin.task.TakePhotoTask;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under NAME, the same value getName returns, which is the name React Native code uses
 * to reach this module; each entry point keeps its Callback and hands it to a native flow that may
 * call it later.
 */
@ReactModule(name = NativePhotoModule.NAME)
public class NativePhotoModule extends NativePhotoSpec {
    /**
     * Module name shared by the annotation above and getName, so the two cannot drift apart.
     */
    public static final String NAME = "Photo";
    /**
     * Static and shared by every PatchProxy.proxy check in this class, including the checks inside
     * the anonymous callbacks.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativePhotoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * 拍照
     */
    @Override
    public void performTakePhoto(ReadableMap options, final Callback cb) {
        // An isSupported result means PatchProxy handled the call, so the take-photo flow below is
        // skipped; every later check of this form follows the same early-return rule.
        if (PatchProxy.proxy(new Object[]{options, cb}, this, changeQuickRedirect, false, 41333, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        //入参ReadableMap转为json字符串传入
        String params = options.toString();
        // The task runs against the current activity, and its result reaches JavaScript only
        // through onResultCallback below.
        TakePhotoTask.takePhoto(getCurrentActivity(), params, new TakePhotoTask.OnTakePhotoTaskCallback() {
            @Override
            public void onResultCallback(JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 41338, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                // Sends the success marker and the task's JSON, converted to a React map, as the
                // callback arguments; a React Native Callback can be invoked only once, so this
                // ends the call.
                CRNPluginManager.gotoCallback(cb, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonObject));
            }
        });
    }


    /**
     * 多张图片编辑
     */
    @Override
    public void imageMultiEdit(ReadableMap options, Callback resultCallback) {
        //空实现
    }

    /**
     * 视频录制
     */
    @Override
    public void videoRecord(ReadableMap options, Callback resultCallback) {
        //空实现
    }


    /**
     * 选择相册
     */
    private void selectAlbums(ReadableMap params, final Callback cb, AlbumConfig.ViewMode mode) {
        if (PatchProxy.proxy(new Object[]{params, cb, mode}, this, changeQuickRedirect, false, 41321, new Class[]{ReadableMap.class, Callback.class, AlbumConfig.ViewMode.class}).isSupported) {
            return;
        }
        // Logging comes before the null check, so a null options map is still traced, with a null
        // params value.
        logAlbumInitParam(params, InvokFromPlatform.CRN);
        // Null options end the call without opening the album and without invoking cb.
        if (params == null) {
            return;
        }
        Activity activity = getCurrentActivity();
        //第一步获取业务层的参数 转换为native层的model
        SelectAlbumParams selectAlbumParams = ReactNativeJson.convertToPOJO(params, SelectAlbumParams.class);
        //第二步根据config初始化相册入口
        AlbumConfig config = transToNativeAlbumConfig(selectAlbumParams, mode);
        // Activity and config are checked only after the conversion; if either is null, the album
        // is not opened and cb is never called.
        if (activity == null) {
            return;
        }
        if (config == null) {
            return;
        }
        // Only the image and video selection hooks report back; the filter and cancel hooks are
        // empty, so cancelling sends nothing to cb.
        AlbumCore.create(config).start(activity, new AlbumSelectedCallback() {
            @Override
            public void imageFilterSelected(ImagePickerImageInfo originImage, ImagePickerImageInfo filterImage) {

            }

            @Override
            public void imageSelected(ArrayList<ImagePickerImageInfo> imageList) {
                if (PatchProxy.proxy(new Object[]{imageList}, this, changeQuickRedirect, false, 41335, new Class[]{ArrayList.class}).isSupported) {
                    return;
                }
                // The picked list becomes {images:{imagePathList:[...]}, imagesInfo:[...]} and is
                // passed after the success map.
                CRNPluginManager.gotoCallback(cb, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(getCallbackImagesJsonObject(imageList)));
            }

            @Override
            public void imageSelectedCancel() {

            }

            @Override
            public void videoSelected(VideoInfo videoInfo) {
                if (PatchProxy.proxy(new Object[]{videoInfo}, this, changeQuickRedirect, false, 41336, new Class[]{VideoInfo.class}).isSupported) {
                    return;
                }
                // A gallery video and a recorded or edited video both go through
                // callbackVideoSelected, which tells them apart by their runtime type.
                callbackVideoSelected(videoInfo, cb);
            }

            @Override
            public void videoSelectedRecord() {

            }

            @Override
            public void videoRecordOrEditSelected(VideoRecordOrEditInfo videoRecordOrEditInfo) {
                if (PatchProxy.proxy(new Object[]{videoRecordOrEditInfo}, this, changeQuickRedirect, false, 41337, new Class[]{VideoRecordOrEditInfo.class}).isSupported) {
                    return;
                }
                callbackVideoSelected(videoRecordOrEditInfo, cb);
            }

            @Override
            public void videoSelectedCancel() {

            }
        });
    }


    @Override
    public void selectImage(ReadableMap options, Callback cb) {
        if (PatchProxy.proxy(new Object[]{options, cb}, this, changeQuickRedirect, false, 41318, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Each public selector only fixes the view mode: IMG here, VIDEO and MULTI in the two
        // methods below.
        selectAlbums(options, cb, AlbumConfig.ViewMode.IMG);
    }

    @Override
    public void selectVideo(ReadableMap options, Callback cb) {
        if (PatchProxy.proxy(new Object[]{options, cb}, this, changeQuickRedirect, false, 41319, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        selectAlbums(options, cb, AlbumConfig.ViewMode.VIDEO);
    }

    @Override
    public void selectImageAndVideo(ReadableMap options, Callback cb) {
        if (PatchProxy.proxy(new Object[]{options, cb}, this, changeQuickRedirect, false, 41320, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        selectAlbums(options, cb, AlbumConfig.ViewMode.MULTI);
    }

    /**
     * Returns null for null params, so transToNativeAlbumConfig stores null as the edit config
     * when no edit options were sent.
     */
    public static VideoEditConfig getVideoEditConfig(SelectAlbumParams.VideoEditConfigParams editConfigParams) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{editConfigParams}, null, changeQuickRedirect, true, 41323, new Class[]{SelectAlbumParams.VideoEditConfigParams.class});
        if (result.isSupported) {
            return (VideoEditConfig) result.result;
        }
        if (editConfigParams == null) {
            return null;
        }
        VideoEditConfig videoEditConfig = new VideoEditConfig();
        videoEditConfig.setEdit(editConfigParams.isEdit);
        // editType 1 selects EDIT and 2 selects COVER; any other value, such as 0, leaves
        // setEditType uncalled.
        if (editConfigParams.editType == 1) {
            videoEditConfig.setEditType(VideoEditConfig.EditType.EDIT);
        } else if (editConfigParams.editType == 2) {
            videoEditConfig.setEditType(VideoEditConfig.EditType.COVER);
        }
        videoEditConfig.setEditTimeMaxLenth(editConfigParams.editTimeMaxLenth);
        videoEditConfig.setEditTimeMinLenth(editConfigParams.editTimeMinLenth);
        videoEditConfig.setCoverSelectImage(editConfigParams.isCoverSelectImage);
        // Only 1 means COMPRESS; 0, 2 or any other value falls back to ORIGINAL.
        videoEditConfig.setVideoQualityType(editConfigParams.videoQualityType == 1 ? VideoEditConfig.VideoQualityType.COMPRESS : VideoEditConfig.VideoQualityType.ORIGINAL);
        // The trace is sent only when a config is actually built, never for null params.
        logVideoRecordOrEditParam();
        return videoEditConfig;
    }

    /**
     * Builds the record config the same way as the edit config above: null params give null, and
     * each built config sends one trace.
     */
    public static VideoRecordConfig getVideoRecordConfig(SelectAlbumParams.VideoRecordConfigParams recordConfigParams) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{recordConfigParams}, null, changeQuickRedirect, true, 41324, new Class[]{SelectAlbumParams.VideoRecordConfigParams.class});
        if (result.isSupported) {
            return (VideoRecordConfig) result.result;
        }
        if (recordConfigParams == null) {
            return null;
        }
        VideoRecordConfig videoRecordConfig = new VideoRecordConfig();
        // The min and max lengths are boxed values; a null one skips its setter, so the new
        // VideoRecordConfig keeps whatever value it already holds.
        if (recordConfigParams.videoTimeMaxLenth != null) {
            videoRecordConfig.setVideoTimeMaxLenth(recordConfigParams.videoTimeMaxLenth);
        }
        if (recordConfigParams.videoTimeMinLenth != null) {
            videoRecordConfig.setVideoTimeMinLenth(recordConfigParams.videoTimeMinLenth);
        }
        videoRecordConfig.setCountDown(recordConfigParams.isCountDown);
        videoRecordConfig.setSaveVideo(recordConfigParams.isSaveVideo);
        logVideoRecordOrEditParam();
        return videoRecordConfig;
    }

    /**
     * Logs the text form of a ReadableMap, String or JSONObject; any other type, or null, is
     * logged with a null params entry.
     */
    public static void logAlbumInitParam(Object params, InvokFromPlatform platform) {
        if (PatchProxy.proxy(new Object[]{params, platform}, null, changeQuickRedirect, true, 41326, new Class[]{Object.class, InvokFromPlatform.class}).isSupported) {
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        String paramsString = null;
        if (params instanceof ReadableMap) {
            // The ReadableMap toString is wrapped so that a failure there still lets the trace go
            // out, with params null.
            try {
                paramsString = ((ReadableMap) params).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (params instanceof String) {
            paramsString = (String) params;
        } else if (params instanceof JSONObject) {
            paramsString = ((JSONObject) params).toString();
        }
        properties.put("params", paramsString);
        // platform is optional; when it is null, the platform property is simply absent from the
        // trace.
        if (platform != null) {
            properties.put("platform", platform.getName());
        }
        UBTLogUtil.logDevTrace("o_bbz_album_init_param", properties);
    }

    /**
     * Sends a dev trace with no properties, once for each edit or record config that
     * getVideoEditConfig or getVideoRecordConfig builds.
     */
    private static void logVideoRecordOrEditParam() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 41325, new Class[]{}).isSupported) {
            return;
        }
        UBTLogUtil.logDevTrace("o_bbz_album_video_record_edit", null);
    }

    /**
     * Maps the parsed params onto a new AlbumConfig. Integer switches such as isCanEdit,
     * isForceUpload and imagePreViewModel act only when equal to 1, and boxed options are copied
     * only when non-null, so AlbumConfig keeps its own values otherwise. Null params give null,
     * which makes selectAlbums return without opening the album.
     */
    public static AlbumConfig transToNativeAlbumConfig(SelectAlbumParams selectAlbumParams, AlbumConfig.ViewMode viewMode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{selectAlbumParams, viewMode}, null, changeQuickRedirect, true, 41322, new Class[]{SelectAlbumParams.class, AlbumConfig.ViewMode.class});
        if (result.isSupported) {
            return (AlbumConfig) result.result;
        }
        if (selectAlbumParams == null) {
            return null;
        }
        //最大可选数量
        int maxCount = selectAlbumParams.maxSelectableCount;
        int canEdit = selectAlbumParams.isCanEdit;
        int forceUpload = selectAlbumParams.isForceUpload;
        //1 点击选择按钮为选中
        int imagePreviewMode = selectAlbumParams.imagePreViewModel;
        int colorType = selectAlbumParams.themeColorType;
        String busChannel = selectAlbumParams.buChanel;
        String source = selectAlbumParams.source;
        String ext = selectAlbumParams.ext;
        String maskImageUrl = selectAlbumParams.cameraMaskImageUrl;
        //底部完成按钮文案
        String finishButtonText = selectAlbumParams.finishText;
        // With a null imageFilterConfig these fall back to an empty bizType and 0 flags, but they
        // stay unused because no filter config is then built.
        String bizType = selectAlbumParams.imageFilterConfig == null ? "" : (selectAlbumParams.imageFilterConfig).biztype;
        int showFilter = selectAlbumParams.imageFilterConfig == null ? 0 : (selectAlbumParams.imageFilterConfig).showFilter;// 0 关闭滤镜功能，1打开滤镜功能
        int returnOrigin = selectAlbumParams.imageFilterConfig == null ? 0 : (selectAlbumParams.imageFilterConfig).isOriginImage;//1 返回原图
        // The cut values follow the same rule: an empty finish text and scale 0 when
        // imageCutConfigs is absent.
        String cutFunctionFinishButton = selectAlbumParams.imageCutConfigs == null ? "" : (selectAlbumParams.imageCutConfigs).finishText;//裁剪功能，底部完成按钮文案
        int scaleType = selectAlbumParams.imageCutConfigs == null ? 0 : (selectAlbumParams.imageCutConfigs).scale;  //1 为4:3比例
        // 1 为16:9，2 为3:4
        ArrayList<AlbumFilterConfig.RATIO_STATE> filterRatios = null;
        // Ratio codes are converted only when both the filter config and its ratios list exist, so
        // filterRatios can stay null.
        if (selectAlbumParams.imageFilterConfig != null && selectAlbumParams.imageFilterConfig.ratios != null) {
            filterRatios = transToRatioList(selectAlbumParams.imageFilterConfig.ratios);
        }

        AlbumConfig config = new AlbumConfig();//传递原生相册的具体参数
        config.setMaxCount(maxCount);
        config.setBUChannel(busChannel);
        config.setSource(source);
        config.setExt(ext);
        config.setMaskImageUrl(maskImageUrl);
        config.setFinishText(finishButtonText);
        // Applies the view mode chosen by the public selector that started this call.
        config.showViewMode(viewMode);

        if (1 == canEdit)
            config.canEdit();
        if (1 == forceUpload)
            config.forceUpload();
        if (1 == imagePreviewMode)
            config.canClickSelect();
        // themeColorType 1 gives GREEN; 0 or any other value gives BLUE.
        if (1 == colorType) {
            config.setAlbumTheme(AlbumConfig.AlbumTheme.GREEN);
        } else {
            config.setAlbumTheme(AlbumConfig.AlbumTheme.BLUE);
        }

        if (selectAlbumParams.imageFilterConfig != null) {
            AlbumFilterConfig filterConfig = new AlbumFilterConfig();
            filterConfig.setBizType(bizType);
            if (1 == showFilter)
                filterConfig.showFilter();
            if (1 == returnOrigin)
                filterConfig.setReturnOrigin();
            // A null or empty ratio list, for example codes [3] that all map to nothing, leaves
            // setRatioState uncalled.
            if (null != filterRatios && filterRatios.size() > 0)
                filterConfig.setRatioState(filterRatios);
            // The filter's mask URL comes from imageFilterConfig, separately from the top-level
            // cameraMaskImageUrl set above.
            filterConfig.setCameraMaskImageUrl(selectAlbumParams.imageFilterConfig.cameraMaskImageUrl);
            config.setFilterConfig(filterConfig);
        }
        if (selectAlbumParams.isCanEditImage) {
            config.canEditImage();
        }
        if (selectAlbumParams.imageCutConfigs != null) {
            AlbumCutConfig cutConfig = new AlbumCutConfig();
            cutConfig.setFinishText(cutFunctionFinishButton);
            // Only scale 1 sets a scale type, while aspectRatio is copied independently whenever
            // it is present.
            if (1 == scaleType)
                cutConfig.setScaleType(AlbumCutConfig.SCALE_TYPE.RATIO_4_3);
            if (null != selectAlbumParams.imageCutConfigs.aspectRatio) {
                cutConfig.setAspectRatio(selectAlbumParams.imageCutConfigs.aspectRatio);
            }
            config.setCutConfig(cutConfig);
        }
        if (selectAlbumParams.imageTakePreConfigs != null) {
            config.setImageTakePreConfig(selectAlbumParams.imageTakePreConfigs);
        }

        if (selectAlbumParams.isHideTakePhoto != null) {
            config.hideTakePhoto(selectAlbumParams.isHideTakePhoto);
        }

        if (selectAlbumParams.isHideTakeVideo!=null) {
            config.hideTakeVideo(selectAlbumParams.isHideTakeVideo);
        }
        if (selectAlbumParams.isShowGif != null) {
            config.setIsShowGif(selectAlbumParams.isShowGif);
        }

        // Both helpers return null when the matching options were not sent, and that null is
        // stored as-is.
        config.setVideoRecordConfig(getVideoRecordConfig(selectAlbumParams.videoRecordConfigs));
        config.setVideoEditConfig(getVideoEditConfig(selectAlbumParams.videoEditConfigs));
        // Video time limits, size limit, cover, image size and location options are boxed values,
        // copied only when the caller sent them.
        if (null != selectAlbumParams.lessTimeLimit) {
            config.setSelectVideoLessTime(selectAlbumParams.lessTimeLimit);
        }
        if (null != selectAlbumParams.longTimeLimit) {
            config.setSelectVideoLongTime(selectAlbumParams.longTimeLimit);
        }
        if (null != selectAlbumParams.videoLimitSize) {
            config.setVideoLimitSize(selectAlbumParams.videoLimitSize);
        }
        if (null != selectAlbumParams.isNeedVideoCoverImage) {
            config.setNeedVideoCoverImage(selectAlbumParams.isNeedVideoCoverImage);
        }
        if (null != selectAlbumParams.maxReturnImageFileSize) {
            config.setMaxReturnImageFileSize(selectAlbumParams.maxReturnImageFileSize);
        }

        if (null != selectAlbumParams.needMediaLocation) {
            config.setNeedMediaLocation(selectAlbumParams.needMediaLocation);
        }
        return config;
    }

    /**
     * Maps code 1 to RATIO_16_9 and code 2 to RATIO_3_4 in input order, dropping nulls and other
     * codes: [1, null, 5, 2, 1] gives [RATIO_16_9, RATIO_3_4, RATIO_16_9]. Duplicates are kept,
     * and a null list returns null rather than an empty list.
     */
    public static ArrayList<AlbumFilterConfig.RATIO_STATE> transToRatioList(List<Integer> codeList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{codeList}, null, changeQuickRedirect, true, 41327, new Class[]{List.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        } else {
            if (codeList == null) {
                return null;
            }
            ArrayList<AlbumFilterConfig.RATIO_STATE> states = new ArrayList<>();
            for (Integer code : codeList) {
                if (code != null && code == 1) {
                    states.add(AlbumFilterConfig.RATIO_STATE.RATIO_16_9);
                } else if (code != null && code == 2) {
                    states.add(AlbumFilterConfig.RATIO_STATE.RATIO_3_4);
                }
            }
            return states;
        }
    }

    /**
     * Wraps one video object in a list, which is empty for null, and passes it on; the call
     * resolves to the List overload because List<Object> is more specific than Object, so this
     * method does not call itself.
     */
    public static JSONObject getCallbackVideosJsonObject(Object videoAlbum) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoAlbum}, null, changeQuickRedirect, true, 41329, new Class[]{Object.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        } else {
            List<Object> videoAlbums = new ArrayList<>();
            if (videoAlbum != null) {
                videoAlbums.add(videoAlbum);
            }
            return getCallbackVideosJsonObject(videoAlbums);
        }
    }


    // 组装视频回调数据
    private static JSONObject getCallbackVideosJsonObject(List<Object> videoAlbums) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoAlbums}, null, changeQuickRedirect, true, 41330, new Class[]{List.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject callbackObject = new JSONObject();
        // Null or empty input yields an empty JSON object with neither videoPath nor videosInfo.
        if (videoAlbums == null || videoAlbums.size() == 0) {
            return callbackObject;
        }

        //videoPath取最后一个视频的路径
        String videoPath = null;
        List<CallbackVideoInfo> videoInfos = new ArrayList<>();
        for (Object videoItem : videoAlbums) {
            String videoCoverPath = null;
            // Defaults for recorded or edited videos and for unknown types: both dates are the
            // current time in milliseconds, and the identifier is empty.
            long creationDate = System.currentTimeMillis();
            long modificationDate = creationDate;
            String localIdentifiter = "";
            if (videoItem instanceof VideoRecordOrEditInfo) {
                VideoRecordOrEditInfo info = (VideoRecordOrEditInfo) videoItem;
                videoPath = info.getVideoPath();
                videoCoverPath = info.getVideoCoverPath();
                // 录制或编辑的视频使用当前时间
            } else if (videoItem instanceof VideoInfo) {
                VideoInfo info = (VideoInfo) videoItem;
                videoPath = info.getVideoPath();
                videoCoverPath = info.getVideoCoverPath();
                // Gallery videos carry their own dates and identifier, overriding the defaults
                // above.
                creationDate = info.creationDate;
                modificationDate = info.modificationDate;
                localIdentifiter = info.getLocalIdentifier();
            } else {
                // Unknown types get a null path; if such an item comes last, the top-level
                // videoPath is null as well.
                videoPath = null;
            }
            CallbackVideoInfo videoInfo = new CallbackVideoInfo();
            videoInfo.videoPath = videoPath;
            videoInfo.videoCoverPath = videoCoverPath;
            CallbackVideoMetadata coverMedadata = new CallbackVideoMetadata();

            coverMedadata.localIdentifier = localIdentifiter;
            coverMedadata.creationDate = creationDate;
            coverMedadata.modificationDate = modificationDate;

            // new File(null) throws NullPointerException, which is caught here, and File.length
            // returns 0 for a missing file, so fileSize is 0 in both cases.
            try {
                File file = new File(videoInfo.videoPath);
                coverMedadata.fileSize = file.length();
            } catch (Exception e) {
            }

            videoInfo.videoMetadata = coverMedadata;
            videoInfos.add(videoInfo);
        }
        try {
            callbackObject.put("videoPath", videoPath);
            // videosInfo is built by serializing the holder list to a JSON string and parsing it
            // back into a JSONArray; if that fails, the exception is printed and the object keeps
            // only videoPath.
            callbackObject.put("videosInfo", new JSONArray(JsonUtils.toJson(videoInfos)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return callbackObject;
    }

    /**
     * Null input gives {}. Otherwise the result is {images:{imagePathList:[paths]},
     * imagesInfo:[...]}: for a.jpg and b.jpg, imagePathList is [a.jpg, b.jpg] and imagesInfo holds
     * two entries in that order, and an empty list gives both arrays empty.
     */
    public static JSONObject getCallbackImagesJsonObject(ArrayList<ImagePickerImageInfo> pickerImages) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{pickerImages}, null, changeQuickRedirect, true, 41331, new Class[]{ArrayList.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject callbackObject = new JSONObject();
        if (pickerImages == null) {
            return callbackObject;
        }

        JSONArray arr = new JSONArray();
        List<CallbackImageInfo> callbackImageInfos = new ArrayList<>();
        for (int i = 0; i < pickerImages.size(); i++) {
            ImagePickerImageInfo info = pickerImages.get(i);
            // Paths and info items are filled in the same loop, so index i of imagePathList and of
            // imagesInfo describe the same image.
            arr.put(info.imagePath);
            callbackImageInfos.add(buildCallbackImageInfoItem(info));
        }
        JSONObject images = new JSONObject();
        try {
            images.put("imagePathList", arr);
            // images is attached to the result only after its path list is in place; a
            // JSONException is printed and returns whatever was already put.
            callbackObject.put("images", images);
            callbackObject.put("imagesInfo", new JSONArray(JsonUtils.toJson(callbackImageInfos)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callbackObject;
    }

    /**
     * Copies the path, original path, coordinate, dates, identifier and file name from the picker
     * info; the argument must not be null, since its fields are read directly.
     */
    public static CallbackImageInfo buildCallbackImageInfoItem(ImagePickerImageInfo pickerImageInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pickerImageInfo}, null, changeQuickRedirect, true, 41332, new Class[]{ImagePickerImageInfo.class});
        if (result.isSupported) {
            return (CallbackImageInfo) result.result;
        }
        CallbackImageInfo info = new CallbackImageInfo();
        info.imagePath = pickerImageInfo.imagePath;

        info.originalImagePath = pickerImageInfo.originImagePath;//原始图片路径

        CallbackImageMetadata metadata = new CallbackImageMetadata();
        metadata.localIdentifier = pickerImageInfo.localIdentifier;
        // Picker dates are widened into the double fields of the metadata holder.
        metadata.creationDate = pickerImageInfo.creationDate;
        metadata.modificationDate = pickerImageInfo.modificationDate;
        metadata.originFileName = pickerImageInfo.originalFileName;
        info.coordinate = pickerImageInfo.coordinate;
        // fileSize is 0 when the image file is missing, and also when imagePath is null, because
        // that NullPointerException is caught.
        try {
            File file = new File(info.imagePath);
            metadata.fileSize = file.length();
        } catch (Exception e) {
        }
        info.imageMetadata = metadata;
        return info;
    }

    /**
     * One entry of the imagesInfo array; its public fields are what gets serialized by
     * JsonUtils.toJson.
     */
    @ProguardKeep
    public static class CallbackImageInfo {
        public String imagePath;
        public String originalImagePath;//原始图片路径
        public CoordinateInfo coordinate;
        public CallbackImageMetadata imageMetadata;
    }

    /**
     * Per-image metadata nested under imageMetadata; dates and size are held as doubles.
     */
    @ProguardKeep
    public static class CallbackImageMetadata {
        public String localIdentifier;
        public double creationDate;
        public double modificationDate;
        public double fileSize;
        public String originFileName;
    }

    /**
     * One entry of the videosInfo array, serialized through JsonUtils.toJson like the image
     * holder.
     */
    @ProguardKeep
    public static class CallbackVideoInfo {
        public String videoPath;

        public String videoCoverPath;
        public CallbackVideoMetadata videoMetadata;
    }

    /**
     * Per-video metadata; fileSize stays 0 when the file cannot be read.
     */
    @ProguardKeep
    public static class CallbackVideoMetadata {
        public String localIdentifier;
        public double creationDate;
        public double modificationDate;
        public double fileSize;
    }

    /**
     * Shared by the VideoInfo and VideoRecordOrEditInfo hooks; any exception while building or
     * sending is printed, and cb is then not called.
     */
    private static void callbackVideoSelected(Object videoInfo, Callback cb) {
        if (PatchProxy.proxy(new Object[]{videoInfo, cb}, null, changeQuickRedirect, true, 41328, new Class[]{Object.class, Callback.class}).isSupported) {
            return;
        }
        try {
            JSONObject jsonObject = getCallbackVideosJsonObject(videoInfo);
            CRNPluginManager.gotoCallback(cb, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
