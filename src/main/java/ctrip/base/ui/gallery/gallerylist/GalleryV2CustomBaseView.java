package ctrip.base.ui.gallery.gallerylist;

/** SKELETON */
public class GalleryV2CustomBaseView {
}
