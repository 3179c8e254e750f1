package ctrip.android.map.google.model;

import java.util.List;

/**
 * A border outline from mobile config, in GeoJSON form: features whose geometry is a
 * multipolygon of [lng, lat] positions.
 */
public class CGoogleBorderModel {
    public List<Feature> features;

    /** A GeoJSON feature. */
    public static class Feature {
        public Geometry geometry;
    }

    /** A GeoJSON multipolygon geometry: polygons of rings of positions. */
    public static class Geometry {
        public String type;
        public List<List<List<List<Double>>>> coordinates;
    }
}
