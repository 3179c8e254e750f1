package ctrip.business.pic.album.core;

import java.io.Serializable;

/**
 * A creation template the album picks photos for: one clip duration (seconds) per slot, the fewest photos it needs and the tip shown over the slots.
 */
public class CreationTemplateConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private float[] times;
    private int minCount;
    private String titleTips;

    public float[] getTimes() {
        return times;
    }

    public void setTimes(float[] times) {
        this.times = times;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public String getTitleTips() {
        return titleTips;
    }

    public void setTitleTips(String titleTips) {
        this.titleTips = titleTips;
    }
}
