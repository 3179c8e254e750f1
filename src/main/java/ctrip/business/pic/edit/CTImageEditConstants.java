/*
 * Holds the shared string keys, plus the file-name prefix and directory used for edited images;
 * the directory is computed once, when the class loads, by appending "images_edit/" to the
 * component storage path.
 */
package ctrip.business.pic.edit;

import ctrip.foundation.ProguardKeep;

import app.bridge.StoragePaths;

@ProguardKeep
public class CTImageEditConstants {
    public static final String IMAGE_EDIT_RESULT = "imageEditResult";
    public static final String LBS_TITLE = "lbsTitle";
    public static final String OPEN_FAIL = "imageEditOpenFail";

    public static final String IMAGES_EDIT_FILE_NAME_PREFIX = "trip_image_edit_internal";
    public static final String IMAGES_EDIT_FILE_DIR = StoragePaths.getComponentPath() + "images_edit/"; // 文件读写路径
}
