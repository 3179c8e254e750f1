package ctrip.business.pic.edit.config;

import ctrip.business.pic.edit.CTImageEditMode;

/**
 * Text tool settings. Present in the editor config when the tool is offered.
 */
public class CTImageEditTextConfig extends CTImageEditBaseConfig {

    @Override
    public CTImageEditMode getMode() {
        return CTImageEditMode.TEXT;
    }
}
