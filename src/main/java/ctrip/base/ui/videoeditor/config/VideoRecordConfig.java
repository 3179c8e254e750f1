/*
 * Holds the settings for video recording as a serializable bean: biz type, resolution, countdown
 * flag, tracking source, minimum and maximum duration, and whether to save to the system album.
 * Every value is stored exactly as given by its setter, with no validation.
 */
package ctrip.base.ui.videoeditor.config;

import java.io.Serializable;

/**
 * 视频录制配置信息
 *
 */
public class VideoRecordConfig implements Serializable {
    /**
     * 业务标记
     */
    private String biztype;

    /**
     * 录制分辨率
     */
    public enum RecordQuality {
        QUALITY_480P, QUALITY_720P, QUALITY_1080P
    }

    /**
     * 视频录制分辨率
     */
    private RecordQuality recordQuality;

    /**
     * 视频录制倒计时
     */
    private boolean isCountDown;

    /**
     * 业务来源，用户打点
     */
    private String source;

    /**
     * 视频最大时长
     */
    private int videoTimeMaxLenth;

    /**
     * 视频最小时长
     */
    private int videoTimeMinLenth;

    /**
     * 是否保存到系统相册
     */
    private boolean isSaveVideo;

    /**
     * 设置是否保存到系统相册
     */
    public void setSaveVideo(boolean saveVideo) {
        // Only stores the flag; nothing in this class saves a file.
        isSaveVideo = saveVideo;
    }

    public boolean isSaveVideo() {
        return isSaveVideo;
    }

    /**
     * Null until set, since no default resolution is assigned here.
     */
    public RecordQuality getRecordQuality() {
        return recordQuality;
    }

    public void setRecordQuality(RecordQuality recordQuality) {
        this.recordQuality = recordQuality;
    }

    public boolean isCountDown() {
        return isCountDown;
    }

    public void setCountDown(boolean countDown) {
        isCountDown = countDown;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /**
     * The duration bounds are plain ints, default 0, and nothing here checks that the minimum is
     * at most the maximum.
     */
    public int getVideoTimeMaxLenth() {
        return videoTimeMaxLenth;
    }

    public void setVideoTimeMaxLenth(int videoTimeMaxLenth) {
        this.videoTimeMaxLenth = videoTimeMaxLenth;
    }

    public int getVideoTimeMinLenth() {
        return videoTimeMinLenth;
    }

    public void setVideoTimeMinLenth(int videoTimeMinLenth) {
        this.videoTimeMinLenth = videoTimeMinLenth;
    }
}
