/*
 * Hosts the photo and video picker. It reads the caller's AlbumConfig, intent id and launch time
 * from the intent, shows an image or video list fragment (with a tab switch only in MULTI mode),
 * and turns what the fragments, camera, cropper, video recorder or editors hand back into calls on
 * the AlbumCallback that AlbumCore holds under the intent id. Image results are compressed and
 * thumbnailed into a shared temp folder before delivery. Video results may first get a cover frame
 * or pass through the video editor, and many result paths end in finish(). onDestroy removes the
 * callback mapping and the event-center registration, and nearly every method starts with a
 * PatchProxy guard that returns early when a redirect handles the call.
 */
package ctrip.business.pic.album.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditManager;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageMetadata;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;
import ctrip.base.ui.videoeditor.CTVideoEditStartManager;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.interfaces.VideoEditCallBack;
import ctrip.base.ui.videoeditor.interfaces.VideoRecordCallBack;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.base.ui.videoeditor.utils.VideoEditUtil;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumCallback;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.core.ImagePickerCallbackInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.ui.base.AlbumBaseActivity;
import ctrip.business.pic.album.ui.creationtemplete.PicSelectCreationTemplateSelectedView;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.album.utils.AIbumInfoUtil;
import ctrip.business.pic.album.utils.AlbumGalleryHelper;
import ctrip.business.pic.album.utils.AlbumThemeUtils;
import ctrip.business.pic.album.utils.PicSelectLogUtil;
import ctrip.business.pic.cropper.CropImageViewManager;
import ctrip.business.pic.picupload.ImagePickerUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.bridge.StoragePaths;
import app.text.TextResolver;
import app.text.TextResources;

import org.json.JSONObject;

/**
 * 照片/视频选择页面
 */
@UIWatchIgnore
public class PicSelectActivity extends AlbumBaseActivity {
    // 输出缓存文件夹
    public static final String PICSELECT_TEMPFOLDER_PATH = StoragePaths.getComponentPath() + "pickertemp";
    private static final String TAG = "PicSelectActivity";
    /**
     * Static redirect slot passed to each PatchProxy.proxy guard in this class; each anonymous
     * callback class below declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Tab bar container, visible only in MULTI mode, so only there can the user switch between the
     * image and video lists.
     */
    private RelativeLayout pic_select_title_layout;
    private RelativeLayout pic_select_title_back;

    /**
     * Image/video tab switch; its listener in initEvents replaces the list fragment on every check
     * change.
     */
    private RadioGroup pic_select_title_rg;
    private RadioButton pic_select_image;
    private RadioButton pic_select_video;

    /**
     * Template selection view, hidden in initViews and exposed through
     * getCreationTemplateSelectedView.
     */
    private PicSelectCreationTemplateSelectedView mCreationTemplateSelectedView;

    /**
     * True while the image list is showing. The back button uses it to pick the image or video
     * cancel callback and the logged mode. It starts true and is cleared in VIDEO view mode or
     * when the video tab is checked.
     */
    private boolean isImageFragment = true;
    /**
     * Most recently created image fragment; a new instance is made on every switch to the image
     * tab, and onPause/onDestroy read it for permission logging.
     */
    private SelectImageFragment imageFragment;
    /**
     * Most recently created video fragment; once set it keeps pointing at that instance even after
     * the image tab replaces it in the container.
     */
    private SelectVideoFragment videoFragment;
    /**
     * Key read from the "intent_id_key" extra; AlbumCore maps it to the caller's AlbumCallback,
     * and onDestroy removes that mapping.
     */
    private String intentId;
    /**
     * Deserialized from the "AlbumConfig" extra and possibly null, so read it only through
     * getAlbumConfig, which substitutes a default.
     */
    private AlbumConfig mAlbumConfig;
    /**
     * Launch timestamp in milliseconds from the "CallTimeMillis" extra; 0 when absent, which turns
     * off the call-time metric.
     */
    private long callTime;
    /**
     * Set on the first onResume so the call-time metric is logged at most once per instance.
     */
    private boolean hasOnResume;
    /**
     * Built in initRegisterCtripEvent; it is the responseMethod the event listener accepts and is
     * passed along with image results to an AlbumSelectedCallback.
     */
    private String mPageIdentity; // 消息中心事件的页面标识

