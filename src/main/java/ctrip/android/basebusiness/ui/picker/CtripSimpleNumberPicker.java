/*
 * Shows an int between two step buttons and keeps it inside [mStart, mEnd]. It renders the value
 * either through a Formatter or as an entry of a custom display-value array. Clicks and the
 * long-press Runnable both call changeCurrent, which clamps, records the old value, passes old and
 * new values to OnChangedListener and redraws through updateView. A long press sets a direction
 * flag that keeps the Runnable reposting on the Handler every mSpeed milliseconds until
 * cancelIncrement or cancelDecrement clears it.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;

public class CtripSimpleNumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, IWheelPicker {
    /**
     * Static redirect hook read by PatchProxy. When PatchProxy reports a call as supported, each
     * guarded method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Current value. setCurrent can put it outside the range, but changeCurrent cannot.
     */
    protected int mCurrent;
    /**
     * Value before the last real change, passed to the listener as oldVal.
     */
    protected int mPrevious;
    protected int mStart, mEnd;

    private CtripNumberPickerButton mIncrementButton;
    private CtripNumberPickerButton mDecrementButton;
    /**
     * Protected so subclasses can request focus on it in their own onClick.
     */
    protected final TextView mText;
    private final Handler mHandler;
    private Formatter mFormatter;

    private OnChangedListener mListener;

    private boolean mIncrement;
    private boolean mDecrement;

    public static interface OnChangedListener {
        void onChanged(CtripSimpleNumberPicker picker, int oldVal, int newVal);
    }

    public static interface Formatter {
        String toString(int value);
    }

    public CtripSimpleNumberPicker(Context context) {
        this(context, null);
    }

    /**
     * Resets the value to start without calling the listener. Any custom display values set
     * earlier stay in place.
     */
    public void setRange(int start, int end) {
        if (PatchProxy.proxy(new Object[]{start, end}, this, changeQuickRedirect, false, 7727, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        mStart = start;
        mEnd = end;
        mCurrent = start;
        updateView();
    }

    public CtripSimpleNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A current value outside the range wraps to the opposite bound instead of clamping. With
     * range 0–59, current 70 gives 0 and -5 gives 59. The result is returned, and no listener is
     * called.
     */
    public int setRange(int start, int end, int current) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{start, end, current}, this, changeQuickRedirect, false, 7728, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        mStart = start;
        mEnd = end;
        if(current > end) {
            mCurrent = start;
        } else if(current < start) {
            mCurrent = end;
        } else {
            mCurrent = current;
        }

        updateView();
        return mCurrent;
    }

    /**
     * Inflates the layout into this view. Both buttons use this picker for click and long click
     * and receive it through setNumberPicker. The constructor then looks up the text view.
     */
    public CtripSimpleNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_simple_number_picker, this, true);
        mHandler = new Handler();
        // init increment button
        mIncrementButton = (CtripNumberPickerButton) findViewById(R.id.increment);
        mIncrementButton.setOnClickListener(this);
        mIncrementButton.setOnLongClickListener(this);
        mIncrementButton.setNumberPicker(this);
        mDecrementButton = (CtripNumberPickerButton) findViewById(R.id.decrement);
        mDecrementButton.setOnClickListener(this);
        mDecrementButton.setOnLongClickListener(this);
        mDecrementButton.setNumberPicker(this);
        mText = (TextView) findViewById(R.id.timepicker_input);
        // Pushes a disabled state, already set after super construction, down to the buttons and
        // text.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    /**
     * updateView indexes these values as described there. In both index branches the array needs
     * more than mEnd entries.
     */
    public void setRange(int start, int end, String[] customDisplayValues) {
        if (PatchProxy.proxy(new Object[]{start, end, customDisplayValues}, this, changeQuickRedirect, false, 7729, new Class[]{Integer.TYPE, Integer.TYPE, String[].class}).isSupported) {
            return;
        }
        mDisplayedValues = customDisplayValues;
        mStart = start;
        mEnd = end;
        mCurrent = start;
        updateView();
    }

    /**
     * Uses the Formatter when one is set, otherwise plain decimal, so 7 shows as "7".
     */
    private String formatNumber(int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 7732, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        return mFormatter != null ? mFormatter.toString(value) : String.valueOf(value);
    }

    /**
     * The long-press loop stops on its next run, when mRunnable sees the flag cleared.
     */
    public void cancelDecrement() {
        mDecrement = false;
    }

    public void cancelIncrement() {
        mIncrement = false;
    }

    /**
     * Clamps the requested value into the range before applying it. With range 0–23 and current
     * 23, a request for 24 clamps to 23, equals mCurrent, and causes no callback or redraw.
     */
    public void changeCurrent(int current) {
        if (PatchProxy.proxy(new Object[]{current}, this, changeQuickRedirect, false, 7733, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        final int calCopy;
        if(current > mEnd) {
            calCopy = mEnd;
        } else if(current < mStart) {
            calCopy = mStart;
        } else {
            calCopy = current;
        }
        // Only a real change records mPrevious and notifies. The listener runs before the text is
        // redrawn.
        if(mCurrent != calCopy) {
            mPrevious = mCurrent;
            mCurrent = calCopy;
            notifyChange();
            updateView();
        }
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void notifyChange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7734, new Class[0]).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onChanged(this, mPrevious, mCurrent);
        }
    }

    /**
     * Buttons step by exactly one through changeCurrent, so the range clamp applies. A click on
     * the text only requests focus.
     */
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7731, new Class[]{View.class}).isSupported) {
            return;
        }
        int id = v.getId();
        if (R.id.increment == id) {
            changeCurrent(mCurrent + 1);
        } else if (R.id.decrement == id) {
            changeCurrent(mCurrent - 1);
        } else if (R.id.timepicker_input == id) {
            if (!mText.hasFocus()) mText.requestFocus();
        }

    }

    /**
     * Clears text focus and posts mRunnable, which steps right away and then repeats. Returning
     * true consumes the long press.
     */
    public boolean onLongClick(View v) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7736, new Class[]{View.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        mText.clearFocus();
        if (R.id.increment == v.getId()) {
            mIncrement = true;
            mHandler.post(mRunnable);
        } else if (R.id.decrement == v.getId()) {
            mDecrement = true;
            mHandler.post(mRunnable);
        }
        return true;
    }

    /**
     * Steps by one and reposts after mSpeed milliseconds while its flag stays set. At a bound each
     * step changes nothing, but the loop keeps reposting. Increment wins if both flags are set.
     */
    private final Runnable mRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7738, new Class[0]).isSupported) {
                return;
            }
            if (mIncrement) {
                changeCurrent(mCurrent + 1);
                mHandler.postDelayed(this, mSpeed);
            } else if (mDecrement) {
                changeCurrent(mCurrent - 1);
                mHandler.postDelayed(this, mSpeed);
            }
        }
    };

    private long mSpeed = 300;

    public void setAddinfo(String addinfo) {
        mAddinfo = addinfo;
    }

    private String mAddinfo = "";
    private String[] mDisplayedValues;

    /**
     * Sets the value without clamping and without calling the listener. With display values, a
     * value below start shows the entry at mStart.
     */
    public void setCurrent(int current) {
        if (PatchProxy.proxy(new Object[]{current}, this, changeQuickRedirect, false, 7730, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        mCurrent = current;
        updateView();
    }

    /**
     * Mirrors the enabled state onto both buttons and the text so they accept or refuse input
     * together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7726, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        super.setEnabled(enabled);
        mIncrementButton.setEnabled(enabled);
        mDecrementButton.setEnabled(enabled);
        mText.setEnabled(enabled);
    }

    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
    }

    public void setOnChangeListener(OnChangedListener listener) {
        mListener = listener;
    }

    public void setSpeed(long speed) {
        mSpeed = speed;
    }

    /**
     * Without display values, the number goes through formatNumber. With them, values at or below
     * mStart show entry mStart. Above it, the index is offset when mStart is 0, which then equals
     * mCurrent, and mCurrent otherwise. So the array is always indexed by the value itself: with
     * range 1–12, current 3 shows entry 3 and current 1 shows entry 1.
     */
    public void updateView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7735, new Class[0]).isSupported) {
            return;
        }

        if (mDisplayedValues == null) {
            mText.setText(formatNumber(mCurrent));
        } else {
            int offset = mCurrent - mStart;
            if (offset <= 0) {
                mText.setText(mDisplayedValues[mStart]);
            } else {
                if (mStart == 0) {
                    mText.setText(mDisplayedValues[offset]);
                } else {
                    mText.setText(mDisplayedValues[mCurrent]);
                }
            }
        }
    }

    /**
     * Zero-pads to at least two digits, so 5 gives "05" and 12 gives "12". One static builder and
     * one argument array serve every call from every picker, so calls must not overlap.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        public static ChangeQuickRedirect changeQuickRedirect;
        final StringBuilder mBuilder = new StringBuilder();
        final java.util.Formatter mFmt = new java.util.Formatter(mBuilder);
        final Object[] mArgs = new Object[1];

        @Override
        public String toString(int value) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 7737, new Class[]{Integer.TYPE});
            if (result.isSupported) {
                return (String) result.result;
            }
            mArgs[0] = value;
            // Clears the shared builder first so output from earlier calls does not pile up in
            // front of this one.
            mBuilder.delete(0, mBuilder.length());
            mFmt.format("%02d", mArgs);
            return mFmt.toString();
        }
    };
}
