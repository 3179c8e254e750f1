/*
 * Exposes three static probes that read values from the Baidu map SDK classes d_2 and a_2, passing
 * the application context from FoundationContextHolder, and turn each result into text. Two of
 * them reach declared methods through reflection. Every exception is caught and returned as a
 * string beginning "Exception:" instead of being thrown.
 */
package ctrip.android.map.util;

import android.content.Context;

import com.baidu.lbsapi.auth.d_2;
import com.baidu.mapsdkplatform.comapi.util.a_2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

import java.lang.reflect.Method;

public class BaiduTestSign {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getBaiduSign() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12425, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // getDeclaredMethod plus setAccessible lets a non-public method "a" be called; the
            // Class object is passed as the invocation receiver.
            Method method = d_2.class.getDeclaredMethod("a", Context.class);
            method.setAccessible(true);
            Object res = method.invoke(d_2.class, FoundationContextHolder.getContext());
            // String.valueOf turns a null result into the text "null".
            return String.valueOf(res);
        } catch (Exception e) {
            return "Exception:" + e.toString();
        }
    }

    public static String getBaiduSign2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12426, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            String res = a_2.a(FoundationContextHolder.getContext());
            return res;
        } catch (Exception e) {
            return "Exception:" + e.toString();
        }
    }

    public static String getBaiduSign3() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12427, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            Method method = d_2.class.getDeclaredMethod("b", Context.class);
            method.setAccessible(true);
            // The result is cast to String[]; any other return type ends in the catch block as a
            // ClassCastException message.
            String[] res = (String[]) method.invoke(d_2.class, FoundationContextHolder.getContext());
            String resStr = "";
            for (String r : res) {
                // Entries are joined with "、" and a trailing separator is kept; e.g. {"x","y"}
                // gives "x、y、", and an empty array gives "".
                resStr += r + "、";
            }
            return resStr;
        } catch (Exception e) {
            return "Exception:" + e.toString();
        }
    }
}
