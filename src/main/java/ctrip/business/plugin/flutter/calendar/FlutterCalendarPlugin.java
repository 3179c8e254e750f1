/*
 * Connects Flutter method-channel calls to the native calendar picker and to system calendar event
 * tasks. Each handler turns the JSON argument into a model with CalendarFastjsonPaseUtil and
 * forwards it to CalendarPluginTask or SystemCalendarPluginTask. showCalendar keeps the Flutter
 * result in calendarOpenCallbacks under a generated event id and hands that id to the picker. When
 * the picker posts a single or interval select event on CtripEventBus, the matching subscriber
 * takes the result out by that id and answers Flutter. Subscribers are registered inside
 * getPluginName, so picker answers reach this object only after that call has run.
 */
package ctrip.business.plugin.flutter.calendar;

import android.app.Activity;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.flutter.callnative.CTBaseFlutterPlugin;
import ctrip.android.flutter.callnative.CTFlutterPluginMethod;
import ctrip.base.ui.ctcalendar.CtripCalendarSelectTipsModel;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeConfig;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.business.plugin.CalendarFastjsonPaseUtil;
import ctrip.business.plugin.CalendarInvokFromPlatform;
import ctrip.business.plugin.crn.calendar.CRNIntervalCanlendarFragment;
import ctrip.business.plugin.crn.calendar.CRNSingleCanlendarFragment;
import ctrip.business.plugin.crn.calendar.NativeCalendarModule;
import ctrip.business.plugin.task.CalendarPluginTask;
import ctrip.business.plugin.task.SystemCalendarPluginTask;
import ctrip.foundation.ProguardKeep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@ProguardKeep
public class FlutterCalendarPlugin extends CTBaseFlutterPlugin {
    /**
     * Passed to every PatchProxy.proxy call in this class. When the returned result reports
     * isSupported, the method returns at once and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Pending picker replies keyed by the event id built in showCalendar. An entry is removed only
     * by one of the two onCalendarChooseEvent subscribers, when an event with the same id arrives.
     */
    private ArrayMap<String, MethodChannel.Result> calendarOpenCallbacks = new ArrayMap<>();

