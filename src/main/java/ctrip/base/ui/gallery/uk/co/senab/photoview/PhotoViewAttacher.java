package ctrip.base.ui.gallery.uk.co.senab.photoview;

/** SKELETON */
public class PhotoViewAttacher {
}
