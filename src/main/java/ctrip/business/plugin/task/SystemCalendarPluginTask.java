/*
 * Wraps four system-calendar operations (add, existence check, remove, update) for callers that
 * supply an Activity, an AddCalendarEventParams and a result callback. Each operation has a public
 * entry that requests READ_CALENDAR and WRITE_CALENDAR through CTPermissionHelper, plus a *Direct
 * method that does the work with a new CtripCalendarEventHelper. The permission callback calls the
 * matching *Direct method only when WRITE_CALENDAR is reported granted; otherwise it sends one of
 * two fixed strings to onErro. Each *Direct method passes the helper's JSONObject straight to
 * onSuccess. The only shared state is the static changeQuickRedirect fields read by the PatchProxy
 * guards.
 */
package ctrip.business.plugin.task;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarEventHelper;
import ctrip.business.plugin.crn.calendar.NativeCalendarModule.AddCalendarEventParams;

import org.json.JSONObject;

/**
 * Stateless holder of static entry points; nothing here keeps data between calls, so each
 * operation depends only on its own arguments.
 */
public class SystemCalendarPluginTask {
    /**
     * Passed to every static PatchProxy.proxy guard in this class; when a guard reports
     * isSupported, that method returns before its own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Result channel shared by all four operations: onSuccess receives the calendar helper's
     * JSONObject, and onErro receives either "Permissions Denied" or "Permissions Denied erro".
     */
    public interface SystemCalendarPluginTaskCallback {
        void onSuccess(JSONObject obj);
        void onErro(String msg);
    }

