/*
 * Sets up the TalneLioLogV2 trace logger and offers static helpers to log events and read the
 * trace id. init registers a CommonParamsProvider so logs carry the shared fields, and it keeps
 * one TraceSession in a static field. getTraceId reads TraceSession statically, not through that
 * field.
 */
package trace;

import android.content.Context;

import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public  class TalneLioManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static TraceSession traceSession;
    public static String getTraceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3165, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return TraceSession.getTraceId();
    }
    public static void init(Context context) {
        if(PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 3163, new Class[]{Context.class}).isSupported) {
            return;
        }
        TalneLioLogV2.init(context, new CommonParamsProvider(context));
        // init may be called again: the logger is re-initialised each time, but the session is
        // created only once.
        if(traceSession == null) {
            traceSession = new TraceSession();
        }

    }

    // the second and third arguments are passed to TalneLioLogV2.log in swapped order
    public static void logEvent(String page, String event, String action, String label, String extra) {
        if(PatchProxy.proxy(new Object[]{page, event, action, label, extra}, (Object)null, changeQuickRedirect, true, 3164, new Class[]{String.class, String.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        // The empty strings fill the fifth and seventh parameters of the log call.
        TalneLioLogV2.log(page, action, event, label, "", extra, "");
    }
}
