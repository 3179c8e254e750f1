/*
 * Lets an H5 page subscribe to, unsubscribe from and publish named events through the
 * CtripEventCenter singleton. addEventListener registers a callback under the current activity and
 * an event name. Each time that callback fires, it forwards the response object to the page under
 * the callback tag captured from the registering command. removeEventListener passes the current
 * activity and the name to unregister, and sendEvent hands a name and JSON payload to the same
 * center. Only addEventListener ever replies to the page.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5EventPlugin extends H5Plugin {

    //  存储事件监听EVENT_ID
    private static final String EVENT_ID   = "H5_EVENT_ID";
    public static ChangeQuickRedirect changeQuickRedirect;
    public               String TAG        = "Event_a";

    @JavascriptInterface
    public void addEventListener(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28870, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        final H5URLCommand urlCommand = new H5URLCommand(param);
        JSONObject argumentsJsonObj = urlCommand.getArgumentsDict();

        if (null != argumentsJsonObj) {
            String eventName = null;
            try {
                // getString throws when eventName is absent. The exception is only logged, so
                // eventName stays null and is still passed to register below.
                eventName = argumentsJsonObj.getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The tag is captured as a final local so the anonymous callback keeps replying to
            // this command's tag for as long as the registration lives. The activity is read at
            // call time, and removeEventListener likewise passes whichever activity is current
            // when it runs.
            final String callbackTagName = urlCommand.getCallbackTagName();
            // 记入CTEventCenter类
            CtripEventCenter.getInstance().register(FoundationContextHolder.getCurrentActivity(), eventName, new CtripEventCenter.OnInvokeResponseCallback() {
                @Override
                public void invokeResponseCallback(String eventId, JSONObject respobj) {
                    if (PatchProxy.proxy(new Object[]{eventId, respobj}, this, changeQuickRedirect, false, 28873, new Class[]{String.class, JSONObject.class}).isSupported) {
                        return;
                    }
                    callBackToH5(callbackTagName, respobj);
                }
            });
        }
    }

    @JavascriptInterface
    public void removeEventListener(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28871, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        H5URLCommand urlCommand = new H5URLCommand(param);
        JSONObject argumentsJsonObj = urlCommand.getArgumentsDict();
        if (null != argumentsJsonObj) {
            String eventName = null;
            try {
                eventName = argumentsJsonObj.getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 从CTEventCenter类中注销
            CtripEventCenter.getInstance().unregister(FoundationContextHolder.getCurrentActivity(), eventName);
        }
    }

    @JavascriptInterface
    public void sendEvent(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28872, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        H5URLCommand urlCommand = new H5URLCommand(param);
        JSONObject argumentsJsonObj = urlCommand.getArgumentsDict();
        if (null != argumentsJsonObj) {
            String eventName = null;
            try {
                eventName = argumentsJsonObj.getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject eventInfo = null;
            try {
                // getJSONObject throws when eventInfo is absent or is not a JSON object. eventInfo
                // then stays null, and the event is still sent with that null payload.
                eventInfo = argumentsJsonObj.getJSONObject("eventInfo");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 将值传入CTEventCenter类中
            CtripEventCenter.getInstance().sendMessage(eventName, eventInfo);
        }
    }

}
