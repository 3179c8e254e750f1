/*
 * Turns drags on the sticker's bottom-right adjust anchor into scaling and rotation of the
 * sticker. On down it records the distance and angle of the touch from the sticker's pivot. On
 * each move the ratio of the new distance to the old one becomes a scale factor, and the change of
 * angle is added to the sticker's rotation. A touch position is the anchor's position in the
 * sticker plus the event's position inside the anchor.
 */
package ctrip.business.pic.edit.sticker;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.edit.CTImageEditUtils;

public class CTImageEditStickerAdjustHelper implements View.OnTouchListener {
    private static final String TAG = "BaseImageStickerAdjustHelper";
    public static ChangeQuickRedirect changeQuickRedirect;
    private View mAdjustView;
    private double mDegrees;
    private double mRadius;
    private CTImageEditEditStickerView targetView;

    public CTImageEditStickerAdjustHelper(CTImageEditEditStickerView targetView, View adjustView) {
        this.mAdjustView = adjustView;
        this.targetView = targetView;
        this.mAdjustView.setOnTouchListener(this);
    }

    /**
     * atan2 in degrees, from -180 to 180, measured from the positive x axis; y comes first.
     * Example: y 1 and x 1 give 45.
     */
    private static double toDegrees(float y, float x) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(y), new Float(x)}, (Object) null, changeQuickRedirect, true, 40627, new Class[]{Float.TYPE, Float.TYPE});
        if (result.isSupported) {
            return ((Double) result.result).doubleValue();
        }
        return Math.toDegrees(Math.atan2((double) y, (double) x));
    }

    private static double toLength(float x1, float y1, float x2, float y2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(x1), new Float(y1), new Float(x2), new Float(y2)}, (Object) null, changeQuickRedirect, true, 40628, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE});
        if (result.isSupported) {
            return ((Double) result.result).doubleValue();
        }
        float rbx = x1 - x2;
        float rby = y1 - y2;
        return Math.sqrt((double) ((rbx * rbx) + (rby * rby)));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 40626, new Class[]{View.class, MotionEvent.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        int i = event.getAction();
        if (i == 0) {
            // Adding the anchor's x and y moves the event point from the anchor's coordinates into
            // the sticker's, and the pivot is then subtracted.
            float rbx = (this.mAdjustView.getX() + event.getX()) - this.targetView.getPivotX();
            float rby = (this.mAdjustView.getY() + event.getY()) - this.targetView.getPivotY();
            this.mRadius = toLength(0.0f, 0.0f, rbx, rby);
            this.mDegrees = toDegrees(rby, rbx);
            return true;
        } else if (i != 2) {
            return false;
        } else {
            float rbx2 = (this.mAdjustView.getX() + event.getX()) - this.targetView.getPivotX();
            float rby2 = (this.mAdjustView.getY() + event.getY()) - this.targetView.getPivotY();
            double length = toLength(0.0f, 0.0f, rbx2, rby2);
            double degrees = toDegrees(rby2, rbx2);
            // Example: a radius of 100 at down and a finger now 120 away give 1.2. When canScale
            // rejects a step, mRadius stays as it was, so the next step is measured from the old
            // radius.
            float scale = (float) (length / this.mRadius);
            if (CTImageEditUtils.canScale(this.targetView.getScale(), scale)) {
                this.targetView.addScale(scale);
                this.mRadius = length;
            }
            // mDegrees is not updated on moves. The event arrives in the rotated sticker's own
            // frame, so once the sticker turns by the difference the finger reads back near
            // mDegrees, and only new movement adds rotation. Example: down at 45 and the finger
            // now at 60 turns the sticker 15 more.
            this.targetView.setRotation((float) ((degrees + ((double) this.targetView.getRotation())) - this.mDegrees));
            return true;
        }
    }
}