    /**
     * Entry for adding an event. Control returns to the caller before permissions are resolved,
     * and the result arrives later through the callback from the permission flow below.
     */
    public static void addEvent(final Activity activity, final AddCalendarEventParams params,
                                final SystemCalendarPluginTaskCallback callback) {
        // When PatchProxy reports the call as handled, no permission request is made, and neither
        // callback method is called by this method.
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, null, changeQuickRedirect, true,
                41578, new Class[]{Activity.class, AddCalendarEventParams.class, SystemCalendarPluginTaskCallback.class})
                .isSupported) {
            return;
        }
        // Both calendar permissions are requested together, but the grant check below looks only
        // at WRITE_CALENDAR, so READ_CALENDAR being denied does not stop the add.
        CTPermissionHelper.requestPermissions(activity, new String[]{
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                false,
                new CTPermissionHelper.CTPermissionCallback() {
                    // Guard field for this anonymous callback's own PatchProxy checks, separate
                    // from the outer class field.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect,
                                false, 41589, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class})
                                .isSupported) {
                            return;
                        }
                        // Null or empty permission or result arrays skip the scan and fall through
                        // to the "Permissions Denied" callback.
                        if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                            // Treats permissions and results as parallel arrays: it finds
                            // WRITE_CALENDAR by case-insensitive name and reads the result at the
                            // same index. Example: permissions [READ_CALENDAR, WRITE_CALENDAR]
                            // with results [denied, granted] match at i = 1, so the event is
                            // added.
                            for (int i = 0; i < permissions.length; i++) {
                                if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i])) {
                                    if (results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                                        addEventDirect(activity, params, callback);
                                        // Returning here keeps the denial callback below from also
                                        // firing after the add has been handed off.
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached when WRITE_CALENDAR is missing from the array or was not
                        // granted.
                        if (callback != null) {
                            callback.onErro("Permissions Denied");
                        }
                    }

                    // Error path of the permission request. It sends a message distinct from a
                    // plain denial, but errorMessage itself is not passed on to the caller.
                    @Override
                    public void onPermissionsError(String errorMessage,
                                                   String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{errorMessage, permissions, results}, this,
                                changeQuickRedirect, false, 41590, new Class[]{String.class, String[].class,
                                        CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onErro("Permissions Denied erro");
                        }
                    }
                });
    }

    /**
     * Runs only after WRITE_CALENDAR was granted. It builds a helper bound to the activity for
     * this one call and passes title, desc, location, start, end, hasAlarm and remindMinutes from
     * params. The only callback made is onSuccess with the helper's returned JSONObject, so any
     * outcome detail must be read from that object.
     */
    private static void addEventDirect(Activity activity, AddCalendarEventParams param,
                                       SystemCalendarPluginTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, null, changeQuickRedirect, true,
                41582, new Class[]{Activity.class, AddCalendarEventParams.class, SystemCalendarPluginTaskCallback.class})
                .isSupported) {
            return;
        }
        CtripCalendarEventHelper calendar = new CtripCalendarEventHelper(activity);
        JSONObject addResult = calendar.addEvent(param.title, param.desc, param.location, param.start,
                param.end, param.hasAlarm, param.remindMinutes);
        if (callback != null) {
            callback.onSuccess(addResult);
        }
    }

    /**
     * Entry for checking whether an event exists. It uses the same permission flow as addEvent, so
     * even this lookup needs WRITE_CALENDAR granted before it runs.
     */
    public static void isEventExist(final Activity activity, final AddCalendarEventParams params,
                                    final SystemCalendarPluginTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, null, changeQuickRedirect, true,
                41581, new Class[]{Activity.class, AddCalendarEventParams.class, SystemCalendarPluginTaskCallback.class})
                .isSupported) {
            return;
        }
        CTPermissionHelper.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                false,
                new CTPermissionHelper.CTPermissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false,
                                41595, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class})
                                .isSupported) {
                            return;
                        }
                        // Same parallel-array scan as in addEvent; only a granted WRITE_CALENDAR
                        // entry leads to the lookup.
                        if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                            for (int i = 0; i < permissions.length; i++) {
                                if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i])) {
                                    if (results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                                        isEventExistedDirect(activity, params, callback);
                                        return;
                                    }
                                }
                            }
                        }
                        // Denial is reported through onErro, not as a "not found" result, so
                        // callers must handle both paths.
                        if (callback != null) {
                            callback.onErro("Permissions Denied");
                        }
                    }

                    @Override
                    public void onPermissionsError(String errorMessage,
                                                   String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{errorMessage, permissions, results}, this,
                                changeQuickRedirect, false, 41596, new Class[]{String.class, String[].class,
                                        CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }
                        // The error path reports "Permissions Denied erro" and makes no lookup.
                        if (callback != null) {
                            callback.onErro("Permissions Denied erro");
                        }
                    }
                });
    }

    /**
     * Looks the event up by title, start and end only; desc, location, hasAlarm and remindMinutes
     * in params play no part in the match.
     */
    private static void isEventExistedDirect(Activity activity, AddCalendarEventParams param,
                                             SystemCalendarPluginTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, null, changeQuickRedirect,
                true, 41585,
                new Class[]{Activity.class, AddCalendarEventParams.class,
                        SystemCalendarPluginTaskCallback.class}).isSupported) {
            return;
        }
        CtripCalendarEventHelper calendar = new CtripCalendarEventHelper(activity);
        JSONObject result = calendar.isCalendarEventExist(param.title, param.start, param.end);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Entry for removing an event. It uses the same permission request and WRITE_CALENDAR check as
     * the other entries.
     */
    public static void removeEvent(final Activity activity, final AddCalendarEventParams params,
                                   final SystemCalendarPluginTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, null, changeQuickRedirect,
                true, 41580,
                new Class[]{Activity.class, AddCalendarEventParams.class, SystemCalendarPluginTaskCallback.class})
                .isSupported) {
            return;
        }
        CTPermissionHelper.requestPermissions(activity,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                false, new CTPermissionHelper.CTPermissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect,
                                false, 41593, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class})
                                .isSupported) {
                            return;
                        }
                        // A denied or missing WRITE_CALENDAR result means nothing is removed and
                        // onErro gets "Permissions Denied".
                        if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                            for (int i = 0; i < permissions.length; i++) {
                                if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i])) {
                                    if (results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                                        removeEventDirect(activity, params, callback);
                                        return;
                                    }
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onErro("Permissions Denied");
                        }
                    }

                    @Override
                    public void onPermissionsError(String errorMessage, String[] permissions,
                                                   CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{errorMessage, permissions, results}, this,
                                changeQuickRedirect, false, 41594, new Class[]{String.class, String[].class,
                                        CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }
                        // Permission errors end the flow here without touching the calendar.
                        if (callback != null) {
                            callback.onErro("Permissions Denied erro");
                        }
                    }
                });
    }

    /**
     * Identifies the event to remove by the same title, start and end fields that
     * isEventExistedDirect passes, so the two operations address events the same way.
     */
    private static void removeEventDirect(Activity activity, AddCalendarEventParams param,
                                          SystemCalendarPluginTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, null, changeQuickRedirect, true,
                41584, new Class[]{Activity.class, AddCalendarEventParams.class,
                        SystemCalendarPluginTaskCallback.class}).isSupported) {
            return;
        }
        CtripCalendarEventHelper calendar = new CtripCalendarEventHelper(activity);
        JSONObject removeResult = calendar.removeEvent(param.title, param.start, param.end);
        if (callback != null) {
            callback.onSuccess(removeResult);
        }
    }

    /**
     * Entry for updating an event. It follows the same permission flow and only reaches
     * updateEventDirect when WRITE_CALENDAR is granted.
     */
    public static void updateEvent(final Activity activity, final AddCalendarEventParams params,
                                   final SystemCalendarPluginTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, null, changeQuickRedirect,
                true, 41579, new Class[]{Activity.class, AddCalendarEventParams.class,
                        SystemCalendarPluginTaskCallback.class}).isSupported) {
            return;
        }
        CTPermissionHelper.requestPermissions(activity,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                false, new CTPermissionHelper.CTPermissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect,
                                false, 41591, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class})
                                .isSupported) {
                            return;
                        }
                        if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                            for (int i = 0; i < permissions.length; i++) {
                                if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i])) {
                                    if (results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                                        updateEventDirect(activity, params, callback);
                                        return;
                                    }
                                }
                            }
                        }
                        // Sent when no granted WRITE_CALENDAR entry was found, including when the
                        // arrays were null or empty.
                        if (callback != null) {
                            callback.onErro("Permissions Denied");
                        }
                    }

                    @Override
                    public void onPermissionsError(String errorMessage, String[] permissions,
                                                   CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{errorMessage, permissions, results}, this,
                                changeQuickRedirect, false, 41592, new Class[]{String.class, String[].class,
                                        CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onErro("Permissions Denied erro");
                        }
                    }
                });
    }

    /**
     * Sends the same seven fields as addEventDirect to the helper's updateEvent and returns its
     * JSONObject through onSuccess. Unlike the other *Direct methods, it is public, so a caller
     * can reach it without going through the permission request.
     */
    public static void updateEventDirect(Activity activity, AddCalendarEventParams param,
                                         SystemCalendarPluginTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, null, changeQuickRedirect,
                true, 41583, new Class[]{Activity.class, AddCalendarEventParams.class,
                        SystemCalendarPluginTaskCallback.class}).isSupported) {
            return;
        }
        CtripCalendarEventHelper calendar = new CtripCalendarEventHelper(activity);
        JSONObject addResult = calendar.updateEvent(param.title, param.desc, param.location, param.start, param.end,
                param.hasAlarm, param.remindMinutes);
        if (callback != null) {
            callback.onSuccess(addResult);
        }
    }

}
