/*
 * Exposes a date/time picker view to React Native as "DatePickerAndroid". JS props set the mode,
 * the current, minimum and maximum dates, the minute interval, whether past dates are shown and
 * whether the year text is shown. Date props arrive as strings and are parsed to long with
 * RNUtils.parseLong. After a batch of props is applied, a picker that has not been shown gets a
 * listener that sends each change to JS as an OnDateChangeEvent, and is then shown.
 */
package com.elvalio.atom.crn.views.picker;

import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.android.reactnative.events.OnDateChangeEvent;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

import javax.annotation.Nonnull;

public class DateTimePickerManager extends SimpleViewManager {
    @ReactProp(name = "displayDatetimeYearText")
    public void setDisplayDatetimeYearText(DateTimePicker picker, boolean displayDatetimeYearText) {
        picker.setData_time_showYearText(displayDatetimeYearText);
    }

    @ReactProp(name = "displayPast")
    public void setDisplayPast(DateTimePicker picker, boolean displayPast) {
        picker.enableDisplayPast(displayPast);
    }

    /**
     * "date" and "time" select those types, and any other string falls back to DATE_TIME.
     */
    @ReactProp(name = "mode")
    public void setMode(DateTimePicker picker, String type){
        if(StringUtil.equals("date", type)){
            picker.setType(DateTimePicker.Type.DATE);
        }else if(StringUtil.equals("time",type)){
            picker.setType(DateTimePicker.Type.TIME);
        }else{
            picker.setType(DateTimePicker.Type.DATE_TIME);
        }
    }

    @ReactProp(name = "date")
    public void setDate(DateTimePicker picker, String date){
        // The string is parsed to a long before it reaches the picker, and the minimum and maximum
        // date props below are parsed the same way.
        picker.setCurrentDate(RNUtils.parseLong(date));
    }

    @ReactProp(name = "maximumDate")
    public void setMaximumDate(DateTimePicker picker, String date){
        picker.setMaxDate(RNUtils.parseLong(date));
    }

    @ReactProp(name = "minimumDate")
    public void setMinimumDate(DateTimePicker picker, String date){
        picker.setMinDate(RNUtils.parseLong(date));
    }

    /**
     * This overload shares a method name with the minimumDate setter, but the annotation binds it
     * to the "minuteInterval" prop. The name in the annotation is what links a method to a prop.
     */
    @ReactProp(name = "minuteInterval")
    public void setMinimumDate(DateTimePicker picker, int minuteInterval){
        picker.setMinuteInterval(minuteInterval);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers onDateChange as a direct event, so the JS onDateChange prop receives the
        // events dispatched below.
        return MapBuilder.of("onDateChange", MapBuilder.of("registrationName","onDateChange"));
    }

    @Override
    public String getName() {
        return "DatePickerAndroid";
    }

    @Override
    public View createViewInstance(ThemedReactContext reactContext) {
        return createDateTimePicker(reactContext);
    }

    public DateTimePicker createDateTimePicker(ThemedReactContext reactContext) {
        return new DateTimePicker(reactContext);
    }

    @Override
    public void onAfterUpdateTransaction(@Nonnull View view) {
        onAfterUpdateTransaction((DateTimePicker) view);
    }

    public void onAfterUpdateTransaction(@Nonnull DateTimePicker picker) {
        super.onAfterUpdateTransaction(picker);
        // Setup only happens while isHasShowed() returns false, so later prop batches do not
        // attach another listener or call show() again.
        if(!picker.isHasShowed()) {
            // The dispatcher is looked up on each change through the picker's context, which is
            // cast to ThemedReactContext. The event carries the picker's id and the new date as a
            // long.
            picker.setOnDateChangeListener(new DateTimePicker.OnDateChangeListener() {
                @Override
                public void onDateChange(long l) {
                    ((ThemedReactContext) picker.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class)
                            .getEventDispatcher().dispatchEvent(new OnDateChangeEvent(picker.getId(), l));
                }
            });
            // Showing comes after the listener is attached, so changes made in the shown picker
            // reach JS.
            picker.show();
        }
    }


}
