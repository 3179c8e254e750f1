package ctrip.base.ui.imageeditor.multipleedit.utils;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorFileStorageManager;

import java.io.File;

/**
 * Constants of the multi-image editor.
 */
public class MultipleImagesEditConstants {

    /** Folder the edited images are written to; ends with a separator so a file name can follow. */
    public static final String IMAGES_EDIT_FILE_DIR = ImageEditorFileStorageManager.getTempMediaPath()
            + "images_edit" + File.separator;
}
