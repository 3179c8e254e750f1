package ctrip.business.pic.picupload;

/**
 * Hears the result of picking images that are then cropped: the same success and cancel events
 * as {@link ImagePickerCallback}.
 */
public interface ImagePickerAndCropCallback extends ImagePickerCallback {
}
