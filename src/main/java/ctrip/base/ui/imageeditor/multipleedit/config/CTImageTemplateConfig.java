/*
 * Template-tab part of the editor config: a serializable holder whose getters return the stored
 * values, with the list and the identifier null until set.
 */
package ctrip.base.ui.imageeditor.multipleedit.config;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateCategoryModel;
import java.util.List;

/**
 * Template-tab settings: the template categories offered, the template chosen, and whether the template panel opens expanded.
 */
public class CTImageTemplateConfig extends CTMulImageEditBaseConfig {
    private List<CTTemplateCategoryModel> categorys;
    /**
     * Names the template chosen; it is null when none was set.
     */
    private String selectedIdentifier;
    /**
     * Defaults to false, so the panel opens collapsed unless this is set.
     */
    private boolean expand;

    public List<CTTemplateCategoryModel> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<CTTemplateCategoryModel> categorys) {
        this.categorys = categorys;
    }

    public String getSelectedIdentifier() {
        return selectedIdentifier;
    }

    public void setSelectedIdentifier(String selectedIdentifier) {
        this.selectedIdentifier = selectedIdentifier;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Ties this config to the template tab's edit mode.
     */
    @Override
    public CTMulImageEditMode getMode() {
        return CTMulImageEditMode.TEMPLATE;
    }
}
