package ctrip.android.finance.cameraV2;

/** SKELETON */
public class CustomCameraActivityNew {
}
