package ctrip.business.pic.edit.config;

import ctrip.business.pic.edit.CTImageEditMode;

/**
 * Crop tool settings. Present in the editor config when the tool is offered.
 */
public class CTImageEditCutConfig extends CTImageEditBaseConfig {

    @Override
    public CTImageEditMode getMode() {
        return CTImageEditMode.CLIP;
    }
}
