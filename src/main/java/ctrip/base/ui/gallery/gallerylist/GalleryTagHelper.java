package ctrip.base.ui.gallery.gallerylist;

/** SKELETON */
public class GalleryTagHelper {
}
