package ctrip.base.ui.imageeditor.multipleedit;

import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesThemeColorManager;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;

import java.util.Map;

/**
 * What the multi-image editor page (CTMultipleImagesEditActivity) offers its widgets: its config,
 * its theme colours, its base log map and whether any image is a live photo.
 */
public interface ICTMultipleImagesEdit {

    boolean existLivePhoto();

    Map<String, Object> getBaseLogMap();

    CTMultipleImagesEditConfig getImagesEditConfig();

    CTMultipleImagesThemeColorManager getThemeColorManager();
}
