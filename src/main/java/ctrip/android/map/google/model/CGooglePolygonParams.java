package ctrip.android.map.google.model;

import java.util.List;

/** A polygon for the Google map page, sent to its JS as JSON (drawPolygon). */
public class CGooglePolygonParams {
    public String identify;
    public String strokeColor;
    public String fillColor;
    public int lineWidth;
    public List<CGoogleSimpleCoordinate> coords;
}
