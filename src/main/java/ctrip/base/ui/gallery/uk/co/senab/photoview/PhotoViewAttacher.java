/*
 * Builds the drawn matrix from two parts: mBaseMatrix, which update recomputes from the drawable
 * and the view size, and mSuppMatrix, which pinches, drags, double taps and setScale change. After
 * each change, checkAndDisplayMatrix shifts the supp matrix so the image covers the view or is
 * centred in it, then gives base followed by supp to the ImageView. Every touch event goes to both
 * a scale detector and a gesture detector, and onScroll decides when the parent may take over a
 * horizontal drag. Layout changes and new images call update, which resets any zoom.
 */
package ctrip.base.ui.gallery.uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to scale between the minimum and maximum scale, drag a
 * zoomed image, double tap to step through minimum, medium and maximum scale, and report single
 * taps. The image is first fitted into the view (centred, or cropped to fill for CENTER_CROP);
 * the user's zoom and pan sit on top of that base fit, so scale 1 means "fitted".
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    /**
     * Fits the drawable into the view; it stays identity when there is no drawable or no size.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Holds the user's zoom and pan in view coordinates; its scale is what getScale reports.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so the returned rectangle changes on the next call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMidScale = DEFAULT_MID_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    private ImageView.ScaleType mBaseScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Lets a pinch move only toward the allowed range: no enlarging at the maximum and
                // no shrinking at the minimum.
                if ((scale < mMaxScale || factor < 1f) && (scale > mMinScale || factor > 1f)) {
                    // Clamps the target scale, e.g. a scale of 2.8 and a factor of 1.2 give min(3,
                    // 3.36) = 3 with the default maximum, so the matrix is scaled by 3 / 2.8 about
                    // the pinch focus.
                    float target = Math.max(mMinScale, Math.min(mMaxScale, scale * factor));
                    mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while pinching, so two-finger movement doesn't also pan.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // The gesture's distance is the previous position minus the current one, hence the
                // negation.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // Let the pager take over when the image's edge is reached.
                RectF rect = getDisplayRect();
                ViewParent parent = mImageView.getParent();
                if (parent != null && rect != null) {
                    // At an edge means the image's left edge already shows while the finger moves
                    // right, or its right edge shows while the finger moves left. In that case, or
                    // when the image is not zoomed in, the parent may intercept and page.
                    boolean atEdge = rect.left >= 0 && distanceX < 0 || rect.right <= mImageView.getWidth() && distanceX > 0;
                    parent.requestDisallowInterceptTouchEvent(!atEdge && getScale() > mMinScale);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles through the steps: with the defaults, 1 goes to 1.75, 1.75 goes to 3, and
                // 3 goes back to 1.
                if (scale < mMidScale) {
                    setScale(mMidScale, e.getX(), e.getY(), true);
                } else if (scale < mMaxScale) {
                    setScale(mMaxScale, e.getX(), e.getY(), true);
                } else {
                    setScale(mMinScale, e.getX(), e.getY(), true);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // Keeps the parent from intercepting from the first touch; onScroll lifts this again
            // at an edge.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        // Both detectors receive every event, and the event counts as handled if either one used
        // it.
        handled |= mGestureDetector.onTouchEvent(event);
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds refits the image, since update also throws away the current
        // zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    /** Fits the current drawable again and drops any zoom; call after the image changed. */
    public void update() {
        Drawable d = mImageView.getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            if (mBaseScaleType == ImageView.ScaleType.CENTER_CROP) {
                // The crop fit uses the larger ratio, e.g. a 1000x500 image in a 400x400 area
                // scales by max(0.4, 0.8) = 0.8 to 800x400 and shifts left by 200 to centre.
                float scale = Math.max(viewWidth / src.width(), viewHeight / src.height());
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - src.width() * scale) / 2, (viewHeight - src.height() * scale) / 2);
            } else {
                // For a whole fit, the same image scales by 0.4 to 400x200 and sits 100 down from
                // the top.
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            }
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Takes the length of the first matrix column, which stays correct even if the matrix held
        // a rotation. With plain scaling it is just the x scale, and 1 means the base fit.
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    /** Zooms to scale about the focal point (view coordinates); animate is accepted, the change is immediate. */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (scale < mMinScale || scale > mMaxScale) {
            return;
        }
        float current = getScale();
        // Scales by the ratio to the target about the focal point, e.g. from 1.75 to 3 by about
        // 1.714.
        mSuppMatrix.postScale(scale / current, scale / current, focalX, focalY);
        checkAndDisplayMatrix();
    }

    public void setMinimumScale(float minimumScale) {
        mMinScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        mMidScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    /** How the image is fitted before any zoom: CENTER_CROP fills the view, anything else fits it whole. */
    public void setBaseScaleType(ImageView.ScaleType scaleType) {
        mBaseScaleType = scaleType;
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** The drawn image's bounds in view coordinates, or null without an image. */
    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the supp matrix after the base, so zoom and pan act in view
        // coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** Keeps the image from leaving gaps at the edges: centred when smaller than the view, else flush. */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = mImageView.getWidth();
            float viewHeight = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // Each axis is handled on its own. A shorter image is centred, e.g. a height of 200 at
            // top 50 in a 400-tall view moves by (400 - 200) / 2 - 50 = 50; a taller one is moved
            // only when a gap shows at its top or bottom.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /** Hears a single tap anywhere on the view, with its position in view coordinates. */
    public interface OnViewTapListener {

        void onViewTap(View view, float x, float y);
    }
}
