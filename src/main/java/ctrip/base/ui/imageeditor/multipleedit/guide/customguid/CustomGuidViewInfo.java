package ctrip.base.ui.imageeditor.multipleedit.guide.customguid;

import ctrip.base.ui.imageeditor.multipleedit.model.CTImagesEditTabMeta;
import java.util.List;

/**
 * The layout a custom guide is drawn against: the editor's bottom tabs with their places and sizes.
 */
public class CustomGuidViewInfo {
    private List<CTImagesEditTabMeta> tabMetas;

    public List<CTImagesEditTabMeta> getTabMetas() {
        return tabMetas;
    }

    public CustomGuidViewInfo(List<CTImagesEditTabMeta> tabMetas) {
        this.tabMetas = tabMetas;
    }
}
