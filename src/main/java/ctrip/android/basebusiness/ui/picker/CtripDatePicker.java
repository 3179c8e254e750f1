/*
 * Shows a date as three linked number pickers for day, month and year, and keeps the chosen date
 * in three int fields that the pickers' change listeners update. When a month or year changes, the
 * day is clamped to that month's length. The registered listener is then told, and its boolean
 * reply decides whether the day picker's range is rebuilt. reorderPickers lays the pickers out in
 * the order the device date pattern uses. Instance state saves and restores only the three fields,
 * and updateSpinners then moves the pickers to match them.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CtripDatePicker extends FrameLayout {

    /**
     * Default year span for the year picker, set at the end of the constructor; setYearRange can
     * replace it.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    /**
     * When PatchProxy.proxy finds a redirect here that reports isSupported, each guarded method in
     * this class returns at once, with the redirect's result where the method returns a value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /* delegates */
    private final CtripNumberPicker mDayPicker;
    private final CtripNumberPicker mMonthPicker;
    private final CtripNumberPicker mYearPicker;

    /**
     * Called by notifyDateChanged; may be null, in which case notifyDateChanged returns false.
     */
    private OnCtripDateChangedListener mOnDateChangedListener;

    /**
     * The selected date as the source of truth; nMonth is zero-based as in Calendar.MONTH, so 0 is
     * January and 11 is December.
     */
    private int nDay;
    private int nMonth;
    private int nYear;

    public CtripDatePicker(Context context) {
        this(context, null);
    }

    public CtripDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, finds and configures each picker, sets the date to today with no
     * listener, then orders the pickers. init must run after the year range is set so that
     * setCurrent on the year falls inside 1900..2100.
     */
    public CtripDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_ctrip_date_picker, this, true);

        // day
        mDayPicker = (CtripNumberPicker) findViewById(R.id.day);
        mDayPicker.setFormatter(CtripNumberPicker.TWO_DIGIT_FORMATTER);
        mDayPicker.setAddinfo("日");
        mDayPicker.setSpeed(100);
        // A day change only stores the value and notifies; the day range is not touched here.
        mDayPicker.setOnChangeListener(new CtripNumberPicker.OnChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
                if(PatchProxy.proxy(new Object[]{picker, new Integer(oldVal), new Integer(newVal)}, this, changeQuickRedirect, false, 7664, new Class[]{CtripNumberPicker.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                nDay = newVal;
                notifyDateChanged();
            }
        });

        // month
        mMonthPicker = (CtripNumberPicker) findViewById(R.id.month);
        mMonthPicker.setFormatter(CtripNumberPicker.TWO_DIGIT_FORMATTER);
        // Month labels come from the Chinese locale's short month names; if they start with a
        // digit they are replaced by plain numbers, so index 0 shows "1".
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.CHINA);
        String[] months = dfs.getShortMonths();
        boolean isNumber = months[0].startsWith("1");
        if(isNumber) {
            for (int i = 0; i < months.length; i++) {
                months[i] = String.valueOf(i + 1);
            }
        }
        // Only indices 0..11 are selectable, matching the zero-based nMonth.
        mMonthPicker.setRange(0, 11, months);
        mMonthPicker.setSpeed(200);
        // A month change clamps nDay to the new month's length before notifying. The day picker's
        // range and value are rebuilt only when the listener returns true; with no listener,
        // notifyDateChanged returns false and the day picker keeps its old range even though nDay
        // may have been clamped.
        mMonthPicker.setOnChangeListener(new CtripNumberPicker.OnChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
                if(PatchProxy.proxy(new Object[]{picker, new Integer(oldVal), new Integer(newVal)}, this, changeQuickRedirect, false, 7665, new Class[]{CtripNumberPicker.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                nMonth = newVal;
                adjustMaxDay();
                if(notifyDateChanged()) {
                    updateDaySpinner();
                }
            }
        });

        // year
        mYearPicker = (CtripNumberPicker) findViewById(R.id.year);
        mYearPicker.setSpeed(100);
        mYearPicker.setAddinfo("年");
        // Same flow as the month listener; a year change matters for February, whose length
        // differs in leap years.
        mYearPicker.setOnChangeListener(new CtripNumberPicker.OnChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
                if(PatchProxy.proxy(new Object[]{picker, new Integer(oldVal), new Integer(newVal)}, this, changeQuickRedirect, false, 7666, new Class[]{CtripNumberPicker.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                nYear = newVal;
                adjustMaxDay();
                if(notifyDateChanged()) {
                    updateDaySpinner();
                }
            }
        });
        mYearPicker.setRange(DEFAULT_START_YEAR, DEFAULT_END_YEAR);

        // initialize to current date
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, which matches the month picker's 0..11 range; the
        // listener passed is null, so nothing is notified here.
        init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);

        // re-order the number pickers to match the current date format
        reorderPickers(months);

        // A disabled state that came from the layout attributes is pushed down to the three child
        // pickers through the override below.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if(PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 7637, new Class[]{boolean.class}).isSupported) {
            return;
        }
        super.setEnabled(enabled);
        mDayPicker.setEnabled(enabled);
        mMonthPicker.setEnabled(enabled);
        mYearPicker.setEnabled(enabled);
    }

    public void updateDate(int year, int month, int dayOfMonth) {
        // Does nothing when the date is unchanged. Otherwise it moves the pickers, reorders them
        // using the default locale's month names, and notifies the listener, ignoring its return
        // value. The day is not clamped, so callers must pass a day that exists in that month.
        if (!PatchProxy.proxy(new Object[]{new Integer(year), new Integer(month), new Integer(dayOfMonth)}, this, changeQuickRedirect, false, 7647, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported && !(this.nYear == year && this.nMonth == month && this.nDay == dayOfMonth)) {
            this.nYear = year;
            this.nMonth = month;
            this.nDay = dayOfMonth;
            updateSpinners();
            reorderPickers(new DateFormatSymbols().getShortMonths());
            notifyDateChanged();
        }
    }

    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if(PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 7648, new Class[]{SparseArray.class}).isSupported) {
            return;
        }
        dispatchThawSelfOnly(container);
    }

    public void init(int year, int monthOfYear, int dayOfMonth,
                     OnCtripDateChangedListener callBack) {
        if(PatchProxy.proxy(new Object[]{new Integer(year), new Integer(monthOfYear), new Integer(dayOfMonth), callBack}, this, changeQuickRedirect, false, 7651, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, OnCtripDateChangedListener.class}).isSupported) {
            return;
        }
        init(year, monthOfYear, dayOfMonth, callBack, true);
    }

    /**
     * Sets the date and the listener without notifying it. When hasDay is false the day picker is
     * hidden, but nDay is still stored and reported. dayOfMonth is not clamped.
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnCtripDateChangedListener callBack, boolean hasDay) {
        if(PatchProxy.proxy(new Object[]{new Integer(year), new Integer(monthOfYear), new Integer(dayOfMonth), callBack, new Byte(hasDay ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 7652, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, OnCtripDateChangedListener.class, Boolean.TYPE}).isSupported) {
            return;
        }
        mDayPicker.setVisibility(hasDay ? View.VISIBLE : View.GONE);
        this.nYear = year;
        this.nMonth = monthOfYear;
        this.nDay = dayOfMonth;
        mOnDateChangedListener = callBack;
        updateSpinners();
    }

    public void setYearRange(int sYear, int eYear) {
        if(PatchProxy.proxy(new Object[]{new Integer(sYear), new Integer(eYear)}, this, changeQuickRedirect, false, 7638, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (mYearPicker != null) {
            mYearPicker.setRange(sYear, eYear);
        }
    }

    public void setYearRange(int currVal, int sYear, int eYear) {
        if(PatchProxy.proxy(new Object[]{new Integer(currVal), new Integer(sYear), new Integer(eYear)}, this, changeQuickRedirect, false, 7639, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Unlike the two-argument form, this has no null check on the year picker.
        mYearPicker.setRange(currVal, sYear, eYear);
    }

    /**
     * Returns whatever the month picker's setRange returns; nMonth is not updated from it.
     */
    public int setMonthRange(int cVal, int sMon, int eMon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(cVal), new Integer(sMon), new Integer(eMon)}, this, changeQuickRedirect, false, 7641, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if(result.isSupported) {
            return (Integer) result.result;
        }
        return mMonthPicker.setRange(cVal, sMon, eMon);
    }

    public void setMonthRange(int sMon, int eMon) {
        if(PatchProxy.proxy(new Object[]{new Integer(sMon), new Integer(eMon)}, this, changeQuickRedirect, false, 7640, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (mMonthPicker != null) {
            mMonthPicker.setRange(sMon, eMon);
        }
    }

    public void setMonthRange(int sMon, int eMon, String[] disMonths) {
        if(PatchProxy.proxy(new Object[]{new Integer(sMon), new Integer(eMon), disMonths}, this, changeQuickRedirect, false, 7642, new Class[]{Integer.TYPE, Integer.TYPE, String[].class}).isSupported) {
            return;
        }
        if (mMonthPicker != null) {
            mMonthPicker.setRange(sMon, eMon, disMonths);
        }
    }

    /**
     * Returns whatever the day picker's setRange returns; nDay is not updated from it.
     */
    public int setDayRange(int cVal, int sDay, int eDay) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(cVal), new Integer(sDay), new Integer(eDay)}, this, changeQuickRedirect, false, 7644, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if(result.isSupported) {
            return (Integer) result.result;
        }
        return mDayPicker.setRange(cVal, sDay, eDay);
    }

    public void setDayRange(int sDay, int eDay) {
        if(PatchProxy.proxy(new Object[]{new Integer(sDay), new Integer(eDay)}, this, changeQuickRedirect, false, 7643, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (mDayPicker != null) {
            mDayPicker.setRange(sDay, eDay);
        }
    }

    public void setDayRange(int sDay, int eDay, String[] disDay) {
        if(PatchProxy.proxy(new Object[]{new Integer(sDay), new Integer(eDay), disDay}, this, changeQuickRedirect, false, 7645, new Class[]{Integer.TYPE, Integer.TYPE, String[].class}).isSupported) {
            return;
        }
        if (mDayPicker != null) {
            mDayPicker.setRange(sDay, eDay, disDay);
        }
    }

    public int getYear() {
        return nYear;
    }

    public int getMonth() {
        return nMonth;
    }

    public int getDayOfMonth() {
        return nDay;
    }

    /**
     * Sets the day picker's range to 1..length of the current month, then selects nDay.
     * Calendar.set is lenient, so nDay must already fit the month: with month 1 (February) and day
     * 31 the calendar rolls into March, which gives a maximum of 31. The listeners call
     * adjustMaxDay first so this does not happen.
     */
    private void updateDaySpinner() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7654, new Class[0]).isSupported) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.set(nYear, nMonth, nDay);
        int rangeMax = cal.getActualMaximum(Calendar.DATE);
        mDayPicker.setRange(1, rangeMax);
        mDayPicker.setCurrent(nDay);
    }

    /**
     * The day is set first because its range depends on the year and month already in the fields;
     * the month and year pickers are only moved to match.
     */
    private void updateSpinners() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7653, new Class[0]).isSupported) {
            return;
        }
        updateDaySpinner();
        mYearPicker.setCurrent(nYear);
        mMonthPicker.setCurrent(nMonth);
    }

    /**
     * Setting the day to 1 before the year and month keeps today's day from rolling into the next
     * month. For example, a current day of 31 with nMonth 1 would otherwise compute March. With
     * nMonth 1 in a non-leap year newMax is 28, so nDay 31 becomes 28. A smaller day is kept as it
     * is.
     */
    private void adjustMaxDay() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7655, new Class[0]).isSupported) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, nYear);
        cal.set(Calendar.MONTH, nMonth);
        int newMax = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (nDay > newMax) {
            nDay = newMax;
        }
    }

    /**
     * Returns the listener's answer, or false when no listener is set; callers use true as the
     * signal to rebuild the day picker.
     */
    private boolean notifyDateChanged() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7656, new Class[0]);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        return null == mOnDateChangedListener ? false : mOnDateChangedListener.onDateChanged(this, nYear,
                nMonth, nDay);
    }

    /**
     * Builds the picker order from the system date pattern. A numeric-month locale uses the short
     * date format, and any other uses the medium one, which spells the month out. If the format
     * has no pattern text, getDateFormatOrder supplies the order letters instead.
     */
    private void reorderPickers(String[] monthStrings) {
        if(PatchProxy.proxy(new Object[]{monthStrings}, this, changeQuickRedirect, false, 7646, new Class[]{String[].class}).isSupported) {
            return;
        }
        java.text.DateFormat format;
        String order;

        boolean isNumber = monthStrings[0].startsWith("1");
        if(isNumber) {
            format = android.text.format.DateFormat.getDateFormat(getContext());
        } else {
            format = android.text.format.DateFormat.getMediumDateFormat(getContext());
        }

        if (format instanceof SimpleDateFormat) {
            order = ((SimpleDateFormat) format).toPattern();
        } else {
            order = new String(android.text.format.DateFormat.getDateFormatOrder(getContext()));
        }

        final LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
        // All three pickers are detached and then added back one at a time, so each appears
        // exactly once.
        parent.removeAllViews();

        boolean quoted = false;
        boolean d = false;
        boolean m = false;
        boolean y = false;
        // Walks the pattern and adds each picker at its first unquoted letter: d for the day, M or
        // L for the month, y for the year. Text in single quotes is skipped, so in "d 'de' MMMM"
        // the d inside 'de' is ignored. "dd/MM/yyyy" gives day, month, year, and "yyyy-MM-dd"
        // gives year, month, day.
        for (int i = 0; i < order.length(); i++) {
            char c = order.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            }
            if (!quoted) {
                if (c == 'd' && !d) {
                    parent.addView(mDayPicker);
                    d = true;
                } else if ((c == 'M' || c == 'L') && !m) {
                    parent.addView(mMonthPicker);
                    m = true;
                } else if (c == 'y' && !y) {
                    parent.addView(mYearPicker);
                    y = true;
                }
            }
        }
        // Any picker whose letter never appeared is appended in the fixed order month, day, year,
        // so no picker is left out of the layout.
        if (!m) {
            parent.addView(mMonthPicker);
        }
        if (!d) {
            parent.addView(mDayPicker);
        }
        if (!y) {
            parent.addView(mYearPicker);
        }
    }

    /**
     * Carries the date through the platform's state save on top of the superclass state.
     */
    public static class SavedState extends BaseSavedState {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final int nDay;
        private final int nMonth;
        private final int nYear;

        private SavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            this.nYear = year;
            this.nMonth = month;
            this.nDay = day;
        }

        /**
         * Reads year, month, day in the same order writeToParcel writes them; changing one order
         * without the other would mix up the fields.
         */
        private SavedState(Parcel in) {
            super(in);
            this.nYear = in.readInt();
            this.nMonth = in.readInt();
            this.nDay = in.readInt();
        }

        public int getYear() {
            return nYear;
        }

        public int getMonth() {
            return nMonth;
        }

        public int getDay() {
            return nDay;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if(PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 7667, new Class[]{Parcel.class, Integer.TYPE}).isSupported) {
                return;
            }
            super.writeToParcel(dest, flags);
            dest.writeInt(nYear);
            dest.writeInt(nMonth);
            dest.writeInt(nDay);
        }

        /**
         * Required by Parcelable so the platform can rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public SavedState createFromParcel(Parcel in) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 7668, new Class[]{Parcel.class});
                if(result.isSupported) {
                    return (SavedState) result.result;
                }
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Sets the day picker directly, with no clamping against the month length and no listener
     * call.
     */
    public void setCurrentDay(int day) {
        if(PatchProxy.proxy(new Object[]{new Integer(day)}, this, changeQuickRedirect, false, 7658, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        nDay = day;
        updateDayDisplay();
    }

    private void updateDayDisplay() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7660, new Class[0]).isSupported) {
            return;
        }
        mDayPicker.setCurrent(nDay);
    }

    /**
     * Moves only the month picker; nDay is not clamped, the day range is not rebuilt and the
     * listener is not called, so callers may need to adjust the day afterwards.
     */
    public void setCurrentMonth(int month) {
        if(PatchProxy.proxy(new Object[]{new Integer(month)}, this, changeQuickRedirect, false, 7657, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        nMonth = month;
        updateMonthDisplay();
    }

    private void updateMonthDisplay() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7659, new Class[0]).isSupported) {
            return;
        }
        mMonthPicker.setCurrent(nMonth);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7649, new Class[0]);
        if(result.isSupported) {
            return (Parcelable) result.result;
        }
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, nYear, nMonth, nDay);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 7650, new Class[]{Parcelable.class}).isSupported) {
            return;
        }
        // Assumes the state came from onSaveInstanceState above; any other Parcelable type fails
        // this cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The fields are restored and the pickers are moved to match them.
        nYear = ss.getYear();
        nMonth = ss.getMonth();
        nDay = ss.getDay();
        updateSpinners();
    }

    /**
     * Receives each change made through the pickers and updateDate. Returning true asks the date
     * picker to rebuild the day range after a month or year change; false leaves the day picker as
     * it is.
     */
    public interface OnCtripDateChangedListener {

        boolean onDateChanged(CtripDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
