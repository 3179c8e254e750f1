/*
 * Turns drags on a separate handle view into scaling and rotation of a sticker view, measured
 * about the sticker's pivot. ACTION_DOWN records the touch's distance and angle from the pivot.
 * Each ACTION_MOVE compares the new distance and angle with those values. ACTION_UP or
 * ACTION_CANCEL hands interception back to the parent and flags the sticker's touch as stopped.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTImageEditStickerV2AdjustHelper implements View.OnTouchListener {
    private static final String TAG = "CTImageEditStickerV2AdjustHelper";
    public static ChangeQuickRedirect changeQuickRedirect;

    private CTImageEditEditStickerV2View targetView; // 贴纸view
    private View mAdjustView; // 可拖动view

    public CTImageEditStickerV2AdjustHelper(CTImageEditEditStickerV2View target, View dragView) {
        mAdjustView = dragView;
        targetView = target;
        // From here on the helper is the handle's touch listener, and setting another listener on
        // dragView replaces it.
        mAdjustView.setOnTouchListener(this);
    }

    //拖拽过程中的即时值
    private double mRadius, mDegrees;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, 33654, new Class[]{View.class, MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Keeps the parent from stealing the gesture; returning true below is what makes
                // Android deliver the later MOVE and UP events here.
                targetView.getParent().requestDisallowInterceptTouchEvent(true);
                targetView.dismiss();
                float cX = targetView.getPivotX();
                float cY = targetView.getPivotY();
                //容器坐标
                float x = mAdjustView.getX() + motionEvent.getX() - cX;
                // The handle's position plus the touch offset inside it, minus the pivot, gives
                // the touch as a vector from the sticker's pivot.
                float y = mAdjustView.getY() + motionEvent.getY() - cY;
                mRadius = toLength(0f, 0f, x, y);
                mDegrees = toDegrees(y, x);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                targetView.getParent().requestDisallowInterceptTouchEvent(true);
                float cX = targetView.getPivotX();
                float cY = targetView.getPivotY();
                float x = mAdjustView.getX() + motionEvent.getX() - cX;
                float y = mAdjustView.getY() + motionEvent.getY() - cY;
                double radius = toLength(0f, 0f, x, y);
                double degrees = toDegrees(y, x);
                // Ratio of the new distance to the reference distance; going from 100 px to 120 px
                // gives 1.2. A rejected step leaves mRadius unchanged, so the next move is
                // measured from the old radius.
                float adjustScale = (float) (radius / mRadius);
                if (CTImageEditStickerV2MoveHelper.canScale(targetView.getScale(), adjustScale)) {//缩放小于0.5左右放大
                    targetView.addScale(adjustScale);
                    targetView.onTouchScale();
                    mRadius = radius;
                    targetView.setHasEdited();
                }
                // Adds the angle change since ACTION_DOWN to the current rotation; with a
                // reference angle of 0 and a touch now at 30 degrees, 30 is added.
                float rotation = (float) (targetView.getRotation() + degrees - mDegrees);
                if (targetView.canRotation()) {
                    targetView.setRotation(rotation);
                    targetView.setHasEdited();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                targetView.getParent().requestDisallowInterceptTouchEvent(false);
                targetView.isStopTouch = true;
                return false;
            }
            default:break;
        }

        return false;
    }

    private static double toLength(float ptX, float ptY, float x, float y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(ptX), new Float(ptY), new Float(x), new Float(y)}, null, changeQuickRedirect, true, 33656, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE});
        if (result.isSupported) {
            return (Double) result.result;
        }
        float a = ptX - x;
        float b = ptY - y;

        // Distance between the two points; it is called with the origin, so this is the length of
        // the pivot vector.
        return Math.sqrt(a * a + b * b);
    }

    private static double toDegrees(float y, float x) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(y), new Float(x)}, null, changeQuickRedirect, true, 33655, new Class[]{Float.TYPE, Float.TYPE});
        if (result.isSupported) {
            return (Double) result.result;
        }

        // atan2 gives -180 to 180 degrees from the positive x axis; with y growing downward, the
        // point (0, 50) gives 90.
        return Math.toDegrees(Math.atan2(y, x));
    }
}
