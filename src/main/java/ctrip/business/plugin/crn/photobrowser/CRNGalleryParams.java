/*
 * Parameter bag for a gallery browser, holding image items, channel and page ids, title, bottom
 * info, display flags, tab titles and browser configs.
 */
package ctrip.business.plugin.crn.photobrowser;

import ctrip.base.ui.gallery.gallerylist.model.GalleryImageBrowserConfigs;
import ctrip.foundation.ProguardKeep;

import java.util.List;

@ProguardKeep
public class CRNGalleryParams {
    public List<CRNGalleryImageItem> items;

    public String buChanel;
    public String pageId;

    public String aspectRatio;
    public String galleryTitle;
    public String crnBottomViewUrl;

    public String bottomInfo;
    public String bottomInfoUrl;

    /**
     * These flags are boxed Booleans, so each can be null as well as false; check for null before
     * unboxing.
     */
    public Boolean isShowFirstNumber;
    public Boolean isShowSecondNumber;
    public Boolean isShowSecond;
    /** Show the special-category tab. */
    public Boolean isShowSpecial;
    /** Tab titles of all images, the other images and the special images. */
    public String allKey;
    public String otherKey;
    public String specialKey;

    public GalleryImageBrowserConfigs imageBrowserConfigs;
}
