package ctrip.base.ui.gallery.gallerylist.view.flow;

/** SKELETON */
public class FlowLayout {
}
