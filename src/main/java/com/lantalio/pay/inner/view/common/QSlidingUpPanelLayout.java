/*
 * Moves the panel only by setting its translationY, between anchoredTranslation (negative, header
 * visible) and 0 (fully shown). A drag starts in onInterceptTouchEvent, or in onTouchEvent when no
 * child took the touch. onTouchEvent then follows the finger and reports each step to the
 * listener. On release, setState snaps the panel to the nearer end. onLayout and the setters put
 * the panel back at its anchored place while the state is ANCHORED.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The cashier's order-detail drawer. Its last child (drawn over the others) is the panel: a sheet that hangs from the top and,
 * when ANCHORED, shows only its bottom panelHeight pixels (the drag header). Dragging it down opens it
 * fully (COLLAPSED in the cashier's wording, "上滑收起" then closes it); dragging up anchors it again. The
 * other children lie under it. The listener hears each move and the state reached.
 */
public class QSlidingUpPanelLayout extends FrameLayout {

    public enum SlideState {
        ANCHORED, COLLAPSED
    }

    public interface PanelSlideListener {
        void onPanelSlide(SlideState slideState, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelAnchored(View panel);
    }

    /** A listener with empty methods, to override only what is needed. */
    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(SlideState slideState, float slideOffset) {
        }

        @Override
        public void onPanelCollapsed(View panel) {
        }

        @Override
        public void onPanelAnchored(View panel) {
        }
    }

    private final int mTouchSlop;
    private int mPanelHeight;
    private boolean mCanSlideDown = true;
    private boolean mAlwaysExpanded;
    private SlideState mState = SlideState.ANCHORED;
    private PanelSlideListener mListener;
    /**
     * Finger y and panel translation at ACTION_DOWN; each move places the panel at the start
     * translation plus the finger's travel.
     */
    private float mDownY;
    private float mDownTranslation;
    /**
     * True from the move that passes the touch slop until UP or CANCEL; while set, onTouchEvent
     * drives the panel and onLayout leaves its translation alone.
     */
    private boolean mDragging;

    public QSlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public QSlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QSlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    /** Height of the part of the panel left visible when it is anchored. */
    public void setPanelHeight(int panelHeight) {
        mPanelHeight = panelHeight;
        if (mState == SlideState.ANCHORED) {
            applyTranslation(anchoredTranslation());
        }
    }

    /** Whether the user may drag the panel down to open it. */
    public void setCanSlideDown(boolean canSlideDown) {
        mCanSlideDown = canSlideDown;
    }

    /** Keeps the panel fully shown and not draggable. */
    public void setAlwaysExpanded(boolean alwaysExpanded) {
        mAlwaysExpanded = alwaysExpanded;
        if (alwaysExpanded) {
            // Fully shown regardless of state; mState stays what it was, so turning the flag off
            // again returns an anchored panel to its anchored place.
            applyTranslation(0);
        } else if (mState == SlideState.ANCHORED) {
            applyTranslation(anchoredTranslation());
        }
    }

    public boolean isCollapsed() {
        return mState == SlideState.COLLAPSED;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after each layout because anchoredTranslation depends on the panel's height,
        // which is 0 before the first layout.
        if (!mAlwaysExpanded && mState == SlideState.ANCHORED && !mDragging) {
            applyTranslation(anchoredTranslation());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null || mAlwaysExpanded) {
            return false;
        }
        // Never intercepts DOWN, so children still get taps; a later MOVE takes the gesture over
        // once it counts as a drag.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownTranslation = panel.getTranslationY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // The down point must lie above the panel's bottom edge as drawn: with a 600 px
                // panel and panelHeight 100 the translation is -500, so only y up to 100 counts.
                boolean onPanel = mDownY <= panel.getBottom() + panel.getTranslationY();
                // Upward moves (dy < 0) may always start a drag; downward ones only while
                // mCanSlideDown.
                if (onPanel && Math.abs(dy) > mTouchSlop && (dy < 0 || mCanSlideDown)) {
                    mDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        // Reached when no child consumed the touch: the events are fed to the interception logic
        // by hand so a drag can begin on a non-clickable area.
        if (panel != null && !mAlwaysExpanded && !mDragging) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                onInterceptTouchEvent(ev);
            }
            // Claiming DOWN over the panel keeps the rest of the gesture coming to this view;
            // touches below it go to the default handling.
            if (action == MotionEvent.ACTION_DOWN && mDownY <= panel.getBottom() + panel.getTranslationY()) {
                return true;
            }
        }
        if (panel == null || mAlwaysExpanded || !mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float target = mDownTranslation + ev.getY() - mDownY;
                // Clamped to the range from anchored to 0: starting at -500, a finger move of 200
                // gives -300, and one of 700 stops at 0.
                target = Math.max(anchoredTranslation(), Math.min(0, target));
                if (!mCanSlideDown) {
                    target = Math.min(target, mDownTranslation);
                }
                applyTranslation(target);
                if (mListener != null) {
                    SlideState toward = target > mDownTranslation ? SlideState.COLLAPSED : SlideState.ANCHORED;
                    mListener.onPanelSlide(toward, slideOffset(target));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                float offset = slideOffset(panel.getTranslationY());
                // Snaps at the halfway point: -300 in a 500 range is offset 0.4, so the panel
                // returns to ANCHORED.
                setState(offset >= 0.5f ? SlideState.COLLAPSED : SlideState.ANCHORED);
                return true;
            default:
                return true;
        }
    }

    private void setState(SlideState state) {
        View panel = getPanel();
        // The translation is set even when the state is unchanged, so a half drag springs back;
        // the listener hears only real changes.
        applyTranslation(state == SlideState.COLLAPSED ? 0 : anchoredTranslation());
        boolean changed = mState != state;
        mState = state;
        if (changed && mListener != null && panel != null) {
            if (state == SlideState.COLLAPSED) {
                mListener.onPanelCollapsed(panel);
            } else {
                mListener.onPanelAnchored(panel);
            }
        }
    }

    /** 0 when anchored, 1 when fully open. */
    private float slideOffset(float translation) {
        float range = -anchoredTranslation();
        // A panel no taller than panelHeight has no range and counts as fully open; otherwise, for
        // a 500 range, -500 gives 0 and 0 gives 1.
        return range <= 0 ? 1f : 1f + translation / range;
    }

    private float anchoredTranslation() {
        View panel = getPanel();
        if (panel == null) {
            return 0;
        }
        return -Math.max(0, panel.getHeight() - mPanelHeight);
    }

    private void applyTranslation(float translation) {
        View panel = getPanel();
        if (panel != null) {
            panel.setTranslationY(translation);
        }
    }

    private View getPanel() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }
}
