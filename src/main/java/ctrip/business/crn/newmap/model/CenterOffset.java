package ctrip.business.crn.newmap.model;

/**
 * How far an annotation's marker is moved from its coordinate, in dp: x to the right, y down.
 */
public class CenterOffset {

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
