/*
 * Recognises a swipe made with the required number of pointers in an allowed direction. It fails
 * the gesture if the finger is held too long or lifted before moving far enough. A down event
 * records the raw start point, calls begin() and arms a timer that calls fail() after
 * longPressTimeout. Later events are tested against moveSlop for each allowed direction bit, and a
 * match cancels the timer, then calls activate() and end(). Cancel and reset clear the pending
 * timer through the shared Handler.
 */
package app.gesture;

import android.os.Handler;
import android.view.MotionEvent;

public class TouchLongPressDetector extends TouchGestureBase<TouchLongPressDetector> {

    /**
     * 按下后的超时时间，超时后调用 fail()
     */
    private long longPressTimeout = 800;

    /**
     * 判定滑动所需的最小移动距离
     */
    private long moveSlop = 160;

    /**
     * 可允许滑动方向，位掩码：1 向右，2 向左，4 向上，8 向下
     */
    private int allowedDirections = 1;

    private float downX;
    private float downY;
    private int maxPointerCount;
    /**
     * 需要的触摸点数
     */
    private int requiredPointerCount = 1;
    private Handler handler;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            fail();
        }
    };

    private void handleActionUp(MotionEvent event) {
        if (!isMovementExceeded(event)) {
            //松手时未达到滑动条件
            fail();
        }
    }

    private void handleActionDown(MotionEvent event) {

        downX = event.getRawX();
        downY = event.getRawY();
        begin();
        maxPointerCount = 1;

        // The Handler is created on the first down, on the calling thread's looper; later downs
        // drop any pending timeout before arming a new one.
        if (handler == null) {
            handler = new Handler();
        } else {
            //移除所有的runnable
            handler.removeCallbacksAndMessages(null);
        }
        handler.postDelayed(longPressRunnable, longPressTimeout);
    }

    private boolean isMovementExceeded(MotionEvent event) {

        // Example: with allowedDirections 1 and a down at rawX 100, a move to 270 is 170 > 160 and
        // succeeds, while 250 is only 150 and does not. Up is measured as downY minus rawY because
        // screen y grows downward.
        boolean overyMovement = (maxPointerCount == requiredPointerCount)//触摸点数须与要求一致
                && ((((allowedDirections & 1) != 0) && (event.getRawX() - downX > moveSlop))
                || ((allowedDirections & 2) != 0) && (downX - event.getRawX() > moveSlop)
                || ((allowedDirections & 4) != 0) && (downY - event.getRawY() > moveSlop)
                || ((allowedDirections & 8) != 0) && (event.getRawY() - downY > moveSlop));
        if (overyMovement) {
            //移除所有的runnable
            handler.removeCallbacksAndMessages(null);
            activate();
            end();
            return true;
        }
        return false;
    }

    @Override
    protected void onGestureCancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onGestureTouch(MotionEvent event) {
        // state is read once, so a down event that calls begin() is not also tested for movement
        // in the same pass.
        int state = getState();
        //down
        if (state == 0) {
            handleActionDown(event);
        }
        if (state == 2) {
            isMovementExceeded(event);
            // The pointer count is raised after the movement test, so a newly added finger counts
            // only from the next event on.
            if (event.getPointerCount() > maxPointerCount) {
                maxPointerCount = event.getPointerCount();
            }
            //触摸结束
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                handleActionUp(event);
            }
        }
    }

    @Override
    protected void onGestureReset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setAllowedDirections(int allowedDirections) {
        this.allowedDirections = allowedDirections;
    }

    public void setRequiredPointerCount(int requiredPointerCount) {
        this.requiredPointerCount = requiredPointerCount;
    }
}
