package ctrip.business.pic.cropper.cropwindow.edge;

/**
 * The four edges of the crop window, each holding its current position (x for LEFT and RIGHT,
 * y for TOP and BOTTOM) in pixels.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private float mCoordinate;

    public float getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }
}
