package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * The template an edited image was made with, by its identifier.
 */
public class CTTemplateSelectedModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
