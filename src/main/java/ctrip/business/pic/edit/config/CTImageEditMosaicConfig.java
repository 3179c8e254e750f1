package ctrip.business.pic.edit.config;

import ctrip.business.pic.edit.CTImageEditMode;

/**
 * Mosaic tool settings. Present in the editor config when the tool is offered.
 */
public class CTImageEditMosaicConfig extends CTImageEditBaseConfig {

    @Override
    public CTImageEditMode getMode() {
        return CTImageEditMode.MOSAIC;
    }
}
