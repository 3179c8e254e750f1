/*
 * Turns touches on the sticker body into dragging with one finger, and into pinch scaling plus
 * rotation with two. The sticker's onTouchEvent feeds it each event, and it returns whether it
 * used that event. State carries from one event to the next: the down point for dragging, the
 * spacing and angle of two fingers from their pointer-down, and the previous event's pointer
 * count. That count decides whether a one-finger move is a drag or a reset of the anchor point.
 */
package ctrip.business.pic.edit.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.edit.CTImageEditUtils;
import ctrip.foundation.util.LogUtil;

public class CTImageEditStickerMoveHelper {
    private static final String TAG = "BaseImageStickerMoveHelper";
    public static ChangeQuickRedirect changeQuickRedirect;
    private float degree = 0.0f;
    private float distance = 0.0f;
    /**
     * Pointer count of the previous event. A one-finger move drags only when this is 1, so lifting
     * a finger after a pinch does not make the sticker jump.
     */
    private int lastPointCount;
    private float mX;
    private float mY;
    private CTImageEditEditStickerView mView;
    private float rotation = 0.0f;

    public CTImageEditStickerMoveHelper(CTImageEditEditStickerView view) {
        this.mView = view;
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0; it is only called when exactly two
     * pointers are down.
     */
    private float getDegree(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 40638, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        return (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1))));
    }

    private float getSpacing(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 40637, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    public boolean onTouch(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 40636, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        int i = event.getActionMasked();
        boolean flag = true;
        if (i != 0) {
            if (i != 2) {
                // Only the second finger coming down arms a pinch, recording the start spacing,
                // angle and current rotation; any other pointer-down or other action returns
                // false.
                if (i == 5 && event.getPointerCount() == 2) {
                    this.distance = getSpacing(event);
                    this.degree = getDegree(event);
                    this.rotation = this.mView.getRotation();
                } else {
                    flag = false;
                }
            } else {
                int pointerCount = event.getPointerCount();
                if (pointerCount != 1) {
                    if (pointerCount != 2) {
                        flag = false;
                    } else {
                        float distance2 = getSpacing(event);
                        // Example: fingers 200px apart at the start and 250 now give 1.25.
                        // distance only moves on when canScale accepts, so a rejected step is
                        // compared against the old spacing.
                        float scale = distance2 / this.distance;
                        if (CTImageEditUtils.canScale(this.mView.getScale(), scale)) {
                            this.mView.addScale(scale);
                            this.distance = distance2;
                        }
                        // degree keeps its pointer-down value. The events are in the rotated
                        // view's frame, so after a rotation the current angle reads back toward
                        // degree, and each move adds only the new turning.
                        this.rotation += getDegree(event) - this.degree;
                        float f = this.rotation;
                        // Folds the angle back by one turn past ±360, so 365 becomes 5 and -370
                        // becomes -10; values in between are left as they are.
                        if (f > 360.0f) {
                            this.rotation = f - 360.0f;
                        }
                        float f2 = this.rotation;
                        if (f2 < -360.0f) {
                            this.rotation = f2 + 360.0f;
                        }
                        this.mView.setRotation(this.rotation);
                    }
                } else if (this.lastPointCount == 1) {
                    // mX and mY stay fixed during a drag. The view moves with the finger, so the
                    // finger's local position returns to the down point and each move adds only
                    // the new displacement. Example: down at 50,50 and a finger 20px to the right
                    // reads local x 70, so the translation grows by 20.
                    float[] offset = {event.getX() - this.mX, event.getY() - this.mY};
                    // The offset is rotated by the view's rotation into the parent's frame. The
                    // sticker scale only scales the content inside the view, so the offset is
                    // not scaled: 20px moves the view 20px at any scale.
                    Matrix matrix = new Matrix();
                    matrix.setRotate(this.mView.getRotation());
                    matrix.mapVectors(offset);
                    float translationX = this.mView.getTranslationX() + offset[0];
                    float translationY = this.mView.getTranslationY() + offset[1];
                    LogUtil.d(TAG, "translationX: " + translationX + " translationY: " + translationY);
                    this.mView.setTranslationX(translationX);
                    this.mView.setTranslationY(translationY);
                } else {
                    // The first one-finger move after a pinch, or after any other change in count,
                    // re-anchors at the current point and applies no movement.
                    this.mX = event.getX();
                    this.mY = event.getY();
                    flag = false;
                }
            }
        } else {
            this.mX = event.getX();
            this.mY = event.getY();
        }
        // For a pointer-up leaving two fingers the count is still 2, which makes the next
        // one-finger move re-anchor.
        this.lastPointCount = event.getPointerCount();
        return flag;
    }
}
