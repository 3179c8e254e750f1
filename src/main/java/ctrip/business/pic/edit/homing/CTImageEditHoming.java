package ctrip.business.pic.edit.homing;

import ctrip.base.ui.imageeditor.multipleedit.editview.homing.CTMulImageEditHoming;

/**
 * Offset, scale and rotation an edited image animates back to (homing) in the single-image
 * editor; the same values as the multi-image editor's CTMulImageEditHoming.
 */
public class CTImageEditHoming extends CTMulImageEditHoming {

    public CTImageEditHoming(float x, float y, float scale, float rotate) {
        super(x, y, scale, rotate);
    }
}
