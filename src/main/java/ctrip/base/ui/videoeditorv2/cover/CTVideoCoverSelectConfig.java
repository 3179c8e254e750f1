package ctrip.base.ui.videoeditorv2.cover;

import java.io.Serializable;

import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;

/**
 * What the caller passes to the video cover picker: the video, the current cover, the crop ratio
 * (width/height, 0 for free), tip texts of the album and video-frame tabs, whether one tab alone
 * may be offered, and whether the page stays open after a pick.
 */
public class CTVideoCoverSelectConfig implements Serializable {
    private String assetPath;
    private CTMultipleVideoEditorCoverConfig cover;
    private float clipRatio;
    private String localTipText;
    private String videoTipText;
    private boolean allowSingleSelect;
    private boolean keepNotClose;

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public CTMultipleVideoEditorCoverConfig getCover() {
        return cover;
    }

    public void setCover(CTMultipleVideoEditorCoverConfig cover) {
        this.cover = cover;
    }

    public float getClipRatio() {
        return clipRatio;
    }

    public void setClipRatio(float clipRatio) {
        this.clipRatio = clipRatio;
    }

    public String getLocalTipText() {
        return localTipText;
    }

    public void setLocalTipText(String localTipText) {
        this.localTipText = localTipText;
    }

    public String getVideoTipText() {
        return videoTipText;
    }

    public void setVideoTipText(String videoTipText) {
        this.videoTipText = videoTipText;
    }

    public boolean isAllowSingleSelect() {
        return allowSingleSelect;
    }

    public void setAllowSingleSelect(boolean allowSingleSelect) {
        this.allowSingleSelect = allowSingleSelect;
    }

    public boolean isKeepNotClose() {
        return keepNotClose;
    }

    public void setKeepNotClose(boolean keepNotClose) {
        this.keepNotClose = keepNotClose;
    }
}
