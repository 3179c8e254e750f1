/*
 * Provides a three-wheel year, month and day date picker view that keeps one selected date between
 * a minimum and a maximum bound. The constructor first builds the calendars and label arrays
 * through setCurrentLocale, then inflates the layout and attaches one shared value-change listener
 * to the three CtripWheelNumberPicker wheels. It then sets the bounds and the initial date. A
 * wheel change becomes a calendar offset on mCurrentDate; setDate clamps the result,
 * updateSpinners pushes it back to all wheels, and notifyDateChanged reports it. Any change to the
 * date or the bounds must be followed by updateSpinners so the wheel ranges match. Most methods
 * first offer the call to PatchProxy and return early with its result when it reports isSupported.
 */
package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The wheels appear in the device's date format order, the year labels run from defaultMinYear to
 * defaultMaxYear, and accessibility output reads out the selected date.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CtripWheelDatePicker extends FrameLayout {
    /**
     * Hook field passed to PatchProxy.proxy by each guarded method of this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String LOG_TAG = "CtripWheelDatePicker";
    /**
     * Pattern used only by parseDate through mDateFormat: a four-digit year, two-digit month and
     * two-digit day with no separators.
     */
    private static final String DATE_FORMAT = "yyyyMMdd";
    private static final boolean DEFAULT_ENABLED_STATE = true;

    /**
     * Row holding the wheels and dividers; reorderSpinners empties and refills it.
     */
    private final LinearLayout mSpinners;
    private final View mSpinnerDivider1;
    private final View mSpinnerDivider2;
    /**
     * Text fields inside each wheel, found by the np__numberpicker_input id; updateInputState uses
     * them to drop focus and hide the soft keyboard.
     */
    private final EditText mDaySpinnerInput;
    private final EditText mMonthSpinnerInput;
    private final EditText mYearSpinnerInput;
    private final CtripWheelNumberPicker mDaySpinner;
    private final CtripWheelNumberPicker mMonthSpinner;
    private final CtripWheelNumberPicker mYearSpinner;

    /**
     * Month count and medium-length month names, rebuilt by setCurrentLocale; updateSpinners
     * slices mShortMonths to the month wheel's current range.
     */
    private int mNumberOfMonths;
    private String[] mShortMonths;
    private final DateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Equals defaultMaxYear minus defaultMinYear; mShortYears holds one more entry so that both
     * end years get a label.
     */
    private int mNumberOfYears;

    private String[] mShortYears;
    /**
     * Always 31; mShortDays[i] labels day i + 1, so day value d sits at index d - 1.
     */
    private int mNumberOfDays;

    private String[] mShortDays;
    /**
     * Bounds of the selectable range; setDate clamps mCurrentDate to them.
     */
    private Calendar mMinDate;

    private Calendar mMaxDate;
    /**
     * The selected date; getYear, getMonth and getDayOfMonth read from it, with the month
     * zero-based as in Calendar.
     */
    private Calendar mCurrentDate;
    private Locale mCurrentLocale;
    /**
     * May be null; init replaces it, and notifyDateChanged skips the callback while it is null.
     */
    private OnDateChangedListener mOnDateChangedListener;
    private boolean mIsEnabled = DEFAULT_ENABLED_STATE;
    /**
     * spinnersShown starts true, so the constructor calls setSpinnersShown(true).
     */
    private boolean spinnersShown = true;
    private boolean calendarViewShown = false;
    /**
     * The constructor overwrites defaultMaxYear with the year thirty years from now, before
     * setCurrentLocale reads it to build the year labels.
     */
    private int defaultMinYear = 1900;
    private int defaultMaxYear = 2050;
    /**
     * Default bounds the constructor passes to setMinDate and setMaxDate; defaultMaxDate starts at
     * the current instant, and the constructor adds thirty years to it.
     */
    private Calendar defaultMinDate = DateUtil.getCalendarByDateStr("19000101");
    private Calendar defaultMaxDate = Calendar.getInstance();
    /**
     * Scratch calendar shared by the wheel listener, setMinDate and setMaxDate; each of them
     * overwrites its time before reading it.
     */
    private Calendar mTempDate;

    /**
     * Delegates without attributes, which then falls through to the datePickerStyle theme
     * attribute.
     */
    public CtripWheelDatePicker(Context context) {
        this(context, null);
    }

    public CtripWheelDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.datePickerStyle);
    }

    public CtripWheelDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calendar.add moves the year forward by thirty: if now is in year Y, defaultMaxYear
        // becomes Y + 30.
        defaultMaxDate.add(Calendar.YEAR, 30);
        defaultMaxYear = defaultMaxDate.get(Calendar.YEAR);
        // Must run before the wheels are configured. It creates mTempDate, mMinDate, mMaxDate and
        // mCurrentDate, and fills the label arrays used below. mCurrentLocale is still null here,
        // so the equality check inside never returns early.
        setCurrentLocale(Locale.getDefault());
        TypedArray attributesArray =
            context.obtainStyledAttributes(attrs, R.styleable.DatePicker, defStyle, 0);
        // The dp_internalLayout attribute can replace the layout; a replacement must still supply
        // the pickers, divider1, divider2, wheelyear, wheelmonth and wheelday ids looked up below.
        int layoutResId = attributesArray.getResourceId(R.styleable.DatePicker_dp_internalLayout,
            R.layout.common_ctrip_wheel_date_picker_holo);
        attributesArray.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResId, this, true);
        // One listener serves all three wheels and tells them apart by identity.
        CtripWheelNumberPicker.OnValueChangeListener onChangeListener =
            new CtripWheelNumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(CtripWheelNumberPicker spinner, int oldVal, int newVal) {
                    if (PatchProxy.proxy(
                        new Object[] { spinner, new Integer(oldVal), new Integer(newVal) }, this, changeQuickRedirect,
                        false, 8663, new Class[] { CtripWheelNumberPicker.class, int.class, int.class }).isSupported) {
                        return;
                    }
                    // Any open soft keyboard on a wheel input is dismissed before the change is
                    // applied.
                    updateInputState();
                    // The offset is applied to a copy of the current date, so Calendar.add carries
                    // overflow across fields. Example: the day wheel wrapping from 31 to 1 gives
                    // newVal - oldVal = -30, moving day 31 back to day 1 of the same month. The
                    // month wheel wrapping from 0 to 11 adds 11 months within the same year.
                    mTempDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
                    if (spinner == mDaySpinner) {
                        mTempDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
                    } else if (spinner == mMonthSpinner) {
                        mTempDate.add(Calendar.MONTH, newVal - oldVal);
                    } else if (spinner == mYearSpinner) {
                        mTempDate.add(Calendar.YEAR, newVal - oldVal);
                    } else {
                        // Only the three wheels are given this listener, so any other source is
                        // rejected.
                        throw new IllegalArgumentException();
                    }
                    // setDate clamps the result into mMinDate..mMaxDate, then updateSpinners
                    // re-ranges the wheels for the new date before the listener hears about it.
                    setDate(mTempDate.get(Calendar.YEAR), mTempDate.get(Calendar.MONTH),
                        mTempDate.get(Calendar.DAY_OF_MONTH));
                    updateSpinners();
                    notifyDateChanged();
                }
            };
        // findViewById results are cast without checks; the layout must contain these ids with
        // these view types.
        mSpinners = (LinearLayout) findViewById(ctrip.android.basebusinessui.R.id.pickers);
        mSpinnerDivider1 = findViewById(ctrip.android.basebusinessui.R.id.divider1);
        mSpinnerDivider2 = findViewById(ctrip.android.basebusinessui.R.id.divider2);
        mYearSpinner = (CtripWheelNumberPicker) findViewById(ctrip.android.basebusinessui.R.id.wheelyear);
        // Long press steps the year wheel every 100 ms; the month wheel below uses 200 ms.
        mYearSpinner.setOnLongPressUpdateInterval(100);
        mYearSpinner.setOnValueChangedListener(onChangeListener);
        // The initial range runs from defaultMinYear to defaultMinYear + mNumberOfYears, which
        // equals defaultMaxYear, with one label per year.
        mYearSpinner.setMinValue(defaultMinYear);
        mYearSpinner.setMaxValue(mNumberOfYears + defaultMinYear);
        mYearSpinner.setDisplayedValues(mShortYears);
        mYearSpinnerInput =
            (EditText) mYearSpinner.findViewById(ctrip.android.basebusinessui.R.id.np__numberpicker_input);
        mMonthSpinner = (CtripWheelNumberPicker) findViewById(ctrip.android.basebusinessui.R.id.wheelmonth);
        // Month values are zero-based like Calendar.MONTH: 0 through mNumberOfMonths - 1.
        mMonthSpinner.setMinValue(0);
        mMonthSpinner.setMaxValue(mNumberOfMonths - 1);
        mMonthSpinner.setDisplayedValues(mShortMonths);
        mMonthSpinner.setOnLongPressUpdateInterval(200);
        mMonthSpinner.setOnValueChangedListener(onChangeListener);
        mMonthSpinnerInput =
            (EditText) mMonthSpinner.findViewById(ctrip.android.basebusinessui.R.id.np__numberpicker_input);
        mDaySpinner = (CtripWheelNumberPicker) findViewById(ctrip.android.basebusinessui.R.id.wheelday);
        // The day wheel starts at 0 to 30 with 31 labels; updateSpinners later moves it to 1-based
        // day values.
        mDaySpinner.setFormatter(CtripWheelNumberPicker.getTwoDigitFormatter());
        mDaySpinner.setOnLongPressUpdateInterval(100);
        mDaySpinner.setMinValue(0);
        mDaySpinner.setMaxValue(mNumberOfDays - 1);
        mDaySpinner.setDisplayedValues(mShortDays);
        mDaySpinner.setOnValueChangedListener(onChangeListener);
        mDaySpinnerInput = (EditText) mDaySpinner.findViewById(ctrip.android.basebusinessui.R.id.np__numberpicker_input);
        // Both flags are fields with fixed initial values, so the first branch runs and the row
        // becomes visible.
        if ((this.spinnersShown || this.calendarViewShown)) {
            setSpinnersShown(spinnersShown);
        } else {
            setSpinnersShown(true);
        }
        // A non-null default bound is used as it is; otherwise the lower bound is built as January
        // 1 of defaultMinYear.
        mTempDate.clear();
        if (defaultMinDate != null) {
            mTempDate = defaultMinDate;
        } else {
            mTempDate.set(defaultMinYear, Calendar.JANUARY, 1);
        }
        setMinDate(mTempDate.getTimeInMillis());

        // The upper bound falls back to today's date when no default is set.
        mTempDate.clear();
        if (defaultMaxDate != null) {
            mTempDate = defaultMaxDate;
        } else {
            Calendar systemDate = Calendar.getInstance();
            mTempDate.set(systemDate.get(Calendar.YEAR), systemDate.get(Calendar.MONTH),
                systemDate.get(Calendar.DAY_OF_MONTH));
        }
        setMaxDate(mTempDate.getTimeInMillis());
        // Starts at the current time; init then clamps it into the bounds, refreshes the wheels
        // and sets no listener.
        mCurrentDate.setTimeInMillis(System.currentTimeMillis());
        init(mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH),
            mCurrentDate.get(Calendar.DAY_OF_MONTH), null);
        // Runs after the wheels are configured, because it re-adds those same wheel views to
        // mSpinners.
        reorderSpinners();
        // Only an AUTO setting is raised to YES; an explicit value from the attributes is left as
        // it is.
        if (getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Returns a calendar for the locale that holds the same instant as oldCalendar, or the current
     * time when oldCalendar is null, as on first construction.
     */
    private Calendar getCalendarForLocale(Calendar oldCalendar, Locale locale) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { oldCalendar, locale }, this, changeQuickRedirect, false, 8642,
            new Class[] { Calendar.class, Locale.class });
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        if (oldCalendar == null) {
            return Calendar.getInstance(locale);
        } else {
            final long currentTimeMillis = oldCalendar.getTimeInMillis();
            final Calendar newCalendar = Calendar.getInstance(locale);
            newCalendar.setTimeInMillis(currentTimeMillis);
            return newCalendar;
        }
    }

    /**
     * True when the year, zero-based month or day differs from mCurrentDate; the time of day is
     * ignored.
     */
    private boolean isNewDate(int year, int month, int dayOfMonth) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { new Integer(year), new Integer(month), new Integer(dayOfMonth) }, this,
            changeQuickRedirect, false, 8650, new Class[] { int.class, int.class, int.class });
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return (mCurrentDate.get(Calendar.YEAR) != year || mCurrentDate.get(Calendar.MONTH) != month
                || mCurrentDate.get(Calendar.DAY_OF_MONTH) != dayOfMonth);
    }

    /**
     * Sends a TYPE_VIEW_SELECTED accessibility event, whose text comes from
     * onPopulateAccessibilityEvent, then reports the already clamped date to the listener if one
     * is set.
     */
    private void notifyDateChanged() {
        if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 8656, new Class[] {}).isSupported) {
            return;
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (this.mOnDateChangedListener != null) {
            this.mOnDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
        }
    }

    /**
     * Parses a yyyyMMdd string into outDate. When parsing throws, it logs, returns false and
     * leaves outDate unchanged.
     */
    private boolean parseDate(String date, Calendar outDate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { date, outDate }, this, changeQuickRedirect, false, 8649,
            new Class[] { String.class, Calendar.class });
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            outDate.setTime(this.mDateFormat.parse(date));
            return true;
        } catch (ParseException e) {
            LogUtil.e(LOG_TAG, "Date: " + date + " not in format: " + DATE_FORMAT);
            return false;
        }
    }

    /**
     * Rebuilds mSpinners in the order returned by getDateFormatOrder. Example: the order y, M, d
     * gives year, divider1, month, divider2, day, and only the day input gets IME_ACTION_DONE. Any
     * character other than M, d or y throws IllegalArgumentException.
     */
    private void reorderSpinners() {
        if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 8643, new Class[] {}).isSupported) {
            return;
        }
        mSpinners.removeAllViews();
        char[] order = android.text.format.DateFormat.getDateFormatOrder(getContext());
        final int spinnerCount = order.length;
        for (int i = 0; i < spinnerCount; i++) {
            switch (order[i]) {
                case 'M':
                    mSpinners.addView(mMonthSpinner);
                    setImeOptions(mMonthSpinner, spinnerCount, i);
                    // No divider follows the last wheel; divider1 follows the first wheel and
                    // divider2 the second.
                    if (i != spinnerCount - 1) {
                        if (i == 0) {
                            mSpinners.addView(mSpinnerDivider1);
                        } else {
                            mSpinners.addView(mSpinnerDivider2);
                        }
                    }
                    break;
                case 'd':
                    mSpinners.addView(mDaySpinner);
                    setImeOptions(mDaySpinner, spinnerCount, i);
                    if (i != spinnerCount - 1) {
                        if (i == 0) {
                            mSpinners.addView(mSpinnerDivider1);
                        } else {
                            mSpinners.addView(mSpinnerDivider2);
                        }
                    }
                    break;
                case 'y':
                    mSpinners.addView(mYearSpinner);
                    setImeOptions(mYearSpinner, spinnerCount, i);
                    if (i != spinnerCount - 1) {
                        if (i == 0) {
                            mSpinners.addView(mSpinnerDivider1);
                        } else {
                            mSpinners.addView(mSpinnerDivider2);
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Does nothing when the locale equals the current one; otherwise rebuilds the calendars and
     * all three label arrays.
     */
    private void setCurrentLocale(Locale locale) {
        if (PatchProxy.proxy(new Object[] { locale }, this, changeQuickRedirect, false, 8641, new Class[] { Locale.class }).isSupported) {
            return;
        }
        if (locale.equals(this.mCurrentLocale)) {
            return;
        }
        this.mCurrentLocale = locale;
        // Each calendar is recreated for the locale but keeps its instant; a null calendar starts
        // at the current time.
        mTempDate = getCalendarForLocale(mTempDate, locale);
        mMinDate = getCalendarForLocale(mMinDate, locale);
        mMaxDate = getCalendarForLocale(mMaxDate, locale);
        mCurrentDate = getCalendarForLocale(mCurrentDate, locale);
        // The month count comes from the calendar: for a Gregorian calendar
        // getActualMaximum(MONTH) is 11, which gives 12 names.
        mNumberOfMonths = mTempDate.getActualMaximum(Calendar.MONTH) + 1;
        mShortMonths = new String[mNumberOfMonths];
        for (int i = 0; i < mNumberOfMonths; i++) {
            mShortMonths[i] = DateUtils.getMonthString(Calendar.JANUARY + i, DateUtils.LENGTH_MEDIUM);
        }
        // Example: if defaultMaxYear is defaultMinYear + 2, mNumberOfYears is 2 and three year
        // labels are built.
        mNumberOfYears = defaultMaxYear - defaultMinYear;
        mShortYears = new String[mNumberOfYears + 1];
        for (int i = 0; i <= mNumberOfYears; i++) {
            int year = defaultMinYear + i;
            // Each label is the year number followed by 年.
            mShortYears[i] = year + "年";
        }
        // A fixed set of 31 labels covers the longest month; shorter months use only a prefix, up
        // to the wheel's max value.
        mNumberOfDays = 31;
        mShortDays = new String[mNumberOfDays];
        for (int i = 0; i < mNumberOfDays; i++) {
            mShortDays[i] = (i + 1) + "日";
        }
    }

    /**
     * Sets and clamps the selected date. A date before mMinDate becomes mMinDate, and one after or
     * equal to mMaxDate becomes mMaxDate, including the bound's time of day. Calendar.set is
     * lenient by default: in a non-leap year, month 1 with day 31 rolls over to March 3.
     */
    private void setDate(int year, int month, int dayOfMonth) {
        if (PatchProxy.proxy(new Object[] { new Integer(year), new Integer(month), new Integer(dayOfMonth) }, this,
            changeQuickRedirect, false, 8651, new Class[] { int.class, int.class, int.class }).isSupported) {
            return;
        }
        mCurrentDate.set(year, month, dayOfMonth);
        if (mCurrentDate.before(mMinDate)) {
            mCurrentDate.setTimeInMillis(mMinDate.getTimeInMillis());
        } else if (mCurrentDate.after(mMaxDate) || mCurrentDate.equals(mMaxDate)) {
            mCurrentDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
    }

    /**
     * The last wheel in display order gets DONE and the others get NEXT, so the keyboard action
     * moves through the inputs in on-screen order.
     */
    private void setImeOptions(CtripWheelNumberPicker spinner, int spinnerCount, int spinnerIndex) {
        if (PatchProxy.proxy(new Object[] { spinner, new Integer(spinnerCount), new Integer(spinnerIndex) }, this,
            changeQuickRedirect, false, 8657, new Class[] { CtripWheelNumberPicker.class, int.class, int.class })
            .isSupported) {
            return;
        }
        final int imeOptions;
        if (spinnerIndex < spinnerCount - 1) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }
        TextView input = (TextView) spinner.findViewById(ctrip.android.basebusinessui.R.id.np__numberpicker_input);
        input.setImeOptions(imeOptions);
    }

    /**
     * If the soft keyboard is serving one of the three inputs, clears that input's focus and hides
     * the keyboard. It checks year, then month, then day, and acts only on the first active one.
     */
    private void updateInputState() {
        if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 8658, new Class[] {}).isSupported) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        } else {
            if (inputMethodManager.isActive(mYearSpinnerInput)) {
                mYearSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (inputMethodManager.isActive(mMonthSpinnerInput)) {
                mMonthSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (inputMethodManager.isActive(mDaySpinnerInput)) {
                mDaySpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Reapplies the selected date and recomputes each wheel's range, wrap setting and labels from
     * where mCurrentDate sits relative to the bounds. The cases are checked in order: bounds in
     * the same month, bounds in the same year, current date equal to a bound, current date in a
     * bound's year, and otherwise strictly inside the range.
     */
    private void updateSpinners() {
        if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 8652, new Class[] {}).isSupported) {
            return;
        }
        // These first setValue calls work against the previous ranges; the calls at the end
        // reapply the date once the ranges have changed.
        mYearSpinner.setValue(mCurrentDate.get(Calendar.YEAR));
        mMonthSpinner.setValue(mCurrentDate.get(Calendar.MONTH));
        mDaySpinner.setValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
        // Min and max fall in the same month, so days run from the min day to the max day, the
        // month wheel holds that single month, and neither wheel wraps.
        if (mMinDate.get(Calendar.YEAR) == mMaxDate.get(Calendar.YEAR)
            && mMinDate.get(Calendar.MONTH) == mMaxDate.get(Calendar.MONTH)) {
            mDaySpinner.setWrapSelectorWheel(false);
            int minDate = mMinDate.get(Calendar.DAY_OF_MONTH);
            int maxDate = mMaxDate.get(Calendar.DAY_OF_MONTH);
            // Labels start at index minDate - 1 so that the first label matches the value minDate;
            // a minDate of 15 starts the labels at 15日.
            String shortDays[] = CtripWheelCVArrays.copyOfRange(this.mShortDays, minDate - 1,
                minDate + mNumberOfDays);
            mDaySpinner.setDisplayedValues(shortDays);
            mDaySpinner.setMinValue(minDate);
            mDaySpinner.setMaxValue(maxDate);
            mMonthSpinner.setWrapSelectorWheel(false);
            // Month labels are cleared here and rebuilt from mShortMonths after the branches, once
            // the final range is known.
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(mMinDate.get(Calendar.MONTH));
            mMonthSpinner.setMaxValue(mMaxDate.get(Calendar.MONTH));
        } else if (mMinDate.get(Calendar.YEAR) == mMaxDate.get(Calendar.YEAR)) {
            if (mCurrentDate.get(Calendar.MONTH) == mMinDate.get(Calendar.MONTH)) {
                mDaySpinner.setWrapSelectorWheel(false);
                int minDate = mMinDate.get(Calendar.DAY_OF_MONTH);
                int maxDate = mMinDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                String shortDays[] = CtripWheelCVArrays.copyOfRange(this.mShortDays, minDate - 1,
                    minDate + mNumberOfDays);
                mDaySpinner.setDisplayedValues(shortDays);
                mDaySpinner.setMinValue(minDate);
                mDaySpinner.setMaxValue(maxDate);
            } else if (mCurrentDate.get(Calendar.MONTH) == mMaxDate.get(Calendar.MONTH)) {
                mDaySpinner.setWrapSelectorWheel(false);
                int minDate = mMaxDate.getActualMinimum(Calendar.DAY_OF_MONTH);
                int maxDate = mMaxDate.get(Calendar.DAY_OF_MONTH);
                String shortDays[] = CtripWheelCVArrays.copyOfRange(this.mShortDays, minDate - 1,
                    minDate + mNumberOfDays);
                mDaySpinner.setDisplayedValues(shortDays);
                mDaySpinner.setMinValue(minDate);
                mDaySpinner.setMaxValue(maxDate);
            } else {
                mDaySpinner.setWrapSelectorWheel(true);
                int minDate = mCurrentDate.getActualMinimum(Calendar.DAY_OF_MONTH);
                int maxDate = mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                mDaySpinner.setDisplayedValues(mShortDays);
                mDaySpinner.setMinValue(minDate);
                mDaySpinner.setMaxValue(maxDate);
            }
            mMonthSpinner.setWrapSelectorWheel(false);
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(mMinDate.get(Calendar.MONTH));
            mMonthSpinner.setMaxValue(mMaxDate.get(Calendar.MONTH));
        } else if (mCurrentDate.equals(mMinDate)) {
            mDaySpinner.setWrapSelectorWheel(false);
            int minDate = mMinDate.get(Calendar.DAY_OF_MONTH);
            int maxDate = mMinDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            String shortDays[] = CtripWheelCVArrays.copyOfRange(this.mShortDays, minDate - 1,
                minDate + mNumberOfDays);
            mDaySpinner.setDisplayedValues(shortDays);
            mDaySpinner.setMinValue(minDate);
            mDaySpinner.setMaxValue(maxDate);
            mMonthSpinner.setWrapSelectorWheel(false);
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(mMinDate.get(Calendar.MONTH));
            // The month range runs from the min month to the last month of that year.
            mMonthSpinner.setMaxValue(mMinDate.getActualMaximum(Calendar.MONTH));
        } else if (mCurrentDate.equals(mMaxDate)) {
            mDaySpinner.setWrapSelectorWheel(false);
            int minDate = mMaxDate.getActualMinimum(Calendar.DAY_OF_MONTH);
            int maxDate = mMaxDate.get(Calendar.DAY_OF_MONTH);
            String shortDays[] = CtripWheelCVArrays.copyOfRange(this.mShortDays, minDate - 1,
                minDate + mNumberOfDays);
            mDaySpinner.setDisplayedValues(shortDays);
            mDaySpinner.setMinValue(minDate);
            mDaySpinner.setMaxValue(maxDate);
            mMonthSpinner.setWrapSelectorWheel(false);
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(mMaxDate.getActualMinimum(Calendar.MONTH));
            mMonthSpinner.setMaxValue(mMaxDate.get(Calendar.MONTH));
        } else if (mCurrentDate.get(Calendar.YEAR) == mMinDate.get(Calendar.YEAR)) {
            if (mCurrentDate.get(Calendar.MONTH) == mMinDate.get(Calendar.MONTH)) {
                mDaySpinner.setWrapSelectorWheel(false);
                int minDate = mMinDate.get(Calendar.DAY_OF_MONTH);
                int maxDate = mMinDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                String shortDays[] = CtripWheelCVArrays.copyOfRange(this.mShortDays, minDate - 1,
                    minDate + mNumberOfDays);
                mDaySpinner.setDisplayedValues(shortDays);
                mDaySpinner.setMinValue(minDate);
                mDaySpinner.setMaxValue(maxDate);
            } else {
                mDaySpinner.setWrapSelectorWheel(true);
                mDaySpinner.setDisplayedValues(mShortDays);
                mDaySpinner.setMinValue(1);
                mDaySpinner.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            mMonthSpinner.setWrapSelectorWheel(false);
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(mMinDate.get(Calendar.MONTH));
            mMonthSpinner.setMaxValue(mMinDate.getActualMaximum(Calendar.MONTH));
        } else if (mCurrentDate.get(Calendar.YEAR) == mMaxDate.get(Calendar.YEAR)) {
            if (mCurrentDate.get(Calendar.MONTH) == mMaxDate.get(Calendar.MONTH)) {
                mDaySpinner.setWrapSelectorWheel(false);
                mDaySpinner.setDisplayedValues(mShortDays);
                mDaySpinner.setMinValue(mMaxDate.getActualMinimum(Calendar.DAY_OF_MONTH));
                mDaySpinner.setMaxValue(mMaxDate.get(Calendar.DAY_OF_MONTH));
            } else {
                mDaySpinner.setWrapSelectorWheel(true);
                mDaySpinner.setDisplayedValues(mShortDays);
                mDaySpinner.setMinValue(1);
                mDaySpinner.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            mMonthSpinner.setWrapSelectorWheel(false);
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(mMaxDate.getActualMinimum(Calendar.MONTH));
            mMonthSpinner.setMaxValue(mMaxDate.get(Calendar.MONTH));
        } else {
            mDaySpinner.setWrapSelectorWheel(true);
            mDaySpinner.setDisplayedValues(mShortDays);
            mDaySpinner.setMinValue(1);
            mDaySpinner.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            mMonthSpinner.setWrapSelectorWheel(true);
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(0);
            mMonthSpinner.setMaxValue(11);
        }
        // Slices the month names to the range. With min month 3 and max 11, names 3 through 11
        // give nine labels, so each label's position equals its value minus the min.
        String monthArr[] = CtripWheelCVArrays.copyOfRange(this.mShortMonths, mMonthSpinner.getMinValue(),
            mMonthSpinner.getMaxValue() + 1);
        mMonthSpinner.setDisplayedValues(monthArr);
        // The year wheel spans defaultMinYear..defaultMaxYear whatever mMinDate and mMaxDate are;
        // setDate clamps any year that falls outside the bounds.
        mYearSpinner.setMinValue(defaultMinYear);
        mYearSpinner.setMaxValue(defaultMaxYear);
        mYearSpinner.setWrapSelectorWheel(false);
        mYearSpinner.setValue(mCurrentDate.get(Calendar.YEAR));
        mMonthSpinner.setValue(mCurrentDate.get(Calendar.MONTH));
        mDaySpinner.setValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Fills the event from this view alone and returns true without dispatching to the child
     * wheels.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { event }, this, changeQuickRedirect, false, 8634, new Class[] { AccessibilityEvent.class });
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        onPopulateAccessibilityEvent(event);
        return true;
    }

    /**
     * Thaws only this view's own state, not the wheels'; onRestoreInstanceState rebuilds the
     * wheels from the saved date.
     */
    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (PatchProxy.proxy(new Object[] { container }, this, changeQuickRedirect, false, 8645, new Class[] { SparseArray.class }).isSupported) {
            return;
        }
        dispatchThawSelfOnly(container);
    }

    /**
     * Day of month, starting at 1.
     */
    public int getDayOfMonth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 8655, new Class[] {});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mCurrentDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Zero-based month as in Calendar.MONTH, so January is 0.
     */
    public int getMonth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 8654, new Class[] {});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mCurrentDate.get(Calendar.MONTH);
    }

    /**
     * isShown also requires this view and its ancestors to be visible, so it can be false while
     * the row itself is VISIBLE.
     */
    public boolean getSpinnersShown() {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 8639, new Class[] {});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mSpinners.isShown();
    }

    public int getYear() {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 8653, new Class[] {});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mCurrentDate.get(Calendar.YEAR);
    }

    /**
     * Sets and clamps the date and refreshes the wheels without notifying, then stores the
     * listener, so the listener receives only later changes. Passing null removes any listener.
     */
    public void init(int year, int month, int day, OnDateChangedListener onDateChangedListener) {
        if (PatchProxy.proxy(new Object[] { new Integer(year), new Integer(month), new Integer(day), onDateChangedListener }, this, changeQuickRedirect, false, 8648, new Class[] { int.class, int.class, int.class, OnDateChangedListener.class }).isSupported) {
            return;
        }
        setDate(year, month, day);
        updateSpinners();
        mOnDateChangedListener = onDateChangedListener;

    }

    /**
     * Reflects the last value handled by setEnabled; it starts true.
     */
    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Passes the new locale to setCurrentLocale, which returns at once when the locale has not
     * changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[] { newConfig }, this, changeQuickRedirect, false, 8638, new Class[] { Configuration.class }).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        setCurrentLocale(newConfig.locale);
    }

    /**
     * Reports this class name so accessibility services identify the view as this picker.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        if (PatchProxy.proxy(new Object[] { event }, this, changeQuickRedirect, false, 8636, new Class[] { AccessibilityEvent.class }).isSupported) {
            return;
        }
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CtripWheelDatePicker.class.getName());
    }

    /**
     * Same class name on the node info as on events.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        if (PatchProxy.proxy(new Object[] { info }, this, changeQuickRedirect, false, 8637, new Class[] { AccessibilityNodeInfo.class }).isSupported) {
            return;
        }
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CtripWheelDatePicker.class.getName());
    }

    /**
     * Adds the selected date to the event text, formatted with year and date by DateUtils for the
     * current locale.
     */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (PatchProxy.proxy(new Object[] { event }, this, changeQuickRedirect, false, 8635, new Class[] { AccessibilityEvent.class }).isSupported) {
            return;
        }
        super.onPopulateAccessibilityEvent(event);
        final int flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        String selectedDateUtterance =
            DateUtils.formatDateTime(getContext(), mCurrentDate.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    /**
     * Casts the Parcelable to the SavedState produced by onSaveInstanceState; setDate clamps the
     * stored date again before the wheels update.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (PatchProxy.proxy(new Object[] { state }, this, changeQuickRedirect, false, 8647, new Class[] { Parcelable.class }).isSupported) {
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setDate(ss.mYear, ss.mMonth, ss.mDay);
        updateSpinners();
    }

    /**
     * Saves only the year, month and day; the bounds and the listener are not part of the saved
     * state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 8646, new Class[] {});
        if (result.isSupported) {
            return (Parcelable) result.result;
        }
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, getYear(), getMonth(), getDayOfMonth());
    }

    /**
     * Skips when the state is unchanged; otherwise applies it to this view and all three wheels,
     * then records it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[] { new Byte(enabled ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 8633, new Class[] { boolean.class }).isSupported) {
            return;
        }
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        mDaySpinner.setEnabled(enabled);
        mMonthSpinner.setEnabled(enabled);
        mYearSpinner.setEnabled(enabled);
        mIsEnabled = enabled;
    }

    /**
     * Compares only year and day of year, so a new maximum on the same calendar day as the current
     * one is ignored even if its time differs. Otherwise it stores the bound, pulls a later
     * current date back to it and refreshes the wheels, without notifying the listener.
     */
    public void setMaxDate(long maxDate) {
        if (PatchProxy.proxy(new Object[] { new Long(maxDate) }, this, changeQuickRedirect, false, 8632, new Class[] { long.class }).isSupported) {
            return;
        }
        mTempDate.setTimeInMillis(maxDate);
        if (mTempDate.get(Calendar.YEAR) == mMaxDate.get(Calendar.YEAR)
            && mTempDate.get(Calendar.DAY_OF_YEAR) == mMaxDate.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        mMaxDate.setTimeInMillis(maxDate);
        if (mCurrentDate.after(mMaxDate)) {
            mCurrentDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
        updateSpinners();
    }

    /**
     * Mirror of setMaxDate for the lower bound: a same-day value is ignored, and an earlier
     * current date is raised to the new minimum.
     */
    public void setMinDate(long minDate) {
        if (PatchProxy.proxy(new Object[] { new Long(minDate) }, this, changeQuickRedirect, false, 8631, new Class[] { long.class }).isSupported) {
            return;
        }
        mTempDate.setTimeInMillis(minDate);
        if (mTempDate.get(Calendar.YEAR) == mMinDate.get(Calendar.YEAR)
            && mTempDate.get(Calendar.DAY_OF_YEAR) == mMinDate.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        mMinDate.setTimeInMillis(minDate);
        if (mCurrentDate.before(mMinDate)) {
            mCurrentDate.setTimeInMillis(mMinDate.getTimeInMillis());
        }
        updateSpinners();
    }

    /**
     * GONE removes the row from layout entirely instead of leaving blank space.
     */
    public void setSpinnersShown(boolean shown) {
        if (PatchProxy.proxy(new Object[] { new Byte(shown ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 8640, new Class[] { boolean.class }).isSupported) {
            return;
        }
        mSpinners.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike init, this change path notifies. Nothing happens when the requested fields match the
     * current date. The check uses the request before clamping, so an out-of-range request is
     * clamped and then reported.
     */
    public void updateDate(int year, int month, int dayOfMonth) {
        if (PatchProxy.proxy(new Object[] { new Integer(year), new Integer(month), new Integer(dayOfMonth) }, this, changeQuickRedirect, false, 8644, new Class[] { int.class, int.class, int.class }).isSupported) {
            return;
        }
        if (!isNewDate(year, month, dayOfMonth)) {
            return;
        }
        setDate(year, month, dayOfMonth);
        updateSpinners();
        notifyDateChanged();
    }

    /**
     * Receives the clamped date after a wheel change or updateDate; monthOfYear is zero-based.
     */
    public interface OnDateChangedListener {
        void
            onDateChanged(CtripWheelDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Parcelable state carrying the selected year, month and day alongside the superclass state.
     */
    public static class SavedState extends BaseSavedState {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Creator that the framework uses to rebuild a SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                PatchProxyResult result = PatchProxy.proxy(new Object[] { in }, this,
                        changeQuickRedirect, false, 8665, new Class[] { Parcel.class });
                if (result.isSupported) {
                    return (SavedState) result.result;
                }
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                PatchProxyResult result = PatchProxy.proxy(new Object[] { new Integer(size) }, this,
                        changeQuickRedirect, false, 8666, new Class[] { int.class });
                if (result.isSupported) {
                    return (SavedState[]) result.result;
                }
                return new SavedState[size];
            }
        };
        private final int mDay;
        private final int mMonth;
        private final int mYear;

        /**
         * Reads year, month and day in the same order writeToParcel writes them; changing one
         * order without the other mixes up the fields.
         */
        private SavedState(Parcel in) {
            super(in);
            mYear = in.readInt();
            mMonth = in.readInt();
            mDay = in.readInt();
        }

        private SavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            mYear = year;
            mMonth = month;
            mDay = day;
        }

        /**
         * Writes the superclass state first, then the three ints, matching the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (PatchProxy.proxy(new Object[] { dest, new Integer(flags) },
                    this, changeQuickRedirect, false, 8664, new Class[] { Parcel.class, int.class }).isSupported) {
                return;
            }
            super.writeToParcel(dest, flags);
            dest.writeInt(mYear);
            dest.writeInt(mMonth);
            dest.writeInt(mDay);
        }
    }
}
