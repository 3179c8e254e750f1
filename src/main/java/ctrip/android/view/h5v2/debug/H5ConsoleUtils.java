/*
 * Forwards H5 console text to two sinks. printLogInfo hands a line prefixed with "H5Fragment , "
 * to the bus target "reactnative/print_log_message". sendConsoleLog acts only while
 * LogUtil.xlgEnabled() is true: it wraps a timestamped line in a JSON object and posts it on the
 * UI thread to the event center under Event_Tag.
 */
package ctrip.android.view.h5v2.debug;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.bus.Bus;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class H5ConsoleUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Event name that sendConsoleLog posts under; Event_log is the JSON key that holds the line.
     */
    public static String Event_Tag = "hyv2_console_log";
    public static String Event_log = "log";

    public static void printLogInfo(String log) {
        // When a loaded Robust patch handles the call, isSupported is true and the body below is
        // skipped; every method in this class, including the runnable's run, opens with this
        // guard.
        if (PatchProxy.proxy(new Object[]{log}, null, changeQuickRedirect, true, 29561, new Class[]{String.class}).isSupported) {
            return;
        }
        Bus.callData(FoundationContextHolder.getContext(), "reactnative/print_log_message", "H5Fragment , " + log);
    }

    public static void sendConsoleLog(final String log) {
        if (PatchProxy.proxy(new Object[]{log}, null, changeQuickRedirect, true, 29562, new Class[]{String.class}).isSupported) {
            return;
        }
        if (LogUtil.xlgEnabled()) {
            final JSONObject jsonObject = new JSONObject();
            try {
                Calendar calendar = DateUtil.getCurrentCalendar();

                String dateStr = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 12);
                // The stored value has the form "<time>:<log>\r\n", so each posted entry carries
                // its own line break.
                jsonObject.put(Event_log, dateStr + ":" + log + "\r\n");
                // jsonObject is final so the runnable can post this same instance after
                // sendConsoleLog has returned.
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29563, new Class[0]).isSupported) {
                            return;
                        }
                        CtripEventCenter.getInstance().sendMessage(Event_Tag, jsonObject);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
