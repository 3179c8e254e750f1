/*
 * Transform contract for an editable image element, covering position, scale, pivot, rotation and
 * size. Most members match Android View's getX, getScaleX, getPivotX and setRotation family, so a
 * View subclass already satisfies them; getScale, setScale and addScale are the only members View
 * lacks.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview;

public interface CTMulImageEditPortrait {

     public float getX();

     public float getY();

     public float getScale();

     public float getScaleX();

     public float getScaleY();

     public float getPivotX();

     public float getPivotY();

     public float getRotation();

     public int getWidth();

     public int getHeight();

     public void setScale(float scale);

     public void setScaleX(float scale);

     public void setScaleY(float scale);

     public void setX(float x);

     public void setY(float y);

     public void setRotation(float degree);

     public void addScale(float scale);
}
