package ctrip.base.ui.gallery.gallerylist.model;

/** SKELETON */
public class GalleryV2ImageClickInfo {
}
