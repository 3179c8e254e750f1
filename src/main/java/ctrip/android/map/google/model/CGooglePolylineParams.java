package ctrip.android.map.google.model;

import java.util.List;

/** A polyline for the Google map page, sent to its JS as JSON (drawPolyLine). */
public class CGooglePolylineParams {
    public String identify;
    public List<CGoogleSimpleCoordinate> coords;
    /** Colour as a Google hex string, e.g. "#333333". */
    public String strokeColor;
    public int strokeWeight;
    public boolean isDashLine;
    public int zIndex;
}
