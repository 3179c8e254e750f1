package com.lantalio.react.modules.cameraroll.entity;

/**
 * One photo of the camera roll as JavaScript gets it: its uri, its size in pixels and whether it
 * is stored in the gallery.
 */
public class QPhotoData {

    private String uri;
    private Integer width;
    private Integer height;
    private Boolean stored;

    public QPhotoData(String uri, Integer width, Integer height, Boolean stored) {
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.stored = stored;
    }

    public String getUri() {
        return uri;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Boolean getStored() {
        return stored;
    }

    @Override
    public String toString() {
        return "{uri=" + uri + ", width=" + width + ", height=" + height + ", isStored=" + stored + "}";
    }
}
