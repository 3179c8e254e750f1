/*
 * Serializable holder for four local file path strings with plain getters and setters; nothing is
 * checked or defaulted, so any path never set reads as null.
 */
package com.megvii.lv5.sdk.bean;

import java.io.Serializable;

/**
 * 本地存储文件路径
 */
public class MegliveLocalFileInfo implements Serializable {

    public String filePath;

    public String mouthScreenFilePath;

    public String videoFilePath;

    public String mouthImageFilePath;

    public String getFilePath() {
        return filePath;
    }

    /**
     * The screen and image accessors read and write mouthScreenFilePath and mouthImageFilePath,
     * although their names leave out the mouth prefix.
     */
    public String getScreenFilePath() {
        return mouthScreenFilePath;
    }

    public String getImageFilePath() {
        return mouthImageFilePath;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setScreenFilePath(String mouthScreenFilePath) {
        this.mouthScreenFilePath = mouthScreenFilePath;
    }

    public void setImageFilePath(String mouthImageFilePath) {
        this.mouthImageFilePath = mouthImageFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }
}
