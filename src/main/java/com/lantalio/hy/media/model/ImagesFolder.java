package com.lantalio.hy.media.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the hy album picker: its directory path and name, the cover picture (the first
 * picture found), the pictures in it and whether it is the selected folder.
 */
public class ImagesFolder implements Serializable {
    private String path;
    private String name;
    private String firstImagePath;
    private int imageNum;
    private List<ImageDataInfo> images = new ArrayList<ImageDataInfo>();
    private boolean checked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public List<ImageDataInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageDataInfo> images) {
        this.images = images;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
