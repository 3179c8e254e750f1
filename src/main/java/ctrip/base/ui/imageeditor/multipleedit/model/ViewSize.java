/*
 * Fixed pixel width and height, set once in the constructor and only read afterwards, such as a
 * bottom tab's size.
 */
package ctrip.base.ui.imageeditor.multipleedit.model;

/**
 * A view's size in pixels.
 */
public class ViewSize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
