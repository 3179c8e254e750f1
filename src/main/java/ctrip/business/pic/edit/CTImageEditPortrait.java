/*
 * Transform contract for an editable element, covering position, size, pivot, rotation and both
 * uniform and per-axis scale, with addScale for incremental changes.
 */
package ctrip.business.pic.edit;

public interface CTImageEditPortrait {

    void addScale(float scale);

    int getHeight();

    int getWidth();

    float getX();

    float getY();

    /**
     * getScale is separate from getScaleX and getScaleY; how they relate is decided by the
     * implementing class.
     */
    float getScale();

    float getRotation();

    float getScaleX();

    float getScaleY();

    float getPivotX();

    float getPivotY();

    void setX(float x);

    void setY(float y);

    void setScale(float scale);

    void setRotation(float rotation);

    void setScaleX(float scaleX);

    void setScaleY(float scaleY);
}
