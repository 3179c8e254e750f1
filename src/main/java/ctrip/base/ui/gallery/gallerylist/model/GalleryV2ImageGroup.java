package ctrip.base.ui.gallery.gallerylist.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The images under one title of a gallery page: classA is the upper tag, classB the group's own
 * title.
 */
public class GalleryV2ImageGroup {
    private String classA;
    private String classB;
    private boolean showClassA;
    private List<GalleryV2ImageItem> imageItems = new ArrayList<>();

    public String getClassA() {
        return classA;
    }

    public void setClassA(String classA) {
        this.classA = classA;
    }

    public String getClassB() {
        return classB;
    }

    public void setClassB(String classB) {
        this.classB = classB;
    }

    /** Whether classA is shown with the group's title. */
    public boolean isShowClassA() {
        return showClassA;
    }

    public void setShowClassA(boolean showClassA) {
        this.showClassA = showClassA;
    }

    public List<GalleryV2ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(List<GalleryV2ImageItem> imageItems) {
        this.imageItems = imageItems != null ? imageItems : new ArrayList<GalleryV2ImageItem>();
    }

    public int getCount() {
        return imageItems.size();
    }

    /** The image at position, or null when out of range. */
    public GalleryV2ImageItem getImageItem(int position) {
        if (position < 0 || position >= imageItems.size()) {
            return null;
        }
        return imageItems.get(position);
    }
}
