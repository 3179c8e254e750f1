package ctrip.business.imageloader;

public class ImageResizeOptions {
    /**
     * The width to resize to (in pixels)
     */
    public final int width;
    /**
     * The height to resize to (in pixels)
     */
    public final int height;
    /**
     * The max size for the resize operation.
     */
    public float maxBitmapSize;

    /**
     * maxBitmapSize defaults to 1024. Width and height are fixed after construction, while
     * maxBitmapSize can still be changed.
     */
    public ImageResizeOptions(int width, int height) {
        this.maxBitmapSize = 1024;
        this.width = width;
        this.height = height;
    }

    public ImageResizeOptions(int width, int height, float maxBitmapSize) {
        this.width = width;
        this.height = height;
        this.maxBitmapSize = maxBitmapSize;
    }

    public int getHeight() {
        return height;
    }

    public float getMaxBitmapSize() {
        return maxBitmapSize;
    }

    public int getWidth() {
        return width;
    }
}
