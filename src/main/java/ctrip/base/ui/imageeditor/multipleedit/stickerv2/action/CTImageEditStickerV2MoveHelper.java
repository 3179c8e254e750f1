/*
 * Interprets touches on the sticker body. One finger drags it by raw screen deltas. Two fingers
 * scale it by the change in their spacing and rotate it by the change in the angle of the line
 * joining them. A short tap without movement toggles the sticker between shown and dismissed.
 * Dragging and pinching work only if the sticker was already showing when the finger went down.
 * Fields carry state from DOWN and POINTER_DOWN into later MOVE events, resetVariable clears it on
 * UP and CANCEL, and canScale is shared with the handle-driven adjust helper.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.view.MotionEvent;
import android.view.ViewParent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

public class CTImageEditStickerV2MoveHelper {
    private static final String TAG = "CTImageEditStickerV2MoveHelper";
    public static ChangeQuickRedirect changeQuickRedirect;

    private CTImageEditEditStickerV2View mView;//控件
    private float distance = 0;//双指缩放时两指起始间距
    private float degree = 0;//双指旋转时上次记录的角度
    private float mX, mY;//记录单指触摸位置
    private float rotation = 0;//旋转角度
    private float mTouchX;//按下时记录
    private float mTouchY;

    /**
     * Decided once per gesture at ACTION_DOWN from mView.isShowing().
     */
    private boolean isCanMove = true;
    private int lastPointCount;//上一次手指数量
    private boolean isMoveAction;//是否有移动

    /**
     * Raw pixels that either axis may drift from the down point before the gesture counts as a
     * move rather than a tap.
     */
    private final int moveDistance = 10;//移动距离超过10就不显示popupWindow put  isMoveAction = true

    public CTImageEditStickerV2MoveHelper(CTImageEditEditStickerV2View v) {
        mView = v;
    }

    /**
     * @return boolean 是否消费这个事件
     */
    public boolean onTouch(MotionEvent event, ViewParent parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event, parent}, this, changeQuickRedirect, false, 33677,
                new Class[]{MotionEvent.class, ViewParent.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isMoveAction = false;
                // When the sticker is not showing, the parent may still intercept and moves are
                // ignored, but DOWN still returns true so that UP arrives and a tap can show it.
                isCanMove = mView.isShowing();//弹出框展示点击后置顶并拖拽
                if (isCanMove) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                if (event.getPointerCount() == 1) {//单指记录位置
                    mX = event.getRawX();
                    mY = event.getRawY();
                }
                mTouchX = event.getRawX();
                mTouchY = event.getRawY();
                result = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN://双指按下操作，记录两指间距，角度
                // Reference spacing and angle are taken only when exactly two pointers are down,
                // so a third finger does not reset them.
                if (isCanMove && event.getPointerCount() == 2) {
                    distance = getSpacing(event);
                    degree = getDegree(event);
                    result = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With movement disabled isMoveAction stays false, so an UP within 500 ms counts
                // as a tap however far the finger travelled.
                if (!isCanMove) break;
                parent.requestDisallowInterceptTouchEvent(true);
                int count = event.getPointerCount();
                LogUtil.d(TAG, TAG + "temp- translationX: ");
                // Recomputed on every move against the down point, so it can become false again: a
                // down at (100,100) and a move to (115,100) give true and dismiss the sticker,
                // while a return to (105,100) gives false.
                isMoveAction = Math.abs(event.getRawX() - mTouchX) > moveDistance
                        || Math.abs(event.getRawY() - mTouchY) > moveDistance;
                if (isMoveAction) {
                    mView.dismiss();
                }

                float translationX, translationY;
                if (count == 1) {//单指移动
                    // After two fingers drop to one, this event only re-anchors mX and mY so the
                    // sticker does not jump. After ACTION_DOWN the count is already 1, so the drag
                    // starts on the first move.
                    if (lastPointCount != 1){//上一次不是单指需要记录位置
                        mX = event.getRawX();
                        mY = event.getRawY();
                    }else {
                        float[] temp = new float[]{event.getRawX() - mX, event.getRawY() - mY};
                        mX = event.getRawX();
                        mY = event.getRawY();

                        //单点触控位移
                        float scale = mView.getScale();
                        translationX = mView.getX() + temp[0];
                        translationY = mView.getY() + temp[1];
                        LogUtil.d(TAG, TAG + " lastPointCount  = 1: rel-translationX: " + translationX
                                + " translationY: " + translationY);
                        mView.setX(translationX);
                        mView.setY(translationY);
                        mView.setHasEdited();
                        result = true;
                    }
                } else if (count == 2) {
                    //两指
                    float newDist = getSpacing(event);
                    float scale = 1;
                    // Ratio of the current spacing to the reference spacing; 200 px to 240 px
                    // gives 1.2. distance is replaced only when the step is accepted, so rejected
                    // steps are compared against the last accepted spacing.
                    float multiple = newDist / distance;
                    scale = mView.getScale();
                    boolean canScale = canScale(scale, multiple);
                    if (canScale) {
                        mView.addScale(multiple);
                        mView.onTouchScale();
                        mView.setHasEdited();
                        LogUtil.d(TAG, TAG + "rel scale: " + scale
                                + " multiple: "
                                + multiple);
                        //重新计算距离
                        distance = newDist;
                    }
                    LogUtil.d(TAG, TAG + "canScale:" + canScale + " scale: " + scale
                            + " multiple: "
                            + multiple);
                    //旋转
                    float newDegree = getDegree(event);
                    // Adds up the angle change and folds it back by 360 once it passes +360 or
                    // -360.
                    rotation += newDegree - degree;
                    if (rotation > 360) {
                        rotation -= 360;
                    }
                    if (rotation < -360) {
                        rotation += 360;
                    }
                    degree = newDegree;
                    if (mView.canRotation()) mView.setRotation(rotation);
                    result = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mView.isStopTouch = true;
                parent.requestDisallowInterceptTouchEvent(false);
                // A tap is an UP within 500 ms of the down whose last move stayed within
                // moveDistance. It toggles the sticker, and a showing sticker gets the content-tap
                // callback first.
                if (event.getEventTime() - event.getDownTime() < 500L && !isMoveAction) {
                    //点击操作，显示 弹出框
                    if (mView.isShowing()) {
                        mView.onContentViewTap(event);
                        mView.dismiss();
                    } else {
                        mView.show();
                    }
                    result = true;
                }
                resetVariable();
                mView.onTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                mView.isStopTouch = true;
                resetVariable();
                parent.requestDisallowInterceptTouchEvent(false);
                mView.onTouchUp();
                break;
            default:
                break;
        }
        // Runs after every case, including those that reset, so the next event compares against
        // this event's pointer count.
        lastPointCount = event.getPointerCount();
        return result;
    }

    private void resetVariable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33678, new Class[0]).isSupported) {
            return;
        }
        distance = 0;
        degree = 0;
        mX = 0;
        mY = 0;
        // Seeding from the view makes the next two-finger gesture continue from the sticker's
        // actual rotation.
        rotation = mView.getRotation();
        lastPointCount = 0;
        isMoveAction = false;
    }

    private float getSpacing(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 33679, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        //触摸到屏幕后,获取两点间的距离
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);

    }

    //两指连线的角度
    private float getDegree(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 33680, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Float) result.result;
        }

        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        // Angle of the line from pointer 1 to pointer 0, from -180 to 180 degrees.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private float[] coordinateTransformation(float[] point, float alpha) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{point, new Float(alpha)}, this, changeQuickRedirect, false, 33681, new Class[]{float[].class, Float.TYPE});
        if (result.isSupported) {
            return (float[]) result.result;
        }

        float[] newPoint = new float[2];
        float x = point[0];
        float y = point[1];
        // Rotates the point by alpha degrees, using the factor pi/180 to convert to radians, and
        // truncates each coordinate toward zero through the int cast.
        newPoint[0] = (int) (x * Math.cos(alpha * 0.017453292519943295D) - y * Math.sin(alpha * 0.017453292519943295D));
        newPoint[1] = (int) (x * Math.sin(alpha * 0.017453292519943295D) + y * Math.cos(alpha * 0.017453292519943295D));
        return newPoint;
    }

    public static boolean canScale(float scale, float multiple) {
        // At a current scale of 0.5 or less only growing steps pass, at 2.68 or more only
        // shrinking steps pass, and in between every step passes. For example, scale 0.4 with
        // multiple 0.9 is rejected and with 1.1 is accepted. Only the current scale is checked,
        // not the scale that results.
        return (scale <= 0.5f && multiple >= 1)
                || (scale >= 2.68f && multiple <= 1)
                || (scale > 0.5f && scale < 2.68f);
    }

}
