/*
 * Adds, updates, removes and checks system calendar events, matching each event by exact title,
 * start and end, and reports every outcome as a JSONObject. The provider URIs are picked once in
 * the static block. Reads go through the boostWeave query wrapper, which may return null, while
 * inserts, updates and deletes call the ContentResolver directly. The public operations look up
 * the first calendar's id and validate their inputs first, then build their result through the
 * six-argument getJSONObjectResult. Every shorter overload delegates to that method, which also
 * logs a metric with the request parameters.
 */
package ctrip.base.ui.ctcalendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CtripCalendarEventHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These three URIs are set once by the static block below and read by every provider call.
     */
    private static String CalendarEventURL;
    private static String CalendarReminderURL;
    private static String CalendarURL;
    /**
     * These strings go into the errorCode field of a result; the methods shown use only 203 for
     * validation failures and 204 for provider failures.
     */
    public static final String errorCode201 = "(-201)未授权";
    public static final String errorCode202 = "(-202)未授权";
    public static final String errorCode203 = "(-203)参数错误";
    public static final String errorCode204 = "(-204)系统接口返回失败";
    private Context context;

    /**
     * FAILED and SUCCESS match the literal resultCode values 0 and 1 that the methods pass to
     * getJSONObjectResult.
     */
    public static class CalendarEventResult {
        public static final int FAILED = 0;
        public static final int SUCCESS = 1;

        public CalendarEventResult() {
        }
    }

    static {
        CalendarEventURL = "";
        CalendarReminderURL = "";
        CalendarURL = "";
        // Build.VERSION.SDK is a string, so it is parsed first; API 8 and above use the
        // com.android.calendar authority, older releases use the calendar authority.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            CalendarURL = "content://com.android.calendar/calendars";
            CalendarEventURL = "content://com.android.calendar/events";
            CalendarReminderURL = "content://com.android.calendar/reminders";
        } else {
            CalendarURL = "content://calendar/calendars";
            CalendarEventURL = "content://calendar/events";
            CalendarReminderURL = "content://calendar/reminders";
        }
    }

    public CtripCalendarEventHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the _id of the first calendar row, or an empty string when there is no calendar, the
     * cursor is null, or the query throws. The public operations treat an empty id as "No
     * account!".
     */
    private String getCalendarId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30828, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String calendarId = "";
        Cursor cursor = null;
        try {
            cursor = CtripCalendarEventHelper$_boostWeave.query(this.context.getContentResolver(), Uri.parse(CalendarURL), null, null, null, null);
            // The cursor is null when the privacy check denies the query, and that falls through
            // to the empty id.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                calendarId = cursor.getString(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return calendarId;
    }

    /**
     * Uses the same selection as isEventExist and returns the _id of the first match, or an empty
     * string. The deleted != 1 clause skips rows the provider still holds but has flagged as
     * deleted. start and end are passed as decimal strings, so 5000 becomes "5000".
     */
    private String getEventIdByTitle(String title, long start, long end) {
        String eventId = "";
        Cursor cursor = null;
        try {
            cursor = CtripCalendarEventHelper$_boostWeave.query(this.context.getContentResolver(), Uri.parse(CalendarEventURL), new String[]{"_id"}, "title=? and dtstart=? and dtend=? and deleted != 1", new String[]{title, "" + start, "" + end}, null);
            if (cursor != null && cursor.moveToFirst()) {
                eventId = cursor.getString(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return eventId;
    }

    /**
     * Emits one metric with value 1.0 per result. The params and result entries are added only
     * when their source is non-null.
     */
    private void logCalendarEventResult(Map<String, String> map, JSONObject resultObject) {
        if (PatchProxy.proxy(new Object[]{map, resultObject}, this, changeQuickRedirect, false, 30837, new Class[]{Map.class, JSONObject.class}).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (map != null) {
            hashMap.put("params", map.toString());
        }
        if (resultObject != null) {
            hashMap.put("result", resultObject.toString());
        }
        UBTLogUtil.logMetric("o_bbz_calendar_event_result", Double.valueOf(1.0d), hashMap);
    }

    /**
     * Checks run in a fixed order and the first failure wins. For example, with no calendar and an
     * empty title the result is "No account!". A start or end of zero or less is rejected, but end
     * is never compared with start.
     */
    public JSONObject addEvent(String title, String description, String location, long start, long end, boolean hasAlarm, int remindMinutes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{title, description, location, new Long(start), new Long(end), new Byte(hasAlarm ? (byte) 1 : (byte) 0), new Integer(remindMinutes)}, this, changeQuickRedirect, false, 30824, new Class[]{String.class, String.class, String.class, Long.TYPE, Long.TYPE, Boolean.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        String calendarId = getCalendarId();
        Map hashMap = new HashMap();
        hashMap.put("method", "addEvent");
        hashMap.put("title", title);
        hashMap.put("description", description);
        hashMap.put("location", location);
        hashMap.put("start", String.valueOf(start));
        hashMap.put("end", String.valueOf(end));
        hashMap.put("hasAlarm", String.valueOf(hasAlarm));
        hashMap.put("remindMinutes", String.valueOf(remindMinutes));
        JSONObject jsonResult;
        if (TextUtils.isEmpty(calendarId)) {
            jsonResult = getJSONObjectResult(0, errorCode203, "No account!", hashMap);
            return jsonResult;
        } else if (TextUtils.isEmpty(title)) {
            jsonResult = getJSONObjectResult(0, errorCode203, "Title required!", hashMap);
            return jsonResult;
        } else if (start <= 0) {
            jsonResult = getJSONObjectResult(0, errorCode203, "Start required!", hashMap);
            return jsonResult;
        } else if (end <= 0) {
            jsonResult = getJSONObjectResult(0, errorCode203, "End required!", hashMap);
            return jsonResult;
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("calendar_id", calendarId);
            contentValues.put("title", title);
            contentValues.put("description", description);
            contentValues.put("eventLocation", location);
            // start and end are stored unchanged as epoch milliseconds, labelled with the device's
            // default time zone id.
            contentValues.put("eventTimezone", TimeZone.getDefault().getID());
            contentValues.put("dtstart", Long.valueOf(start));
            contentValues.put("dtend", Long.valueOf(end));
            contentValues.put("hasAlarm", Integer.valueOf(hasAlarm ? 1 : 0));
            // A null URI from insert means the provider rejected the event, which is reported as
            // errorCode204.
            Uri insert = this.context.getContentResolver().insert(Uri.parse(CalendarEventURL), contentValues);
            if (insert == null) {
                jsonResult = getJSONObjectResult(0, errorCode204, "", hashMap);
                return jsonResult;
            } else if (remindMinutes != -1) {
                contentValues = new ContentValues();
                contentValues.put("event_id", Long.valueOf(ContentUris.parseId(insert)));
                contentValues.put("minutes", Integer.valueOf(remindMinutes));
                contentValues.put("method", Integer.valueOf(1));
                if (this.context.getContentResolver().insert(Uri.parse(CalendarReminderURL), contentValues) == null) {
                    // The event row inserted above stays in the calendar even though the result
                    // reports failure.
                    jsonResult = getJSONObjectResult(0, errorCode204, "", hashMap);
                    return jsonResult;
                }
            }
            jsonResult = getJSONObjectResult(1, "", hashMap);
            return jsonResult;
        }
    }

    /**
     * The shorter overloads fill their missing arguments with null and return whatever the
     * six-argument form builds.
     */
    public JSONObject getJSONObjectResult(int resultCode, String errorCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resultCode), errorCode}, this, changeQuickRedirect, false, 30831, new Class[]{Integer.TYPE, String.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject jsonObject = getJSONObjectResult(resultCode, errorCode, null, null, null, null);
        return jsonObject;
    }

    public JSONObject getJSONObjectResult(int resultCode, String errorCode, String message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resultCode), errorCode, message}, this, changeQuickRedirect, false, 30832, new Class[]{Integer.TYPE, String.class, String.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject jsonObject = getJSONObjectResult(resultCode, errorCode, message, null, null, null);
        return jsonObject;
    }

    public JSONObject getJSONObjectResult(int resultCode, String errorCode, String message, Map<String, String> map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resultCode), errorCode, message, map}, this, changeQuickRedirect, false, 30834, new Class[]{Integer.TYPE, String.class, String.class, Map.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject jsonResult = getJSONObjectResult(resultCode, errorCode, message, null, null, map);
        return jsonResult;
    }

    public JSONObject getJSONObjectResult(int resultCode, String errorCode, Map<String, String> map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resultCode), errorCode, map}, this, changeQuickRedirect, false, 30833, new Class[]{Integer.TYPE, String.class, Map.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject jsonResult = getJSONObjectResult(resultCode, errorCode, null, null, null, map);
        return jsonResult;
    }

    public JSONObject getJSONObjectResult(int resultCode, String errorCode, String message, Boolean isExist, Boolean isSuccess) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resultCode), errorCode, message, isExist, isSuccess}, this, changeQuickRedirect, false, 30835, new Class[]{Integer.TYPE, String.class, String.class, Boolean.class, Boolean.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject jsonObject = getJSONObjectResult(resultCode, errorCode, message, isExist, isSuccess, null);
        return jsonObject;
    }

    /**
     * Builds the result object. result holds resultCode and error_code is "" for 1, otherwise
     * "-203". errorCode holds the given string. isExist is added only when non-null. isSuccess
     * comes from the argument or, if that is null, from resultCode == 1. For example, (0,
     * errorCode204, "", map) gives result 0, error_code "-203" and isSuccess false.
     */
    public JSONObject getJSONObjectResult(int resultCode, String errorCode, String message, Boolean isExist, Boolean isSuccess, Map<String, String> map) {
        String value;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resultCode), errorCode, message, isExist, isSuccess, map}, this, changeQuickRedirect, false, 30836, new Class[]{Integer.TYPE, String.class, String.class, Boolean.class, Boolean.class, Map.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String key = "result";
            jsonObject.put(key, resultCode);
            // With org.json, putting a null value removes the key, so a null message leaves no
            // message field.
            jsonObject.put("message", message);
            key = "error_code";
            if (resultCode == 1) {
                value = "";
            } else {
                value = "-203";
            }
            jsonObject.put(key, value);
            jsonObject.put("errorCode", errorCode);
            if (isExist != null) {
                jsonObject.put("isExist", isExist);
            }
            if (isSuccess != null) {
                jsonObject.put("isSuccess", isSuccess);
            } else {
                boolean success;
                key = "isSuccess";
                if (resultCode == 1) {
                    success = true;
                } else {
                    success = false;
                }
                jsonObject.put(key, success);
            }
        } catch (Exception e) {
            // If a put throws, the fields added so far are still returned and logged.
            LogUtil.e("CtripCalendarEventHelper", "getCallbackJSONObjectResult", e);
        }
        // Because every overload ends here, each result is logged once unless a patch returns
        // first.
        logCalendarEventResult(map, jsonObject);
        return jsonObject;
    }

    /**
     * resultCode is 1 when a match exists and 0 when it does not. isSuccess is forced to true so
     * that a missing event still counts as a successful check. message is the text "true" or
     * "false".
     */
    public JSONObject isCalendarEventExist(String title, long start, long end) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{title, new Long(start), new Long(end)}, this, changeQuickRedirect, false, 30829, new Class[]{String.class, Long.TYPE, Long.TYPE});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        Map hashMap = new HashMap();
        hashMap.put("method", "isCalendarEventExist");
        hashMap.put("title", title);
        hashMap.put("start", String.valueOf(start));
        hashMap.put("end", String.valueOf(end));
        int eventExist = isEventExist(title, start, end) ? 1 : 0;
        JSONObject jsonObject = getJSONObjectResult(eventExist, "", eventExist != 0 ? "true" : "false", Boolean.valueOf(eventExist != 0), Boolean.valueOf(true), hashMap);
        return jsonObject;
    }

    /**
     * Returns true only when the cursor has at least one row. A null cursor from a denied query,
     * or any exception, gives false.
     */
    public boolean isEventExist(String title, long start, long end) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{title, new Long(start), new Long(end)}, this, changeQuickRedirect, false, 30830, new Class[]{String.class, Long.TYPE, Long.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean exists = false;
        Cursor cursor = null;
        try {
            Context context = this.context;
            cursor = CtripCalendarEventHelper$_boostWeave.query(context.getContentResolver(), Uri.parse(CalendarEventURL), new String[]{"title", "dtstart", "dtend"}, "title=? and dtstart=? and dtend=? and deleted != 1", new String[]{title, "" + start, "" + end}, null);
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            // This return still runs the finally block, so the cursor is closed.
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return exists;
    }

    /**
     * Applies the same validation order as addEvent, then deletes every matching row not flagged
     * deleted. A count of zero is reported as errorCode204.
     */
    public JSONObject removeEvent(String title, long start, long end) {
        int delete;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{title, new Long(start), new Long(end)}, this, changeQuickRedirect, false, 30826, new Class[]{String.class, Long.TYPE, Long.TYPE});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        String calendarId = getCalendarId();
        Map hashMap = new HashMap();
        hashMap.put("method", "removeEvent");
        hashMap.put("title", title);
        hashMap.put("start", String.valueOf(start));
        hashMap.put("end", String.valueOf(end));
        JSONObject jsonResult;
        if (TextUtils.isEmpty(calendarId)) {
            jsonResult = getJSONObjectResult(0, errorCode203, "No account!", hashMap);
            return jsonResult;
        } else if (TextUtils.isEmpty(title)) {
            jsonResult = getJSONObjectResult(0, errorCode203, "Title required!", hashMap);
            return jsonResult;
        } else if (start <= 0) {
            jsonResult = getJSONObjectResult(0, errorCode203, "Start required!", hashMap);
            return jsonResult;
        } else if (end <= 0) {
            jsonResult = getJSONObjectResult(0, errorCode203, "End required!", hashMap);
            return jsonResult;
        } else {
            Context context = this.context;
            delete = context.getContentResolver().delete(Uri.parse(CalendarEventURL), "title=? and dtstart=? and dtend=? and deleted != 1", new String[]{title, "" + start, "" + end});
            if (delete > 0) {
                jsonResult = getJSONObjectResult(1, "", hashMap);
                return jsonResult;
            }
            jsonResult = getJSONObjectResult(0, errorCode204, "delete error", hashMap);
            return jsonResult;
        }
    }

    /**
     * Applies the same validation as addEvent, rewrites the matching event rows, and then adjusts
     * the reminder.
     */
    public JSONObject updateEvent(String title, String description, String location, long start, long end, boolean hasAlarm, int remindMinutes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{title, description, location, new Long(start), new Long(end), new Byte(hasAlarm ? (byte) 1 : (byte) 0), new Integer(remindMinutes)}, this, changeQuickRedirect, false, 30825, new Class[]{String.class, String.class, String.class, Long.TYPE, Long.TYPE, Boolean.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        String calendarId = getCalendarId();
        Map hashMap = new HashMap();
        hashMap.put("method", "updateEvent");
        hashMap.put("title", title);
        hashMap.put("description", description);
        hashMap.put("location", location);
        hashMap.put("start", String.valueOf(start));
        hashMap.put("end", String.valueOf(end));
        hashMap.put("hasAlarm", String.valueOf(hasAlarm));
        hashMap.put("remindMinutes", String.valueOf(remindMinutes));
        JSONObject jsonResult;
        if (TextUtils.isEmpty(calendarId)) {
            jsonResult = getJSONObjectResult(0, errorCode203, "No account!", hashMap);
            return jsonResult;
        } else if (TextUtils.isEmpty(title)) {
            jsonResult = getJSONObjectResult(0, errorCode203, "Title required!", hashMap);
            return jsonResult;
        } else if (start <= 0) {
            jsonResult = getJSONObjectResult(0, errorCode203, "Start required!", hashMap);
            return jsonResult;
        } else if (end <= 0) {
            jsonResult = getJSONObjectResult(0, errorCode203, "End required!", hashMap);
            return jsonResult;
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("calendar_id", calendarId);
            contentValues.put("title", title);
            contentValues.put("description", description);
            contentValues.put("eventLocation", location);
            contentValues.put("eventTimezone", TimeZone.getDefault().getID());
            contentValues.put("dtstart", Long.valueOf(start));
            contentValues.put("dtend", Long.valueOf(end));
            contentValues.put("hasAlarm", Integer.valueOf(hasAlarm ? 1 : 0));
            // The selection uses the new title, start and end, so only rows that already have
            // exactly these values are rewritten. An event cannot be moved to a new time this way.
            int update = this.context.getContentResolver().update(Uri.parse(CalendarEventURL), contentValues, "title=? and dtstart=? and dtend=? and deleted != 1", new String[]{title, "" + start, "" + end});
            // The reminder is touched only when a matching event exists and remindMinutes is not
            // -1. Only existing reminder rows are updated; if the event has none, the update count
            // is 0 and the call fails with "cant update remind".
            if (isEventExist(title, start, end) && remindMinutes != -1) {
                String eventId = getEventIdByTitle(title, start, end);
                if (TextUtils.isEmpty(eventId)) {
                    jsonResult = getJSONObjectResult(0, errorCode204, "cant query event id", hashMap);
                    return jsonResult;
                }
                ContentValues reminderValues = new ContentValues();
                reminderValues.put("minutes", Integer.valueOf(remindMinutes));
                // eventId is concatenated into the selection rather than bound; it comes from the
                // provider's _id column.
                if (this.context.getContentResolver().update(Uri.parse(CalendarReminderURL), reminderValues, "event_id=" + eventId, null) <= 0) {
                    jsonResult = getJSONObjectResult(0, errorCode204, "cant update remind", hashMap);
                    return jsonResult;
                }
            }
            // The final outcome depends on the event update count. A successful reminder update
            // alone does not make the call succeed.
            if (update > 0) {
                jsonResult = getJSONObjectResult(1, "", hashMap);
                return jsonResult;
            }
            jsonResult = getJSONObjectResult(0, errorCode204, "delete error", hashMap);
            return jsonResult;
        }
    }
}
