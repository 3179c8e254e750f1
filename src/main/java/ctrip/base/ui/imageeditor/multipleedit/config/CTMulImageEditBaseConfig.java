package ctrip.base.ui.imageeditor.multipleedit.config;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;

import java.io.Serializable;

/**
 * Base of the settings of one tool (tab) of the multi-image editor; each names the edit mode it
 * configures. Carried inside the editor config through the intent, so serializable.
 */
public abstract class CTMulImageEditBaseConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract CTMulImageEditMode getMode();
}
