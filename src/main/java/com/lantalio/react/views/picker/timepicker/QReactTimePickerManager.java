/*
 * Binds the React Native view name RCTTimePickerView to QTimePicker views laid out by
 * ReactPickerShadowNode. Each JS prop is converted by a @ReactProp setter, date arrays through
 * QDateUtil, and handed to the matching picker setter. A missing or empty minimum or maximum falls
 * back to the 1900 or 2100 default. The mode string is translated to a QTimePicker.Type, and touch
 * props go to the shared TouchHandler.
 */
package com.lantalio.react.views.picker.timepicker;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.lantalio.react.views.picker.ITouchable;
import com.lantalio.react.views.picker.TouchHandler;
import com.lantalio.react.views.picker.wheel.ReactPickerShadowNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QReactTimePickerManager extends BaseViewManager<QTimePicker, ReactPickerShadowNode> {

    public static final String REACT_CLASS = "RCTTimePickerView";

    /**
     * This is the shared TouchHandler instance; onTouchEvent fetches it again if the field is
     * null.
     */
    private ITouchable mTouchHandler = TouchHandler.getInstance();

    @Override
    public ReactPickerShadowNode createShadowNodeInstance() {
        return new ReactPickerShadowNode();
    }

    @Override
    public Class<ReactPickerShadowNode> getShadowNodeClass() {
        return ReactPickerShadowNode.class;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected QTimePicker createViewInstance(ThemedReactContext context) {
        return new QTimePicker(context);
    }

    @Override
    public void updateExtraData(QTimePicker root, Object extraData) {
    }

    public static final String PROP_TOUCH_EVENT = "touchEvent";

    @ReactProp(name = PROP_TOUCH_EVENT)
    public boolean onTouchEvent(QTimePicker view, ReadableMap props) {
        if (mTouchHandler == null) {
            mTouchHandler = TouchHandler.getInstance();
        }
        return mTouchHandler.onTouch(view, props);
    }

    @Override
    @ReactProp(name = "backgroundColor", customType = "Color", defaultInt = 0)
    public void setBackgroundColor(QTimePicker view, int value) {
        super.setBackgroundColor(view, value);
        // Also colors the first child so that the inner view matches the container's background.
        if (view.getChildCount() > 0) {
            view.getChildAt(0).setBackgroundColor(value);
        }
    }

    @ReactProp(name = "minimumDate")
    public void setMinimumDate(QTimePicker picker, ReadableArray minimumDate) {
        // An empty or null array resets the bound to 1900-01-01 00:00 rather than leaving the
        // previous value.
        if (minimumDate != null && minimumDate.size() > 0) {
            picker.setMinimumDate(QDateUtil.convertToList(minimumDate));
        } else {
            picker.setMinimumDate(QDateUtil.convertToDateArray(QDateUtil.DEFAULT_DATE_START));
        }
    }

    @ReactProp(name = "maximumDate")
    public void setMaximumDate(QTimePicker picker, ReadableArray maximumDate) {
        if (maximumDate != null && maximumDate.size() > 0) {
            picker.setMaximumDate(QDateUtil.convertToList(maximumDate));
        } else {
            // An empty or null array resets the bound to 2100-01-01 00:00.
            picker.setMaximumDate(QDateUtil.convertToDateArray(QDateUtil.DEFAULT_DATE_END));
        }
    }

    @ReactProp(name = "minuteInterval")
    public void setMinuteInterval(QTimePicker picker, int minuteInterval) {
        // Zero and negative intervals are raised to 1, so the picker always receives a step of at
        // least one minute.
        if (minuteInterval <= 1) {
            minuteInterval = 1;
        }
        picker.setMinuteInterval(minuteInterval);
    }

    @ReactProp(name = "mode")
    public void setType(QTimePicker picker, String type) {
        picker.setType(getType(type));
    }

    @ReactProp(name = "date")
    public void setPicker(QTimePicker picker, ReadableArray arraySource) {
        // A null or empty array reaches setDate as an empty list, not null.
        List<Integer> dateArray = QDateUtil.convertToList(arraySource);
        picker.setDate(dateArray);
    }

    @ReactProp(name = "timeZoneOffsetInMinutes")
    public void setTimeZoneOffsetInMinutes(QTimePicker picker,int timeZoneOffsetInMinutes){
        // The offset is stored on the picker; QDateUtil.getCurrentFromTimeZone uses such an offset
        // to shift a date into that zone.
        picker.setTimeZoneOffsetInMinutes(timeZoneOffsetInMinutes);
    }

    @ReactProp(name = "cyclic")
    public void setCyclic(QTimePicker picker, boolean cyclic) {
        picker.setCyclic(cyclic);
    }

    @ReactProp(name = "sound")
    public void setSound(QTimePicker picker, boolean sound) {
        picker.setSound(sound);
    }

    /**
     * Supported modes are "datetime", "date", "month", "monthtime" and "time"; any other string,
     * or null, maps to null, which is passed straight to setType.
     */
    private QTimePicker.Type getType(String type) {
        Map<String, QTimePicker.Type> typeMap = new HashMap<String, QTimePicker.Type>();
        typeMap.put("datetime", QTimePicker.Type.ALL);
        typeMap.put("date", QTimePicker.Type.YEAR_MONTH_DAY);
        typeMap.put("month", QTimePicker.Type.YEAR_MONTH);
        typeMap.put("monthtime", QTimePicker.Type.MONTH_DAY_HOUR_MIN);
        typeMap.put("time", QTimePicker.Type.HOURS_MINS);
        return typeMap.get(type);
    }
}
