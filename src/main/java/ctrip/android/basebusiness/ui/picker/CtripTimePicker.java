package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Hour and minute picker made of two CtripNumberPickers side by side. Each range can be narrowed
 * (setHourRange, setMinuteRange) and minutes can move in steps (setMinuteStep, e.g. 15 shows
 * 0/15/30/45). Changes are reported to the OnCtripTimeChangedListener.
 */
public class CtripTimePicker extends LinearLayout {

    /** Told the new hour of day and minute after each change. */
    public interface OnCtripTimeChangedListener {
        void onTimeChanged(CtripTimePicker view, int hourOfDay, int minute);
    }

    private final CtripNumberPicker hourPicker;
    private final CtripNumberPicker minutePicker;
    private OnCtripTimeChangedListener listener;
    private boolean is24HourView = true;
    private int minuteStep = 1;
    private int minuteStart = 0;
    private int minuteEnd = 59;

    public CtripTimePicker(Context context) {
        this(context, null);
    }

    public CtripTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = new CtripNumberPicker(context);
        minutePicker = new CtripNumberPicker(context);
        hourPicker.setFormatter(CtripSimpleNumberPicker.TWO_DIGIT_FORMATTER);
        hourPicker.setRange(0, 23);
        addView(hourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(minutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        applyMinuteRange(0);
        CtripNumberPicker.OnChangedListener changed = new CtripNumberPicker.OnChangedListener() {
            @Override
            public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onTimeChanged(CtripTimePicker.this, getCurrentHour(), getCurrentMinute());
                }
            }
        };
        hourPicker.setOnChangeListener(changed);
        minutePicker.setOnChangeListener(changed);
    }

    public void setOnTimeChangedListener(OnCtripTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setIs24HourView(boolean is24HourView) {
        this.is24HourView = is24HourView;
    }

    public boolean is24HourView() {
        return is24HourView;
    }

    public Integer getCurrentHour() {
        return hourPicker.getCurrent();
    }

    public void setCurrentHour(Integer hour) {
        hourPicker.setCurrent(hour == null ? 0 : hour);
    }

    public Integer getCurrentMinute() {
        return minutePicker.getCurrent() * minuteStep;
    }

    public void setCurrentMinute(Integer minute) {
        minutePicker.setCurrent((minute == null ? 0 : minute) / minuteStep);
    }

    public void setHourRange(int start, int end) {
        hourPicker.setRange(start, end);
    }

    /** Narrows the hours; returns the hour shown afterwards. */
    public int setHourRange(int start, int end, int current) {
        return hourPicker.setRange(start, end, current);
    }

    public void setMinuteRange(int start, int end) {
        setMinuteRange(start, end, getCurrentMinute());
    }

    /** Narrows the minutes; returns the minute shown afterwards. */
    public int setMinuteRange(int start, int end, int current) {
        minuteStart = start;
        minuteEnd = end;
        applyMinuteRange(current);
        return getCurrentMinute();
    }

    /** Minutes move by step (1 to 30); the value shown is index * step. */
    public void setMinuteStep(int step) {
        int current = getCurrentMinute();
        minuteStep = step <= 0 ? 1 : step;
        applyMinuteRange(current);
    }

    private void applyMinuteRange(int currentMinute) {
        int first = (minuteStart + minuteStep - 1) / minuteStep;
        int last = minuteEnd / minuteStep;
        if (last < first) {
            return;
        }
        // The picker looks labels up by value, so the array covers 0..last.
        String[] labels = new String[last + 1];
        for (int i = 0; i <= last; i++) {
            labels[i] = String.format(java.util.Locale.US, "%02d", i * minuteStep);
        }
        minutePicker.setRange(first, last, labels);
        int index = Math.max(first, Math.min(last, currentMinute / minuteStep));
        minutePicker.setCurrent(index);
    }
}
