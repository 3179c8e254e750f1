package ctrip.base.ui.imageeditor.multipleedit.config;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;

/**
 * Filter-tab settings; present in the editor config when the filter tool is offered.
 */
public class CTImageEditFilterConfig extends CTMulImageEditBaseConfig {


    @Override
    public CTMulImageEditMode getMode() {
        return CTMulImageEditMode.FILTER;
    }
}
