/*
 * Holds the options a caller sets before opening the photo and video album picker, built up by
 * chaining setters that each return this same AlbumConfig. Getters fill in defaults when read:
 * view mode IMG, theme BLUE, a maximum count of 9, empty strings for a null channel or mask URL,
 * and the resolved done text for an empty finish label. The public checkedImages list is the
 * shared selection state that getSelectorNumber, hasContains, transCheckedImageInfo and
 * removeImage read or change. Several methods first call PatchProxy.proxy and return its result
 * instead of running their own body when it reports isSupported.
 */
package ctrip.business.pic.album.core;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorConfig;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.utils.AlbumThemeUtils;

import java.io.Serializable;
import java.util.ArrayList;

import app.text.TextResolver;
import app.text.TextResources;

public class AlbumConfig implements Serializable {
    /**
     * Static, so it is not part of the serialized config; every PatchProxy.proxy call in this
     * class passes it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int DEFAULT_SELECTED_COUNT = 9;
    /**
     * Resolved once per instance at construction and stored as a normal field, so it travels with
     * serialization; getFinishText falls back to it.
     */
    public String DEFAULT_FINISH_TEXT = TextResolver.resolve(TextResources.getDoneText());
    /**
     * Selected images in the order they were picked; the position in this list is the number shown
     * on the selection badge, so callers must keep insertion order.
     */
    public ArrayList<ImageInfo> checkedImages = new ArrayList<>();
    /**
     * Starts at 9 and setMaxCount rejects values below 1, so getMaxCount's fallback to
     * DEFAULT_SELECTED_COUNT only applies if this field is changed some other way.
     */
    private int mMaxCount = 9;
    /**
     * Zero means no limit; the getter also reports 0 for any stored value outside the 10 MB to 15
     * MB window.
     */
    private long maxReturnImageFileSize = 0;
    private boolean isCanEdit = false;
    private boolean canEditImage = false;
    private boolean isShowCameraIcon = false;
    private boolean isShowWhite = false;
    private boolean isShowGif;
    /**
     * Null stands for "not chosen"; getViewMode and getAlbumTheme replace null with IMG and BLUE
     * on first read.
     */
    private ViewMode mViewMode = null;
    private AlbumTheme albumTheme = null;
    private VideoEditConfig videoEditConfig;
    private VideoRecordConfig videoRecordConfig;

    private boolean isToMultipleVideoEditor;

    private CTMultipleImagesEditConfig multipleImagesEditConfig;

    private CTMultipleVideoEditorConfig videosEditConfig;

    private CreationTemplateConfig templateConfigs;

    private double videoLimitSize;
    private boolean isForceUpload = false;
    private boolean isPublicNet = false;
    private boolean isNeedVideoCoverImage;
    private boolean isNeedPicInfo = false;
    private boolean isClickSelect = false;

    private String buChannel = "";
    private String source = "";
    private String ext = "";
    private AlbumFilterConfig filterConfig;
    private AlbumCutConfig cutConfig;
    private boolean needMediaLocation;
    private boolean isHideTakePhoto;
    private boolean isHideTakeVideo;
    private boolean imageSelectUsingCustomerCamera;
    private ImageTakePreConfig imageTakePreConfig;
    private int lessTimeLimit;
    private int longTimeLimit;
    private boolean isKeepNotClose;
    private boolean closePermissionMicrophone;


    private String cameraMaskImageUrl = "";
    /**
     * Must stay declared after DEFAULT_FINISH_TEXT, because field initializers run in order and
     * this one copies that value.
     */
    private String finishText = DEFAULT_FINISH_TEXT;
    private boolean showOriginImageAction = false;

    public AlbumConfig canClickSelect() {
        isClickSelect = true;
        return this;
    }

    public boolean isClickSelect() {
        // When the PatchProxy hook reports isSupported, its result replaces the whole method body
        // below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39485, new Class[0]);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // A single-image picker never uses click-to-select, even after canClickSelect(); with a
        // limit of 1 this returns false.
        if (getMaxCount() == 1) {
            return false;
        }
        return isClickSelect;
    }

    @Deprecated
    public AlbumConfig canEdit() {
        isCanEdit = true;
        return this;
    }

    @Deprecated
    public AlbumConfig setNextText(String finishtext) {
        this.finishText = finishtext;
        return this;
    }

    public boolean isCanEdit() {
        return isCanEdit;
    }

    public AlbumConfig canEditImage() {
        this.canEditImage = true;
        return this;
    }

