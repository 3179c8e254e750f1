package ctrip.base.ui.gallery;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What opens the large-image page (Gallery.showLargeImages, sent as "GalleryDetailOption"): the images, where to start, the category tab and its scroll, log page id, download switch, the tip shown when scrolling past the last image, and a custom bottom view class.
 */
public class GalleryDetailOption implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ImageItem> images;
    public int galleryIndex;
    public int galleryScrollx;
    public int categoryIndex;
    public boolean hideDownload;
    public String pageId;
    public String scrollRightTips;
    public ScrollRightTipsType scrollRightTipsType;
    public Class<? extends GalleryDetailCustomBaseView> customViewClass;
}
