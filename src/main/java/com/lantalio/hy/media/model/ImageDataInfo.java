/*
 * Holds one picture's facts in mutable fields, and its identity rests on path alone: two instances
 * with the same path are equal whatever their other fields hold. Size and name are only set by the
 * three-argument constructor; no setter changes them. Position, altitude and degree stay 0 until
 * set.
 */
package com.lantalio.hy.media.model;

import java.io.Serializable;

/**
 * One picture of the hy album picker: its path, size and name, the thumbnail made of it, and the
 * EXIF facts (position, time taken, rotation) reported to the page.
 */
public class ImageDataInfo implements Serializable {
    private String path;
    /** Size in KB. */
    private double size;
    private String name;
    private String thumbnailPath;
    private String createDatetime;
    private float latitude;
    private float longitude;
    private double altitude;
    private int degree;

    public ImageDataInfo() {
    }

    public ImageDataInfo(String path) {
        this.path = path;
    }

    public ImageDataInfo(String path, double size, String name) {
        this.path = path;
        this.size = size;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    /** The thumbnail's path; the picture itself until a thumbnail was made. */
    public String getThumbnailPath() {
        // With no thumbnail set, the picture's own path is returned, so callers always get some
        // path to show; for example, before setThumbnailPath is called, getThumbnailPath returns
        // the same value as getPath.
        return thumbnailPath != null ? thumbnailPath : path;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageDataInfo)) {
            return false;
        }
        String other = ((ImageDataInfo) o).path;
        // Null-safe comparison: two pictures without a path are equal, and a null path never
        // equals a set one.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // The hash comes from path alone, matching equals, with 0 for a null path. Calling setPath
        // on an instance held in a HashSet or used as a HashMap key changes its hash, so it can no
        // longer be found there.
        return path == null ? 0 : path.hashCode();
    }
}