    public boolean isCanEditImage() {
        return canEditImage;
    }

    public AlbumConfig forceUpload() {
        isForceUpload = true;
        return this;
    }

    /**
     * Returns 1 or 0 rather than a boolean, so callers can pass it on as a numeric flag.
     */
    public int isForceUpload() {
        return isForceUpload ? 1 : 0;
    }

    public AlbumConfig setPublicNet() {
        isPublicNet = true;
        return this;
    }

    public boolean isPublic() {
        return isPublicNet;
    }

    public AlbumConfig needPicInfo() {
        isNeedPicInfo = true;
        return this;
    }

    public boolean isNeedPicInfo() {
        return isNeedPicInfo;
    }

    public ViewMode getViewMode() {
        // Stores the IMG default back into the field, so showViewMode(null) resets to IMG on the
        // next read.
        if (mViewMode == null) {
            mViewMode = ViewMode.IMG;
        }
        return mViewMode;
    }

    public AlbumConfig showViewMode(ViewMode viewmodel) {
        mViewMode = viewmodel;
        return this;
    }

    public boolean isShowCameraIcon() {
        return isShowCameraIcon;
    }

    public boolean isShowWhite() {
        return isShowWhite;
    }

    public int getMaxCount() {
        // Returns the configured limit, or 9 if the field holds 0 or less.
        if (mMaxCount > 0) {
            return mMaxCount;
        } else {
            return DEFAULT_SELECTED_COUNT;
        }
    }

    /**
     * 限制单张图片大小(范围是10MB~15MB)，超出范围时不生效
     */
    public AlbumConfig setMaxReturnImageFileSize(long maxReturnImageFileSize) {
        this.maxReturnImageFileSize = maxReturnImageFileSize;
        return this;
    }

    public long getMaxReturnImageFileSize() {
        // Both ends are inclusive, at 10485760 and 15728640 bytes; for example 12 MB (12582912) is
        // returned as is, while 20 MB or 5 MB yields 0. The products fit in an int before being
        // widened for the long comparison.
        return (maxReturnImageFileSize >= 10 * 1024 * 1024
                && maxReturnImageFileSize <= 15 * 1024 * 1024) ? maxReturnImageFileSize : 0;
    }

    public AlbumConfig setMaxCount(int count) {
        // Zero or negative counts are ignored and the previous limit (9 by default) is kept, so
        // the chain still continues.
        if (count < 1) {
            return this;
        }
        mMaxCount = count;
        return this;
    }

    public boolean isAllowSingleSelectAndPreview() {
        // Reads the raw field rather than getMaxCount(); it is true only for a limit of exactly 1
        // with setAllowSingleSelect(true) not called, e.g. setMaxCount(1) alone gives true.
        return mMaxCount == 1 && !allowSingleSelect;
    }
    public AlbumConfig setIsShowGif(boolean isShowGif) {
        this.isShowGif = isShowGif;
        return this;
    }

    public boolean isShowGif() {
        return isShowGif;
    }

    private boolean allowSingleSelect;

    public AlbumConfig setAllowSingleSelect(boolean allow) {
        allowSingleSelect = allow;
        return this;
    }

    public boolean isAllowSingleSelect() {
        return allowSingleSelect;
    }

    /**
     * 设置最大选择视频时长
     */
    public AlbumConfig setSelectVideoLongTime(int longTime) {
        // Stored without validation or any check against lessTimeLimit; 0 is the unset value.
        longTimeLimit = longTime;
        return this;
    }

    /**
     * 设置最小选择视频时长
     */
    public AlbumConfig setSelectVideoLessTime(int lessTime) {
        lessTimeLimit = lessTime;
        return this;
    }

    public int getSelectVideoLessTime() {
        return lessTimeLimit;
    }

    public int getSelectVideoLongTime() {
        return longTimeLimit;
    }

    public AlbumTheme getAlbumTheme() {
        // Same lazy default as the view mode: a null theme becomes BLUE and is kept.
        if (albumTheme == null) {
            albumTheme = AlbumTheme.BLUE;
        }
        return albumTheme;
    }

    public AlbumConfig setAlbumTheme(AlbumTheme theme) {
        this.albumTheme = theme;
        return this;
    }

    public String getBuChannel() {
        // Converts a null set through setBUChannel into "", so callers never get null from here.
        if (buChannel == null) {
            buChannel = "";
        }
        return buChannel;
    }

    public AlbumConfig setBUChannel(String buChannel) {
        this.buChannel = buChannel;
        return this;
    }


