package ctrip.business.pic.album.camera;

/** SKELETON */
public interface SystemCameraHoldCall {
}
