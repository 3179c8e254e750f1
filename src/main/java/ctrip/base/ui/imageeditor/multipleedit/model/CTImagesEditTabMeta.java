package ctrip.base.ui.imageeditor.multipleedit.model;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;

/**
 * Where one bottom tab of the multi-image editor sits on screen and which edit mode it opens; handed to a custom guide so it can point at the tab.
 */
public class CTImagesEditTabMeta {
    private CTMulImageEditMode mode;
    private ViewPoint point;
    private ViewSize size;

    public CTMulImageEditMode getMode() {
        return mode;
    }

    public ViewPoint getPoint() {
        return point;
    }

    public ViewSize getSize() {
        return size;
    }

    public CTImagesEditTabMeta(CTMulImageEditMode mode, ViewPoint point, ViewSize size) {
        this.mode = mode;
        this.point = point;
        this.size = size;
    }
}