    public String getSource() {
        // Unlike getBuChannel, no null guard: setSource(null) makes this return null.
        return source;
    }

    public AlbumConfig setSource(String source) {
        this.source = source;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public AlbumConfig setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public AlbumFilterConfig getFilterConfig() {
        return filterConfig;
    }

    public AlbumConfig setFilterConfig(AlbumFilterConfig filterConfig) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filterConfig}, this, changeQuickRedirect, false, 39488, new Class[]{AlbumFilterConfig.class});
        if (proxy.isSupported) {
            return (AlbumConfig) proxy.result;
        }
        // Clears the imageTakePreConfig on the caller's filter object before keeping it, so a
        // pre-capture config reaches the picker only through setImageTakePreConfig on this class.
        if (filterConfig != null) {
            filterConfig.setImageTakePreConfig(null);
        }
        this.filterConfig = filterConfig;
        return this;
    }

    public AlbumCutConfig getCutConfig() {
        return cutConfig;
    }

    public AlbumConfig setCutConfig(AlbumCutConfig cutConfig) {
        this.cutConfig = cutConfig;
        return this;
    }

    public AlbumConfig setNeedMediaLocation(boolean needMediaLocation) {
        this.needMediaLocation = needMediaLocation;
        return this;
    }

    public boolean isNeedMediaLocation() {
        return needMediaLocation;
    }

    public AlbumConfig hideTakePhoto(boolean hidePhoto) {
        this.isHideTakePhoto = hidePhoto;
        return this;
    }

    public boolean isHideTakePhoto() {
        return isHideTakePhoto;
    }

    public boolean isHideTakeVideo() {
        return isHideTakeVideo;
    }

    public AlbumConfig hideTakeVideo(boolean hideTakeVideo) {
        this.isHideTakeVideo = hideTakeVideo;
        return this;
    }

    public boolean getImageSelectUsingCustomerCamera() {
        return imageSelectUsingCustomerCamera;
    }

    public AlbumConfig setImageSelectUsingCustomerCamera(boolean imageSelectUsingCustomerCamera) {
        this.imageSelectUsingCustomerCamera = imageSelectUsingCustomerCamera;
        return this;
    }

    public ImageTakePreConfig getImageTakePreConfig() {
        return imageTakePreConfig;
    }

    public AlbumConfig setImageTakePreConfig(ImageTakePreConfig imageTakePreConfig) {
        this.imageTakePreConfig = imageTakePreConfig;
        return this;
    }

    //获取文字
    public String getFinishText() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39487, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Both null and "" fall back to the default done text, and the fallback is written back
        // into finishText.
        if (finishText == null || "".equals(finishText)) {
            finishText = DEFAULT_FINISH_TEXT;
        }
        return finishText;
    }

    //获取下一步文字
    public String getNextText() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39486, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The next-step label and the finish label share one field, so setNextText and
        // setFinishText overwrite each other.
        return getFinishText();
    }

    //修改完成文字
    public AlbumConfig setFinishText(String finishText) {
        this.finishText = finishText;
        return this;
    }

    //获取选中字样
    public String getSelectorNumber(ImageInfo imageInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 39489, new Class[]{ImageInfo.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // indexOf compares with ImageInfo.equals; an image not in the list gives -1 + 1, so the
        // badge text is "0", while the first checked image gives "1".
        int position = checkedImages.indexOf(imageInfo);
        return String.valueOf(position + 1);
    }

    //获取最大图片数量提示
    public String getMaxTip() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39490, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The count comes from getMaxCount(), so the message shows 9 when no valid limit was set.
        return "最多可上传" + getMaxCount() + "张照片";
    }

    //是否是被选中图片
    public boolean hasContains(ImageInfo imageInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 39491, new Class[]{ImageInfo.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Membership uses ImageInfo.equals through indexOf, the same test getSelectorNumber relies
        // on.
        return checkedImages.indexOf(imageInfo) >= 0;
    }

    public VideoEditConfig getVideoEditConfig() {
        return videoEditConfig;
    }

    public AlbumConfig setVideoEditConfig(VideoEditConfig videoEditConfig) {
        this.videoEditConfig = videoEditConfig;
        return this;
    }

    public VideoRecordConfig getVideoRecordConfig() {
        return videoRecordConfig;
    }

    public AlbumConfig setVideoRecordConfig(VideoRecordConfig recordConfig) {
        videoRecordConfig = recordConfig;
        return this;
    }

    /**
     * 是否跳转到多视频编辑界面
     */
    public AlbumConfig setToMultipleVideoEditor(boolean isToMultipleVideoEditor) {
        this.isToMultipleVideoEditor = isToMultipleVideoEditor;
        return this;
    }
    public boolean isToMultipleVideoEditor() {
        return this.isToMultipleVideoEditor;
    }

    public CTMultipleImagesEditConfig getMultipleImagesEditConfig() {
        return multipleImagesEditConfig;
    }

    public AlbumConfig setMultipleImagesEditConfig(CTMultipleImagesEditConfig multipleImagesEditConfig) {
        this.multipleImagesEditConfig = multipleImagesEditConfig;
        return this;
    }

    public CTMultipleVideoEditorConfig getMultipleVideoEditorConfig() {
        return videosEditConfig;
    }

    public AlbumConfig setMultipleVideoEditorConfig(
            CTMultipleVideoEditorConfig videosEditConfig) {
        this.videosEditConfig = videosEditConfig;
        return this;
    }

    public CreationTemplateConfig getCreationTemplateConfig() {
        return templateConfigs;
    }

    public AlbumConfig setCreationTemplateConfig(CreationTemplateConfig creationTemplateConfig) {
        this.templateConfigs = creationTemplateConfig;
        return this;
    }

    public double getVideoLimitSize() {
        return  videoLimitSize;
    }

    public  AlbumConfig  setVideoLimitSize(double size){
        this.videoLimitSize = size;
        return  this;
    }

    public boolean isKeepNotClose() {
        return isKeepNotClose;
    }

    public AlbumConfig setKeepNotClose(boolean keepNotClose) {
        isKeepNotClose = keepNotClose;
        return this;
    }

    public boolean isNeedVideoCoverImage() {
        return isNeedVideoCoverImage;
    }

    public AlbumConfig setNeedVideoCoverImage(boolean needVideoCoverImage) {
        isNeedVideoCoverImage = needVideoCoverImage;
        return this;
    }

    public AlbumConfig showWhite() {
        isShowWhite = true;
        return this;
    }

    public AlbumConfig showCameraIcon() {
        isShowCameraIcon = true;
        return this;
    }

    /**
     * 将已选图片中对应图片的编辑路径同步到传入的图片信息中
     */
    public void transCheckedImageInfo(ImageInfo imageinfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageinfo}, this, changeQuickRedirect, false, 39492, new Class[]{ImageInfo.class});
        if (proxy.isSupported) {
            return;
        }
        // Finds the checked copy via equals and copies only its editPath onto the caller's object;
        // if the image is not checked, the argument is left unchanged.
        int position = checkedImages.indexOf(imageinfo);
        if (position >= 0) {
            imageinfo.editPath = checkedImages.get(position).editPath;
        }
    }

    public void removeImage(ImageInfo imageInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 39493, new Class[]{ImageInfo.class});
        if (proxy.isSupported) {
            return;
        }
        for (int i = 0; i < checkedImages.size(); i++) {
            // Matches by the id field with == rather than equals, unlike the lookups above, then
            // removes that list element by object.
            if (imageInfo.id == checkedImages.get(i).id) {
                checkedImages.remove(checkedImages.get(i));
            }
        }
    }

    public AlbumConfig showOriginImageAction(boolean showOriginImageAction) {
        this.showOriginImageAction = showOriginImageAction;
        return this;
    }

    public boolean isShowOriginImageAction() {
        return this.showOriginImageAction;
    }

    public AlbumConfig setMaskImageUrl(String cameraMaskImageUrl) {
        this.cameraMaskImageUrl = cameraMaskImageUrl;
        return this;
    }

    public String getMaskImageUrl() {
        // A null URL becomes "" and is stored, mirroring getBuChannel.
        if (cameraMaskImageUrl == null) {
            cameraMaskImageUrl = "";
        }
        return cameraMaskImageUrl;
    }

    public int getThemecolor() {
        // Returns the shared default color from AlbumThemeUtils whatever albumTheme is set to.
        return AlbumThemeUtils.DEFAULT_THEME_COLOR;
    }

    /**
     * IMG is the default getViewMode returns when no mode has been set.
     */
    public enum ViewMode {
        IMG, VIDEO, MULTI;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public boolean isClosePermissionMicrophone() {
        return closePermissionMicrophone;
    }

    public AlbumConfig setClosePermissionMicrophone(boolean closePermissionMicrophone) {
        this.closePermissionMicrophone = closePermissionMicrophone;
        return this;
    }

    public enum AlbumTheme {
        BLUE, GREEN;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
