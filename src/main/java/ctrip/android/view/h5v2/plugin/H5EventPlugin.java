/*
 * Connects web pages to the app-wide event center. addEventListener registers an event name with a
 * callback that forwards each event's payload to the page under the command's callback tag.
 * removeEventListener drops the registration for a name, and sendEvent publishes a name with a
 * payload. Add and remove both pass the activity that FoundationContextHolder reports as current
 * at call time, so their pairing depends on which activity is current when each one is called.
 */
package ctrip.android.view.h5v2.plugin;

import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5Plugin for eventBus
 */
public class H5EventPlugin extends H5Plugin {
    private static final String EVENT_ID = "H5_EVENT_ID";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Identifier passed with each method name to permissionIsGranted.
     */
    public String TAG = "Event_a";

    /**
     * addEventListener
     */
    @JavascriptInterface
    public void addEventListener(final String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 29778, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "addEventListener")) {
            return;
        }
        writeLog(paramString);
        H5URLCommand command = new H5URLCommand(paramString);
        JSONObject cmd = command.getArgumentsDict();
        if (cmd != null) {
            String eventName = null;
            try {
                // A missing eventName is only printed; registration still goes ahead with a null
                // name.
                eventName = cmd.getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Captured so that every later event reaches the same page callback; one registration
            // can answer the page many times.
            final String callbackTagName = command.getCallbackTagName();
            CtripEventCenter.getInstance().register(FoundationContextHolder.getCurrentActivity(), eventName, new CtripEventCenter.OnInvokeResponseCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void invokeResponseCallback(String eventName, JSONObject resultInfo) {
                    if (PatchProxy.proxy(new Object[]{eventName, resultInfo}, this, changeQuickRedirect, false, 29781, new Class[]{String.class, JSONObject.class}).isSupported) {
                        return;
                    }
                    // The event name is not forwarded; the page receives only resultInfo as the
                    // callback data.
                    callBackToH5(callbackTagName, resultInfo);
                }

            });
        }
    }

    /**
     * removeEventListener
     */
    @JavascriptInterface
    public void removeEventListener(final String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 29779, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "removeEventListener")) {
            return;
        }
        writeLog(paramString);
        H5URLCommand command = new H5URLCommand(paramString);
        JSONObject cmd = command.getArgumentsDict();
        if (cmd != null) {
            String eventName = null;
            try {
                // As in addEventListener, a missing name is printed and unregister is called with
                // null.
                eventName = cmd.getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CtripEventCenter.getInstance().unregister(FoundationContextHolder.getCurrentActivity(), eventName);
        }
    }

    /**
     * sendEvent
     */
    @JavascriptInterface
    public void sendEvent(String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 29780, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "sendEvent")) {
            return;
        }
        writeLog(paramString);
        H5URLCommand command = new H5URLCommand(paramString);
        JSONObject cmd = command.getArgumentsDict();
        if (cmd != null) {
            String eventName = null;
            JSONObject userInfo = null;
            try {
                eventName = cmd.getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each key is read separately, so a missing eventInfo still sends the event with a
            // null payload, and a missing eventName sends it with a null name.
            try {
                userInfo = cmd.getJSONObject("eventInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CtripEventCenter.getInstance().sendMessage(eventName, userInfo);
        }

    }
}
