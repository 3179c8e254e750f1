package ctrip.base.ui.videoeditorv2.acitons.clip.slider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A range bar with a drag thumb at each end (THUMB_WIDTH wide) and the selected content between
 * them. Dragging a thumb reports each step to the OnRangeChangeListener, which resizes and moves
 * the bar itself; a tap elsewhere is a click.
 */
public class RangeSlider extends FrameLayout {

    /** Width of each thumb in pixels. */
    public static final int THUMB_WIDTH = (int) (16 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    public enum ThumbType {
        LEFT, RIGHT
    }

    public interface OnRangeChangeListener {
        /**
         * One drag step of a thumb.
         *
         * @param type        the thumb dragged
         * @param moveX       horizontal move of this step (px, positive to the right)
         * @param sliderWidth the bar's width before this step
         * @param totalMoveX  horizontal move since the thumb was pressed
         * @return whether the step was taken
         */
        boolean onDrag(ThumbType type, float moveX, float sliderWidth, float totalMoveX);

        void onKeyDown(ThumbType type);

        /** The thumb was let go, after totalMoveX in all; sliderWidth is the bar's width then. */
        void onKeyUp(ThumbType type, float totalMoveX, float sliderWidth);
    }

    private final View mLeftThumb;
    private final View mRightThumb;
    private final View mContentView;
    private final TextView mDurationTv;
    private final int mTouchSlop;

    private OnRangeChangeListener mRangeChangeListener;
    private boolean mThumbVisible = true;
    private ThumbType mDragType;
    private boolean mIsDragging;
    private boolean mMoved;
    private float mDownRawX;
    private float mLastRawX;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mContentView = new View(context);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.leftMargin = THUMB_WIDTH;
        contentParams.rightMargin = THUMB_WIDTH;
        addView(mContentView, contentParams);

        mLeftThumb = new View(context);
        mLeftThumb.setBackgroundColor(Color.WHITE);
        addView(mLeftThumb, new LayoutParams(THUMB_WIDTH, LayoutParams.MATCH_PARENT, Gravity.START));

        mRightThumb = new View(context);
        mRightThumb.setBackgroundColor(Color.WHITE);
        addView(mRightThumb, new LayoutParams(THUMB_WIDTH, LayoutParams.MATCH_PARENT, Gravity.END));

        mDurationTv = new TextView(context);
        mDurationTv.setTextColor(Color.WHITE);
        mDurationTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        textParams.leftMargin = THUMB_WIDTH + 4;
        addView(mDurationTv, textParams);
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        mRangeChangeListener = listener;
    }

    /** Shows the selected duration, e.g. 12500 ms as "12.5s". */
    public void showDurationText(long durationMs) {
        mDurationTv.setText(String.format(Locale.US, "%.1fs", Math.max(0, durationMs) / 1000f));
    }

    /** Hidden thumbs can't be dragged: the whole bar then only takes clicks. */
    public void setThumbViewVisibility(boolean visible) {
        mThumbVisible = visible;
        int visibility = visible ? VISIBLE : INVISIBLE;
        mLeftThumb.setVisibility(visibility);
        mRightThumb.setVisibility(visibility);
        mDurationTv.setVisibility(visibility);
    }

    public void setContentBg(Drawable drawable) {
        mContentView.setBackground(drawable);
    }

    /** Whether a thumb is being dragged now. */
    public boolean isDragging() {
        return mIsDragging;
    }

    private float currentWidth() {
        if (getLayoutParams() != null && getLayoutParams().width > 0) {
            return getLayoutParams().width;
        }
        return getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mLastRawX = mDownRawX;
                mMoved = false;
                mDragType = null;
                if (mThumbVisible) {
                    if (event.getX() <= THUMB_WIDTH) {
                        mDragType = ThumbType.LEFT;
                    } else if (event.getX() >= getWidth() - THUMB_WIDTH) {
                        mDragType = ThumbType.RIGHT;
                    }
                }
                if (mDragType != null) {
                    mIsDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mRangeChangeListener != null) {
                        mRangeChangeListener.onKeyDown(mDragType);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                if (Math.abs(rawX - mDownRawX) > mTouchSlop) {
                    mMoved = true;
                }
                if (mDragType != null) {
                    float moveX = rawX - mLastRawX;
                    mLastRawX = rawX;
                    if (moveX != 0 && mRangeChangeListener != null) {
                        mRangeChangeListener.onDrag(mDragType, moveX, currentWidth(), rawX - mDownRawX);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragType != null) {
                    mIsDragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (mRangeChangeListener != null) {
                        mRangeChangeListener.onKeyUp(mDragType, event.getRawX() - mDownRawX, currentWidth());
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !mMoved) {
                    performClick();
                }
                mDragType = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
