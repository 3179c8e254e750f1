/*
 * A plain serializable holder of the watermark's icon and text; both are null until set.
 */
package ctrip.base.ui.imageeditor.multipleedit.config;

import java.io.Serializable;

/**
 * The watermark drawn on edited images: an icon URL and a text.
 */
public class CTImageEditWatermarkConfig implements Serializable {
    /**
     * A fixed version id, so serialized instances read back only while the class keeps this value.
     */
    private static final long serialVersionUID = 1L;
    private String watermarkIcon;
    private String watermarkText;

    public String getWatermarkIcon() {
        return watermarkIcon;
    }

    public void setWatermarkIcon(String watermarkIcon) {
        this.watermarkIcon = watermarkIcon;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }
}
