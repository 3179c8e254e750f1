package ctrip.business.plugin.model;

import ctrip.business.pic.album.core.ImageTakePreConfig;
import ctrip.foundation.ProguardKeep;

import java.io.Serializable;
import java.util.List;

/**
 * Album / camera options a page (CRN, H5, Flutter) passes to the native album, parsed with fastjson
 * by field name. Int flags mean "on" only when 1; boxed fields are null when the page left them out.
 */
@ProguardKeep
public class SelectAlbumParams implements Serializable {
    public int maxSelectableCount; //最大可选数量
    public int isCanEdit;
    public int isForceUpload;
    public int imagePreViewModel; //1 点击选择按钮为选中
    public int themeColorType; //1 绿色，其他蓝色
    public String buChanel;
    public String source;
    public String ext;
    public String cameraMaskImageUrl;
    public String finishText; //底部完成按钮文案
    public boolean isCanEditImage;
    public AlbumFilterParams imageFilterConfig;
    public ImageCutParams imageCutConfigs;
    public ImageTakePreConfig imageTakePreConfigs;
    public Boolean isHideTakePhoto;
    public Boolean isHideTakeVideo;
    public Boolean isShowGif;
    public VideoRecordConfigParams videoRecordConfigs;
    public VideoEditConfigParams videoEditConfigs;
    public Integer lessTimeLimit;
    public Integer longTimeLimit;
    public Double videoLimitSize;
    public Boolean isNeedVideoCoverImage;
    public Long maxReturnImageFileSize;
    public Boolean needMediaLocation;

    /** Filter / camera options: also the whole parameter of a bare take-photo call. */
    @ProguardKeep
    public static class AlbumFilterParams implements Serializable {
        public String biztype;
        public int showFilter; // 0 关闭滤镜功能，1打开滤镜功能
        public int isOriginImage; //1 返回原图
        public List<Integer> ratios; // 1 为16:9，2 为3:4
        public String cameraMaskImageUrl;
        public ImageTakePreConfig imageTakePreConfigs;
    }

    /** Crop options. */
    @ProguardKeep
    public static class ImageCutParams implements Serializable {
        public String finishText; //裁剪功能，底部完成按钮文案
        public int scale; //1 为4:3比例
        public Double aspectRatio;
    }

    /** Video recording options; null lengths keep the recorder's defaults. */
    @ProguardKeep
    public static class VideoRecordConfigParams implements Serializable {
        public Integer videoTimeMaxLenth;
        public Integer videoTimeMinLenth;
        public boolean isCountDown;
        public boolean isSaveVideo;
    }

    /** Video editing options: editType 1 edit, 2 cover; videoQualityType 1 compresses. */
    @ProguardKeep
    public static class VideoEditConfigParams implements Serializable {
        public boolean isEdit;
        public int editType;
        public int editTimeMaxLenth;
        public int editTimeMinLenth;
        public boolean isCoverSelectImage;
        public int videoQualityType;
    }
}
