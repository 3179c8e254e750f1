package com.lantalio.hy.media;

import com.lantalio.hy.media.model.ImageDataInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A request to the hy album picker and its answer: how many pictures may be picked, which are
 * picked, and whether (and how) thumbnails are to be made of them.
 */
public class ImagePickersData implements Serializable {
    private int maxImageNum = 9;
    private List<ImageDataInfo> selectedImageList = new ArrayList<>();
    private boolean needThumbnail;
    /** Longer side of a thumbnail in pixels; -1 keeps the size. */
    private int maxPixel = -1;
    private int quality = 100;

    public void setThumbnail(int maxPixel, int quality) {
        this.needThumbnail = true;
        this.maxPixel = maxPixel;
        this.quality = quality;
    }

    public boolean isNeedThumbnail() {
        return needThumbnail;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getQuality() {
        return quality;
    }

    public int getMaxImageNum() {
        return maxImageNum;
    }

    public void setMaxImageNum(int maxImageNum) {
        this.maxImageNum = maxImageNum;
    }

    public List<ImageDataInfo> getSelectedImageList() {
        return selectedImageList;
    }

    public void setSelectedImageList(List<ImageDataInfo> selectedImageList) {
        this.selectedImageList = selectedImageList == null ? new ArrayList<ImageDataInfo>() : selectedImageList;
    }
}
