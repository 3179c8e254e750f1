/*
 * Shows native wheel date pickers for JavaScript and returns the chosen moment through the
 * callback as a success map plus epoch milliseconds as a Double. selectDate builds its bounds from
 * a minimum year and opens CtripWheelDatePickDialog. selectDateAll uses DataTimePickerV2Dialog,
 * and it routes to selectDateAllV2 when the options carry minDate or maxDate text. The V2 path
 * parses date strings with getCalendarByDateStr and opens its dialog on the UI thread. Both
 * selectDateAll paths record the selection with UBTLogUtil.logDevTrace under
 * "DataPicker_selectDateAll".
 */
package ctrip.android.reactnative.modules;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeBirthdayPickerSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.picker.DataTimePickerV2Dialog;
import ctrip.android.basebusiness.ui.picker.DateTimePickerV2;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@ReactModule(name = NativeBirthdayPickerModule.NAME)
public class NativeBirthdayPickerModule extends NativeBirthdayPickerSpec {
    public static final String NAME = "BirthdayPicker";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Options for the year-based selectDateAll path. date is the preselected epoch milliseconds,
     * and -1 keeps the current moment. The display years change the range only when they are above
     * 1900.
     */
    @ProguardKeep
    public static class BirthdayPickerParamsV2 {
        public long date;
        public int maxDisplayYear;
        public int minDisplayYear = 1900;
        public String title = "";
        public boolean showLongPeriodValid = false;
    }

    /**
     * Options for the V2 path. The three dates are strings read by getCalendarByDateStr, and an
     * empty or null one becomes a null bound or selection.
     */
    @ProguardKeep
    public static class BirthdayPickerParamsV2New {
        public String maxDate;
        public String minDate;
        public String selectDate;
        public String title = "";
        public boolean showLongPeriodValid = false;
    }

    /**
     * Options for selectDate: the preselected epoch milliseconds, where -1 keeps the current
     * moment, and the year of the earliest allowed date.
     */
    @ProguardKeep
    public static class PickerParams {
        public long date;
        public int minDisplayYear;
    }

    public NativeBirthdayPickerModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void selectDate(ReadableMap param, final Callback callback) {
        // Without a current activity there is nothing to host the dialog, so the call returns and
        // the callback is never invoked.
        if (PatchProxy.proxy(new Object[]{param, callback}, this, changeQuickRedirect, false, 25885, new Class[]{ReadableMap.class, Callback.class}).isSupported || getCurrentActivity() == null) {
            return;
        }
        PickerParams pickerParams = (PickerParams) ReactNativeJson.convertToPOJO(param, PickerParams.class);
        Calendar calendarMin = Calendar.getInstance();
        // Only the year moves. The lower bound keeps today's month, day and time. For example,
        // minDisplayYear 1950 gives today's date in 1950.
        calendarMin.set(Calendar.YEAR, pickerParams.minDisplayYear);
        // The selection starts at the current moment and is replaced only when date is not -1. The
        // upper bound passed below is a fresh Calendar for the current moment.
        Calendar calendar = Calendar.getInstance();
        long date = pickerParams.date;
        if (date != -1) {
            calendar.setTimeInMillis(date);
        }
        new CtripWheelDatePickDialog(getCurrentActivity(), calendar, calendarMin, Calendar.getInstance(), new CtripWheelDatePickDialog.OnDateChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog.OnDateChangedListener
            public void birthDateChanged(int year, int month, int dayOfMonth) {
                if (PatchProxy.proxy(new Object[]{new Integer(year), new Integer(month), new Integer(dayOfMonth)}, this, changeQuickRedirect, false, 25890, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                Calendar calendar2 = Calendar.getInstance();
                // The listener gives a 1-based month and Calendar months are 0-based, so 1990, 5,
                // 20 becomes May 20, 1990. Hour, minute and second stay at those of the current
                // moment.
                calendar2.set(year, month - 1, dayOfMonth);
                new WritableNativeMap().putDouble("timestamp", calendar2.getTimeInMillis() * 1.0d);
                // The timestamp goes after the success map as a Double, since JavaScript numbers
                // cross the bridge as doubles.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Double.valueOf(calendar2.getTimeInMillis() * 1.0d));
            }
        }).show();
    }

    private static Calendar getCalendarByDateStr(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 25888, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Calendar) proxyResult.result;
        }
        // Null or empty text yields null, and the V2 dialog receives that null as the bound or
        // selection.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Calendar cNCalendarInstance = DateTimePickerV2.getCNCalendarInstance();
        try {
            // Digits are taken by fixed position: characters 0-3, 5-6 and 8-9. So "1990-05-20"
            // sets year 1990, month index 4 (May) and day 20 at 00:00:00, whatever the separators
            // are. Text shorter than ten characters, or with non-digits in those places, throws,
            // and the instance is then returned as getCNCalendarInstance gave it.
            cNCalendarInstance.set(Integer.parseInt(str.substring(0, 4)), Integer.parseInt(str.substring(5, 7)) - 1, Integer.parseInt(str.substring(8, 10)), 0, 0, 0);
            // Zeroing the milliseconds makes two parses of the same string compare equal.
            cNCalendarInstance.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cNCalendarInstance;
    }

