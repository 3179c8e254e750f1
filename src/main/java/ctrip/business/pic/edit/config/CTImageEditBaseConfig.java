package ctrip.business.pic.edit.config;

import ctrip.business.pic.edit.CTImageEditMode;

/**
 * Base of the settings of one tool of the single-image editor; each names the edit mode it
 * turns on.
 */
public abstract class CTImageEditBaseConfig {

    public abstract CTImageEditMode getMode();
}
