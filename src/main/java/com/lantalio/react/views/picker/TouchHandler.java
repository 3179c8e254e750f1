/*
 * Turns touch data sent from JavaScript as a map into synthetic MotionEvents for one WheelView in
 * a picker's view group. onTouch reads the map into fields, builds an event carrying only an
 * action and a y value, finds the target wheel, and posts delivery to the UI thread. A down event
 * records its start point and picks the wheel by screen bounds. Later events of the gesture reuse
 * that wheel, so calls must arrive in gesture order on one instance.
 */
package com.lantalio.react.views.picker;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.react.views.picker.wheel.WheelView;

public class TouchHandler implements ITouchable<WheelView> {

    private int mEventStartX = 0;
    private int mEventStartY = 0;
    /**
     * Wheel picked by the last down event; a later down that hits no wheel leaves it unchanged.
     */
    private WheelView mTouchingView;

    /**
     * Action falls back to -1 and x to 0 when their keys are missing, but y and rawY keep their
     * earlier values.
     */
    private int mMotionEventAction;
    private int mMotionEventRawY;
    private int mMotionEventY;
    private int mMotionEventX;


    private TouchHandler() {
    }

    public final static String PROP_TOUCH_EVENT = "touchEvent";
    public final static String ACTION_TOUCH = "action";
    public final static String EVENT_Y = "y";
    public final static String EVENT_RAWY = "rawY";
    public final static String EVENT_X = "x";
    /**
     * Returns a new handler on each call, so gesture state is not shared between callers.
     */
    public static final TouchHandler getInstance() {
        return new TouchHandler();
    }

    @Override
    public boolean disPatchOnTouchEvent(MotionEvent event, WheelView view) {
        if (view == null) {
            return false;
        }
        view.onTouchEvent(event);

        return true;
    }

    @Override
    public boolean onTouch(final ViewGroup viewGroup, ReadableMap readableMap) {
        if (viewGroup == null || readableMap == null) return false;
        getMotionEventProperty(readableMap);
        final MotionEvent motionEvent = obtainMotionEvent();
        final WheelView view = getTouchingView(viewGroup, motionEvent);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disPatchOnTouchEvent(motionEvent, view);
            }
        });
        return false;
    }

    private WheelView getTouchingView(ViewGroup viewGroup, MotionEvent motionEvent) {
        if (motionEvent == null)
            return null;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int childCount = viewGroup.getChildCount();
            if (childCount == 0) {
                return null;
            }
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof WheelView) {
                    int[] location = new int[2];
                    int childWidth = childAt.getWidth();
                    int childHeight = childAt.getHeight();
                    childAt.getLocationOnScreen(location);
                    //判断事件在哪个轮子上
                    if ((mEventStartX <= location[0] + childWidth) && (mEventStartX >= location[0]) && (mEventStartY <= location[1] + childHeight) && (mEventStartY >= location[1])) {
                        mTouchingView = (WheelView) childAt;
                    }
                }
            }
            // The down event is returned without a wheel, so disPatchOnTouchEvent gets null for it
            // and returns false.
            return null;
        }
        return mTouchingView;
    }


    private MotionEvent obtainMotionEvent() {
        MotionEvent motionEvent = null;
        // Down and move carry rawY, while up and cancel carry y; any other action, including -1,
        // gives null, which getTouchingView also maps to null.
        if (mMotionEventAction == MotionEvent.ACTION_DOWN) {
            mEventStartX = mMotionEventX;
            mEventStartY = mMotionEventY;
            motionEvent = obtainMotionEvent(mMotionEventAction, mMotionEventRawY);
        } else if (mMotionEventAction == MotionEvent.ACTION_MOVE) {
            motionEvent = obtainMotionEvent(mMotionEventAction, mMotionEventRawY);

        } else if (mMotionEventAction == MotionEvent.ACTION_UP || mMotionEventAction == MotionEvent.ACTION_CANCEL) {
            motionEvent = obtainMotionEvent(mMotionEventAction, mMotionEventY);
        }
        return motionEvent;
    }


    private MotionEvent obtainMotionEvent(int action, int y) {
        // x and metaState are fixed at 0, so the wheel sees only vertical position.
        MotionEvent obtain = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, y, 0);
        return obtain;
    }


    private void getMotionEventProperty(ReadableMap map) {
        if (map.hasKey(PROP_TOUCH_EVENT)) {
            ReadableMap touchEvent = map.getMap(PROP_TOUCH_EVENT);
            if (touchEvent.hasKey(ACTION_TOUCH)) {
                mMotionEventAction = touchEvent.getInt(ACTION_TOUCH);
            }else{
                mMotionEventAction = -1;
            }

            if (touchEvent.hasKey(EVENT_RAWY)) {
                mMotionEventRawY = touchEvent.getInt(EVENT_RAWY);
            }

            if (touchEvent.hasKey(EVENT_Y)) {
                mMotionEventY = touchEvent.getInt(EVENT_Y);
            }

            if (touchEvent.hasKey(EVENT_X)) {
                mMotionEventX = touchEvent.getInt(EVENT_X);
            }else{
                mMotionEventX = 0;
            }
        }
    }
}
