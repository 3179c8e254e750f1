package ctrip.base.ui.gallery;

/**
 * What a gallery page reports on a click: the index of the image shown and its item.
 */
public class GalleryCallbackModel {
    public int currentIndex;
    public ImageItem imageItem;

}
