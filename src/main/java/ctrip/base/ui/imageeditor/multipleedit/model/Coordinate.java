package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * A place on earth of an edited image, longitude and latitude in degrees; fastjson fills it too.
 */
public class Coordinate implements Serializable {
    private static final long serialVersionUID = 1L;
    public double longitude;
    public double latitude;

    public Coordinate() {
    }

    public Coordinate(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
