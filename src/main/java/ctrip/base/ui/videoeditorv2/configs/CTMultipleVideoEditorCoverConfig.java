package ctrip.base.ui.videoeditorv2.configs;

/**
 * Cover of the edited video: the image path and the video time (ms) it was taken from; -1 when
 * the cover is a local image. hideCorp hides the crop button of the cover page.
 */
public class CTMultipleVideoEditorCoverConfig extends CTMultipleVideoEditorBaseConfig {
    private String coverPath;
    private long coverTime = -1;
    private boolean hideCorp;

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getCoverTime() {
        return coverTime;
    }

    public void setCoverTime(long coverTime) {
        this.coverTime = coverTime;
    }

    public boolean isHideCorp() {
        return hideCorp;
    }

    public void setHideCorp(boolean hideCorp) {
        this.hideCorp = hideCorp;
    }
}
