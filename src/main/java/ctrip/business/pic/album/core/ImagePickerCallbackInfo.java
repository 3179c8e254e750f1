package ctrip.business.pic.album.core;

import ctrip.business.pic.album.model.ImagePickerImageInfo;

import java.util.ArrayList;

/**
 * The picked images together with the identity of the album page that picked them.
 */
public class ImagePickerCallbackInfo {
    private ArrayList<ImagePickerImageInfo> imageList;
    private String pageIdentity;

    public ArrayList<ImagePickerImageInfo> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<ImagePickerImageInfo> imageList) {
        this.imageList = imageList;
    }

    public String getPageIdentity() {
        return pageIdentity;
    }

    public void setPageIdentity(String pageIdentity) {
        this.pageIdentity = pageIdentity;
    }
}
