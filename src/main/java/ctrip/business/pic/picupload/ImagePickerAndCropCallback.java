package ctrip.business.pic.picupload;

/** SKELETON */
public interface ImagePickerAndCropCallback {
}
