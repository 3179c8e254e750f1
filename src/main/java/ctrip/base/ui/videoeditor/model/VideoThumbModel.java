package ctrip.base.ui.videoeditor.model;

/**
 * One thumb of the cut range bar: which one (0 left, 1 right) and its x position in pixels
 * (the left edge of the thumb image).
 */
public class VideoThumbModel {
    private int index;
    private float value;

    public VideoThumbModel() {
    }

    public VideoThumbModel(int index, float value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
