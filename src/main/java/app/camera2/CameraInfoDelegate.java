package app.camera2;

/** SKELETON */
public class CameraInfoDelegate {
}
