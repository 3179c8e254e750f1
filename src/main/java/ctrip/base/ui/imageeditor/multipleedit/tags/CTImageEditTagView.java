/*
 * Draws a place tag as a horizontal row of a white dot, a 4dp gap and a one-line label, and lets
 * the user drag it over a parent frame. setData binds the model and frame and lays out the
 * children. setShowRightOrLeft swaps the label's side while keeping the dot where it was.
 * onTouchEvent moves the view through its translation, and moveTo writes the dot's position back
 * into the model as fractions of the frame. A tap with no drag shows a CTImageEditTagPopupWindow,
 * and a finished drag calls OnTagEditListener.onEdit.
 */
package ctrip.base.ui.imageeditor.multipleedit.tags;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A location tag on an edited image: a white dot marking the place and a label with the place
 * name beside it, on the dot's right or (flipped) its left. It can be dragged within the image
 * frame, which updates the tag's stored point; a tap opens the edit / flip / delete menu.
 */
public class CTImageEditTagView extends LinearLayout {
    /** Radius of the dot in pixels; the tag's point is the dot's centre. */
    public int circleradius;

    private final View mCircleView;
    /**
     * Empty view used only as the fixed-width spacer between the dot and the label.
     */
    private final View mLeftImageView;
    private final TextView mTextView;
    private final int mTouchSlop;
    private CTAddTagModel mModel;
    private RectF mFrame;
    private OnTagEditListener mOnTagEditListener;
    private CTImageEditTagPopupWindow.EditTagPopupWindowListener mPopupListener;
    /**
     * Screen (raw) coordinates of the press; raw values are used because the view itself moves
     * during the drag, so view-relative coordinates would shift under the finger.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * Translation at the press; each move is applied as an offset from this, so every move event
     * sets an absolute position and earlier events leave nothing behind.
     */
    private float mStartTx;
    private float mStartTy;
    /**
     * Becomes true once the finger travels farther than the touch slop and stays true until the
     * next press; it tells a tap from a drag.
     */
    private boolean mMoved;

