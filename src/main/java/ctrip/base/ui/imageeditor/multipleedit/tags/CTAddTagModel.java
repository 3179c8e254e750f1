package ctrip.base.ui.imageeditor.multipleedit.tags;

import java.io.Serializable;

/**
 * A location tag placed on an edited image: the tag text, the POI it came from (JSON), its anchor point as fractions of the image frame, and whether the label reads to the right.
 */
public class CTAddTagModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String iTag;
    private String poi;
    private float pointPercentX;
    private float pointPercentY;
    private boolean right;

    public String getITag() {
        return iTag;
    }

    public void setITag(String iTag) {
        this.iTag = iTag;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public float getPointPercentX() {
        return pointPercentX;
    }

    public void setPointPercentX(float pointPercentX) {
        this.pointPercentX = pointPercentX;
    }

    public float getPointPercentY() {
        return pointPercentY;
    }

    public void setPointPercentY(float pointPercentY) {
        this.pointPercentY = pointPercentY;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }
}
