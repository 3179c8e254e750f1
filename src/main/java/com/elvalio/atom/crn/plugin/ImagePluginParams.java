package com.elvalio.atom.crn.plugin;

import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.h5.H5BaseImagePlugin;

import java.util.List;

/**
 * Option objects of the CRN Image plugin ({@link CRNImagePlugin}), filled from the JS maps.
 */
public class ImagePluginParams {

    /** Options of selectAndUploadImages. Zero counts and sizes mean "not given". */
    public static class SelectOptions {
        public int maxCount;
        public int maxSize;
        public boolean allowCamera;
        public boolean allowCrop;
        public EditOptions editOptions;
    }

    /** Editing of the selected photo: whether allowed, and the camera mask image. */
    public static class EditOptions {
        public boolean canEdit;
        public String maskUrl;
    }

    /**
     * Options of uploadImages: the images (path, channel, public or not) and the upload options,
     * in the same shape as the H5 image plugin takes them.
     */
    public static class UploadOptions extends H5BaseImagePlugin.Params {

        /** One upload option per image. */
        public List<CtripFileUploader.ImageUploadOption> getFileList() {
            return parseOptions();
        }

        /** Upload settings shared by all images (concurrency). */
        public CtripFileUploader.ExtraConfig getUploadParams() {
            return parseExtraConfig();
        }
    }
}
