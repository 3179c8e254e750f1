package ctrip.business.pic.album.camera;

/** SKELETON */
public class CameraPhotoUtil {
}
