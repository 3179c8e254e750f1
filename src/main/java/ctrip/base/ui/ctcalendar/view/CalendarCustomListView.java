/*
 * A ListView that handles drag selection across calendar week rows and auto-scrolls while the
 * finger is near an edge. Once a touch has moved more than 3 pixels, each move hit-tests the
 * visible week rows and asks OnListViewTouchListener about the date under the finger. The answer
 * on the first such move decides, for the rest of the gesture, whether moves are kept from the
 * ListView as a selection drag or handled normally. During a selection drag, a touch within 70dp
 * of the top or 45dp of the bottom starts a Handler loop that scrolls 5 pixels every 10
 * milliseconds until the finger leaves the zone or the gesture ends. Up or cancel stops the loop,
 * resets the state and notifies the listener.
 */
package ctrip.base.ui.ctcalendar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import ctrip.base.ui.ctcalendar.CtripWeekViewForInterval;
import ctrip.foundation.util.DeviceUtil;

/**
 * 日历自定义ListView，统一管理事件流
 */
public class CalendarCustomListView extends ListView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Height, in pixels, of the zone at the top of the list where a selection drag starts
     * scrolling upward.
     */
    private static final int START_SCROLL_DISTANCE_TOP = DeviceUtil.getPixelFromDip(70);
    /**
     * The bottom zone is smaller than the top one, 45dp against 70dp.
     */
    private static final int START_SCROLL_DISTANCE_BOTTOM = DeviceUtil.getPixelFromDip(45);
    /**
     * Pixels scrolled per tick; at one tick every AUTO_INTERVAL_TIME milliseconds, this is at most
     * about 500 pixels per second.
     */
    private static final int SCROLL_ONCE_HEIGHT = 5;
    private static final int AUTO_INTERVAL_TIME = 10;

    private OnListviewTouchMove onUserTouchListener;

    private OnListViewTouchListener onListViewTouchListener;

    /**
     * Touch-down position, set on ACTION_DOWN and compared against later moves in isMoveAction.
     */
    private float mDownX;
    private float mDownY;

    public CalendarCustomListView(Context context) {
        super(context);
    }

    public CalendarCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void autoScroll(boolean isTopScroll) {
        if (PatchProxy.proxy(new Object[]{new Byte(isTopScroll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31513, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Pending messages are cleared first, so repeated calls while the finger stays in a zone
        // never start a second loop.
        cacleAutoScroll();
        Message message = handler.obtainMessage();
        // A negative step scrolls the list up for the top zone, and a positive one scrolls it down
        // for the bottom zone.
        message.arg1 = !isTopScroll ? SCROLL_ONCE_HEIGHT : -SCROLL_ONCE_HEIGHT;
        handler.sendMessage(message);
    }

    public void cacleAutoScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31514, new Class[0]).isSupported) {
            return;
        }
        // Passing null removes every pending message of this handler, which ends the
        // self-reposting loop.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created without a Looper, so it runs on the looper of the thread that constructs the view.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 31516, new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
			// A duration of 0 moves the list by the step at once instead of animating it.
			CalendarCustomListView.this.smoothScrollBy(msg.arg1, 0);
			
            // Each tick posts a copy of itself with the same step, so the loop keeps going until
            // cacleAutoScroll removes the pending message.
            Message message = CalendarCustomListView.this.handler.obtainMessage();
            message.arg1 = msg.arg1;
            CalendarCustomListView.this.handler.sendMessageDelayed(message, AUTO_INTERVAL_TIME );
        };
    };

    @Override
    public void smoothScrollToPositionFromTop(int position, int offset, int duration) {
        if (PatchProxy.proxy(new Object[]{position, new Integer(offset), new Integer(duration)}, this, changeQuickRedirect, false, 31515, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Exceptions thrown by the ListView scroll are printed and swallowed, so the caller sees
        // no failure.
        try {
            super.smoothScrollToPositionFromTop(position, offset, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否是滑动操作
     */
    private boolean isMoveAction(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 31510, new Class[]{MotionEvent.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Movement past 3 pixels on either axis counts as a move; for example, down at (100, 200)
        // and now at (102, 204) is a move because dy is 4.
        return Math.abs(event.getX() - mDownX) > 3 || Math.abs(event.getY() - mDownY) > 3;
    }

    /**
     * Null means the current gesture is not yet classified; it is set on the first real move and
     * cleared on up or cancel.
     */
    private Boolean isTouchSelected = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 31511, new Class[]{MotionEvent.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        final int action = ev.getActionMasked()&MotionEvent.ACTION_MASK;
        boolean result = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                result = super.dispatchTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (isMoveAction(ev)) {
                    if (onUserTouchListener != null) {
                        onUserTouchListener.onTouchMove();
                    }
                    // The hit test runs on every move, so the listener is told about each date the
                    // finger passes over, not only the first one.
                    boolean isInSelectArea = refeshSelectedArea(ev.getRawX(), ev.getRawY());
                    // Only the first move's result is kept; later moves out of the selectable area
                    // do not turn a selection drag back into a list scroll.
                    if (isTouchSelected == null)
                        isTouchSelected = isInSelectArea;
                    if (isTouchSelected != null && isTouchSelected) {
                        //处理自动滑动事件
                        int[] location = new int[2];
                        this.getLocationOnScreen(location);
                        // This is the screen y of the list's bottom edge; for example, with the
                        // top at 300 and a height of 1000, the bottom zone starts 45dp above 1300.
                        int visibleHeight = location[1] + getHeight();
                        if (ev.getRawY() > visibleHeight - START_SCROLL_DISTANCE_BOTTOM) {//底部自动滑动事件
                            autoScroll(false);
                        } else if (ev.getRawY() < location[1] + START_SCROLL_DISTANCE_TOP) {//顶部自动滑动事件
                            autoScroll(true);
                        } else {//取消自动滑动事件
                            cacleAutoScroll();
                        }
                        // The move is consumed without reaching the ListView, so the finger does
                        // not scroll the list itself while selecting.
                        result = true;
                    } else {//月区域滑动，list父拦截
                        result = super.dispatchTouchEvent(ev);
                    }
                } else {
                    result = super.dispatchTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any running auto-scroll stops as soon as the finger lifts or the gesture is
                // cancelled.
                cacleAutoScroll();
                if (onListViewTouchListener != null) {
                    onListViewTouchListener.onAllTouchCancle();
                }
                if (isTouchSelected != null && isTouchSelected) {
                    isTouchSelected = null;
                    // During a selection drag the ListView received no moves, so its pressed state
                    // is cleared here before the view is redrawn.
                    setPressed(false);
                    invalidate();
                    if (onListViewTouchListener != null) {
                        onListViewTouchListener.onSelectedTouchCancle();
                    }
                    result = true;
                } else {
                    isTouchSelected = null;
                    // The gesture was not a selection, so the ListView receives the up or cancel
                    // to finish its own scroll or click.
                    result = super.dispatchTouchEvent(ev);
                }
                break;
            default:
                result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * 滑动区域定位优化
     */
    private boolean refeshSelectedArea(float x, float y) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{x, y}, this, changeQuickRedirect, false, 31512, new Class[]{Float.TYPE, Float.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        final int firstVisibleItem = this.getFirstVisiblePosition();
        final int lastVisibleItem = this.getLastVisiblePosition();
        // Child views are indexed from the first visible position, so adapter position index maps
        // to child index minus getFirstVisiblePosition().
        for (int index = firstVisibleItem; index <= lastVisibleItem; index++) {
            View itemView = this.getChildAt(index - getFirstVisiblePosition());
            if (itemView instanceof CtripWeekViewForInterval) {
                CtripWeekViewForInterval preinterval = (CtripWeekViewForInterval) itemView;
                // Only week rows whose getType() returns 1 take part in the hit test.
                if (preinterval.getType() == 1) {
                    int[] location = new int[2];
                    preinterval.getLocationOnScreen(location);
                    int width = preinterval.getWidth();
                    int height = preinterval.getHeight();
                    // Bounds are inclusive and use screen coordinates, which is why the raw event
                    // coordinates are passed in.
                    if (location[0] <= x && x <= location[0] + width && location[1] <= y && y <= location[1] + height) {
                        // The row turns the x coordinate into the date at that column.
                        CalendarSelectViewHelper.CalendarModel cm = preinterval.getDateFromOffsetOneLine(x);
                        if (cm != null) {
                            if (onListViewTouchListener != null) {
                                // The first row hit decides the result from the listener's answer;
                                // without a listener, or when no row is hit, the result is false.
                                return onListViewTouchListener.onTouchListener(cm, preinterval);
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public OnListViewTouchListener getOnListViewTouchListener() {
        return onListViewTouchListener;
    }

    public void setOnListViewTouchListener(OnListViewTouchListener onListViewTouchListener) {
        this.onListViewTouchListener = onListViewTouchListener;
    }

    public void setOnListviewTouchMove(OnListviewTouchMove onListviewTouchMove) {
        this.onUserTouchListener = onListviewTouchMove;
    }

    /**
     * touch事件回调接口
     */
    public interface OnListViewTouchListener {

        /**
         * 触控区域范围变化时回调
         */
        boolean onTouchListener(CalendarSelectViewHelper.CalendarModel cm, CtripWeekViewForInterval cwv);

        /**
         * 选择区域触控结束回调
         */
        void onSelectedTouchCancle();

        /**
         * 所有区域触控结束回调
         */
        void onAllTouchCancle();
    }

    /**
     * 用户在月历触发滑动事件的回调接口
     */
    public interface OnListviewTouchMove {

        void onTouchMove();

    }

}
