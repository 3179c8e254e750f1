package ctrip.base.ui.gallery;

import java.io.Serializable;

/**
 * A rule moving media of a width/height ratio range up or down in the gallery: topOffestPercentage applies to media whose ratio lies in [minWidthHeightRatio, maxWidthHeightRatio].
 */
public class MediaOffestRuleModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public double minWidthHeightRatio;
    public double maxWidthHeightRatio;
    public double topOffestPercentage;

    /** A usable rule: a non-negative, ordered ratio range. */
    public boolean isLegal() {
        return minWidthHeightRatio >= 0 && maxWidthHeightRatio >= minWidthHeightRatio;
    }
}
