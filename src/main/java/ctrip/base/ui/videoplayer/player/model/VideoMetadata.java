package ctrip.base.ui.videoplayer.player.model;

import java.io.Serializable;

/**
 * Size of a video known before it plays, and how far (as a fraction of the player height) the
 * picture is moved up; 0 means not moved.
 */
public class VideoMetadata implements Serializable {
    private int width;
    private int height;
    private double topOffestPercentage;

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

    public double getTopOffestPercentage() {
        return topOffestPercentage;
    }

    public void setTopOffestPercentage(double topOffestPercentage) {
        this.topOffestPercentage = topOffestPercentage;
    }
}
