package ctrip.business.pic.edit.config;

import ctrip.business.pic.edit.CTImageEditMode;

/**
 * Doodle (graffiti) tool settings. Present in the editor config when the tool is offered.
 */
public class CTImageEditDoodleConfig extends CTImageEditBaseConfig {

    @Override
    public CTImageEditMode getMode() {
        return CTImageEditMode.DOODLE;
    }
}
