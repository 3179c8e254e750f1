package ctrip.base.ui.ctcalendar.timepicker.v2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.base.ui.ctcalendar.timepicker.CalendarTimePickerConfirmView;

/**
 * Confirm bar of the V2 time picker (start time plus duration). It shows the same key texts and
 * confirm button as the classic bar, so it reuses that view's refresh, listener and enable logic.
 */
public class CalendarTimePickerConfirmViewV2 extends CalendarTimePickerConfirmView {

    public CalendarTimePickerConfirmViewV2(@NonNull Context context) {
        super(context);
    }

    public CalendarTimePickerConfirmViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarTimePickerConfirmViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
