package ctrip.base.ui.gallery.gallerylist.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content of one gallery page: its image groups by title, in display order.
 */
public class GalleryV2ImageData {
    private Map<String, GalleryV2ImageGroup> imageGroups = new LinkedHashMap<>();

    public Map<String, GalleryV2ImageGroup> getImageGroups() {
        return imageGroups;
    }

    public void setImageGroups(Map<String, GalleryV2ImageGroup> imageGroups) {
        this.imageGroups = imageGroups != null ? new LinkedHashMap<>(imageGroups) : new LinkedHashMap<String, GalleryV2ImageGroup>();
    }
}
