/*
 * Serializable image browser settings: a page id and a flag that hides the save-image button.
 */
package ctrip.base.ui.gallery.gallerylist.model;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

@ProguardKeep
public class GalleryImageBrowserConfigs implements Serializable {
    public String pageId;
    public boolean hideSaveImageButton;
}
