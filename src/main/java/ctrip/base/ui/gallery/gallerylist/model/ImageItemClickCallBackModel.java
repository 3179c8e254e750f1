/*
 * Payload for an image-item click: the item list, second-level lists keyed by string, and one
 * GalleryV2ImageItem.
 */
package ctrip.base.ui.gallery.gallerylist.model;

import java.util.List;
import java.util.Map;

public class ImageItemClickCallBackModel {
    public List<GalleryV2ImageItem> listImageItems;
    public Map<String,List<GalleryV2ImageItem>> secondDatas;
    public GalleryV2ImageItem imageItem;
}
