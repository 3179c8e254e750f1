package ctrip.base.ui.imageeditor.multipleedit.model;

/**
 * A point on screen in pixels (a view's window location).
 */
public class ViewPoint {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public ViewPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
