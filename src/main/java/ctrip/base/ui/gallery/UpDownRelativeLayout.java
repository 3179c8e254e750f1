package ctrip.base.ui.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoView;

/**
 * A gallery page that can be dragged up or down to close. While the shown image is not zoomed,
 * a vertical drag moves and shrinks it and fades the background (moveAlpha, 1 to 0); letting go
 * past a quarter of the container height closes the page (upFinish when dragged up, finish when
 * dragged down), otherwise the image springs back (toOrigin).
 */
public class UpDownRelativeLayout extends RelativeLayout {
    private static final float FINISH_FRACTION = 0.25f;
    private static final float MIN_SCALE = 0.5f;

    /** True when this page shows a live stream (the adapter pauses or resumes it with the page). */
    public boolean isLiveView;

    private int mMaxHeight;
    private ImageView mTargetView;
    private PhotoView mPhotoView;
    private PhotoViewMoveListener mListener;
    private boolean mDisableUpFinish;
    private boolean mDisableDownFinish;
    private boolean mKeepScale;
    private boolean mCanMove = true;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public UpDownRelativeLayout(Context context) {
        this(context, null);
    }

    public UpDownRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets what is dragged and who hears it (screenWidth is accepted for the caller's layout). The three flags turn off closing by an upward drag,
     * closing by a downward drag, and the shrinking while dragging.
     */
    public void initData(int screenWidth, int maxHeight, ImageView targetView, PhotoViewMoveListener listener,
                         boolean disableUpFinish, boolean disableDownFinish, boolean keepScale) {
        mMaxHeight = maxHeight;
        mTargetView = targetView;
        if (targetView instanceof PhotoView) {
            mPhotoView = (PhotoView) targetView;
        }
        mListener = listener;
        mDisableUpFinish = disableUpFinish;
        mDisableDownFinish = disableDownFinish;
        mKeepScale = keepScale;
    }

    /** The zoomable image whose zoom blocks dragging (a zoomed image pans instead). */
    public void setPhotoView(PhotoView photoView) {
        mPhotoView = photoView;
    }

    public void setmCanMove(boolean canMove) {
        mCanMove = canMove;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canDrag() && ev.getPointerCount() == 1) {
                    float dx = ev.getRawX() - mDownX;
                    float dy = ev.getRawY() - mDownY;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                        mDragging = true;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        float dy = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                applyOffset(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                onRelease(dy);
                return true;
            default:
                return true;
        }
    }

    private boolean canDrag() {
        if (!mCanMove || mTargetView == null) {
            return false;
        }
        return mPhotoView == null || mPhotoView.getScale() <= 1.01f;
    }

    private float fraction(float dy) {
        int height = mMaxHeight > 0 ? mMaxHeight : getHeight();
        return height <= 0 ? 0 : Math.min(1f, Math.abs(dy) / height);
    }

    private void applyOffset(float dy) {
        float fraction = fraction(dy);
        mTargetView.setTranslationY(dy);
        if (!mKeepScale) {
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            mTargetView.setScaleX(scale);
            mTargetView.setScaleY(scale);
        }
        if (mListener != null) {
            mListener.moveAlpha(1f - fraction);
        }
    }

    private void onRelease(float dy) {
        boolean farEnough = fraction(dy) >= FINISH_FRACTION;
        if (farEnough && dy < 0 && !mDisableUpFinish) {
            if (mListener != null) {
                mListener.upFinish();
            }
        } else if (farEnough && dy > 0 && !mDisableDownFinish) {
            if (mListener != null) {
                mListener.finish();
            }
        } else {
            backToOrigin(dy);
        }
    }

    private void backToOrigin(float fromDy) {
        ValueAnimator animator = ValueAnimator.ofFloat(fromDy, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.toOrigin();
                }
            }
        });
        animator.start();
    }

    /** Hears the drag of a gallery page. */
    public interface PhotoViewMoveListener {

        /** Dragged up far enough and released: close upward. */
        void upFinish();

        /** Released short of closing; the image is back in place. */
        void toOrigin();

        /** Dragged down far enough and released: close. */
        void finish();

        /** Background opacity to show, 1 at rest down to 0 at a full-height drag. */
        void moveAlpha(float value);
    }
}
