package ctrip.android.map.google.model;

/** A circle for the Google map page, sent to its JS as JSON (drawCircle). */
public class CGoogleCircleParams {
    public String identify;
    public String strokeColor;
    public String fillColor;
    public int lineWidth;
    /** Radius in metres. */
    public int radius;
    public CGoogleSimpleCoordinate coords;
}
