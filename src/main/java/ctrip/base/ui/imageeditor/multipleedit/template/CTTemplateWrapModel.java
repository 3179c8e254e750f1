package ctrip.base.ui.imageeditor.multipleedit.template;

import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateModel;

/**
 * One entry of the template list: the template, the tab it belongs to, and whether its resources are downloading.
 */
public class CTTemplateWrapModel {
    private CTTemplateModel ctTemplateModel;
    private String category;
    private boolean downLoading;

    public CTTemplateModel getCtTemplateModel() {
        return ctTemplateModel;
    }

    public void setCtTemplateModel(CTTemplateModel ctTemplateModel) {
        this.ctTemplateModel = ctTemplateModel;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }
}
