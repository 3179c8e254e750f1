package ctrip.base.ui.videoeditorv2.acitons.filter.data;

import java.io.Serializable;

/**
 * The filter chosen in the video editor: its name and strength, kept between openings of the
 * filter panel and returned to the caller.
 */
public class VideoFilterDataModel implements Serializable {
    private String filterName;
    private float strength;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }
}
