package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * The crop applied to an edited image, by the name of its ratio type (CTMulImageClipScaleType).
 */
public class CTImageClipModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String scaleType;

    public String getScaleType() {
        return scaleType;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }
}
