/*
 * Gates debug logging behind a static switch and forwards metrics and traces to the UBT mobile
 * agent through reflection. Each method first offers its arguments to PatchProxy and returns at
 * once when the result reports isSupported, so its body runs only when no patch takes the call.
 * The switch defaults to false, so i() writes nothing until setLogEnable(true) is called.
 */
package ctrip.business.share.util;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class CTLocLogUtil {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static boolean mLogEnable;
    public static final String TAG =  "CTLocLogUtil";

    public static void setLogEnable(boolean logEnable){
        mLogEnable = logEnable;
    }

    public static void i(String message){
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 41878, new Class[]{String.class}).isSupported) {
            return;
        }
        if(mLogEnable){
            // Despite the method name, messages go out at debug level through LogUtil.d under the
            // fixed tag.
            LogUtil.d(TAG, message);
        }
    }

    public static void logMetrics(String name, Number value, Map<String, String> tags){
        if (PatchProxy.proxy(new Object[]{name, value, tags}, null, changeQuickRedirect, true, 41880, new Class[]{String.class, Number.class, Map.class}).isSupported) {
            return;
        }
        try {
            i("logMetrics name:" + name);
            Class<?> clazz = UBTMobileAgent.class;
            // The static getInstance is looked up and invoked with the Class object as receiver,
            // which reflection ignores for static methods.
            Method method = clazz.getMethod("getInstance");
            Object agent = method.invoke(clazz);
            // The lookup needs an exact (String, Number, Map) signature; if it is missing,
            // NoSuchMethodException is caught below.
            method = clazz.getMethod("sendMetric", String.class, Number.class, Map.class);
            method.invoke(agent, name, value, tags);
        } catch (Exception e) {
            // Any reflective failure, or an exception thrown inside sendMetric or trace, is caught
            // here and only logged, so callers never see it.
            e.printStackTrace();
            i("logMetrics exception:" + e.getMessage());
        }
    }

    public static void logTrace(String name, Object value){
        if (PatchProxy.proxy(new Object[]{name, value}, null, changeQuickRedirect, true, 41879, new Class[]{String.class, Object.class}).isSupported) {
            return;
        }
        i("logTrace trace:" + name);
        try {
            Class<?> clazz = UBTMobileAgent.class;
            Method method = clazz.getMethod("getInstance");
            Object agent = method.invoke(clazz);
            method = clazz.getMethod("trace", String.class, Object.class);
            method.invoke(agent, name, value);
        } catch (Exception e) {
            e.printStackTrace();
            i("logTrace exception:" + e.getMessage());
        }
    }
}
