/*
 * Models one second-level group: an ordered list of gallery items with its first and second
 * titles, and a count raised once per addImageItem. It also holds a flag for whether this group
 * should display the first-level title; ImageSuperTagModel sets that flag on the first group shown
 * under each first-level tag.
 */
package ctrip.base.ui.gallery.gallerylist.model;

import java.util.ArrayList;
import java.util.List;

public class ImageSecondTagModel {

    private String firstTitle;

    private String secondTitle;

    private boolean isShowFirstTitle;

    private List<GalleryV2ImageItem> imageItemList;

    private int count;

    public ImageSecondTagModel(String firstTitle,String secondTitle) {
        imageItemList = new ArrayList<>();
        this.firstTitle = firstTitle;
        this.secondTitle = secondTitle;
    }


    /**
     * The count stays equal to the list size only while items are added through this method.
     * Adding to the list returned by getImageItemList does not raise it.
     */
    public void addImageItem(GalleryV2ImageItem item){
        imageItemList.add(item);
        count ++;
    }


    public int getCount() {
        return count;
    }

    public String getFirstTitle() {
        return firstTitle;
    }


    /**
     * Returns null for a position at or past the end. A negative position is not guarded and
     * reaches ArrayList.get, which throws IndexOutOfBoundsException.
     */
    public GalleryV2ImageItem getImageItem(int position){
        if(position < imageItemList.size()){
            return imageItemList.get(position);
        }
        return null;
    }

    /**
     * Returns the live internal list rather than a copy, so changes made through it alter this
     * group.
     */
    public List<GalleryV2ImageItem> getImageItemList() {
        return imageItemList;
    }

    public String getSecondTitle() {
        return secondTitle;
    }


    public boolean isShowFirstTitle() {
        return isShowFirstTitle;
    }

    public void setShowFirstTitle(boolean showFirstTitle) {
        isShowFirstTitle = showFirstTitle;
    }
}
