/*
 * Builds a React Native picker of up to five wheels (year, month, day, hour, minute) whose
 * selection lives in one shared list, mCurrentDate, indexed by the LEVEL_ constants and bounded by
 * mMinimumDate and mMaximumDate. Setters configure it: setType hides wheels, and setDate performs
 * the first full refresh, after which changes to the bounds or the minute interval also rebuild
 * every wheel through refreshView. When a wheel stops, its listener passes the index to
 * onItemSelectedInner. That method turns the index into a value, clamps the whole date, scrolls
 * lower wheels that had to change, commits the result and sends a topChange event to JS. Range
 * calculation, comparison and copying of the date lists are left to QDateUtil.
 */
package com.lantalio.react.views.picker.timepicker;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.views.picker.wheel.NumericWheelAdapter;
import com.lantalio.react.views.picker.wheel.OnItemSelectedListener;
import com.lantalio.react.views.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间picket
 *
 * 小时、分钟选择、年月日选择
 */

public class QTimePicker extends LinearLayout {
    /**
     * Indexes into the five-element date lists in year-to-minute order, also passed to QDateUtil
     * as the level argument.
     */
    private static final int LEVEL_YEAR=0;
    private static final int LEVEL_MONTH=1;
    private static final int LEVEL_DAY=2;
    private static final int LEVEL_HOUR=3;
    private static final int LEVEL_MINUTE=4;
    /**
     * Used as the minute wheel's step and as stepSize when that wheel is scrolled;
     * setMinuteInterval turns 0 into 1.
     */
    private int mMinuteInterval = 1;//分钟间隔，默认为1

    /**
     * One click sound shared by every wheel through setSound; mSourceId is the id returned when it
     * is loaded.
     */
    private SoundPool mSoundPool;
    private int mSourceId;

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_minutes;

    /**
     * Bounds and selection as lists of year, month, day, hour and minute in LEVEL_ order. The
     * month is held one lower than the wheel shows, as the +1 in refreshMonthView and the -1 in
     * onItemSelectedInner show. setDate keeps the caller's list itself, and verifyDate and
     * onItemSelectedInner write into it.
     */
    private List<Integer> mMinimumDate;
    private List<Integer> mMaximumDate;
    private List<Integer> mCurrentDate;

    private ReactContext mReactContext;
    /**
     * Only setType assigns it; outside that method it matters only to the hour listener.
     */
    private Type mType;

    /**
     * Stays false until the first setDate, so bounds and interval set earlier are only stored and
     * are applied by that first refresh.
     */
    private boolean mIsDateInitialized = false;

    private int mTimeZoneOffsetInMinutes;

    public void setTimeZoneOffsetInMinutes(int offset) {
        this.mTimeZoneOffsetInMinutes = offset;
    }

    /**
     * Which wheels setType leaves visible; every wheel starts visible and setType only hides.
     */
    public enum Type {
        ALL,
        YEAR_MONTH_DAY,
        HOURS_MINS,
        MONTH_DAY_HOUR_MIN,
        YEAR_MONTH
    }

    public QTimePicker(Context context) {
        super(context);
        init(context);
    }

    /**
     * The SoundPool constructor used here is deprecated on newer Android levels, hence the
     * suppression. The cast throws if the view is not created with a ReactContext, which notifyJs
     * needs to reach JS.
     */
    @SuppressWarnings("deprecation")
    private void init(Context context) {
        mReactContext = (ReactContext) context;

        // At most one stream plays at a time, so a new click stops one still playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        mSourceId = mSoundPool.load(mReactContext, R.raw.click, 1);

        // Inflated without a parent and then added as the only child of this layout; the wheel ids
        // are looked up in that inflated tree.
        LinearLayout picker = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_time_picker_view, null);
        initWheelViews(mReactContext, picker);
        initWheelViewListener(this);

