/*
 * Plain mutable holder filled in by the image loader and read by callers; every setter stores its
 * argument unchecked, so negative sizes or a zero duration pass through as given.
 */
package ctrip.business.imageloader.view;

import android.graphics.drawable.Animatable;

/**
 * Size of a loaded image, and for an animated one its drawable and loop duration.
 */
public class CtripImageInfo {
    private int width;
    private int height;
    /**
     * Stays 0 unless it is set, as for a still image.
     */
    private int gifDurationMs;
    /**
     * Null unless it is set; a still image leaves it null.
     */
    private Animatable animatable;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGifDurationMs() {
        return gifDurationMs;
    }

    public void setGifDurationMs(int gifDurationMs) {
        this.gifDurationMs = gifDurationMs;
    }

    public Animatable getAnimatable() {
        return animatable;
    }

    public void setAnimatable(Animatable animatable) {
        this.animatable = animatable;
    }
}
