/*
 * Shows one Calendar date between up and down buttons and moves it a day at a time inside a
 * start–end range. Button clicks reach onClick, which calls changeCurrent; that method clamps the
 * stepped date, tells the OnSimpleDateChangedListener and redraws the text through updateView and
 * the Formatter. A long press sets a direction flag and starts mRunnable, which keeps stepping on
 * the Handler every mSpeed milliseconds until cancelIncrement or cancelDecrement clears the flag.
 * A range or current date must be set before the first step, since changeCurrent clones mCurrent.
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
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class CtripSimpleDatePicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, IWheelPicker {
    /**
     * Static redirect hook read by PatchProxy. When PatchProxy reports a call as supported, each
     * guarded method below returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Selected date. changeCurrent replaces it with another object rather than changing it in
     * place.
     */
    protected Calendar mCurrent;
    protected Calendar mPrevious;
    /**
     * Inclusive bounds. changeCurrent clamps to these exact objects, so mCurrent may end up being
     * the same object as mStart or mEnd.
     */
    protected Calendar mStart, mEnd;

    private CtripNumberPickerButton mIncrementButton;
    private CtripNumberPickerButton mDecrementButton;
    private final TextView mText;
    /**
     * Created on the constructing thread and used to run the long-press repeat loop there.
     */
    private final Handler mHandler;
    private Formatter mFormatter;

    private OnSimpleDateChangedListener mListener;
    private onDateClickListener mDateClickListener;

    /**
     * Long-press direction flags read by mRunnable. onLongClick sets them, and only
     * cancelIncrement or cancelDecrement clears them.
     */
    private boolean mIncrement;
    private boolean mDecrement;

    public interface onDateClickListener {
        public void onClick(View view);
    }

    /**
     * notifyChange ignores the boolean this returns.
     */
    public static interface OnSimpleDateChangedListener {
        public boolean onDateChanged(CtripSimpleDatePicker picker, Calendar newDate);
    }

    public static interface Formatter {
        String toString(Calendar date);
        String toDateString(Calendar date);
    }

    public CtripSimpleDatePicker(Context context) {
        this(context, null);
    }

    /**
     * Starts at a clone of start, so the start bound and the current date are separate objects at
     * first. No listener is called.
     */
    public void setRange(Calendar start, Calendar end) {
        if (PatchProxy.proxy(new Object[]{start, end}, this, changeQuickRedirect, false, 7711, new Class[]{Calendar.class, Calendar.class}).isSupported) {
            return;
        }
        mStart = start;
        mEnd = end;
        mCurrent = (Calendar) mStart.clone();
        updateView();
    }

    public CtripSimpleDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view. Both buttons then use this picker as their click and
     * long-click listener and receive it through setNumberPicker. The text view also uses it as
     * its click listener, for forwarding date clicks.
     */
    public CtripSimpleDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_simple_date_picker, this, true);
        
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

        mText = (TextView) findViewById(R.id.datepicker_input);
        mText.setOnClickListener(this);

        // initialize state
        if (!isEnabled()) {
            // If the view is already disabled after super construction, this pushes that state to
            // the buttons and text so they match it.
            setEnabled(false);
        }
    }

    /**
     * A current date outside the range wraps to the opposite bound instead of clamping. With a
     * range of the 1st to the 10th, a current of the 15th gives the 1st, and a date before the 1st
     * gives the 10th. The chosen object becomes mCurrent without a clone and is returned, and no
     * listener is called.
     */
    public Calendar setRange(Calendar start, Calendar end, Calendar current) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{start, end, current}, this, changeQuickRedirect, false, 7712, new Class[]{Calendar.class, Calendar.class, Calendar.class});
        if (result.isSupported) {
            return (Calendar) result.result;
        }

        mStart = start;
        mEnd = end;
        if(current.compareTo(end) > 0) {
        	mCurrent = mStart;
        } else if(current.compareTo(mStart) < 0) {
        	mCurrent = mEnd;
        } else {
        	mCurrent = current;
        }

        updateView();
        return mCurrent;
    }

    /**
     * With no Formatter set, this falls back to Calendar's own toString, which is not a
     * user-facing date string.
     */
    private String formatCalendar(Calendar cal) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cal}, this, changeQuickRedirect, false, 7715, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return mFormatter != null ? mFormatter.toString(cal) : String.valueOf(cal);
    }

    /**
     * The loop stops on its next run, because mRunnable checks the flag before it steps.
     */
    public void cancelDecrement() {
        mDecrement = false;
    }

    public void cancelIncrement() {
        mIncrement = false;
    }

    /**
     * Moves one day forward or back within the range. A change notifies the listener and redraws;
     * a step that lands on the same date does nothing.
     */
    public void changeCurrent(boolean increment) {
        if (PatchProxy.proxy(new Object[]{new Byte(increment ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7716, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // The clone keeps add from moving mCurrent itself, or a bound object that mCurrent may
        // share.
        Calendar calCopy = (Calendar) mCurrent.clone();
        calCopy.add(Calendar.DATE, increment ? 1 : -1);
        // Clamping reuses the bound object. At mEnd, an increment gives end plus one day, which
        // becomes mEnd again, compares equal below and causes no callback.
        if(calCopy.compareTo(mEnd) > 0) {
        	calCopy = mEnd;
        } else if(calCopy.compareTo(mStart) < 0) {
        	calCopy = mStart;
        }

        // Only a real change records mPrevious, notifies and redraws. The listener runs before the
        // text is updated, so during the callback it still shows the old date.
        if(mCurrent.compareTo(calCopy) != 0) {
            mPrevious = mCurrent;
            mCurrent = calCopy;
            notifyChange();
            updateView();
        }
    }

    public Calendar getCurrent() {
        return mCurrent;
    }

    public void notifyChange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7717, new Class[0]).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onDateChanged(this, mCurrent);
        }
    }

    /**
     * Forwards clicks on the date text to the date-click listener, if one is set.
     */
    public void notifyDateClick(View currentView) {
        if (PatchProxy.proxy(new Object[]{currentView}, this, changeQuickRedirect, false, 7718, new Class[]{View.class}).isSupported) {
            return;
        }
        if (mDateClickListener != null) {
            mDateClickListener.onClick(currentView);
        }
    }

    /**
     * Every click first moves focus to the date text. A click on the text only forwards to the
     * date-click listener and leaves the date unchanged.
     */
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7714, new Class[]{View.class}).isSupported) {
            return;
        }
        if (!mText.hasFocus()) {
            mText.requestFocus();
        }
        int id = v.getId();
        if (R.id.increment == id) {
            changeCurrent(true);
        } else if (R.id.decrement == id) {
            changeCurrent(false);
        } else if (R.id.datepicker_input == id) {
            notifyDateClick(v);
        }

    }

    /**
     * Clears text focus and posts mRunnable, whose first step runs as soon as the Handler gets to
     * it. Returning true consumes the long press for both buttons.
     */
    public boolean onLongClick(View v) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7720, new Class[]{View.class});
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
     * Steps once and reposts itself after mSpeed milliseconds while its flag stays set. It keeps
     * reposting at a bound, where each step changes nothing. Increment wins if both flags are set.
     */
    private final Runnable mRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7724, new Class[0]).isSupported) {
                return;
            }
            if (mIncrement) {
                changeCurrent(true);
                mHandler.postDelayed(this, mSpeed);
            } else if (mDecrement) {
                changeCurrent(false);
                mHandler.postDelayed(this, mSpeed);
            }
        }
    };

    /**
     * Repeat interval of the long-press loop in milliseconds. setSpeed takes effect on the next
     * repost.
     */
    private long mSpeed = 300;

    public void setAddinfo(String addinfo) {
        mAddinfo = addinfo;
    }

    private String mAddinfo = "";

    /**
     * Replaces the date without clamping it to the range and without calling the listener.
     */
    public void setCurrent(Calendar current) {
        if (PatchProxy.proxy(new Object[]{current}, this, changeQuickRedirect, false, 7713, new Class[]{Calendar.class}).isSupported) {
            return;
        }

        mCurrent = current;
        updateView();
    }

    /**
     * Mirrors the enabled state onto both buttons and the text so they all stop or start taking
     * input together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7710, new Class[]{Boolean.TYPE}).isSupported) {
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

    public void setOnDateClickListener(onDateClickListener listener) {
        mDateClickListener = listener;
    }

    public void setOnSimpleDateChangeListener(OnSimpleDateChangedListener listener) {
        mListener = listener;
    }

    public void setSpeed(long speed) {
        mSpeed = speed;
    }

    /**
     * Redraws the text from mCurrent. changeCurrent, setCurrent and both setRange methods call it
     * after changing state.
     */
    public void updateView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7719, new Class[0]).isSupported) {
            return;
        }
        mText.setText(formatCalendar(mCurrent));
    }

    /**
     * One static instance whose StringBuilder, java.util.Formatter and argument array are shared
     * by every call from every picker, so calls must not overlap.
     */
    public static final Formatter DATE_FORMATTER = new Formatter() {
        public static ChangeQuickRedirect changeQuickRedirect;
        // Weekday labels starting with Sunday, indexed by DAY_OF_WEEK - 1 because Calendar.SUNDAY
        // is 1.
        final String[] mWeekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        final StringBuilder mBuilder = new StringBuilder();
        final java.util.Formatter mFormatter = new java.util.Formatter(mBuilder);
        final Object[] mArgs = new Object[3];

        @Override
        public String toString(Calendar date) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{date}, this, changeQuickRedirect, false, 7721, new Class[]{Calendar.class});
            if (result.isSupported) {
                return (String) result.result;
            }
            // A date on the current calendar day gets a fixed label instead of month, day and
            // weekday.
            if(compareCalendarByDay(date, DateUtil.getCurrentCalendar())) {
                return "今天";
            } else {
	            // Calendar months count from 0. A Wednesday in March gives MONTH 2 + 1 = 3, and
	            // DAY_OF_WEEK 4 gives label index 3.
	            mArgs[0] = date.get(Calendar.MONTH) + 1;
	            mArgs[1] = date.get(Calendar.DAY_OF_MONTH);
	            mArgs[2] = mWeekDays[date.get(Calendar.DAY_OF_WEEK) - 1];
	            // Clears the shared builder so output from earlier calls does not pile up in front
	            // of this one.
	            mBuilder.delete(0, mBuilder.length());
	            mFormatter.format("%d月%d日 %s", mArgs);
	            return mFormatter.toString();
            }
        }
        @Override
        public String toDateString(Calendar date) {
        	PatchProxyResult result = PatchProxy.proxy(new Object[]{date}, this, changeQuickRedirect, false, 7722, new Class[]{Calendar.class});
        	if (result.isSupported) {
        		return (String) result.result;
        	}
        	mArgs[0] = date.get(Calendar.MONTH) + 1;
        	mArgs[1] = date.get(Calendar.DAY_OF_MONTH);
        	// The pattern uses only two arguments. Clearing the third stops a weekday label from
        	// an earlier call staying in the shared array.
        	mArgs[2] = null;
        	mBuilder.delete(0, mBuilder.length());
        	mFormatter.format("%d月%d日", mArgs);
        	return mFormatter.toString();
        }

        // A null on either side gives false. Otherwise the calendars match when year, month and
        // day-of-month fields are equal, whatever the time of day.
        private boolean compareCalendarByDay(Calendar c1, Calendar c2) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{c1, c2}, this, changeQuickRedirect, false, 7723, new Class[]{Calendar.class, Calendar.class});
            if (result.isSupported) {
                return (Boolean) result.result;
            } else {
                return null == c1 || null == c2 ? false : c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
            }
        }
    };
}
