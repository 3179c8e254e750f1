package ctrip.base.ui.gallery.gallerylist.model;

import ctrip.foundation.ProguardKeep;

/**
 * Kept by ProGuard so its field names survive shrinking.
 */
@ProguardKeep
public class GalleryImageBrowserConfigs {
    public String pageId;
    public boolean hideSaveImageButton;
}
