package ctrip.base.ui.gallery.hiai;

/** SKELETON */
public interface ImageResultListener {
}
