/*
 * Keeps one shared registry that maps "plugin.function" keys to annotated methods on plugin
 * objects, and dispatches calls from JS to those methods by reflection. registFunctions scans each
 * plugin's public methods for CRNPluginMethod, checks their leading parameter types and stores one
 * CRNPluginParam under every declared name. invokeCallback looks up the exact key, then the
 * plugin's "*" key, resolves an activity and invokes the stored method. Both writers and readers
 * lock on mFunctionMap itself, but the reflective call runs outside the lock. The static helpers
 * build status maps and deliver results to callbacks, and the JS modules below reuse them.
 */
package ctrip.android.reactnative.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.utils.RNUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class CRNPluginManager {
    /**
     * Every method first passes its arguments to PatchProxy.proxy with this field. When the result
     * isSupported, the patched result is returned and the body below is skipped, so that prologue
     * must stay first in each method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys are always built by getFunctionKey, so registration and lookup agree on case.
     * Registering the same key again replaces the earlier entry.
     */
    private final HashMap<String, CRNPluginParam> mFunctionMap;
    /**
     * Becomes true only after registCorePulgins has registered its list. registFunctions does not
     * read it, so extra plugins can still be added later.
     */
    private boolean mLoadPlugin;

    public static WritableNativeMap buildFailedMap(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 25858, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (WritableNativeMap) proxy.result;
        }
        // Delegates with status -1. For example, ("share", "timeout") gives {status:-1,
        // function:"share", errorDesc:"timeout"}.
        return buildFailedMap(-1, str, str2);
    }

    /**
     * Status 0 marks success. The function name is echoed back so JS can tell which call answered.
     */
    public static WritableNativeMap buildSuccessMap(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 25856, new Class[]{String.class});
        if (proxy.isSupported) {
            return (WritableNativeMap) proxy.result;
        }
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putInt("status", 0);
        writableNativeMap.putString("function", str);
        return writableNativeMap;
    }

    /**
     * Private, so the only instance is the one held by CRNPluginHolder.
     */
    private CRNPluginManager() {
        this.mFunctionMap = new HashMap<>();
        this.mLoadPlugin = false;
    }

    public static WritableNativeMap buildFailedMap(int i, String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), str, str2}, null, changeQuickRedirect, true, 25859, new Class[]{Integer.TYPE, String.class, String.class});
        if (proxy.isSupported) {
            return (WritableNativeMap) proxy.result;
        }
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putInt("status", i);
        writableNativeMap.putString("function", str);
        writableNativeMap.putString("errorDesc", str2);
        return writableNativeMap;
    }

    /**
     * Same status 0 as the one-argument form, but with no "function" entry. The JS modules send
     * this as the first callback argument.
     */
    public static WritableNativeMap buildSuccessMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25857, new Class[0]);
        if (proxy.isSupported) {
            return (WritableNativeMap) proxy.result;
        }
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putInt("status", 0);
        return writableNativeMap;
    }

    /**
     * Unlike the three-argument form, this one has no "function" entry.
     */
    public static WritableNativeMap buildFailedMap(int i, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), str}, null, changeQuickRedirect, true, 25860, new Class[]{Integer.TYPE, String.class});
        if (proxy.isSupported) {
            return (WritableNativeMap) proxy.result;
        }
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putInt("status", i);
        writableNativeMap.putString("errorDesc", str);
        return writableNativeMap;
    }

    /**
     * Returns null when the key is absent, so callers can tell "missing" apart from 0. A present
     * key is always boxed as a Double.
     */
    public static Number checkValidDouble(ReadableMap readableMap, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{readableMap, str}, null, changeQuickRedirect, true, 25862, new Class[]{ReadableMap.class, String.class});
        if (proxy.isSupported) {
            return (Number) proxy.result;
        }
        if (readableMap.hasKey(str)) {
            return Double.valueOf(readableMap.getDouble(str));
        }
        return null;
    }

    /**
     * Returns null when the key is absent. A present key yields whatever getString returns.
     */
    public static String checkValidString(ReadableMap readableMap, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{readableMap, str}, null, changeQuickRedirect, true, 25861, new Class[]{ReadableMap.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (readableMap.hasKey(str)) {
            return readableMap.getString(str);
        }
        return null;
    }

    public static CRNPluginManager get() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25851, new Class[0]);
        if (proxy.isSupported) {
            return (CRNPluginManager) proxy.result;
        }
        // CRNPluginHolder's static initializer creates INSTANCE on the holder's first use, and JVM
        // class initialization runs that only once.
        return CRNPluginHolder.INSTANCE;
    }

    private static String getFunctionKey(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 25854, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Both parts go through RNUtils.toLowerCase and are joined by a dot. For example, a plugin
        // name with "*" produces the wildcard key that invokeCallback falls back to.
        return String.format("%s.%s", RNUtils.toLowerCase(str), RNUtils.toLowerCase(str2));
    }

    public static void gotoCallback(Callback callback, Object... objArr) {
        // A null callback is silently ignored. Any exception thrown while invoking is printed and
        // swallowed, so delivering a result never throws to the caller.
        if (PatchProxy.proxy(new Object[]{callback, objArr}, null, changeQuickRedirect, true, 25863, new Class[]{Callback.class, Object[].class}).isSupported || callback == null) {
            return;
        }
        try {
            callback.invoke(objArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Boolean.FALSE for an empty plugin or function name, for no matching entry, or when
     * invocation throws. On success it returns TRUE when z is false, and the plugin method's own
     * return value when z is true. For example, if the method returns "abc", z=false yields TRUE
     * and z=true yields "abc".
     */
    public Object invokeCallback(Activity activity, String str, String str2, ReadableMap readableMap, Callback callback, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, str, str2, readableMap, callback, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25855, new Class[]{Activity.class, String.class, String.class, ReadableMap.class, Callback.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return proxy.result;
        }
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return Boolean.FALSE;
        }
        String functionKey = getFunctionKey(str, str2);
        CRNPluginParam cRNPluginParam = null;
        // The lock covers only the lookup. A concurrent registFunctions can't corrupt the HashMap,
        // yet the plugin method itself runs unlocked.
        synchronized (this.mFunctionMap) {
            CRNPluginParam cRNPluginParam2 = this.mFunctionMap.get(functionKey);
            if (cRNPluginParam2 == null) {
                // fall back to the plugin's wildcard handler
                String functionKey2 = getFunctionKey(str, "*");
                cRNPluginParam = this.mFunctionMap.get(functionKey2);
            } else {
                cRNPluginParam = cRNPluginParam2;
            }
        }
        if (cRNPluginParam != null) {
            // A null activity is replaced by the current one from the context config. That may
            // still be null and is passed to the plugin as is.
            if (activity == null) {
                activity = CRNConfig.getContextConfig().getCurrentActivity();
            }
            // Only the two CRN host activity types receive setPluginActivityIsEmpty(false); other
            // activity classes pass through untouched.
            if (activity instanceof CRNBaseActivity) {
                ((CRNBaseActivity) activity).setPluginActivityIsEmpty(false);
            } else if (activity instanceof CRNBaseActivityV2) {
                ((CRNBaseActivityV2) activity).setPluginActivityIsEmpty(false);
            }
            try {
                // getMethods returns public methods, but invoking one declared in a class not
                // accessible from this package would throw IllegalAccessException without this.
                if (!cRNPluginParam.mCallFunction.isAccessible()) {
                    cRNPluginParam.mCallFunction.setAccessible(true);
                }
                // The argument order must match the four parameter types enforced in
                // registFunctions: activity, function name, params, callback.
                Object invoke = cRNPluginParam.mCallFunction.invoke(cRNPluginParam.mCRNPlugin, activity, str2, readableMap, callback);
                return !z ? Boolean.TRUE : invoke;
            } catch (Exception e) {
                e.printStackTrace();
                // The failure is also reported to JS with status -1. For example, errorDesc
                // becomes "callFunction error: Share.open, error:<exception message>".
                gotoCallback(callback, buildFailedMap(str2, "callFunction error: " + str + "." + str2 + ", error:" + e.getMessage()));
                return Boolean.FALSE;
            }
        }
        return Boolean.FALSE;
    }

    public void registCorePulgins(List<CRNPlugin> list) {
        // Only the first successful call registers anything. The flag is set after registFunctions
        // returns, so if it throws, the flag stays false and a later call tries again.
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 25852, new Class[]{List.class}).isSupported || this.mLoadPlugin) {
            return;
        }
        registFunctions(list);
        this.mLoadPlugin = true;
    }

    /**
     * Scans public methods, inherited ones included. Any annotated method with a wrong signature
     * throws IllegalArgumentException and stops the scan, and entries already stored stay in the
     * map. A null list is ignored.
     */
    public void registFunctions(List<CRNPlugin> list) {
        Method[] methods;
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 25853, new Class[]{List.class}).isSupported || list == null) {
            return;
        }
        for (CRNPlugin cRNPlugin : list) {
            methods = cRNPlugin.getClass().getMethods();
            if (methods == null) {
                continue;
            }
            for (Method method : methods) {
                CRNPluginMethod cRNPluginMethod = (CRNPluginMethod) method.getAnnotation(CRNPluginMethod.class);
                if (cRNPluginMethod != null) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    // The check uses class identity, so a parameter declared as an Activity
                    // subclass fails. Any parameters after the first four are not checked.
                    if (parameterTypes == null || parameterTypes.length < 4 || parameterTypes[0] != Activity.class || parameterTypes[1] != String.class || parameterTypes[2] != ReadableMap.class || parameterTypes[3] != Callback.class) {
                        throw new IllegalArgumentException("The parameter tyeps of CRNPluginMethod is illegal! Must be [Activity String ReadableMap Callback]!");
                    }
                    CRNPluginParam cRNPluginParam = new CRNPluginParam();
                    cRNPluginParam.mCRNPlugin = cRNPlugin;
                    cRNPluginParam.mCallFunction = method;
                    synchronized (this.mFunctionMap) {
                        // A non-empty value() wins and functions() is then ignored. If both are
                        // empty, the annotated method is never registered. One CRNPluginParam is
                        // shared by every name in functions().
                        if (!TextUtils.isEmpty(cRNPluginMethod.value())) {
                            this.mFunctionMap.put(getFunctionKey(cRNPlugin.getPluginName(), cRNPluginMethod.value()), cRNPluginParam);
                        } else if (cRNPluginMethod.functions().length > 0) {
                            for (String str : cRNPluginMethod.functions()) {
                                this.mFunctionMap.put(getFunctionKey(cRNPlugin.getPluginName(), str), cRNPluginParam);
                            }
                        }
                    }
                }
            }
        }
    }

    public static class CRNPluginHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Built once, when CRNPluginManager.get first touches this holder class.
         */
        private static final CRNPluginManager INSTANCE = new CRNPluginManager();

        private CRNPluginHolder() {
        }
    }

    /**
     * Pairs the plugin instance with the method to call on it. It is read by invokeCallback under
     * the same key it was stored with.
     */
    public static class CRNPluginParam {
        CRNPlugin mCRNPlugin;
        Method mCallFunction;

        private CRNPluginParam() {
        }
    }
}
