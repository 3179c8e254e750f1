/*
 * Static entry point for calling business modules by name or URL. Each call resolves a BusObject
 * through BusManager, using the host parsed from the name or URL, and hands the work to it. The
 * work runs synchronously through doDataJob or doURLJob, or asynchronously through doAsyncDataJob,
 * doAsyncURLJob or a posted doDataJob. When no module is found, calls return null or do nothing,
 * and callData also logs an "o_bus_calldata_not_found" trace.
 */
package ctrip.android.bus;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

@ProguardKeep
public class Bus {
    /**
     * Hot-patch hook for this class. Each method first asks PatchProxy, and if the patch supports
     * the call, the patch's result is returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Synchronized on the Bus class, so register calls made through here run one at a time. The
     * return value is whatever BusManager.register reports.
     */
    public static synchronized boolean register(BusObject busObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{busObject}, null, changeQuickRedirect, true, 9396, new Class[]{BusObject.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return BusManager.register(busObject);
    }

    /**
     * Looks up the exact name it is given, without parsing a host out of it, unlike callData.
     */
    public static BusObject findBusObject(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 9397, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (BusObject) proxyResult.result;
        }
        return BusManager.findBusObject(str);
    }

    /**
     * Only the host part of str chooses the module, while the full string and all arguments go to
     * doDataJob. Null is returned both when no module is found and when the lookup or the job
     * throws.
     */
    public static Object callData(Context context, String str, Object... objArr) {
        // The array is built by hand so that objArr is passed as a single Object[] element rather
        // than being spread out as varargs.
        Object[] objArr2 = {context, str, objArr};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = Context.class;
        clsArr[1] = String.class;
        clsArr[2] = Object[].class;
        PatchProxyResult proxyResult = PatchProxy.proxy(objArr2, null, changeQuickRedirect2, true, 9400, clsArr);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        LogUtil.d("Bus", "callData:" + str);
        try {
            BusObject findBusObject = BusManager.findBusObject(BusManager.parseBizNameHost(str));
            if (findBusObject != null) {
                return findBusObject.doDataJob(context, str, objArr);
            }
            HashMap hashMap = new HashMap();
            hashMap.put("bizName", str);
            StringBuilder sb = new StringBuilder();
            // Each argument adds "class <name>:value", or "null", with no separator. Example:
            // arguments "x" and 3 give "class java.lang.String:xclass java.lang.Integer:3".
            if (!(objArr == null || objArr.length <= 0)) {
                int length = objArr.length;
                int i2 = 0;
                while (i2 < length) {
                    Object obj = objArr[i2];
                    sb.append(obj == null ? "null" : obj.getClass() + ":" + obj);
                    i2++;
                }
            }
            hashMap.put("params", sb.toString());
            UBTLogUtil.logDevTrace("o_bus_calldata_not_found", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the module through BusManager's asynchronous lookup, then runs the synchronous
     * doDataJob inside a Runnable passed to ThreadUtils.post. The result goes to the listener with
     * an empty first argument. If no module is found, the listener is never called.
     */
    public static void callDataOnBackground(Context context, String str, final BusObject.AsyncCallResultListener asyncCallResultListener, final Object... objArr) {
        if (PatchProxy.proxy(new Object[]{context, str, asyncCallResultListener, objArr}, null, changeQuickRedirect, true, 9401, new Class[]{Context.class, String.class, BusObject.AsyncCallResultListener.class, Object[].class}).isSupported) {
            return;
        }
        // Copies the arguments into final locals so the anonymous callbacks can capture them.
        final String str2 = str;
        final Context context2 = context;
        LogUtil.d("Bus", "callDataOnBackground:" + str2 + "," + asyncCallResultListener);
        BusManager.asyncFindBusObject(context2, BusManager.parseBizNameHost(str2), new BusManager.AsyncBusObjectCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFindBusObject(final BusObject busObject) {
                if (PatchProxy.proxy(new Object[]{busObject}, this, changeQuickRedirect, false, 9406, new Class[]{BusObject.class}).isSupported) {
                    return;
                }
                LogUtil.d("Bus", "callDataOnBackground callback:" + str2 + "," + busObject);
                if (busObject != null) {
                    // The job runs on whatever thread ThreadUtils.post chooses, and the listener,
                    // when it is not null, is called on that same thread.
                    ThreadUtils.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9407, new Class[0]).isSupported) {
                                return;
                            }
                            Object doDataJob = busObject.doDataJob(context2, str2, objArr);
                            if (asyncCallResultListener != null) {
                                asyncCallResultListener.asyncCallResult("", doDataJob);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Like callDataOnBackground, but hands the work and the listener to the module's own
     * doAsyncDataJob. If no module is found, the listener is never invoked.
     */
    public static void asyncCallData(Context context, String str, BusObject.AsyncCallResultListener asyncCallResultListener, Object... objArr) {
        if (PatchProxy.proxy(new Object[]{context, str, asyncCallResultListener, objArr}, null, changeQuickRedirect, true, 9398, new Class[]{Context.class, String.class, BusObject.AsyncCallResultListener.class, Object[].class}).isSupported) {
            return;
        }
        final String str2 = str;
        final Context context2 = context;
        final BusObject.AsyncCallResultListener asyncCallResultListener2 = asyncCallResultListener;
        final Object[] objArr2 = objArr;
        BusManager.asyncFindBusObject(context2, BusManager.parseBizNameHost(str2), new BusManager.AsyncBusObjectCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFindBusObject(final BusObject busObject) {
                if (PatchProxy.proxy(new Object[]{busObject}, this, changeQuickRedirect, false, 9404, new Class[]{BusObject.class}).isSupported) {
                    return;
                }
                if (busObject != null) {
                    busObject.doAsyncDataJob(context2, str2, asyncCallResultListener2, objArr2);
                }
            }
        });
    }

    /**
     * Passes z, recorded as "autoDownload", to the asynchronous lookup. The trace is written
     * before the lookup, so it records every attempt, whether or not a module is found.
     */
    public static void asyncCallData(Context context, String str, boolean z, BusObject.AsyncCallResultListener asyncCallResultListener, Object... objArr) {
        if (PatchProxy.proxy(new Object[]{context, str, new Byte(z ? (byte) 1 : 0), asyncCallResultListener, objArr}, null, changeQuickRedirect, true, 9399, new Class[]{Context.class, String.class, Boolean.TYPE, BusObject.AsyncCallResultListener.class, Object[].class}).isSupported) {
            return;
        }
        final String str2 = str;
        final boolean z2 = z;
        final Context context2 = context;
        final BusObject.AsyncCallResultListener asyncCallResultListener2 = asyncCallResultListener;
        final Object[] objArr2 = objArr;
        HashMap hashMap = new HashMap();
        hashMap.put("bizName", str2);
        // Appending "" turns the flag into the string "true" or "false" for the trace map.
        hashMap.put("autoDownload", z + "");
        UBTLogUtil.logDevTrace("o_app_bus_asyncCallData", hashMap);
        BusManager.asyncFindBusObject(context2, BusManager.parseBizNameHost(str2), z2, new BusManager.AsyncBusObjectCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFindBusObject(final BusObject busObject) {
                if (PatchProxy.proxy(new Object[]{busObject}, this, changeQuickRedirect, false, 9405, new Class[]{BusObject.class}).isSupported) {
                    return;
                }
                if (busObject != null) {
                    busObject.doAsyncDataJob(context2, str2, asyncCallResultListener2, objArr2);
                }
            }
        });
    }

    /**
     * Chooses the module by the host parsed from str as a URL and returns its doURLJob result, or
     * null if no module matches.
     */
    public static Object callURL(Context context, String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 9403, new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        BusObject findBusObject = BusManager.findBusObject(BusManager.parseUrlHost(str));
        if (findBusObject != null) {
            return findBusObject.doURLJob(context, str);
        }
        return null;
    }

    /**
     * Uses the synchronous lookup, unlike the async data calls, so only the job itself runs
     * asynchronously. With no module found, the listener is never called.
     */
    public static void asyncCallURL(Context context, String str, final BusObject.AsyncCallResultListener asyncCallResultListener) {
        if (PatchProxy.proxy(new Object[]{context, str, asyncCallResultListener}, null, changeQuickRedirect, true, 9402, new Class[]{Context.class, String.class, BusObject.AsyncCallResultListener.class}).isSupported) {
            return;
        }
        final String str2 = str;
        final Context context2 = context;
        BusObject findBusObject = BusManager.findBusObject(BusManager.parseUrlHost(str2));
        if (findBusObject != null) {
            findBusObject.doAsyncURLJob(context2, str2, asyncCallResultListener);
        }
    }
}
