/*
 * Lets a child ReactScrollView keep vertical drags until a drag passes the touch slop, then takes
 * over the gesture and reports it to JS as start, move and end events. onInterceptTouchEvent
 * records the raw Y on each down and sends the start event. On each move it decides whether to
 * claim the drag, and onTouchEvent applies the same rule. Once mIsBeingDragged is set,
 * onTouchEvent sends move events with the signed distance from the down point. It sends an end
 * event on up or cancel. The expanded and scrollEnabled flags are set from JS props through
 * CRNScrollParentViewManager.
 */
package ctrip.android.reactnative.views.scrollview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.scroll.ReactScrollView;
import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 修改默认的ScrollView的行为，支持手势冲突管理。
 * 所以只能支持如果有之后到ScrollView的滚动管理，而其它情况的滚动管理无法支持到。
 * */
public class CRNScrollParentView extends ReactViewGroup {
    /**
     * Redirect object passed to every PatchProxy.proxy call in this class; when that call reports
     * isSupported, its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When true, only downward drags that begin while the child scroll view sits at scrollY 0 are
     * claimed; when false, a drag past the slop in either direction is claimed.
     */
    private boolean isExpanded = false; //是否全局下拉
    /**
     * When false, both touch handlers return false before reading the event, so children get the
     * touches and no start, move or end events are sent.
     */
    private boolean isScrollEnabled = true; //滚动控制

    /**
     * Raw screen Y of the last ACTION_DOWN, so offsets stay correct even if this view itself moves
     * during the drag.
     */
    private int mInitialMotionY;
    private int mTouchSlop;
    /**
     * Set once a drag is claimed and cleared on up or cancel; while true, every move is routed to
     * onTouchEvent.
     */
    private boolean mIsBeingDragged;

    /**
     * Only direct children are searched, and the first ReactScrollView found wins; null means the
     * move handlers have no child to test scrollY against.
     */
    private ReactScrollView getChildScrollView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27222, new Class[0]);
        if (result.isSupported) {
            return (ReactScrollView) result.result;
        } else {
            int num = getChildCount();
            for (int i = 0; i < num; i++) {
                View item = getChildAt(i);
                if (item instanceof ReactScrollView) {
                    return (ReactScrollView) item;
                }
            }
        }
        return null;
    }

    public CRNScrollParentView(Context context) {
        super(context);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Wraps the pixel offset as {contentOffset: {y}} with y converted to DIPs, e.g. an offset of
     * 90 px on a density-3 screen gives y 30.
     */
    private WritableMap makeTouchEvent(int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(offset)}, this, changeQuickRedirect, false, 27221, new Class[]{int.class});
        if (result.isSupported) {
            return (WritableMap) result.result;
        } else {
            WritableMap nativeMap = new WritableNativeMap();
            nativeMap.putInt("y", (int) PixelUtil.toDIPFromPixel(offset));
            WritableMap map = Arguments.createMap();
            map.putMap("contentOffset", nativeMap);
            return map;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 27219, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            final int action = ev.getAction();
            // This check comes before the scrollEnabled test, so a drag already claimed keeps its
            // moves even if scrolling is switched off mid-gesture.
            if ((action == MotionEvent.ACTION_MOVE) && mIsBeingDragged) {
                return true;
            }

            if (!isScrollEnabled) return false;

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    View childView = getChildScrollView();
                    if (childView != null) {
                        int y = (int) ev.getRawY();
                        int dy = y - mInitialMotionY;

                        // Example with slop 24 and a down at 500: a move to 470 gives dy -30,
                        // which is claimed when not expanded (|-30| > 24) but refused when
                        // expanded, where only a move such as 530 with the child at scrollY 0 is
                        // claimed.
                        if (isExpanded && (childView.getScrollY() == 0) && (dy > mTouchSlop)
                                || !isExpanded && Math.abs(dy) > mTouchSlop) {
                            // The drag is claimed only when no vertical nested scroll is active
                            // under this view. Disallowing the parent's interception keeps
                            // ancestors from taking the gesture back, and the native-gesture
                            // notice tells React Native's JS responder that a native view now owns
                            // the touch.
                            if ((getNestedScrollAxes() & View.SCROLL_AXIS_VERTICAL) == 0) {
                                mIsBeingDragged = true;
                                ViewParent parent = getParent();
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }
                                NativeGestureUtil.notifyNativeGestureStarted(this, ev);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    // The down point is captured only here, so onTouchEvent's offsets depend on
                    // this handler having seen the down. Every down sends a start event with
                    // offset 0 while scrolling is enabled.
                    mInitialMotionY = (int) ev.getRawY();
                    ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                            getId(),
                            CRNScrollParentViewManager.EVENT_TOUCH_START,
                            makeTouchEvent(0));
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mIsBeingDragged = false;
                    break;
                default:
                    break;
            }

            // Returning true from here makes the framework send the rest of the gesture to
            // onTouchEvent and a cancel to the child.
            return mIsBeingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 27220, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            if (!isScrollEnabled) return false;
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    View childView = getChildScrollView();
                    // Without a scroll child the gesture is still consumed, but no drag is claimed
                    // and no move events are sent.
                    if (childView == null)
                        return true;

                    int y = (int) ev.getRawY();
                    int dy = y - mInitialMotionY;

                    // Same rule as in onInterceptTouchEvent, so a drag can also be claimed when
                    // this view receives the touches directly rather than through interception.
                    boolean allow = (isExpanded && (childView.getScrollY() == 0) && (dy > mTouchSlop))
                            || (!isExpanded && Math.abs(dy) > mTouchSlop);

                    if (!mIsBeingDragged && allow) {
                        if ((getNestedScrollAxes() & View.SCROLL_AXIS_VERTICAL) == 0) {
                            mIsBeingDragged = true;
                            ViewParent parent = getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                            NativeGestureUtil.notifyNativeGestureStarted(this, ev);
                        }
                    }

                    // Move events start only after the drag is claimed; dy stays relative to the
                    // original down point, not to the previous move.
                    if (mIsBeingDragged) {
                        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                                getId(),
                                CRNScrollParentViewManager.EVENT_TOUCH_MOVE,
                                makeTouchEvent(dy));
                    }
                    break;

                // The end event is sent on every up or cancel that reaches here, even if no drag
                // was ever claimed, with the final offset from the down point.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                            getId(),
                            CRNScrollParentViewManager.EVENT_TOUCH_END,
                            makeTouchEvent((int) ev.getRawY() - mInitialMotionY));
                    mIsBeingDragged = false;
                    break;
                default:
                    break;
            }

            // Always consuming keeps later events of the gesture coming to this view.
            return true;
        }
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setScrollEnabled(boolean isScrollEnabled) {
        this.isScrollEnabled = isScrollEnabled;
    }
}
