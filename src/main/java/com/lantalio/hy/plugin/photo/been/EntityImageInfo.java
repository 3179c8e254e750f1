/*
 * Plain mutable holder of one picture's EXIF facts, each set and read through its own accessor,
 * with no checks on the values.
 */
package com.lantalio.hy.plugin.photo.been;

/**
 * Exif facts of one picture given to pages: creation time, position and rotation (degrees).
 */
public class EntityImageInfo {
    private String createDatetime;
    /**
     * A float keeps about seven significant digits: at longitude 120 its step is 2^-17, roughly
     * 7.6e-6 degrees, under one metre on the ground.
     */
    private float latitude;
    private float longitude;
    private double altitude;
    private int degree;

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
}