    /**
     * 打开多图编辑页，并处理回调
     */
    void openMultipleImagesEditPage(ArrayList<CTMultipleImagesEditImageModel> imageList) {
        // When the patch redirect reports the call as supported it has run in place of this body,
        // so the method returns; the same guard opens most methods here.
        if (PatchProxy.proxy(new Object[]{imageList}, this, changeQuickRedirect, false, 39884, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        // The shared multi-edit config is modified in place: its image list is replaced by this
        // call's models before the editor opens.
        CTMultipleImagesEditConfig multipleImagesEditConfig = getAlbumConfig().getMultipleImagesEditConfig();
        // Without a multi-edit config, or with a null or empty list, nothing opens and the page
        // stays as it is.
        if (multipleImagesEditConfig != null && imageList != null && imageList.size() > 0) {
            multipleImagesEditConfig.setImages(imageList);
            // The editor's result is routed to onImagesMultiEditCallback, which reports it to an
            // AlbumSelectedCallback and finishes the page.
            CTMultipleImagesEditManager.setupImagesMultiEdit(this, multipleImagesEditConfig, new CTMultipleImagesEditManager.CTMultipleImagesEditCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResultCallback(CTMultipleImagesEditResult multipleImagesEditResult) {
                    if (PatchProxy.proxy(new Object[]{multipleImagesEditResult}, this, changeQuickRedirect, false, 39898, new Class[]{CTMultipleImagesEditResult.class}).isSupported) {
                        return;
                    }
                    super.onResultCallback(multipleImagesEditResult);
                    PicSelectActivity.this.onImagesMultiEditCallback(multipleImagesEditResult);
                }
            });
        }
    }

    /**
     * 将相册图片转换为编辑模型后打开多图编辑页
     */
    void openMultipleImagesEditPage(List<ImageInfo> imageList) {
        if (PatchProxy.proxy(new Object[]{imageList}, this, changeQuickRedirect, false, 39885, new Class[]{List.class}).isSupported) {
            return;
        }
        // The same preconditions as the ArrayList overload are checked first, so no models are
        // built when editing is off or the list is empty. Each album ImageInfo becomes one edit
        // model carrying its id as a string, its creation and modification dates, its display name
        // and its path.
        if (getAlbumConfig().getMultipleImagesEditConfig() != null && imageList != null && imageList.size() > 0) {
            ArrayList<CTMultipleImagesEditImageModel> imageList1 = new ArrayList<>();
            for (ImageInfo m : imageList) {
                CTMultipleImagesEditImageModel model = new CTMultipleImagesEditImageModel();
                CTImageMetadata imageMetadata = new CTImageMetadata();
                imageMetadata.creationDate = m.createTime;
                imageMetadata.modificationDate = m.modifiedTime;
                model.setImageMetadata(imageMetadata);
                model.setImageID(String.valueOf(m.id));
                // 有编辑后的图片时优先使用editPath
                model.setImagePath(StringUtil.emptyOrNull(m.editPath) ? m.allPath : m.editPath);
                model.setOriginalFileName(m.displayName);
                imageList1.add(model);
            }
            // Only the ArrayList overload accepts a list of edit models, so this dispatches there
            // instead of recursing.
            openMultipleImagesEditPage(imageList1);
        }
    }

    private void callbackSelectVideoInfo(VideoInfo videoInfo) {
        if (PatchProxy.proxy(new Object[]{videoInfo}, this, changeQuickRedirect, false, 39856, new Class[]{VideoInfo.class}).isSupported) {
            return;
        }
        // The chosen video is delivered and logged only when a callback is registered, but the
        // page finishes in either case.
        AlbumCallback callback = getAlbumCallback();
        if (callback != null) {
            callback.videoSelected(videoInfo);
            itemCallBackLog(false, videoInfo.getVideoPath(), "");
        }
        finish();
    }

    /**
     * Looked up in AlbumCore by intentId on every call instead of being cached; every caller here
     * checks for null or uses instanceof before using it.
     */
    private AlbumCallback getAlbumCallback() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39849, new Class[0]);
        if (proxyResult.isSupported) {
            return (AlbumCallback) proxyResult.result;
        }
        return AlbumCore.getAlbumCallbackByIntentId(intentId);
    }

    private String getMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39882, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Maps the view mode to the log label: MULTI gives "all", IMG gives "picture", VIDEO gives
        // "video"; any other mode, including null, returns null.
        String mode = null;
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.MULTI) {
            mode = "all";
        } else if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.IMG) {
            mode = "picture";
        } else if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.VIDEO) {
            mode = "video";
        }
        return mode;
    }

    private void imageListCallBackLog(ArrayList<ImagePickerImageInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 39878, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        // One o_img_callback trace per non-null entry; a null list logs nothing.
        if (list != null) {
            for (ImagePickerImageInfo m : list) {
                if (m != null) {
                    itemCallBackLog(true, m.imagePath, m.filterName);
                }
            }
        }
    }

    private void imageSelectedCallback(ArrayList<ImagePickerImageInfo> imageList) {
        if (PatchProxy.proxy(new Object[]{imageList}, this, changeQuickRedirect, false, 39851, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        // Logging runs before the callback so each delivered image is traced even if the callback
        // then closes things.
        imageListCallBackLog(imageList);
        AlbumCallback callback = getAlbumCallback();
        if (callback != null) {
            callback.imageSelected(imageList);
        }
        // An AlbumSelectedCallback is called a second time with the same list wrapped together
        // with mPageIdentity, so it hears about one selection through both methods. This method
        // never finishes the page.
        if (callback instanceof AlbumSelectedCallback) {
            ImagePickerCallbackInfo imagePickerCallbackInfo = new ImagePickerCallbackInfo();
            imagePickerCallbackInfo.setImageList(imageList);
            imagePickerCallbackInfo.setPageIdentity(mPageIdentity);
            ((AlbumSelectedCallback) callback).imageSelected(imagePickerCallbackInfo);
        }
    }

    private void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39868, new Class[0]).isSupported) {
            return;
        }
        // Needs initViews to have bound the title views first; onCreate calls initViews right
        // before this.
        pic_select_title_back.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39896, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Back reports a cancel for whichever list is showing, logs c_album_back with that
                // mode, then closes the page.
                Map<String, Object> map = getLogBaseMap();
                if (isImageFragment) {
                    map.put("mode", "picture");
                    imageSelectedCancel();
                } else {
                    map.put("mode", "video");
                    videoSelectedCancel();
                }

                UBTLogUtil.logAction("c_album_back", map);

                finish();
            }
        });
        pic_select_title_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 39897, new Class[]{RadioGroup.class, int.class}).isSupported) {
                    return;
                }
                LogUtil.e(TAG, "checkedId==" + checkedId);
                // Each check creates a new fragment and replaces whatever the container holds.
                // isImageFragment is updated with it so the back button reports the matching
                // cancel.
                if (checkedId == R.id.pic_select_image) {
                    isImageFragment = true;
                    imageFragment = new SelectImageFragment();
                    CtripFragmentExchangeController.replaceFragment(getSupportFragmentManager(), imageFragment, "IMAGE_PICKER_FRAGMENT", R.id.pic_select_list_fragment_container);
                } else if (checkedId == R.id.pic_select_video) {
                    isImageFragment = false;
                    videoFragment = new SelectVideoFragment();
                    CtripFragmentExchangeController.replaceFragment(getSupportFragmentManager(), videoFragment, "VIDEO_PICKER_FRAGMENT", R.id.pic_select_list_fragment_container);
                }
            }
        });
    }

    /**
     * 注册消息中心回调
     */
    private void initRegisterCtripEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39863, new Class[0]).isSupported) {
            return;
        }
        // Milliseconds, an underscore, then a random UUID, so every page instance registers under
        // a distinct key.
        mPageIdentity = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        CtripEventCenter.getInstance().register(this, mPageIdentity, new CtripEventCenter.OnInvokeResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void invokeResponseCallback(String responseMethod, JSONObject object) {
                if (PatchProxy.proxy(new Object[]{responseMethod, object}, this, changeQuickRedirect, false, 39895, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                // Only events whose responseMethod equals this page's identity are handled, and of
                // those only an "event" of "close" acts, finishing the page; anything else is
                // ignored.
                if (responseMethod != null && responseMethod.equals(mPageIdentity)) {
                    if ("close".equals(object.optString("event"))) {
                        finish();
                    }
                }
            }
        });
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39867, new Class[0]).isSupported) {
            return;
        }
        pic_select_title_layout = findViewById(R.id.pic_select_title_layout);
        // VIDEO mode starts on the video fragment and clears isImageFragment; IMG, MULTI and any
        // other mode start on the image fragment.
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.VIDEO) { // 纯视频模式
            isImageFragment = false;
            videoFragment = new SelectVideoFragment();
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), videoFragment, "VIDEO_PICKER_FRAGMENT", R.id.pic_select_list_fragment_container);
        } else {
            imageFragment = new SelectImageFragment();
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), imageFragment, "IMAGE_PICKER_FRAGMENT", R.id.pic_select_list_fragment_container);
        }
        pic_select_title_back = findViewById(R.id.pic_select_title_back);

        pic_select_title_rg = findViewById(R.id.pic_select_title_rg);
        pic_select_image = findViewById(R.id.pic_select_image);
        pic_select_video = findViewById(R.id.pic_select_video);

        // The title tab bar appears only in MULTI mode; IMG and VIDEO pages have no way to switch
        // lists.
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.MULTI) {
            pic_select_title_layout.setVisibility(View.VISIBLE);
        } else {
            pic_select_title_layout.setVisibility(View.GONE);
        }

        pic_select_image.setText(TextResolver.resolve(TextResources.getImageText()));
        pic_select_video.setText(TextResolver.resolve(TextResources.getVideoText()));

        AlbumThemeUtils.setTabTheme(this, pic_select_image, false, getAlbumConfig());
        AlbumThemeUtils.setTabTheme(this, pic_select_video, true, getAlbumConfig());

        mCreationTemplateSelectedView = (PicSelectCreationTemplateSelectedView) findViewById(R.id.pic_select_creation_selected_view);
        // Starts hidden.
        mCreationTemplateSelectedView.setVisibility(View.GONE);

    }

    private void itemCallBackLog(boolean isImage, String path, String filterName) {
        if (PatchProxy.proxy(new Object[]{new Byte(isImage ? (byte) 1 : (byte) 0), path, filterName}, this, changeQuickRedirect, false, 39879, new Class[]{boolean.class, String.class, String.class}).isSupported) {
            return;
        }
        // Adds the file suffix of path as mediaType, the view-mode label and the filter name
        // (empty for videos) to the base biztype/source/ext map.
        Map<String, Object> map = getLogBaseMap();
        map.put("mediaType", AIbumInfoUtil.getFileSuffix(path));
        map.put("mode", getMode());
        map.put("filtername", filterName);
        UBTLogUtil.logTrace("o_img_callback", map);
    }

    private void logCallTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39877, new Class[0]).isSupported) {
            return;
        }
        // A callTime of 0 (extra absent) skips the metric. The value is in seconds: launched at
        // 10,000 ms and resumed at 12,500 ms gives (12500 − 10000) / 1000.0 = 2.5.
        if (callTime > 0) {
            Map<String, Object> map = getLogBaseMap();
            long currentTimeMillis = System.currentTimeMillis();
            double loadingTime = (currentTimeMillis - callTime) / 1000.0;
            UBTLogUtil.logMetric("o_bbz_imageselected_call_time", loadingTime, map);
        }
    }

    private void onVideoRecordComplete(final VideoRecordOrEditInfo recordOrEditInfo) {
        if (PatchProxy.proxy(new Object[]{recordOrEditInfo}, this, changeQuickRedirect, false, 39858, new Class[]{VideoRecordOrEditInfo.class}).isSupported) {
            return;
        }
        // With a video edit config the recording goes to the editor, whose result later ends the
        // page. Otherwise it is delivered directly, after first extracting a cover frame when the
        // config asks for one.
        VideoEditConfig videoEditConfig = getAlbumConfig().getVideoEditConfig();
        if (videoEditConfig != null) {
            toEditVideoPager(videoEditConfig, recordOrEditInfo.getVideoPath(), true);
        } else {
            if (getAlbumConfig().isNeedVideoCoverImage()) { // 需要生成视频封面
                try {
                    // Shows a progress view while the first frame is extracted; an exception from
                    // showing it is caught so delivery still proceeds.
                    showProcessView(false, "", false, false, false, "", null);
                } catch (Exception e) {
                }
                // The cover is fetched asynchronously; the callback stores its path on the same
                // info object and then delivers it, which finishes the page.
                VideoEditUtil.asynFetchVideoFirstFrameFilePath(recordOrEditInfo.getVideoPath(), new VideoEditUtil.OnFetchVideoFirstFrameFileCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onComplected(String imageCoverFilePath) {
                        if (PatchProxy.proxy(new Object[]{imageCoverFilePath}, this, changeQuickRedirect, false, 39893, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        recordOrEditInfo.setVideoCoverPath(imageCoverFilePath);
                        videoRecordOrEditSelectedCallback(recordOrEditInfo);
                    }
                });
            } else {
                videoRecordOrEditSelectedCallback(recordOrEditInfo);
            }
        }
    }

    private void privateLogResultPermissionDataInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39870, new Class[0]).isSupported) {
            return;
        }
        // Logs item count and permission state for each fragment created so far; after a tab
        // switch both are logged.
        if (null != videoFragment) {
            PicSelectLogUtil.logResultPermissionDataInfo(getLogBaseMap(), videoFragment.getVideoCount(), videoFragment.mPickerPermission);
        }
        if (null != imageFragment) {
            PicSelectLogUtil.logResultPermissionDataInfo(getLogBaseMap(), imageFragment.getImageCount(), imageFragment.mPickerPermission);
        }
    }

    /**
     * 跳转到视频编辑页
     */
    private void toEditVideoPager(VideoEditConfig config, String videoPath, boolean isRecord) {
        if (PatchProxy.proxy(new Object[]{config, videoPath, new Byte(isRecord ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39859, new Class[]{VideoEditConfig.class, String.class, boolean.class}).isSupported) {
            return;
        }
        // Only blank biztype, source and ext are filled from the album config, so values the
        // caller set are kept. The edit config object itself is modified and stays modified for
        // later calls.
        if (TextUtils.isEmpty(config.getBiztype())) {
            config.setBiztype(getAlbumConfig().getBuChannel());
        }
        if (TextUtils.isEmpty(config.getSource())) {
            config.setSource(getAlbumConfig().getSource());
        }
        if (TextUtils.isEmpty(config.getExt())) {
            config.setExt(getAlbumConfig().getExt());
        }
        config.setVideoPath(videoPath);
        // The edit result goes to videoRecordOrEditSelectedCallback, which finishes the page.
        CTVideoEditStartManager.startVideoEdit(this, config, new VideoEditCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onVideoEditComplete(VideoRecordOrEditInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 39894, new Class[]{VideoRecordOrEditInfo.class}).isSupported) {
                    return;
                }
                videoRecordOrEditSelectedCallback(info);
            }
        });
    }

    private void videoRecordOrEditSelectedCallback(VideoRecordOrEditInfo recordInfo) {
        if (PatchProxy.proxy(new Object[]{recordInfo}, this, changeQuickRedirect, false, 39860, new Class[]{VideoRecordOrEditInfo.class}).isSupported) {
            return;
        }
        // Only an AlbumSelectedCallback receives recorded or edited videos; a plain AlbumCallback
        // gets nothing, yet a non-null item is still logged and the page always finishes.
        AlbumCallback callback = getAlbumCallback();
        if (callback != null && callback instanceof AlbumSelectedCallback) {
            ((AlbumSelectedCallback) callback).videoRecordOrEditSelected(recordInfo);
        }
        if (recordInfo != null) {
            itemCallBackLog(false, recordInfo.getVideoPath(), "");
        }

        finish();
    }

    /**
     * 图片裁剪
     */
    void cropImageFromAlbum(Object obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 39887, new Class[]{Object.class}).isSupported) {
            return;
        }
        // Accepts an album ImageInfo or an ImagePickerImageInfo. Null, any other type, or an empty
        // resolved path returns without opening the cropper.
        if (obj == null) {
            return;
        }
        String imagePath = "";
        ImagePickerImageInfo finalResultPickerImageInfo = new ImagePickerImageInfo();
        // For an album image a new result object is filled, using editPath over allPath as the
        // crop source, while location is read from the EXIF of the unedited allPath file.
        if (obj instanceof ImageInfo) {
            ImageInfo imageInfo = (ImageInfo) obj;
            //编辑后的图片路径
            imagePath = StringUtil.emptyOrNull(imageInfo.editPath) ? imageInfo.allPath : imageInfo.editPath;
            finalResultPickerImageInfo.originalFileName = imageInfo.displayName;
            finalResultPickerImageInfo.localIdentifier = imageInfo.getLocalIdentifier();
            finalResultPickerImageInfo.coordinate = AIbumImageUtils.getCoordinateFromExif(imageInfo.allPath); // 从原图EXIF读取坐标
        }

        // A picker info is reused as the result object itself, so the crop output overwrites its
        // paths; its imagePath is used over originImagePath when non-empty.
        if (obj instanceof ImagePickerImageInfo) {
            finalResultPickerImageInfo = (ImagePickerImageInfo) obj;
            //编辑后的图片路径
            imagePath = StringUtil.emptyOrNull(finalResultPickerImageInfo.imagePath) ? finalResultPickerImageInfo.originImagePath : finalResultPickerImageInfo.imagePath;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Copied to a final local so the anonymous callback can capture it.
        final ImagePickerImageInfo resultPickerImageInfo = finalResultPickerImageInfo;
        CropImageViewManager.openCropImage(this, imagePath, false, getAlbumConfig(), new CropImageViewManager.CropImageViewCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(String imagePath) {
                if (PatchProxy.proxy(new Object[]{imagePath}, this, changeQuickRedirect, false, 39899, new Class[]{String.class}).isSupported) {
                    return;
                }
                LogUtil.e("Fragment onActivityResult", "REQUEST_CODE_CROP_IMAGE==");
                // An empty crop result counts as an image cancel. A non-empty one replaces both
                // paths with the cropped file and goes through onImagePickerSelected for
                // compression and a thumbnail. Both branches then finish the page.
                if (TextUtils.isEmpty(imagePath)) {
                    imageSelectedCancel();
                } else {
                    resultPickerImageInfo.originImagePath = imagePath;
                    resultPickerImageInfo.imagePath = imagePath;
                    onImagePickerSelected(resultPickerImageInfo);
                }
                finish();

            }

            @Override
            public void onClickReCamera() {

            }
        });
    }

    boolean filterCameraForImagesEdit(TakePhotoResultInfo info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 39883, new Class[]{TakePhotoResultInfo.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Returns false only when multi-image editing is off, leaving the photo to the caller.
        // Otherwise it returns true, even for null info, where nothing opens.
        if (getAlbumConfig().getMultipleImagesEditConfig() == null) {
            return false;
        } else {
            if (info != null) {
                ArrayList<CTMultipleImagesEditImageModel> imageList = new ArrayList<CTMultipleImagesEditImageModel>();
                CTMultipleImagesEditImageModel model = new CTMultipleImagesEditImageModel();
                // The original photo becomes the model's image path and the camera output its edit
                // path.
                model.setImagePath(info.getOriginalImagePath());
                model.setEditPath(info.getCameraImagePath());
                CTImageMetadata imageMetadata = new CTImageMetadata();
                imageMetadata.creationDate = info.getCreationDate();
                imageMetadata.modificationDate = info.getModificationDate();
                model.setImageMetadata(imageMetadata);
                model.setOriginalFileName(info.getOriginalFileName());
                // Location is copied into a new Coordinate built from longitude and latitude.
                if (info.getCoordinate() != null) {
                    model.setCoordinate(new Coordinate(info.getCoordinate().getLongitude(), info.getCoordinate().getLatitude()));
                }
                if (!TextUtils.isEmpty(info.getFilterName())) {
                    CTImageFilterModel filterModel = new CTImageFilterModel();
                    filterModel.setFilterName(info.getFilterName());
                    // Strength is divided by 100 into a fraction, so 80 becomes 0.8f; a value of 0
                    // or below leaves the strength unset.
                    if (info.getFilterStrength() > 0) {
                        filterModel.setStrength(info.getFilterStrength() / 100f);
                    }
                    model.setFilter(filterModel);
                }
                imageList.add(model);
                openMultipleImagesEditPage(imageList);
            }
            return true;
        }
    }

    public AlbumConfig getAlbumConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39875, new Class[0]);
        if (proxyResult.isSupported) {
            return (AlbumConfig) proxyResult.result;
        }
        // Substitutes a default AlbumConfig when none is set, so callers never get null; that
        // default is kept until onCreate assigns the intent's config.
        if (mAlbumConfig == null) {
            mAlbumConfig = new AlbumConfig();
        }
        return mAlbumConfig;
    }

    /**
     * Returns the view bound in initViews, or null before that runs.
     */
    PicSelectCreationTemplateSelectedView getCreationTemplateSelectedView() {
        return mCreationTemplateSelectedView;
    }

    public Map<String, Object> getLogBaseMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39866, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // A new mutable map on each call, so callers can add keys without affecting other events;
        // it holds buChannel as biztype, source and ext.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("biztype", getAlbumConfig().getBuChannel());
        map.put("source", getAlbumConfig().getSource());
        map.put("ext", getAlbumConfig().getExt());

        return map;
    }

    @Override
    public String getPageCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39864, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Page code follows the view mode: MULTI gives widget_all_select, IMG gives
        // widget_img_select, VIDEO gives widget_video_select; any other mode returns null.
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.MULTI) {
            return "widget_all_select";
        } else if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.IMG) {
            return "widget_img_select";
        } else if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.VIDEO) {
            return "widget_video_select";
        }
        return null;
    }

    @Override
    public Map<String, Object> getPageCodeData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39865, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // Page data is the same base biztype/source/ext map used by every event here.
        return getLogBaseMap();
    }

    public void imageFilterSelected(ImagePickerImageInfo oriImg, ImagePickerImageInfo filterImg) {
        if (PatchProxy.proxy(new Object[]{oriImg, filterImg}, this, changeQuickRedirect, false, 39852, new Class[]{ImagePickerImageInfo.class, ImagePickerImageInfo.class}).isSupported) {
            return;
        }
        // Forwards the original and filtered images when a callback exists, without finishing the
        // page.
        AlbumCallback callback = getAlbumCallback();
        if (callback != null) {
            callback.imageFilterSelected(oriImg, filterImg);
        }
    }

    public void imageSelectCustomeCamera() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39861, new Class[0]).isSupported) {
            return;
        }
        // Only an AlbumSelectedCallback is told the custom camera was chosen; the page finishes
        // either way.
        AlbumCallback callback = getAlbumCallback();
        if (callback != null && callback instanceof AlbumSelectedCallback) {
            ((AlbumSelectedCallback) callback).imageSelectedCustomerCamera();
        }

        finish();
    }

    public void imageSelectedCallbackAndClose(ArrayList<ImagePickerImageInfo> imageList) {
        if (PatchProxy.proxy(new Object[]{imageList}, this, changeQuickRedirect, false, 39850, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        imageSelectedCallback(imageList);
        // With keepNotClose the selection is reported and the picker stays open; otherwise it
        // closes after reporting.
        if (getAlbumConfig().isKeepNotClose()) { //保持不关闭
        } else {
            finish();
        }
    }

    public void imageSelectedCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39853, new Class[0]).isSupported) {
            return;
        }
        // Reports an image cancel without finishing; the back button finishes the page itself
        // afterwards.
        AlbumCallback callback = getAlbumCallback();
        if (callback != null) {
            callback.imageSelectedCancel();
        }
    }

    public void logAllSelected(Object obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 39880, new Class[]{Object.class}).isSupported) {
            return;
        }
        // Any exception from the log helper is caught and printed, so the selection flow
        // continues.
        try {
            PicSelectLogUtil.allSelectedCallBackLog(obj, getLogBaseMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logCall(double loadingSec, int itemCount) {
        if (PatchProxy.proxy(new Object[]{new Double(loadingSec), new Integer(itemCount)}, this, changeQuickRedirect, false, 39881, new Class[]{double.class, int.class}).isSupported) {
            return;
        }
        // Logs o_img_call with the load time in seconds and the item count the caller passes in.
        Map<String, Object> map = getLogBaseMap();
        map.put("mode", getMode());
        map.put("loadingtime", loadingSec);
        map.put("picCount", itemCount);

        UBTLogUtil.logTrace("o_img_call", map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 39862, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.common_pic_select_layout);
        // Extras are read before initViews because the config's view mode decides which fragment
        // and tabs appear.
        intentId = getIntent().getStringExtra("intent_id_key");
        mAlbumConfig = (AlbumConfig) getIntent().getSerializableExtra("AlbumConfig");
        callTime = getIntent().getLongExtra("CallTimeMillis", 0);
        initViews();
        initEvents();
        // Registration sets mPageIdentity, which image callbacks and the unregister in onDestroy
        // rely on.
        initRegisterCtripEvent();
        CTFilterResourcesLoader.preload();
        VideoEditorTXSDKLoader.setTXSDKLicence();
        // When restored from saved state with no callback registered under this intent id, the
        // page closes instead of showing a picker whose results could not be delivered.
        if (savedInstanceState != null) { // 页面被重建
            if (getAlbumCallback() == null) {
                finish(); // 关闭页面
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39871, new Class[0]).isSupported) {
            return;
        }
        // Permission data is logged before teardown, while both fragment fields still hold their
        // instances.
        privateLogResultPermissionDataInfo();
        super.onDestroy();
        // Drops this page's callback mapping, then below the event-center registration keyed by
        // mPageIdentity.
        AlbumCore.removeAlbumCallbackByIntentId(intentId);
        // 注销消息中心
        CtripEventCenter.getInstance().unregister(this, mPageIdentity);
    }

    /**
     * 处理带滤镜的拍照结果
     */
    void onImageFilterSelected(TakePhotoResultInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 39874, new Class[]{TakePhotoResultInfo.class}).isSupported) {
            return;
        }
        // Builds two results from one camera shot: the camera output is the filtered image and the
        // original file the unfiltered one. Each gets a thumbnail with size argument 100 and a
        // compressed copy in the temp folder.
        ImagePickerImageInfo imagePickerImageInfo = new ImagePickerImageInfo();
        ImagePickerImageInfo originalFilterImagePickerImageInfo = new ImagePickerImageInfo();

        String folder = PICSELECT_TEMPFOLDER_PATH;

        try {
            String returnImagePath_Scaled = info.getCameraImagePath();
            String originImagePath = info.getOriginalImagePath();
            String filterName = info.getFilterName();
            String filterCategory = info.getFilterCategory();
            String filterModelName = info.getFilterModelName();
            int filterStrength = info.getFilterStrength(); // 强度

            imagePickerImageInfo.originImagePath = returnImagePath_Scaled;
            // For a camera file named a.jpg, the thumbnail goes to PICSELECT_TEMPFOLDER_PATH +
            // "/thumbnail_a.jpg" and the compressed copy to "/scaled_a.jpg".
            String originImageName = AlbumGalleryHelper.getFileName(returnImagePath_Scaled);
            String returnImagePath_Thumbnail = folder + "/thumbnail_" + originImageName;
            returnImagePath_Scaled = folder + "/scaled_" + originImageName;
            imagePickerImageInfo.thumbnailPath = ImagePickerUtil.createThumbnail(imagePickerImageInfo.originImagePath, returnImagePath_Thumbnail, 100);
            String realPath = AIbumImageUtils.compressImageIfFailReturnOriginImage(imagePickerImageInfo.originImagePath, returnImagePath_Scaled, getAlbumConfig().getMaxReturnImageFileSize());
            imagePickerImageInfo.imagePath = realPath;
            imagePickerImageInfo.filterName = filterName;
            imagePickerImageInfo.filterCategory = filterCategory;
            imagePickerImageInfo.filterModelName = filterModelName;
            // Strength travels on as its decimal string, so 80 becomes "80".
            imagePickerImageInfo.filterStrength = String.valueOf(filterStrength);
            imagePickerImageInfo.isFromCamera = true;
            imagePickerImageInfo.creationDate = info.getCreationDate();
            imagePickerImageInfo.modificationDate = info.getModificationDate();
            imagePickerImageInfo.originalFileName = info.getOriginalFileName();
            imagePickerImageInfo.coordinate = info.getCoordinate();

            originalFilterImagePickerImageInfo.originImagePath = originImagePath;
            // The original file is named the same way, so a camera file and an original with the
            // same name would share output paths.
            originImageName = AlbumGalleryHelper.getFileName(originImagePath);
            returnImagePath_Thumbnail = folder + "/thumbnail_" + originImageName;
            returnImagePath_Scaled = folder + "/scaled_" + originImageName;
            originalFilterImagePickerImageInfo.thumbnailPath = ImagePickerUtil.createThumbnail(originalFilterImagePickerImageInfo.originImagePath, returnImagePath_Thumbnail, 100);
            realPath = AIbumImageUtils.compressImageIfFailReturnOriginImage(originalFilterImagePickerImageInfo.originImagePath, returnImagePath_Scaled, getAlbumConfig().getMaxReturnImageFileSize());
            originalFilterImagePickerImageInfo.imagePath = realPath;

            originalFilterImagePickerImageInfo.isFromCamera = true;
            originalFilterImagePickerImageInfo.creationDate = info.getCreationDate();
            originalFilterImagePickerImageInfo.modificationDate = info.getModificationDate();
            originalFilterImagePickerImageInfo.originalFileName = info.getOriginalFileName();
            originalFilterImagePickerImageInfo.coordinate = info.getCoordinate();

            itemCallBackLog(true, imagePickerImageInfo.originImagePath, filterName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Argument order is original first, filtered second.
        imageFilterSelected(originalFilterImagePickerImageInfo, imagePickerImageInfo);
    }

    /**
     * 单张图片选择结果：压缩并生成缩略图后回调
     */
    void onImagePickerSelected(ImagePickerImageInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 39872, new Class[]{ImagePickerImageInfo.class}).isSupported) {
            return;
        }
        // A missing originImagePath is backfilled from imagePath, so the original is always the
        // compression source.
        if (TextUtils.isEmpty(info.originImagePath)) {
            info.originImagePath = info.imagePath;
        }
        String originImagePath = info.originImagePath;
        ArrayList<ImagePickerImageInfo> imageList = new ArrayList<ImagePickerImageInfo>();
        String originImageName = AlbumGalleryHelper.getFileName(originImagePath);
        String folder = PICSELECT_TEMPFOLDER_PATH;
        // Output names derive from the original's file name, so IMG_1.jpg yields
        // thumbnail_IMG_1.jpg and scaled_IMG_1.jpg in the temp folder, and a later pick with the
        // same name reuses those paths.
        String returnImagePath_Thumbnail = folder + "/thumbnail_" + originImageName;
        String returnImagePath_Scaled = folder + "/scaled_" + originImageName;
        try {
            // The thumbnail is made from the compressed result, not the original. A failure leaves
            // later fields unchanged, and the single-item list is still delivered.
            info.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(originImagePath, returnImagePath_Scaled, getAlbumConfig().getMaxReturnImageFileSize());
            info.thumbnailPath = ImagePickerUtil.createThumbnail(info.imagePath, returnImagePath_Thumbnail, 100);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        imageList.add(info);
        // Reports through imageSelectedCallback without finishing; the cropper path finishes the
        // page after this returns.
        imageSelectedCallback(imageList);
    }

    /**
     * 多图编辑结果回调
     */
    void onImagesMultiEditCallback(CTMultipleImagesEditResult multipleImagesEditResult) {
        if (PatchProxy.proxy(new Object[]{multipleImagesEditResult}, this, changeQuickRedirect, false, 39886, new Class[]{CTMultipleImagesEditResult.class}).isSupported) {
            return;
        }
        // Only an AlbumSelectedCallback receives the multi-edit result; the page finishes either
        // way.
        AlbumCallback callback = getAlbumCallback();
        if (callback != null && callback instanceof AlbumSelectedCallback) {
            ((AlbumSelectedCallback) callback).imagesMultiEditCallback(multipleImagesEditResult);
        }
        finish();
    }

    /**
     * 禁掉滤镜功能的自定义camera处理
     */
    void onNoFilterCameraCallback(TakePhotoResultInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 39873, new Class[]{TakePhotoResultInfo.class}).isSupported) {
            return;
        }
        // Logs the raw camera result, converts it to a picker info, and sends it through the same
        // compress-and-thumbnail path as album picks.
        logAllSelected(info);
        ImagePickerImageInfo imagePickerImageInfo = PicSelectTrans.toImagePickerImageInfo(info);
        onImagePickerSelected(imagePickerImageInfo);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39869, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        // Skips logging when pausing on the way out, since onDestroy logs the same data then.
        if (!isFinishing()) {
            privateLogResultPermissionDataInfo();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39876, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        // Only the first resume measures launch time; later resumes log nothing.
        if (!hasOnResume) { // 首次从onCreate回来
            hasOnResume = true;
            logCallTime();
        }
    }

    public void videoSelected(final VideoInfo videoInfo) {
        if (PatchProxy.proxy(new Object[]{videoInfo}, this, changeQuickRedirect, false, 39855, new Class[]{VideoInfo.class}).isSupported) {
            return;
        }
        // Logs the pick, then branches like a recording: the video editor when configured, else
        // cover extraction when needed, else direct delivery.
        logAllSelected(videoInfo);
        VideoEditConfig videoEditConfig = getAlbumConfig().getVideoEditConfig();
        if (videoEditConfig != null) {
            toEditVideoPager(videoEditConfig, videoInfo.getVideoPath(), false);
        } else {
            if (getAlbumConfig().isNeedVideoCoverImage()) { // 需要生成视频封面
                try {
                    showProcessView(false, "", false, false, false, "", null);
                } catch (Exception e) {
                }
                VideoEditUtil.asynFetchVideoFirstFrameFilePath(videoInfo.getVideoPath(), new VideoEditUtil.OnFetchVideoFirstFrameFileCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onComplected(String imageCoverFilePath) {
                        if (PatchProxy.proxy(new Object[]{imageCoverFilePath}, this, changeQuickRedirect, false, 39892, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        // The cover path is set on the same VideoInfo before delivery, which then
                        // finishes the page.
                        videoInfo.setVideoCoverPath(imageCoverFilePath);
                        callbackSelectVideoInfo(videoInfo);
                    }
                });
            } else {
                callbackSelectVideoInfo(videoInfo);
            }
        }
    }

    public void videoSelectedCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39857, new Class[0]).isSupported) {
            return;
        }
        // Reports a video cancel without finishing.
        AlbumCallback callback = getAlbumCallback();
        if (callback != null) {
            callback.videoSelectedCancel();
        }
    }

    public void videoSelectedRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39854, new Class[0]).isSupported) {
            return;
        }
        VideoRecordConfig videoRecordConfig = getAlbumConfig().getVideoRecordConfig();
        getAlbumConfig().getVideoEditConfig();
        // With a record config the in-app recorder starts after blank biztype and source are
        // filled from the album config (ext is not copied here, unlike the edit path). Without one
        // the callback is told to record itself and the page closes.
        if (videoRecordConfig != null) {
            if (TextUtils.isEmpty(videoRecordConfig.getBiztype())) {
                videoRecordConfig.setBiztype(getAlbumConfig().getBuChannel());
            }
            if (TextUtils.isEmpty(videoRecordConfig.getSource())) {
                videoRecordConfig.setSource(getAlbumConfig().getSource());
            }
            CTVideoEditStartManager.startVideoRecord(this, videoRecordConfig, new VideoRecordCallBack() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onVideoRecordComplete(VideoRecordOrEditInfo info) {
                    if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 39891, new Class[]{VideoRecordOrEditInfo.class}).isSupported) {
                        return;
                    }
                    // Recording results go through onVideoRecordComplete, which may still send
                    // them through the video editor.
                    PicSelectActivity.this.onVideoRecordComplete(info);
                }
            });
        } else {
            AlbumCallback callback = getAlbumCallback();
            if (callback != null) {
                callback.videoSelectedRecord();
            }
            finish();
        }
    }

}
