package app.camera2;

/** SKELETON */
public class CameraManager2 {
}
