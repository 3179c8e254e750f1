package ctrip.android.map.google.model;

import java.util.List;

/** A route returned by the Google map page, parsed from JSON: legs, each of steps with a path. */
public class CGoogleRouteParams {
    public List<Legs> legs;

    /** One leg of the route. */
    public static class Legs {
        public List<Steps> steps;
    }

    /** One step of a leg, with the points it passes. */
    public static class Steps {
        public List<CGoogleSimpleCoordinate> path;
    }
}
