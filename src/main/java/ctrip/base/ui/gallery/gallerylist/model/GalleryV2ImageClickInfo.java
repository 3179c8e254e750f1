package ctrip.base.ui.gallery.gallerylist.model;

/**
 * A click on an image of the gallery list, as handed to the page's ImageItemCallBack: the image,
 * its group (listImageItems), all groups by title (secondDatas), and whether tabs were hidden.
 */
public class GalleryV2ImageClickInfo extends ImageItemClickCallBackModel {
    public Boolean hideTabs;
}