    public String getPluginName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41367, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Registration has to happen before any picker is shown, or the select events carrying the
        // stored ids would never reach onCalendarChooseEvent.
        CtripEventBus.register(this);
        return "Calendar";
    }

    @CTFlutterPluginMethod
    public void showCalendar(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        String eventId;
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41368, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        if (result != null) {
            // The id is the prefix plus the current time in milliseconds, e.g.
            // "FlutterCalendar_show_1234" at time 1234. Two calls in the same millisecond produce
            // the same key, and the second put replaces the first stored result.
            eventId = "FlutterCalendar_show_" + System.currentTimeMillis();
            this.calendarOpenCallbacks.put(eventId, result);
        } else {
            // With no result there is nothing to answer, so a null id is passed on and no map
            // entry is made.
            eventId = null;
        }
        String paramsJson;
        if (object == null) {
            // A null argument becomes an empty string, so the logging and parsing below always get
            // a non-null string.
            paramsJson = "";
        } else {
            paramsJson = object.toString();
        }
        CalendarInvokFromPlatform calendarInvokFromPlatform = CalendarInvokFromPlatform.FLUTTER;
        // Logging runs before parsing, so the raw input is recorded even when it cannot be turned
        // into CalendarParams.
        CalendarPluginTask.logInitCalendarParams(paramsJson, calendarInvokFromPlatform);
        NativeCalendarModule.CalendarParams calendarParams = CalendarFastjsonPaseUtil.parseObject(paramsJson, NativeCalendarModule.CalendarParams.class);
        // This early return sends no reply, and any result stored above stays in
        // calendarOpenCallbacks.
        if (activity == null || calendarParams == null) {
            return;
        }
        // eventId travels with the params so the picker's select event can carry it back to the
        // subscribers below.
        CalendarPluginTask.showCalendar(activity, calendarParams, eventId, calendarInvokFromPlatform);
    }

    @CTFlutterPluginMethod
    public void refreshCalendarWithParas(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41369, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        String paramsJson;
        if (object == null) {
            paramsJson = "";
        } else {
            paramsJson = object.toString();
        }
        CalendarPluginTask.logReloadCalendarParams(paramsJson, CalendarInvokFromPlatform.FLUTTER);
        NativeCalendarModule.CalendarParams calendarParams = CalendarFastjsonPaseUtil.parseObject(paramsJson, NativeCalendarModule.CalendarParams.class);
        // A parse failure is reported as error code "-1". This line dereferences result, so it
        // needs a non-null result.
        if (calendarParams == null) {
            result.error("-1", "calendarParams parse erro", "");
        } else {
            // The params are first converted into a calendar model, with 0 as the second argument,
            // and then handed to the refresh task.
            CalendarPluginTask.refreshCalendarWithParas(CalendarPluginTask.parseCtripCalendarModel(calendarParams, 0));
        }
    }

    @CTFlutterPluginMethod
    public void showSelectTips(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41370, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        CalendarPluginTask.showSelectTips(CalendarFastjsonPaseUtil.parseObject(object, CtripCalendarSelectTipsModel.class));
    }

    @CTFlutterPluginMethod
    public void updateConfirmTopInfo(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41371, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        CalendarPluginTask.updateConfirmTopInfo(CalendarFastjsonPaseUtil.parseObject(object, CRNIntervalCanlendarFragment.ConfirmTopInfoEvent.class));
    }

    @CTFlutterPluginMethod
    public void updateTimeSelectInfo(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41372, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        CalendarPluginTask.updateTimeSelectInfo(CalendarFastjsonPaseUtil.parseObject(object, CalendarTimeSelectConfig.class));
    }

    @CTFlutterPluginMethod
    public void updateConfirmDescribeInfo(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41373, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        CalendarPluginTask.updateConfirmDescribeInfo(CalendarFastjsonPaseUtil.parseObject(object, CalendarConfirmDescribeConfig.class));
    }

    @CTFlutterPluginMethod
    public void dismissCalendar(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41374, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        CalendarPluginTask.dismissCalendar();
    }

    @Subscribe
    public void onCalendarChooseEvent(CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent onCalendarSingleSelectEvent) {
        if (PatchProxy.proxy(new Object[]{onCalendarSingleSelectEvent}, this, changeQuickRedirect, false, 41375, new Class[]{CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent.class}).isSupported) {
            return;
        }
        MethodChannel.Result result = this.calendarOpenCallbacks.remove(onCalendarSingleSelectEvent.mEventId);
        if (result != null) {
            JSONObject object = new JSONObject();
            // With no chosen calendar, "date" is 0. Otherwise it is the millisecond time of the
            // calendar returned by transCalendar, which combines the chosen calendar with the
            // event's calendar model.
            if (onCalendarSingleSelectEvent.mResultCalendar == null) {
                // Each key is written in its own try block, so a JSONException on one key is
                // printed and the remaining keys are still written.
                try {
                    object.put("date", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    object.put("date", CalendarPluginTask.transCalendar(onCalendarSingleSelectEvent.mResultCalendar, onCalendarSingleSelectEvent.ctripCalendarModel).getTimeInMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // dateString is taken from the raw mResultCalendar and not from the transCalendar
                // value used for "date".
                object.put("dateString", CtripCalendarUtil.calendar2yyyyMMdd(onCalendarSingleSelectEvent.mResultCalendar));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // A null or empty holiday name is sent as "", so the key is always present in the
                // reply.
                object.put("holidayName", TextUtils.isEmpty(onCalendarSingleSelectEvent.holidayName) ? "" : onCalendarSingleSelectEvent.holidayName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply holds up to three keys: date, dateString and holidayName. A key is missing
            // only if its put threw.
            result.success(object);
        }
    }

    @Subscribe
    public void onCalendarChooseEvent(CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent onCalendarIntervalSelectEvent) {
        if (PatchProxy.proxy(new Object[]{onCalendarIntervalSelectEvent}, this, changeQuickRedirect, false, 41376, new Class[]{CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent.class}).isSupported) {
            return;
        }
        MethodChannel.Result result = this.calendarOpenCallbacks.remove(onCalendarIntervalSelectEvent.mEventId);
        if (result != null) {
            result.success(CRNIntervalCanlendarFragment.getSecondDateSelectedJSONObject(onCalendarIntervalSelectEvent));
        }
    }

    @CTFlutterPluginMethod
    public void addEvent(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41377, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        NativeCalendarModule.AddCalendarEventParams addCalendarEventParams = CalendarFastjsonPaseUtil.parseObject(object, NativeCalendarModule.AddCalendarEventParams.class);
        if (addCalendarEventParams != null) {
            // The callback maps onSuccess to result.success with the task's JSON and onErro to
            // error code "-1" with the task's message.
            SystemCalendarPluginTask.addEvent(activity, addCalendarEventParams, new SystemCalendarPluginTask.SystemCalendarPluginTaskCallback() {
                // The anonymous callback has its own redirect field, and its two methods pass it
                // to PatchProxy in the same way as the outer class.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(JSONObject resultObject) {
                    if (PatchProxy.proxy(new Object[]{resultObject}, this, changeQuickRedirect, false, 41381, new Class[]{JSONObject.class}).isSupported) {
                        return;
                    }
                    result.success(resultObject);
                }

                @Override
                public void onErro(String message) {
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 41382, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    result.error("-1", message, "");
                }
            });
        }
    }

    @CTFlutterPluginMethod
    public void removeEvent(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41379, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        NativeCalendarModule.AddCalendarEventParams addCalendarEventParams = CalendarFastjsonPaseUtil.parseObject(object, NativeCalendarModule.AddCalendarEventParams.class);
        if (addCalendarEventParams != null) {
            // Success and failure reach Flutter only through this callback; this method sends no
            // reply of its own.
            SystemCalendarPluginTask.removeEvent(activity, addCalendarEventParams, new SystemCalendarPluginTask.SystemCalendarPluginTaskCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(JSONObject resultObject) {
                    if (PatchProxy.proxy(new Object[]{resultObject}, this, changeQuickRedirect, false, 41385, new Class[]{JSONObject.class}).isSupported) {
                        return;
                    }
                    result.success(resultObject);
                }

                @Override
                public void onErro(String message) {
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 41386, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    result.error("-1", message, "");
                }
            });
        }
    }

    @CTFlutterPluginMethod
    public void isEventExist(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41380, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        NativeCalendarModule.AddCalendarEventParams addCalendarEventParams = CalendarFastjsonPaseUtil.parseObject(object, NativeCalendarModule.AddCalendarEventParams.class);
        if (addCalendarEventParams != null) {
            // An error from the lookup becomes code "-1" with the task's message as the error
            // text.
            SystemCalendarPluginTask.isEventExist(activity, addCalendarEventParams, new SystemCalendarPluginTask.SystemCalendarPluginTaskCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(JSONObject resultObject) {
                    if (PatchProxy.proxy(new Object[]{resultObject}, this, changeQuickRedirect, false, 41387, new Class[]{JSONObject.class}).isSupported) {
                        return;
                    }
                    result.success(resultObject);
                }

                @Override
                public void onErro(String message) {
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 41388, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    result.error("-1", message, "");
                }
            });
        }
    }

    @CTFlutterPluginMethod
    public void updateEvent(final Activity activity, FlutterEngine flutterEngine, final JSONObject object, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{activity, flutterEngine, object, result}, this, changeQuickRedirect, false, 41378, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        NativeCalendarModule.AddCalendarEventParams addCalendarEventParams = CalendarFastjsonPaseUtil.parseObject(object, NativeCalendarModule.AddCalendarEventParams.class);
        if (addCalendarEventParams != null) {
            // onSuccess forwards the task's JSON unchanged, and onErro reports code "-1".
            SystemCalendarPluginTask.updateEvent(activity, addCalendarEventParams, new SystemCalendarPluginTask.SystemCalendarPluginTaskCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(JSONObject resultObject) {
                    if (PatchProxy.proxy(new Object[]{resultObject}, this, changeQuickRedirect, false, 41383, new Class[]{JSONObject.class}).isSupported) {
                        return;
                    }
                    result.success(resultObject);
                }

                @Override
                public void onErro(String message) {
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 41384, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    result.error("-1", message, "");
                }
            });
        }
    }
}
