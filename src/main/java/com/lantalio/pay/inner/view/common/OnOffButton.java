/*
 * Custom toggle switch, implementing Checkable, drawn from a wide on/off bitmap that slides
 * sideways under a shade mask. setChecked and refreshCheckedState set mIsInitValue, which makes
 * onDraw snap the bitmap to its end position. A touch release flips the state and starts a
 * frame-by-frame slide in onDraw that moves mXcoord until it reaches the target, then clears
 * mChanging. The listener is notified by setChecked and by touches, but not by
 * refreshCheckedState. The checked flag and the offset survive configuration changes through
 * SavedState.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.qav.uelog.QAVLog;

public class OnOffButton extends View implements Checkable {
    private Bitmap mOnOffBm, mShadeBm;
    private Paint mOnOffPaint;
    private Paint mShadePaint;
    /**
     * Horizontal draw offset of the bitmap in px: -2 is the on position and -(width*0.29+1) the
     * off position, so a 100px-wide bitmap sits at -30 when off.
     */
    private int mXcoord = -2;

    private QAVLog mUeLog;

    /**
     * Reentrancy guard, so a listener that calls setChecked is not notified a second time.
     */
    private boolean mBroadcasting;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * True while the slide runs; a touch that ends during the slide does not toggle again.
     */
    private boolean mChanging = false;
    private boolean mIsOn = false;
    /**
     * While true, onDraw ignores mXcoord and draws the bitmap at the end position for mIsOn.
     */
    private boolean mIsInitValue = false;

    public static final String KEY_BITMAP_ONOFF = "key_bitmap_onoff";
    public static final String KEY_BITMAP_SHADE = "key_bitmap_shade";

    public OnOffButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In layout-editor previews no attributes or bitmaps are loaded; onMeasure and onDraw
        // check the same flag because the bitmaps stay null there.
        if (isInEditMode()) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pub_pay_OnOffButton, defStyleAttr, 0);
        boolean checked = ta.getBoolean(R.styleable.pub_pay_OnOffButton_android_checked, false);
        ta.recycle();
        init();
        setChecked(checked);
    }
    public OnOffButton(Context context) {

        this(context, null);
    }
    public OnOffButton(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        mOnOffBm = BitmapFactory.decodeResource(getResources(), R.drawable.pub_pay_onoff_new);
        mShadeBm = BitmapFactory.decodeResource(getResources(), R.drawable.pub_pay_onoff_shade);

        mOnOffPaint = new Paint();
        mOnOffPaint.setAntiAlias(true);
        mOnOffPaint.setDither(true);

        mShadePaint = new Paint();
        mShadePaint.setAntiAlias(true);
        mShadePaint.setDither(true);
        mShadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mUeLog = new QAVLog(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The width is 72% of the bitmap, so a 100px bitmap gives a 72px view showing only part of
        // the sliding bitmap; the height is the bitmap's full height.
        setMeasuredDimension((int) (mOnOffBm.getWidth() * 0.72f), mOnOffBm.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsInitValue) {
            // After a state set from code, the offset first snaps to that state's end position, so
            // the slide starts from where the bitmap was drawn.
            mXcoord = mIsOn ? -2 : (int) -(mOnOffBm.getWidth() * 0.29f + 1);
        }
        mIsInitValue = false;
        if (!isEnabled()) {
            return false;
        }
        // Toggles once per release; DOWN and MOVE do nothing but are still consumed by returning
        // true, so the view keeps getting the gesture.
        if (!mChanging && event.getAction() == MotionEvent.ACTION_UP) {
            mChanging = true;
            mIsOn = !mIsOn;
            mUeLog.log(QAVLog.getSecond(), getContext().getClass().getSimpleName(), "isOn_" + mIsOn, this);
            if (mOnCheckedChangeListener != null) {
                // The listener is called directly rather than through setChecked, so mIsInitValue
                // stays false and onDraw animates instead of snapping.
                mOnCheckedChangeListener.onCheckedChanged(this, mIsOn);
            }
            invalidate();
        }
        return true;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // When disabled, both bitmaps draw at alpha 0xcc so the switch looks dimmed.
        if (isEnabled()) {
            mOnOffPaint.setAlpha(0xff);
            mShadePaint.setAlpha(0xff);
        } else {
            mOnOffPaint.setAlpha(0xcc);
            mShadePaint.setAlpha(0xcc);
        }
        canvas.drawARGB(0, 0xff, 0xff, 0xff);

        // Drawing into an offscreen layer lets the DST_IN shade mask only the switch bitmap,
        // keeping its pixels where the shade is opaque, without affecting what is already on the
        // canvas.
        final int sc = canvas.saveLayer(0, 0, mOnOffBm.getWidth(), mOnOffBm.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        if (mIsInitValue) {
            if (mIsOn) {
                canvas.drawBitmap(mOnOffBm, -2, 0, mOnOffPaint);
            } else {
                canvas.drawBitmap(mOnOffBm, -(mOnOffBm.getWidth() * 0.29f + 1), 0, mOnOffPaint);
            }
        } else {
            canvas.drawBitmap(mOnOffBm, mXcoord, 0, mOnOffPaint);
        }

        if (mShadeBm != null) {
            canvas.drawBitmap(mShadeBm, 0, 0, mShadePaint);
        }
        canvas.restoreToCount(sc);

        // Each frame moves the offset toward the target and requests another frame, in 5dip steps
        // until it is close and then 1px steps. For a 100px bitmap turning off, 5dip steps run
        // until the offset is below -24, then 1px steps go to -30; turning on, 1px steps apply
        // above -8. Once the offset is at or past the target, mChanging clears and the frames
        // stop.
        if (mChanging) {
            if (!mIsOn && mXcoord > -(mOnOffBm.getWidth() * 0.29f + 1)) {
                if (mXcoord < -mOnOffBm.getWidth() * 0.24f) {
                    --mXcoord;
                } else {
                    mXcoord -= BitmapHelper.dip2px(5);
                }
            } else if (mIsOn && mXcoord < -2) {
                if (mXcoord > -mOnOffBm.getWidth() * 0.08f) {
                    ++mXcoord;
                } else {
                    mXcoord += BitmapHelper.dip2px(5);
                }
            } else {
                mChanging = false;
            }

            invalidate();
        }
    }

    public static interface OnCheckedChangeListener {
        public void onCheckedChanged(OnOffButton buttonView, boolean isChecked);
    }

    @Override
    public void setChecked(boolean checked) {
        mIsOn = checked;
        mIsInitValue = true;

        // A nested call from inside the listener stores the new state but returns before notifying
        // or redrawing.
        if (mBroadcasting) {
            return;
        }

        mBroadcasting = true;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mIsOn);
        }
        mBroadcasting = false;

        invalidate();
    }
    
    /**
     * Updates the state and redraws without calling the listener.
     */
    public void setCheckedSilently(boolean checked) {
        refreshCheckedState(checked);
    }
    
    public void refreshCheckedState(boolean checked) {
        mIsOn = checked;
        mIsInitValue = true;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return mIsOn;
    }

    @Override
    public void toggle() {
        setChecked(!mIsOn);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.checked = isChecked();
        ss.x = mXcoord;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // setChecked sets mIsInitValue, so the restored x offset is not used for drawing; the next
        // touch moves it to the snapped position.
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        setChecked(ss.checked);
        mXcoord = ss.x;

        requestLayout();
    }

    /**
     * Parcel layout is one byte, 1 or 0, for checked followed by the int offset; the Parcel
     * constructor reads them in that same order.
     */
    public static class SavedState extends BaseSavedState {
        public boolean checked;
        public int x;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            checked = in.readByte() == 1;
            x = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (checked ? 1 : 0));
            out.writeInt(x);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the alpha change for the enabled state shows at once.
        invalidate();
    }
}