        addView(picker);
    }

    /**
     * Each id must exist in layout_time_picker_view, or setLabel throws on the missing wheel.
     */
    private void initWheelViews(Context context, LinearLayout picker) {
        wv_year = (WheelView) picker.findViewById(R.id.time_year);
        wv_month = (WheelView) picker.findViewById(R.id.time_month);
        wv_day = (WheelView) picker.findViewById(R.id.time_day);
        wv_hours = (WheelView) picker.findViewById(R.id.time_hour);
        wv_minutes = (WheelView) picker.findViewById(R.id.time_min);

        wv_year.setLabel(context.getString(R.string.pub_react_pickerview_year));
        wv_month.setLabel(context.getString(R.string.pub_react_pickerview_month));
        wv_day.setLabel(context.getString(R.string.pub_react_pickerview_day));
        wv_hours.setLabel(context.getString(R.string.pub_react_pickerview_hours));
        wv_minutes.setLabel(context.getString(R.string.pub_react_pickerview_minutes));
    }

    /**
     * Every listener forwards the selected index with its level. Only the minute wheel passes
     * mMinuteInterval as the step, read at selection time so later setMinuteInterval calls apply.
     */
    private void initWheelViewListener(final ViewGroup parent) {
        //滚轮停止滚动时监听
        OnItemSelectedListener wheelYearListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onItemSelectedInner(LEVEL_YEAR, index, 1);
            }
        };
        OnItemSelectedListener wheelMonthListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onItemSelectedInner(LEVEL_MONTH, index, 1);
            }
        };
        OnItemSelectedListener wheelDayListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onItemSelectedInner(LEVEL_DAY, index, 1);
            }
        };
        OnItemSelectedListener wheelHourListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // In the hours-and-minutes layout mCurrentDate is first replaced by what
                // QDateUtil.updateCurrentDate returns for the new hour index, so the comparison
                // and clamping below start from that list.
                if (mType == Type.HOURS_MINS){
                    mCurrentDate = QDateUtil.updateCurrentDate(mCurrentDate, mMinimumDate, mMaximumDate, index, LEVEL_HOUR);
                }
                onItemSelectedInner(LEVEL_HOUR, index, 1);
            }
        };
        OnItemSelectedListener wheelMinuteListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onItemSelectedInner(LEVEL_MINUTE, index, mMinuteInterval);
            }
        };

        wv_year.setOnItemSelectedListener(wheelYearListener);
        wv_month.setOnItemSelectedListener(wheelMonthListener);
        wv_day.setOnItemSelectedListener(wheelDayListener);
        wv_hours.setOnItemSelectedListener(wheelHourListener);
        wv_minutes.setOnItemSelectedListener(wheelMinuteListener);
    }

    /**
     * 年月日时分<br>
     * 每个层级滚轮滚动，修改mCurrentDate对用位置的数据(月层级，-1)，然后遍历操作下级滚轮
     * @param level 层级
     * @param position 选中位置
     */
    private void onItemSelectedInner(int level, int position, int stepSize){
        // Guards the multiplication below; a zero or negative step acts as a step of one.
        if(stepSize < 1) {
            stepSize = 1;
        }

        Integer[] range = QDateUtil.getVisibleItemRange(mCurrentDate, level);
        // range[0] is the first value this wheel shows, and position is an offset from it. Minutes
        // with step 15 and range[0] of 0: position 2 gives 30. For months the extra -1 yields the
        // stored form: with range[0] of 1, position 4 gives 4, shown as 5.
        int yearFirstItem = range[0];
        //月份
        int value = position * stepSize + (level == LEVEL_MONTH ? yearFirstItem - 1 : yearFirstItem);
        // Returning here skips the clamp, the scrolling and the JS event when the wheel lands on
        // the value already held.
        if(value == mCurrentDate.get(level)) {
            return;//数据无改动
        }
        int sz = mCurrentDate.size();
        // A copy, so the loop below can still compare each level's old value in mCurrentDate with
        // the new one.
        List<Integer> tempCurrentDate = new ArrayList<>();
        for(int i=0; i<sz; i++) {
            tempCurrentDate.add(i, mCurrentDate.get(i));
        }
        //设置当前一级层级的数据
        tempCurrentDate.set(level, value);
        // Bounds with this level rounded down to a multiple of stepSize, so clamping lands on
        // values the stepped wheel can show; with step 1 these are the stored bound lists
        // themselves.
        List<Integer> tempMin = getFixedMinDate(level, stepSize);
        List<Integer> tempMax = getFixedMaxDate(level, stepSize);

        //校验当前一级层级的数据否超过范围
        if(QDateUtil.compareDate(tempMin, tempCurrentDate) > 0) {
            // A date before the adjusted minimum is replaced wholesale by it, lower levels
            // included; the next branch does the same with the adjusted maximum.
            QDateUtil.cloneDate(tempCurrentDate, tempMin);
        } else if(QDateUtil.compareDate(tempCurrentDate, tempMax) > 0) {
            QDateUtil.cloneDate(tempCurrentDate, tempMax);
        }
        // Walks from the changed level down. The changed level is always scrolled, because the
        // clamp may have replaced the value its wheel stopped on; other levels scroll only if
        // clamping changed them. Hidden wheels are skipped but their values still change.
        for(int i=level; i<sz; i++) {
            int value1 = mCurrentDate.get(i);
            int value2 = tempCurrentDate.get(i);
            if(i != level && value1 == value2) {
                continue;//数据无改动
            }
            switch(i) {
                case LEVEL_YEAR:
                    if(wv_year.getVisibility() == View.VISIBLE) {
                        wv_year.setObjectByScroll(value2);
                    }
                    break;
                case LEVEL_MONTH:
                    if(wv_month.getVisibility() == View.VISIBLE) {
                        // The wheel shows months one higher than the stored value.
                        wv_month.setObjectByScroll(value2 + 1);
                    }
                    break;
                case LEVEL_DAY://滚动列内容
                    if(wv_day.getVisibility() == View.VISIBLE) {
                        wv_day.setObjectByScroll(value2);
                    }
                    break;
                case LEVEL_HOUR://滚动列内容
                    if(wv_hours.getVisibility() == View.VISIBLE) {
                        wv_hours.setObjectByScroll(value2);
                    }
                    break;
                case LEVEL_MINUTE://滚动列内容
                    if(wv_minutes.getVisibility() == View.VISIBLE) {
                        wv_minutes.setObjectByScroll(value2);
                    }
                    break;
            }
        }
        // Committed only after scrolling, because the loop reads the old values from mCurrentDate.
        QDateUtil.cloneDate(mCurrentDate, tempCurrentDate);
        // The day range is computed from the date including year and month, so the day wheel gets
        // a new adapter; other wheels keep theirs.
        if(level == LEVEL_YEAR || level == LEVEL_MONTH) {
            refreshDayView();
        }
        //notify JS
        notifyJs(this);
    }

    /**
     * Returns mMinimumDate itself unless stepSize exceeds 1 and the value at this level is not a
     * multiple of it; then a copy with that level rounded down. Minimum minute 10 with step 15
     * gives 0. Since the field itself may come back, callers must not write to the result.
     */
    private List<Integer> getFixedMinDate(int level, int stepSize) {
        int value = mMinimumDate.get(level);
        int mod = value % stepSize;
        if(stepSize > 1 && mod != 0) {
            List<Integer> temp = new ArrayList<>();
            for (int i = 0; i < mMinimumDate.size(); i++) {
                temp.add(i, mMinimumDate.get(i));
            }
            temp.set(level, value - mod);//仅更新当前层级最小值
            return temp;
        } else {
            return mMinimumDate;
        }
    }

    /**
     * Same rounding for the maximum: minute 50 with step 15 gives 45, the last stepped value not
     * past it.
     */
    private List<Integer> getFixedMaxDate(int level, int stepSize) {
        int value = mMaximumDate.get(level);
        int mod = value % stepSize;
        if(stepSize > 1 && mod != 0) {
            List<Integer> temp = new ArrayList<>();
            for (int i = 0; i < mMaximumDate.size(); i++) {
                temp.add(i, mMaximumDate.get(i));
            }
            temp.set(level, value - mod);//仅更新当前层级最大值
            return temp;
        } else {
            return mMaximumDate;
        }
    }

    /**
     * Rebuilds every wheel's adapter and position from the stored lists, hidden wheels included;
     * verifyDate runs first so no list is null or empty when ranges are computed.
     */
    private void refreshView(){
        verifyDate();

        refreshYearView();
        refreshMonthView();
        refreshDayView();
        refreshHourView();
        refreshMinView();
    }

    /**
     * Fills missing bounds with fixed defaults, then pulls the current date inside them.
     */
    private void verifyDate() {
        if(mMinimumDate == null || mMinimumDate.size() <= 0){
            mMinimumDate = QDateUtil.convertToDateArray("1900-01-01 00:00");
        }
        if(mMaximumDate == null || mMaximumDate.size() <= 0){
            mMaximumDate = QDateUtil.convertToDateArray("2100-01-01 00:00");
        }
        // When mCurrentDate is null or empty, it starts as a copy of the minimum date.
        if(mCurrentDate == null || mCurrentDate.size() <= 0) {
            mCurrentDate = new ArrayList<>(mMinimumDate);
        }
        // Clamping writes into the existing list rather than replacing it.
        if(QDateUtil.compareDate(mMinimumDate, mCurrentDate)>0){
            QDateUtil.cloneDate(mCurrentDate, mMinimumDate);
        } else if(QDateUtil.compareDate(mCurrentDate, mMaximumDate) > 0) {
            QDateUtil.cloneDate(mCurrentDate, mMaximumDate);
        }
    }

    /**
     * The item index is the value minus the first shown value: year 2024 in a range starting at
     * 1900 is item 124.
     */
    private void refreshYearView() {
        Integer[] range = QDateUtil.getVisibleItemRange(mCurrentDate, LEVEL_YEAR);

        wv_year.setAdapter(new NumericWheelAdapter(range[0], range[1]));
        wv_year.setCurrentItem(mCurrentDate.get(LEVEL_YEAR) - range[0]);
    }

    private void refreshMonthView() {
        Integer[] range = QDateUtil.getVisibleItemRange(mCurrentDate, LEVEL_MONTH);

        wv_month.setAdapter(new NumericWheelAdapter(range[0], range[1]));
        // The +1 turns the stored month into the shown one before taking the offset.
        wv_month.setCurrentItem(mCurrentDate.get(LEVEL_MONTH) + 1 - range[0]);
    }

    private void refreshDayView() {
        Integer[] range = QDateUtil.getVisibleItemRange(mCurrentDate, LEVEL_DAY);

        wv_day.setAdapter(new NumericWheelAdapter(range[0], range[1]));
        wv_day.setCurrentItem(mCurrentDate.get(LEVEL_DAY) - range[0]);
    }

    private void refreshHourView() {
        Integer[] range = QDateUtil.getVisibleItemRange(mCurrentDate, LEVEL_HOUR);

        wv_hours.setAdapter(new NumericWheelAdapter(range[0], range[1]));
        wv_hours.setCurrentItem(mCurrentDate.get(LEVEL_HOUR) - range[0]);
    }

    private void refreshMinView() {
        Integer[] range = QDateUtil.getVisibleItemRange(mCurrentDate, LEVEL_MINUTE);

        // The adapter steps by mMinuteInterval, so the offset is divided by it: minute 45 with
        // range start 0 and interval 15 is item 3.
        wv_minutes.setAdapter(new NumericWheelAdapter(range[0], range[1], mMinuteInterval));
        wv_minutes.setCurrentItem((mCurrentDate.get(LEVEL_MINUTE) - range[0]) / mMinuteInterval);
    }

    /**
     * Sends the stored values as they are, month included, as a topChange event addressed to the
     * id of the given view, which is how receiveEvent routes it to the matching JS component.
     */
    private void notifyJs(ViewGroup parent) {
        WritableMap event = Arguments.createMap();
        event.putInt("year", mCurrentDate.get(LEVEL_YEAR));
        event.putInt("month", mCurrentDate.get(LEVEL_MONTH));
        event.putInt("day", mCurrentDate.get(LEVEL_DAY));
        event.putInt("hour", mCurrentDate.get(LEVEL_HOUR));
        event.putInt("min", mCurrentDate.get(LEVEL_MINUTE));

        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                parent.getId(),
                "topChange",
                event);
    }

    /**
     * Hides the wheels the type leaves out and gives all five one text size, 24 for the layouts
     * with three or fewer wheels. This method only hides, so a wheel hidden by an earlier call
     * stays hidden.
     */
    public void setType(Type type) {
        mType = type;
        int textSize = 6;
        switch (mType) {
            case ALL://year, month, day, hours, minutes
                textSize = 18;
                break;
            case YEAR_MONTH_DAY://year, month, day
                wv_hours.setVisibility(GONE);
                wv_minutes.setVisibility(GONE);
                textSize = 24;
                break;
            case HOURS_MINS://hours, minutes
                wv_year.setVisibility(GONE);
                wv_month.setVisibility(GONE);
                wv_day.setVisibility(GONE);
                textSize = 24;
                break;
            case MONTH_DAY_HOUR_MIN: //month, day, hours, minutes
                wv_year.setVisibility(GONE);
                textSize = 18;
                break;
            case YEAR_MONTH: //year, month
                wv_day.setVisibility(GONE);
                wv_hours.setVisibility(GONE);
                wv_minutes.setVisibility(GONE);
                textSize = 24;
                break;
        }
        wv_day.setTextSize(textSize);
        wv_month.setTextSize(textSize);
        wv_year.setTextSize(textSize);
        wv_hours.setTextSize(textSize);
        wv_minutes.setTextSize(textSize);
    }

    /**
     * Refreshes only when the date differs or either list is null, so repeating the same date does
     * nothing. The first call marks the picker initialized; the list is kept, not copied, and no
     * event is sent to JS.
     */
    public void setDate(List<Integer> current){
        if(mCurrentDate == null || current == null ||
                QDateUtil.compareDate(mCurrentDate, current) != 0) {
            mCurrentDate = current;
            if(!mIsDateInitialized) {
                mIsDateInitialized = true;
            }
            refreshView();
        }
    }

    /**
     * Before the first setDate the bound is only stored; afterwards every wheel is rebuilt and the
     * current date clamped.
     */
    public void setMaximumDate(List<Integer> maximum) {
        mMaximumDate = maximum;
        if(mIsDateInitialized) {
            refreshView();
        }
    }

    public void setMinimumDate(List<Integer> minimum) {
        mMinimumDate = minimum;
        if(mIsDateInitialized) {
            refreshView();
        }
    }

    /**
     * Only zero is replaced; the minute adapter and index use any other value as given.
     */
    public void setMinuteInterval(int minuteInterval) {
        mMinuteInterval = minuteInterval;
        if(mMinuteInterval == 0) {
            mMinuteInterval = 1;
        }
        if(mIsDateInitialized) {
            refreshView();
        }
    }

    /**
     * Applies the same wrap-around setting to all five wheels, hidden ones included.
     */
    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_minutes.setCyclic(cyclic);
    }

    /**
     * Only attaches the click sound; passing false leaves any sound set earlier in place.
     */
    public void setSound(boolean sound) {
        if(sound) {
            wv_year.setSound(mSoundPool, mSourceId);
            wv_month.setSound(mSoundPool, mSourceId);
            wv_day.setSound(mSoundPool, mSourceId);
            wv_hours.setSound(mSoundPool, mSourceId);
            wv_minutes.setSound(mSoundPool, mSourceId);
        }
    }
}
