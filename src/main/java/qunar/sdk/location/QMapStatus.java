package qunar.sdk.location;

/** The camera of a Qunar map: centre, zoom and visible bounds. */
public class QMapStatus {
    public QLocation target;
    public float zoom;
    public Bound bound;

    /** The visible bounds, by their north-east and south-west corners. */
    public static class Bound {
        public QLocation northeast;
        public QLocation southwest;

        public Bound(QLocation northeast, QLocation southwest) {
            this.northeast = northeast;
            this.southwest = southwest;
        }
    }

    public QMapStatus(QLocation target, float zoom, Bound bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }
}
