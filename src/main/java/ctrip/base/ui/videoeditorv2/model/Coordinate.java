package ctrip.base.ui.videoeditorv2.model;

/**
 * Where a video asset was shot, longitude and latitude in degrees. Same data as the image
 * editor's coordinate, so it extends that class.
 */
public class Coordinate extends ctrip.base.ui.imageeditor.multipleedit.model.Coordinate {
    private static final long serialVersionUID = 1L;

    public Coordinate() {
    }

    public Coordinate(double longitude, double latitude) {
        super(longitude, latitude);
    }
}
