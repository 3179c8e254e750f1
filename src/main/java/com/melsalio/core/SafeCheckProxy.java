/*
 * Reads device state by calling static methods of SafeCheckImpl through reflection. Caught
 * reflection failures are printed or ignored, and the method then returns a fixed default. The
 * singleton's constructor sets proxyClass only when the liveness config reports safe check as
 * enabled; while proxyClass is null, each getter returns its default without calling anything.
 * SafeConfigChecker also reads proxyClass directly to invoke further checks by name.
 */
package com.melsalio.core;

import android.content.Context;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import safecheck.SafeCheckImpl;

public class SafeCheckProxy {
    public static SafeCheckProxy instance;
    public Class<?> proxyClass = null;

    public SafeCheckProxy() {
        // The singleton is built once, so this check runs only on the first getInstance call;
        // later config changes neither set nor clear proxyClass.
        if (!LivenessUtils.getLivenessConfig(FaceLivenessManager.getInstance().getContext()).isSafeCheckEnabled()) {
            return;
        }
        proxyClass = SafeCheckImpl.class;
        Constructor<?>[] constructors = SafeCheckImpl.class.getDeclaredConstructors();
        // Every later call is static and invoked with a null receiver, so no SafeCheckImpl
        // instance is ever created here.
        AccessibleObject.setAccessible(constructors, true);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one proxy.
     */
    public static synchronized SafeCheckProxy getInstance() {
        if (instance == null) {
            instance = new SafeCheckProxy();
        }
        return instance;
    }

    /**
     * 获取充电等级
     *
     * @return <pre>
     *         -1 -反射异常
     *         </pre>
     */
    public int getChargingLevel(Context context) {
        // Also stays -1 when safe check is disabled.
        int res = -1;
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod("checkCharggingLevel",
                        Context.class);
                // Only the three reflection exceptions are caught; a return value that does not
                // unbox to int propagates to the caller.
                res = (int) method.invoke(null, context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 是否正在充电
     *
     * @return <pre>
     *         1 -正在充电
     *         0 -未在充电
     *         </pre>
     */
    public int isCharging(Context context) {
        // Starts at 1 (charging) when safe check is disabled; once it is enabled the value drops
        // to 0, so a failed reflective call reports not charging.
        int res = 1;
        if (proxyClass != null) {
            res = 0;
            try {
                Method method = proxyClass.getMethod("checkIsChargging",
                        Context.class);
                res = (boolean) method.invoke(null, context) ? 1 : 0;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 获取充电方式
     *
     * @return <pre>
     *         -1 -方法反射异常
     *         </pre>
     */
    public int getChargingType(Context context) {
        // Stays -1 when the checker is disabled or the call fails.
        int res = -1;
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod("checkCharggingType",
                        Context.class);
                res = (int) method.invoke(null, context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 获取是否垂直状态
     *
     * @return <pre>
     *         true -正在垂直
     *         false -未垂直
     *         </pre>
     */
    public boolean isVertical(Context context) {
        // True when the checker is disabled or the call fails, so a missing checker never reports
        // the device as not vertical.
        boolean res = true;
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod("isVertical",
                        Context.class);
                res = (boolean) method.invoke(null, context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Asks the checker for a property by name, passing the given candidate values. A disabled
     * checker or any Throwable gives a new empty list, while a null from the checker is returned
     * as null.
     */
    public List<String> getCustomProperty(Context context, String str, List<String> list) {
        List<String> result = new ArrayList<>();
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod("getCustomProperty",
                        Context.class, String.class, List.class);
                result = (List<String>) method.invoke(null, context, str, list);
            } catch (Throwable th) {
            }
        }
        return result;
    }

    /**
     * Optional class with a static collectFileAttributesByConfig(String); none is bundled, so file
     * attributes are reported as "[]".
     */
    public Class<?> collectorClass = null;

    /** Battery level in percent; -1 when unknown. */
    public int getBatteryLevel(Context context) {
        // Returns the same value as getChargingLevel, including its -1 default.
        return getChargingLevel(context);
    }

    /** 1 while charging, 0 otherwise; -1 when unknown. */
    public int getChargingState(Context context) {
        return isCharging(context);
    }

    /** Battery temperature in tenths of a degree Celsius; -1 when unknown. */
    public int getBatteryTemperature(Context context) {
        // Unlike the charging getters, any Throwable is swallowed here, so an unboxing failure
        // also yields -1.
        int res = -1;
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod("checkBatteryTemperature", Context.class);
                res = (int) method.invoke(null, context);
            } catch (Throwable th) {
            }
        }
        return res;
    }
}
