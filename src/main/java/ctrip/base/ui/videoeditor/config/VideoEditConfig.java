/*
 * Holds the settings for the video edit page as a serializable bean: edit mode, a cover-only flag,
 * minimum and maximum duration, output quality, a tracking source, an ext value and the video
 * path. Each value is stored and returned as given, with no validation and no link between fields.
 * Unset fields keep Java defaults: null for the enums and strings, 0 for the durations and false
 * for the flags.
 */
package ctrip.base.ui.videoeditor.config;

import java.io.Serializable;

/**
 * 视频编辑页配置信息
 *
 */
public class VideoEditConfig implements Serializable {
    /**
     * 编辑类型
     */
    public enum EditType {
        ALL, EDIT, COVER    //all:全部功能，包含编辑和设置封面两部分，另外两个表示只有切片或者封面
    }

    /**
     * 是否编辑页只用来选择封面(默认false)
     */
    private boolean isCoverSelectImage;

    public boolean isCoverSelectImage() {
        return isCoverSelectImage;
    }

    /**
     * Defaults to false, so the page is not limited to cover selection unless this is set.
     */
    public void setCoverSelectImage(boolean coverSelectImage) {
        isCoverSelectImage = coverSelectImage;
    }

    /**
     * 视频清晰度类型
     */
    public enum VideoQualityType {
        ORIGINAL,/*原始视频*/
        COMPRESS;/*压缩后的视频*/

    }

    /**
     * 业务类型
     */
    private String biztype;
    /**
     * 编辑类型
     */
    private EditType editType;

    public void setEditType(EditType editType) {
        this.editType = editType;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    /**
     * 编辑页最大时长
     */
    private int editTimeMaxLenth;
    /**
     * 编辑页最小时长
     */
    private int editTimeMinLenth;

    public EditType getEditType() {
        return editType;
    }

    public String getBiztype() {
        return biztype;
    }

    public int getEditTimeMaxLenth() {
        return editTimeMaxLenth;
    }

    /**
     * No check is made against the minimum; both bounds start at 0 and may be set in either order
     * or left equal.
     */
    public void setEditTimeMaxLenth(int editTimeMaxLenth) {
        this.editTimeMaxLenth = editTimeMaxLenth;
    }

    public int getEditTimeMinLenth() {
        return editTimeMinLenth;
    }

    public void setEditTimeMinLenth(int editTimeMinLenth) {
        this.editTimeMinLenth = editTimeMinLenth;
    }

    /**
     * 是否需要进入编辑页
     */
    private boolean isEdit;

    /**
     * 业务来源，用户打点
     */
    private String source;

    /**
     * 视频清晰度
     */
    private VideoQualityType videoQualityType;

    /**
     * 系统相册必须带的的参数之一
     */
    private String ext;

    /**
     * 视频路径
     */
    private String videoPath;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 弃用
     */
    @Deprecated
    public void setVideoQualityType(VideoQualityType videoQualityType) {
        this.videoQualityType = videoQualityType;
    }

    /**
     * Stays null unless the deprecated setter was called. A null value is not ORIGINAL, so if it
     * is passed to CTVideoEditorController.startCutVideo, the cut video is compressed.
     */
    public VideoQualityType getVideoQualityType() {
        return videoQualityType;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
