/*
 * Static helpers through which the comm layer reaches the logging and metrics utilities. isLogOpen
 * reports the LogUtil debug switch and isProductEnv reports the Env setting. Only when isLogOpen
 * is true, writeCommLog builds a request record, a response record and an exception record for a
 * Task. It passes each one to d under the comm_log tag, as text or as {} when the builder returned
 * null. logMetrics, logMonitor and logTrace forward to the UBT utilities and catch any Exception,
 * so a logging failure does not reach the caller. Each method first consults PatchProxy and skips
 * its body when a result is supported.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CommLogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String comm_log_file_name = "comm_log";

    public static void d(String tag, String message) {
        if (!PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 37449, new Class[]{String.class, String.class}).isSupported) {
            isLogOpen();
        }
    }

    public static void e(String tag, String message) {
        if (!PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 37450, new Class[]{String.class, String.class}).isSupported) {
            isLogOpen();
        }
    }

    public static boolean isLogOpen() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37452, new Class[0]);
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : LogUtil.toastLgEnable();
    }

    public static boolean isProductEnv() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37451, new Class[0]);
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : Env.isProductEnv();
    }

    public static void logMetrics(String key, Number value, Map<String, String> tags) {
        if (PatchProxy.proxy(new Object[]{key, value, tags}, null, changeQuickRedirect, true, 37447, new Class[]{String.class, Number.class, Map.class}).isSupported) {
            return;
        }
        try {
            // Copying into a fresh map turns a null tags argument into an empty map, and the
            // caller's own map is never handed on.
            Map<String, String> hashMap = new HashMap<>();
            if (tags != null) {
                hashMap.putAll(tags);
            }
            UBTLogUtil.logMetric(key, value, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logMonitor(String key, Number value, HashMap<String, String> tags) {
        if (!PatchProxy.proxy(new Object[]{key, value, tags}, null, changeQuickRedirect, true, 37448, new Class[]{String.class, Number.class, HashMap.class}).isSupported) {
            try {
                // Unlike logMetrics, tags are passed through as given, including null. A failure
                // is also reported through LogUtil.eWithUBT.
                UBTLogPrivateUtil.logMonitor(key, value, tags);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.eWithUBT("error when logMonitor", e);
            }
        }
    }

    public static void logTrace(String value, Map tags) {
        if (!PatchProxy.proxy(new Object[]{value, tags}, null, changeQuickRedirect, true, 37446, new Class[]{String.class, Map.class}).isSupported) {
            try {
                UBTLogUtil.logDevTrace(value, tags);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeCommLog(Task task) {
        // With && evaluation, isLogOpen is reached only after the PatchProxy check. When logging
        // is off, no record is built or serialized.
        if (!PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37445, new Class[]{Task.class}).isSupported && isLogOpen()) {
            CommLogModel requestModel = CommLogModel.buildCommDataLogRequest(task, task.getRequestDataBean());
            d("comm_log", "requestLog: " + (requestModel == null ? "{}" : requestModel.getJSONObject().toString()));
            CommLogModel responseModel = CommLogModel.buildCommDataLogResponse(task, task.getResponseDataBean());
            d("comm_log", "responseLog: " + (responseModel == null ? "{}" : responseModel.getJSONObject().toString()));
            // The exception record is turned into text with toString, while the two data records
            // use getJSONObject.
            CommExpLogModel commExpLog = CommExpLogModel.buildCommExpLog(task);
            d("comm_log", "commExpLog: " + (commExpLog == null ? "{}" : commExpLog.toString()));
        }
    }
}