    public CTImageEditTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        circleradius = dp(4);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Its layout size is 2 * circleradius, so the circle drawn at its centre just fills it.
        mCircleView = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleradius, paint);
            }
        };
        mLeftImageView = new View(context);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Half-transparent black backdrop behind the white text.
        mTextView.setBackgroundColor(Color.parseColor("#80000000"));
        int padding = dp(6);
        mTextView.setPadding(padding, padding / 2, padding, padding / 2);
        layoutChildren(false);
    }

    private void layoutChildren(boolean showRight) {
        // Children are removed and re-added in the new order, each with fresh layout params.
        removeAllViews();
        LayoutParams circleParams = new LayoutParams(circleradius * 2, circleradius * 2);
        LayoutParams gapParams = new LayoutParams(dp(4), 1);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (showRight) {
            addView(mTextView, textParams);
            addView(mLeftImageView, gapParams);
            addView(mCircleView, circleParams);
        } else {
            addView(mCircleView, circleParams);
            addView(mLeftImageView, gapParams);
            addView(mTextView, textParams);
        }
    }

    /** Binds the tag's text and side; frame is the image frame the point is measured against. */
    public void setData(CTAddTagModel model, RectF frame) {
        mModel = model;
        mFrame = frame;
        // A null model shows an empty label with the dot on the left.
        mTextView.setText(model == null ? "" : model.getITag());
        layoutChildren(model != null && model.isRight());
    }

    public int getCircleViewWidth() {
        return circleradius * 2;
    }

    public int getLeftImageWidth() {
        return dp(4);
    }

    /** Narrows the label, which then ends with an ellipsis. */
    public void setTextViewWidth(int width) {
        // The params always exist because the constructor already added the label through
        // layoutChildren; the width lasts only until the next setData or setShowRightOrLeft, which
        // gives the label fresh wrap-content params.
        ViewGroup.LayoutParams params = mTextView.getLayoutParams();
        params.width = Math.max(0, width);
        mTextView.setLayoutParams(params);
    }

    /** Puts the label on the dot's left (showRight, the tag ends at the point) or its right. */
    public void setShowRightOrLeft(boolean showRight) {
        // The dot's x before the swap is the translation plus the dot's offset in the current
        // order. Example with radius 8: translation 50 in left order gives a point of 58; after
        // the swap to a 120-pixel-wide row, the new translation is 58 - 120 + 8 = -54, so the dot
        // stays at 58.
        float pointX = getTranslationX() + (isShownRight() ? getWidth() - circleradius : circleradius);
        layoutChildren(showRight);
        // Measuring right away gives the new width before the next layout pass, and the
        // translation below needs that width.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setTranslationX(showRight ? pointX - getMeasuredWidth() + circleradius : pointX - circleradius);
    }

    private boolean isShownRight() {
        // Reads the side from the child order rather than from the model, since setShowRightOrLeft
        // does not update the model.
        return getChildCount() > 0 && getChildAt(getChildCount() - 1) == mCircleView;
    }

    public void setOnTagEditListener(OnTagEditListener listener) {
        this.mOnTagEditListener = listener;
    }

    public void setEditTagPopupWindowListener(CTImageEditTagPopupWindow.EditTagPopupWindowListener listener) {
        this.mPopupListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartTx = getTranslationX();
                mStartTy = getTranslationY();
                mMoved = false;
                if (getParent() != null) {
                    // Keeps the parent from intercepting the move events that follow, so the drag
                    // stays with this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on down keeps the move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mMoved && Math.hypot(dx, dy) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    moveTo(mStartTx + dx, mStartTy + dy);
                    if (mPopupListener != null) {
                        mPopupListener.onTouchMove();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // A press released within the slop counts as a tap.
                    showPopup();
                } else if (mOnTagEditListener != null) {
                    mOnTagEditListener.onEdit();
                }
                return true;
            // Cancel and every other action are consumed with no popup and no onEdit, leaving the
            // tag where the last move put it.
            default:
                return true;
        }
    }

    /** Moves the tag, keeping it inside the image frame, and stores its new point. */
    private void moveTo(float tx, float ty) {
        // A missing or empty frame skips both the clamping and the model update, which also avoids
        // dividing by a zero width or height.
        if (mFrame != null && mFrame.width() > 0 && mFrame.height() > 0) {
            // Keeps the whole row horizontally inside the frame; when the row is wider than the
            // frame, min yields less than left and max pins it to frame.left. Vertically, only the
            // row's middle, which is the dot's line, is kept between top and bottom, so half the
            // row may stick out.
            tx = Math.max(mFrame.left, Math.min(mFrame.right - getWidth(), tx));
            ty = Math.max(mFrame.top - getHeight() / 2f, Math.min(mFrame.bottom - getHeight() / 2f, ty));
        }
        setTranslationX(tx);
        setTranslationY(ty);
        if (mModel != null && mFrame != null && mFrame.width() > 0 && mFrame.height() > 0) {
            // Example: frame left 100, width 500, radius 8, label right of the dot (isRight
            // false). A tx of 200 gives pointX 208 and a percent of (208 - 100) / 500 = 0.216.
            float pointX = mModel.isRight() ? tx + getWidth() - circleradius : tx + circleradius;
            float pointY = ty + getHeight() / 2f;
            mModel.setPointPercentX((pointX - mFrame.left) / mFrame.width());
            mModel.setPointPercentY((pointY - mFrame.top) / mFrame.height());
        }
    }

    private void showPopup() {
        // A new popup is built on each tap, anchored above this view, and given the same listener
        // as the drag events.
        CTImageEditTagPopupWindow popupWindow = new CTImageEditTagPopupWindow(getContext());
        popupWindow.setEditTagPopupWindowListener(mPopupListener);
        popupWindow.showAbove(this);
    }

    private int dp(float value) {
        // Converts dp to pixels for this screen's density, truncating any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Hears the tag change (moved). */
    public interface OnTagEditListener {

        void onEdit();
    }
}
