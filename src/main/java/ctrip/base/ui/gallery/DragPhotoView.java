package ctrip.base.ui.gallery;

/** SKELETON */
public class DragPhotoView {
}
