/*
 * Mutable plane point; the public fields are the same values the getters and setters read and
 * write.
 */
package ctrip.android.map.model;

/** A screen point (or a point in any plane) with double coordinates. */
public class Point {
    public double x;
    public double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Point createFromPoint(android.graphics.Point point) {
        // Null in gives null out; the int pixel coordinates of the Android point widen to doubles.
        return point == null ? null : new Point(point.x, point.y);
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + "}";
    }
}