    private void selectDateAllV2(ReadableMap options, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect, false, 25887, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // A null conversion ends the call with no dialog and no callback.
        final BirthdayPickerParamsV2New params = (BirthdayPickerParamsV2New) ReactNativeJson.convertToPOJO(options, BirthdayPickerParamsV2New.class);
        if (params == null) {
            return;
        }
        // Parsing happens on the calling thread before the hand-off to the UI thread, and the
        // runnable only reads these final references.
        final Calendar calendarByDateStr = getCalendarByDateStr(params.minDate);
        final Calendar calendarByDateStr2 = getCalendarByDateStr(params.maxDate);
        final Calendar calendarByDateStr3 = getCalendarByDateStr(params.selectDate);
        // The dialog is built and shown on the UI thread. The activity is fetched at that moment,
        // not when selectDateAllV2 was called.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25892, new Class[0]).isSupported) {
                    return;
                }
                // The arguments go in the order selection, minimum, maximum, the same order as in
                // the year-based path's constructor call.
                DataTimePickerV2Dialog dataTimePickerV2Dialog = new DataTimePickerV2Dialog(NativeBirthdayPickerModule.this.getCurrentActivity(), DateTimePickerV2.Type.DATE, calendarByDateStr3, calendarByDateStr, calendarByDateStr2, new DataTimePickerV2Dialog.OnDateSelectedListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void dateSelected(Calendar calendar, String str) {
                        if (PatchProxy.proxy(new Object[]{calendar, str}, this, changeQuickRedirect, false, 25893, new Class[]{Calendar.class, String.class}).isSupported) {
                            return;
                        }
                        double timeInMillis = calendar.getTimeInMillis() * 1.0d;
                        new WritableNativeMap().putDouble("timestamp", timeInMillis);
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Double.valueOf(timeInMillis));
                        HashMap hashMap = new HashMap();
                        // Besides the timestamp and the formatted text, the trace carries
                        // selectDateAllVer "V2". The year-based path logs the same trace name
                        // without this key.
                        hashMap.put("actualSelectDataTs", String.valueOf(timeInMillis));
                        hashMap.put("actualSelectDataStr", str);
                        hashMap.put("selectDateAllVer", "V2");
                        UBTLogUtil.logDevTrace("DataPicker_selectDateAll", hashMap);
                    }
                });
                // showLongPeriodValid feeds setData_showMaxYearText, and both it and the title are
                // applied before show.
                dataTimePickerV2Dialog.setData_showMaxYearText(params.showLongPeriodValid);
                dataTimePickerV2Dialog.setTitle(params.title);
                dataTimePickerV2Dialog.show();
            }
        });
    }

    @Override
    public void selectDateAll(ReadableMap options, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect, false, 25886, new Class[]{ReadableMap.class, Callback.class}).isSupported || getCurrentActivity() == null) {
            return;
        }
        // Any non-empty minDate or maxDate switches to string bounds. Otherwise the year fields
        // and the date timestamp decide the range.
        if (!TextUtils.isEmpty(options.getString("minDate")) || !TextUtils.isEmpty(options.getString("maxDate"))) {
            selectDateAllV2(options, callback);
            return;
        }
        final BirthdayPickerParamsV2 birthdayPickerParamsV2 = (BirthdayPickerParamsV2) ReactNativeJson.convertToPOJO(options, BirthdayPickerParamsV2.class);
        // By default the lower bound is January 1, 1900 at the current time of day. The upper
        // bound and the selection are the current moment.
        Calendar calendarMin = Calendar.getInstance();
        calendarMin.set(1900, 0, 1);
        Calendar calendarMax = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        final long expectedSelectData;
        if (birthdayPickerParamsV2 != null) {
            if (birthdayPickerParamsV2.minDisplayYear > 1900) {
                // Calendar field 1 is YEAR, so only the year moves: minDisplayYear 1950 gives
                // January 1, 1950.
                calendarMin.set(1, birthdayPickerParamsV2.minDisplayYear);
            }
            // The maximum is used only when it is past 1900 and not below the minimum year.
            // minDisplayYear 1950 with maxDisplayYear 2030 gives December 31, 2030, while
            // maxDisplayYear 1940 leaves the upper bound at the current moment.
            if (birthdayPickerParamsV2.maxDisplayYear > 1900 && birthdayPickerParamsV2.maxDisplayYear >= birthdayPickerParamsV2.minDisplayYear) {
                calendarMax.set(birthdayPickerParamsV2.maxDisplayYear, 11, 31);
            }
            if (birthdayPickerParamsV2.date != -1) {
                calendar.setTimeInMillis(birthdayPickerParamsV2.date);
            }
            // The requested timestamp, including -1, is kept so the trace can compare it with the
            // actual selection. With no options it is 0.
            expectedSelectData = birthdayPickerParamsV2.date;
        } else {
            expectedSelectData = 0;
        }
        DataTimePickerV2Dialog dataTimePickerV2Dialog = new DataTimePickerV2Dialog(getCurrentActivity(), DateTimePickerV2.Type.DATE, calendar, calendarMin, calendarMax, new DataTimePickerV2Dialog.OnDateSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void dateSelected(Calendar calendar2, String str) {
                if (PatchProxy.proxy(new Object[]{calendar2, str}, this, changeQuickRedirect, false, 25891, new Class[]{Calendar.class, String.class}).isSupported) {
                    return;
                }
                double timeInMillis = calendar2.getTimeInMillis() * 1.0d;
                new WritableNativeMap().putDouble("timestamp", timeInMillis);
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Double.valueOf(timeInMillis));
                HashMap hashMap = new HashMap();
                hashMap.put("expectedSelectData", String.valueOf(expectedSelectData));
                hashMap.put("actualSelectDataTs", String.valueOf(timeInMillis));
                hashMap.put("actualSelectDataStr", str);
                UBTLogUtil.logDevTrace("DataPicker_selectDateAll", hashMap);
            }
        });
        // The title and the long-period flag are set only when the options converted; otherwise
        // the dialog keeps whatever it was built with.
        if (birthdayPickerParamsV2 != null) {
            dataTimePickerV2Dialog.setData_showMaxYearText(birthdayPickerParamsV2.showLongPeriodValid);
            dataTimePickerV2Dialog.setTitle(birthdayPickerParamsV2.title);
        }
        dataTimePickerV2Dialog.show();
    }
}
