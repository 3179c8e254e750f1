package ctrip.base.ui.videoeditorv2.configs;

/**
 * Clip limits of the video editor, in seconds: the shortest and longest result allowed. A maximum
 * below 1 means no limit.
 */
public class CTMultipleVideoEditorClipConfig extends CTMultipleVideoEditorBaseConfig {
    private int minTimeLimit;
    private int maxTimeLimit;

    public int getMinTimeLimit() {
        return minTimeLimit;
    }

    public void setMinTimeLimit(int minTimeLimit) {
        this.minTimeLimit = minTimeLimit;
    }

    public int getMaxTimeLimit() {
        return maxTimeLimit;
    }

    public void setMaxTimeLimit(int maxTimeLimit) {
        this.maxTimeLimit = maxTimeLimit;
    }
}
