package ctrip.business.pic.album.ui;

/** SKELETON */
public class CameraFocusImageView {
}
