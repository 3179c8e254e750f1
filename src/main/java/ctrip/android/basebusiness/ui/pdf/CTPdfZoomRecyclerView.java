/*
 * Makes the whole list zoomable and pannable by transforming the canvas its children draw on, so
 * item layout and sizes stay unchanged. onTouchEvent gives each event to a ScaleGestureDetector
 * and a GestureDetectorCompat, then pans with one tracked pointer while zoomed in. ScaleListener
 * and GestureListener update the shared mScaleFactor, mTranX/mTranY and the pan bounds
 * mMaxTranX/mMaxTranY, and dispatchDraw applies them. Animated zooms go through one lazily built
 * ValueAnimator that moves scale and both translations together. The pan bounds come from the size
 * recorded in onMeasure.
 */
package ctrip.android.basebusiness.ui.pdf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTPdfZoomRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Names of the three values held in mScaleAnimator; the update listener reads each one back by
     * the same name.
     */
    private static final String PROPERTY_SCALE = "scale";
    private static final String PROPERTY_TRANX = "tranX";
    private static final String PROPERTY_TRANY = "tranY";

    private static final int DEFAULT_SCALE_DURATION = 300;
    private static final float DEFAULT_SCALE_FACTOR = 1.0f;
    private static final float DEFAULT_MAX_SCALE_FACTOR = 5.0f;
    private static final float DEFAULT_MIN_SCALE_FACTOR = 0.5f;
    /**
     * Stored in mLastTouchX/Y when no touch is being tracked, so the fallback pan path can skip a
     * move that has no valid previous point.
     */
    private static final float INVALID_TOUCH_POSITION = -1.0f;


    /**
     * Unscaled view size from the latest measure specs, used to compute the pan bounds for a
     * scale.
     */
    float mViewWidth;
    float mViewHeight;
    /**
     * Current scale applied in dispatchDraw; pinching clamps it to the range mMinScaleFactor to
     * mMaxScaleFactor, 0.5 to 5.0 by default.
     */
    float mScaleFactor;
    float mDefaultScaleFactor;
    float mMaxScaleFactor;
    float mMinScaleFactor;

    /**
     * Most negative allowed translation, size minus size times scale: width 1000 at scale 2 gives
     * -1000, so tranX is kept between -1000 and 0.
     */
    float mMaxTranX;
    float mMaxTranY;
    /**
     * Canvas offset in view pixels, applied before the scale in dispatchDraw.
     */
    float mTranX;
    float mTranY;

    /**
     * Focus point of the current or next zoom, in view coordinates; zoom shifts the translation by
     * this point times the scale change.
     */
    float mScaleCenterX;
    float mScaleCenterY;

    int mScaleDuration;

    /**
     * Previous position of the active pointer; each move pans by the difference from it.
     */
    float mLastTouchX;
    float mLastTouchY;

    ScaleGestureDetector mScaleDetector;
    GestureDetectorCompat mGestureDetector;
    ValueAnimator mScaleAnimator;

    /**
     * Id of the pointer whose movement pans the content, -1 while no touch is tracked.
     */
    int mActivePointerId = -1;
    /**
     * True during a pinch or zoom animation; moves do not pan while it is set.
     */
    boolean isScaling = false;
    boolean isEnableScale = true;

    public CTPdfZoomRecyclerView(Context context) {
        super(context);
        init(null);
    }

    public CTPdfZoomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CTPdfZoomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Called from every constructor; creates both detectors and sets the default scale limits and
     * animation duration.
     */
    private void init(AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 7618, new Class[]{AttributeSet.class}).isSupported) {
            return;
        }
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mGestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        mMaxScaleFactor = DEFAULT_MAX_SCALE_FACTOR;
        mMinScaleFactor = DEFAULT_MIN_SCALE_FACTOR;
        mDefaultScaleFactor = DEFAULT_SCALE_FACTOR;
        mScaleFactor = DEFAULT_SCALE_FACTOR;
        mScaleDuration = DEFAULT_SCALE_DURATION;
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7619, new Class[0]).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Object[] args = {new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class<?>[] paramTypes = new Class[2];
        paramTypes[1] = Integer.TYPE;
        paramTypes[0] = Integer.TYPE;
        if (PatchProxy.proxy(args, this, redirect, false, 7620, paramTypes).isSupported) {
            return;
        }
        // Recorded before super.onMeasure so that zoom and onScale compute pan bounds from the
        // requested size.
        this.mViewWidth = (float) MeasureSpec.getSize(widthMeasureSpec);
        this.mViewHeight = (float) MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns true if RecyclerView, the gesture detector or the scale detector consumed the event.
     * With scaling disabled the view behaves as a plain RecyclerView.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        int pointerIndex;
        float x;
        float y;
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class<?> cls = MotionEvent.class;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{motionEvent}, this, redirect, false, 7621, new Class[]{cls});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (!this.isEnableScale) {
            return super.onTouchEvent(motionEvent);
        } else {
            // Both detectors are called up front, not inside the return expression, so a
            // short-circuiting || can never keep an event from either of them.
            boolean onScaleEvent = this.mScaleDetector.onTouchEvent(motionEvent);
            boolean onGestureEvent = this.mGestureDetector.onTouchEvent(motionEvent);
            int actionMasked = motionEvent.getActionMasked();
            // DOWN and UP are handled after this block.
            if (!(actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_UP)) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    try {
                        pointerIndex = motionEvent.findPointerIndex(this.mActivePointerId);
                        x = motionEvent.getX(pointerIndex);
                        y = motionEvent.getY(pointerIndex);
                        // Pans only when zoomed in past 1 and not pinching. Example: tranX -200,
                        // last x 300, new x 340 gives -160, which is then clamped to the bounds.
                        if (!this.isScaling && this.mScaleFactor > 1.0f) {
                            setTranslateXY(this.mTranX + (x - this.mLastTouchX), this.mTranY + (y - this.mLastTouchY));
                            correctTranslateXY();
                        }
                    } catch (Exception e) {
                        // the active pointer could not be resolved, fall back to the primary pointer
                        x = motionEvent.getX();
                        y = motionEvent.getY();
                        if (!this.isScaling && this.mScaleFactor > 1.0f) {
                            float lastTouchX = this.mLastTouchX;
                            if (lastTouchX != INVALID_TOUCH_POSITION) {
                                // The INVALID_TOUCH_POSITION check keeps a move with no recorded
                                // start point from jumping the content by a whole coordinate.
                                setTranslateXY(this.mTranX + (x - lastTouchX), this.mTranY + (y - this.mLastTouchY));
                                correctTranslateXY();
                            }
                        }
                    }
                    // The last touch point is updated after panning, on both paths, so the next
                    // move measures its delta from this event.
                    invalidate();
                    this.mLastTouchX = x;
                    this.mLastTouchY = y;
                } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture forgets the pointer and the last point, as ACTION_UP
                    // does below.
                    this.mActivePointerId = -1;
                    this.mLastTouchX = INVALID_TOUCH_POSITION;
                    this.mLastTouchY = INVALID_TOUCH_POSITION;
                } else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    pointerIndex = motionEvent.getActionIndex();
                    if (motionEvent.getPointerId(pointerIndex) == this.mActivePointerId) {
                        // the active pointer went up, continue tracking the other one
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.mLastTouchX = motionEvent.getX(newPointerIndex);
                        this.mLastTouchY = motionEvent.getY(newPointerIndex);
                        this.mActivePointerId = motionEvent.getPointerId(newPointerIndex);
                    }
                }
            }
            // DOWN stores the start point and takes the first pointer as the active one.
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                int actionIndex = motionEvent.getActionIndex();
                float downX = motionEvent.getX(actionIndex);
                float downY = motionEvent.getY(actionIndex);
                this.mLastTouchX = downX;
                this.mLastTouchY = downY;
                this.mActivePointerId = motionEvent.getPointerId(0);
            } else if (actionMasked == MotionEvent.ACTION_UP) {
                this.mActivePointerId = -1;
                this.mLastTouchX = INVALID_TOUCH_POSITION;
                this.mLastTouchY = INVALID_TOUCH_POSITION;
            }
            // super.onTouchEvent is evaluated first, so RecyclerView always receives the event
            // even when a detector consumed it.
            return super.onTouchEvent(motionEvent) || onGestureEvent || onScaleEvent;
        }
    }


    /**
     * Translating and then scaling maps a child point p to tran + scale·p: tranX -500, scale 2 and
     * child x 400 draw at 300. save and restore keep the transform from affecting later drawing on
     * the canvas.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void dispatchDraw(@NonNull Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7622, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        canvas.save();
        canvas.translate(mTranX, mTranY);
        canvas.scale(mScaleFactor, mScaleFactor);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Nothing happens when the value is unchanged. Disabling while zoomed animates back to scale 1
     * around the current mScaleCenterX/Y.
     */
    public void setEnableScale(boolean isEnableScale) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnableScale ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7626, new Class[]{Boolean.TYPE}).isSupported || this.isEnableScale == isEnableScale) {
            return;
        }
        this.isEnableScale = isEnableScale;
        if (!isEnableScale && this.mScaleFactor != 1.0f) {
            zoom(this.mScaleFactor, 1.0f);
        }
    }

    public boolean isEnableScale() {
        return this.isEnableScale;
    }

    /**
     * Keeps the translation between the bounds and 0 so the scaled content's edges never move
     * inside the view. Example: mMaxTranX -1000 turns 50 into 0 and -1200 into -1000. At scale 1
     * or below the values are returned unclamped. Reads the current mScaleFactor, not a target
     * scale.
     */
    private float[] correctTranslateXY(float tranX, float tranY) {
        if (this.mScaleFactor <= 1.0f) {
            return new float[]{tranX, tranY};
        }
        if (tranX > 0.0f) {
            tranX = 0.0f;
        } else {
            float maxTranX = this.mMaxTranX;
            if (tranX < maxTranX) {
                tranX = maxTranX;
            }
        }
        if (tranY > 0.0f) {
            tranY = 0.0f;
        } else {
            float maxTranY = this.mMaxTranY;
            if (tranY < maxTranY) {
                tranY = maxTranY;
            }
        }
        return new float[]{tranX, tranY};
    }

    private void setTranslateXY(float tranX, float tranY) {
        this.mTranX = tranX;
        this.mTranY = tranY;
    }

    /**
     * Writes the clamped values back into mTranX and mTranY.
     */
    private void correctTranslateXY() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7623, new Class[0]).isSupported) {
            float[] correctTranslateXY = correctTranslateXY(this.mTranX, this.mTranY);
            this.mTranX = correctTranslateXY[0];
            this.mTranY = correctTranslateXY[1];
        }
    }

    /**
     * Builds the shared animator once: each frame copies the three named values into the view and
     * redraws, and the listener keeps isScaling set while it runs.
     */
    private void newZoomAnimation() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7625, new Class[0]).isSupported) {
            this.mScaleAnimator = new ValueAnimator();
            this.mScaleAnimator.setInterpolator(new DecelerateInterpolator());
            this.mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (!PatchProxy.proxy(new Object[]{valueAnimator}, this, changeQuickRedirect, false, 7629, new Class[]{ValueAnimator.class}).isSupported) {
                        CTPdfZoomRecyclerView.this.mScaleFactor = ((Float) valueAnimator.getAnimatedValue(CTPdfZoomRecyclerView.PROPERTY_SCALE)).floatValue();
                        CTPdfZoomRecyclerView.this.setTranslateXY(((Float) valueAnimator.getAnimatedValue(CTPdfZoomRecyclerView.PROPERTY_TRANX)).floatValue(), ((Float) valueAnimator.getAnimatedValue(CTPdfZoomRecyclerView.PROPERTY_TRANY)).floatValue());
                        CTPdfZoomRecyclerView.this.invalidate();
                    }
                }
            });
            this.mScaleAnimator.addListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onAnimationStart(Animator animator) {
                    CTPdfZoomRecyclerView.this.isScaling = true;
                }

                public void onAnimationEnd(Animator animator) {
                    CTPdfZoomRecyclerView.this.isScaling = false;
                }

                public void onAnimationCancel(Animator animator) {
                    CTPdfZoomRecyclerView.this.isScaling = false;
                }
            });
        }
    }

    /**
     * Sets the bounds for toScale, then moves the start translation by -center·(toScale -
     * fromScale) and clamps it. Example: width 1000, 1 to 5, center 200, tranX 0 gives bounds
     * -4000 and end tranX -800. A request made while an animation is running is ignored.
     */
    private void zoom(float fromScale, float toScale) {
        Object[] args = {new Float(fromScale), new Float(toScale)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[2];
        paramTypes[0] = Float.TYPE;
        paramTypes[1] = Float.TYPE;
        if (PatchProxy.proxy(args, this, redirect, false, 7624, paramTypes).isSupported) {
            return;
        }
        if (this.mScaleAnimator == null) {
            newZoomAnimation();
        }
        if (!this.mScaleAnimator.isRunning()) {
            float viewWidth = this.mViewWidth;
            this.mMaxTranX = viewWidth - (viewWidth * toScale);
            float viewHeight = this.mViewHeight;
            this.mMaxTranY = viewHeight - (viewHeight * toScale);
            float startTranX = this.mTranX;
            float startTranY = this.mTranY;
            float scaleDelta = toScale - fromScale;
            float[] correctTranslateXY = correctTranslateXY(startTranX - (this.mScaleCenterX * scaleDelta), startTranY - (scaleDelta * this.mScaleCenterY));
            float endTranX = correctTranslateXY[0];
            float endTranY = correctTranslateXY[1];
            PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat(PROPERTY_SCALE, new float[]{fromScale, toScale});
            PropertyValuesHolder tranXHolder = PropertyValuesHolder.ofFloat(PROPERTY_TRANX, new float[]{this.mTranX, endTranX});
            PropertyValuesHolder tranYHolder = PropertyValuesHolder.ofFloat(PROPERTY_TRANY, new float[]{this.mTranY, endTranY});
            this.mScaleAnimator.setValues(scaleHolder, tranXHolder, tranYHolder);
            this.mScaleAnimator.setDuration((long) this.mScaleDuration);
            this.mScaleAnimator.start();
        }
    }

    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private ScaleListener() {
        }

        /**
         * Multiplies in the detector's per-event factor, clamps it and updates the bounds, then
         * moves the translation by (previous - new)·focus. Example: 1 to 1.2 at focus 500 shifts
         * tranX by -100. The translation is not clamped here; the next pan clamps it. Returning
         * true tells the detector the step was used.
         */
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            ChangeQuickRedirect redirect = changeQuickRedirect;
            Class<?> cls = ScaleGestureDetector.class;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scaleGestureDetector}, this, redirect, false, 7631, new Class[]{cls});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            float previousScale = CTPdfZoomRecyclerView.this.mScaleFactor;
            CTPdfZoomRecyclerView.this.mScaleFactor *= scaleGestureDetector.getScaleFactor();
            CTPdfZoomRecyclerView.this.mScaleFactor = Math.max(CTPdfZoomRecyclerView.this.mMinScaleFactor, Math.min(CTPdfZoomRecyclerView.this.mScaleFactor, CTPdfZoomRecyclerView.this.mMaxScaleFactor));
            CTPdfZoomRecyclerView.this.mMaxTranX = CTPdfZoomRecyclerView.this.mViewWidth - (CTPdfZoomRecyclerView.this.mViewWidth * CTPdfZoomRecyclerView.this.mScaleFactor);
            CTPdfZoomRecyclerView.this.mMaxTranY = CTPdfZoomRecyclerView.this.mViewHeight - (CTPdfZoomRecyclerView.this.mScaleFactor * CTPdfZoomRecyclerView.this.mViewHeight);
            CTPdfZoomRecyclerView.this.mScaleCenterX = scaleGestureDetector.getFocusX();
            CTPdfZoomRecyclerView.this.mScaleCenterY = scaleGestureDetector.getFocusY();
            CTPdfZoomRecyclerView.this.setTranslateXY(CTPdfZoomRecyclerView.this.mTranX + (previousScale - CTPdfZoomRecyclerView.this.mScaleFactor) * CTPdfZoomRecyclerView.this.mScaleCenterX, CTPdfZoomRecyclerView.this.mTranY + (previousScale - CTPdfZoomRecyclerView.this.mScaleFactor) * CTPdfZoomRecyclerView.this.mScaleCenterY);
            CTPdfZoomRecyclerView.this.isScaling = true;
            CTPdfZoomRecyclerView.this.invalidate();
            return true;
        }

        /**
         * Returning true lets the detector go on to deliver onScale calls for this gesture.
         */
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            ChangeQuickRedirect redirect = changeQuickRedirect;
            Class<?> cls = ScaleGestureDetector.class;
            if (!PatchProxy.proxy(new Object[]{scaleGestureDetector}, this, redirect, false, 7632, new Class[]{cls}).isSupported) {
                // A pinch that ends at or below the default scale animates back to it. The center
                // -tran/(scale-1) makes the return to scale 1 end at translation 0: scale 0.8 and
                // tranX 40 give center 200 and end tranX 40 - 200·0.2 = 0.
                if (CTPdfZoomRecyclerView.this.mScaleFactor <= CTPdfZoomRecyclerView.this.mDefaultScaleFactor) {
                    CTPdfZoomRecyclerView.this.mScaleCenterX = (-CTPdfZoomRecyclerView.this.mTranX) / (CTPdfZoomRecyclerView.this.mScaleFactor - 1.0f);
                    CTPdfZoomRecyclerView.this.mScaleCenterY = (-CTPdfZoomRecyclerView.this.mTranY) / (CTPdfZoomRecyclerView.this.mScaleFactor - 1.0f);
                    // A 0/0 result, translation 0 at scale 1, becomes NaN and is replaced by 0.
                    CTPdfZoomRecyclerView.this.mScaleCenterX = Float.isNaN(CTPdfZoomRecyclerView.this.mScaleCenterX) ? 0.0f : CTPdfZoomRecyclerView.this.mScaleCenterX;
                    CTPdfZoomRecyclerView.this.mScaleCenterY = Float.isNaN(CTPdfZoomRecyclerView.this.mScaleCenterY) ? 0.0f : CTPdfZoomRecyclerView.this.mScaleCenterY;
                    CTPdfZoomRecyclerView.this.zoom(CTPdfZoomRecyclerView.this.mScaleFactor, CTPdfZoomRecyclerView.this.mDefaultScaleFactor);
                }
                CTPdfZoomRecyclerView.this.isScaling = false;
            }
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private GestureListener() {
        }

        /**
         * At the default scale a double tap zooms to the maximum around the tap point; otherwise
         * it returns to the default.
         */
        public boolean onDoubleTap(MotionEvent motionEvent) {
            ChangeQuickRedirect redirect = changeQuickRedirect;
            Class<?> cls = MotionEvent.class;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{motionEvent}, this, redirect, false, 7630, new Class[]{cls});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            float currentScale = CTPdfZoomRecyclerView.this.mScaleFactor;
            float targetScale;
            if (CTPdfZoomRecyclerView.this.mScaleFactor == CTPdfZoomRecyclerView.this.mDefaultScaleFactor) {
                CTPdfZoomRecyclerView.this.mScaleCenterX = motionEvent.getX();
                CTPdfZoomRecyclerView.this.mScaleCenterY = motionEvent.getY();
                // Example: a tap at x 300 going from 1 to 5 ends at tranX -300·4 = -1200.
                targetScale = CTPdfZoomRecyclerView.this.mMaxScaleFactor;
            } else {
                // The center -tran/(scale-1) brings the translation back to 0 at scale 1; at
                // exactly scale 1 that would divide by zero, so the tap point is used.
                CTPdfZoomRecyclerView.this.mScaleCenterX = CTPdfZoomRecyclerView.this.mScaleFactor == 1.0f ? motionEvent.getX() : (-CTPdfZoomRecyclerView.this.mTranX) / (CTPdfZoomRecyclerView.this.mScaleFactor - 1.0f);
                CTPdfZoomRecyclerView.this.mScaleCenterY = CTPdfZoomRecyclerView.this.mScaleFactor == 1.0f ? motionEvent.getY() : (-CTPdfZoomRecyclerView.this.mTranY) / (CTPdfZoomRecyclerView.this.mScaleFactor - 1.0f);
                targetScale = CTPdfZoomRecyclerView.this.mDefaultScaleFactor;
            }
            CTPdfZoomRecyclerView.this.zoom(currentScale, targetScale);
            return super.onDoubleTap(motionEvent);
        }
    }
}
