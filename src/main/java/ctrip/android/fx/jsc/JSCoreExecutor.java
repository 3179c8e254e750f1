/*
 * Loads the native bridge library when the class loads and exposes its JavaScript context
 * functions: the handle returned by createJSCContext is what execJsWithContext and releaseJSC
 * take. hybridCallNative answers string messages, passing those marked with the app-check prefix
 * to AppCheckHandle and returning an empty string for all others.
 */
package ctrip.android.fx.jsc;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.AppCheckHandle;

public class JSCoreExecutor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String AppCheckFlag = "App$Check$Args$:";
    private static final String tag = "UBTMobileAgent-JSCoreExecutor";

    static {
        try {
            // A load failure is only printed, so the native methods below would then throw
            // UnsatisfiedLinkError when called.
            System.loadLibrary("bridge");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String hybridCallNative(String msg) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 10141, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        } else if (!TextUtils.isEmpty(msg) && msg.startsWith(AppCheckFlag)) {
            // replace removes every occurrence of the flag, not only the leading one;
            // "App$Check$Args$:{..}" passes "{..}" to the handler.
            String checkResultJson = AppCheckHandle.getInstance().handle(msg.replace(AppCheckFlag, ""));
            return checkResultJson;
        } else {
            return "";
        }
    }

    public static native long createJSCContext();

    public static native String execJsWithContext(long ctx, String script);

    public static native void releaseJSC(long ctx);

    public static void testJSCore() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10142, new Class[0]).isSupported) {
            return;
        }
        long ctx = createJSCContext();
        execJsWithContext(ctx, "(function(){return callNative(\"123\")})()");
    }
}
