package ctrip.base.ui.gallery;

/**
 * Hears the photo detail page (PhotoViewDetailActivity) close.
 */
public interface PhotoViewDetailEvent {

    void onClose();
}
