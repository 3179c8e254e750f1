/*
 * Routes logging through a single static Delegator installed by newDelegator. Each static log
 * method forwards its arguments unchanged to the matching delegator method and does nothing while
 * no delegator is set.
 */
package com.cyvabex.core.base;

import java.lang.reflect.Method;

/**
 * YRN 中所有的日志切切记都走这里，别给我直接打log
 */

public final class YLogCenter {

    private static Delegator sDelegator;

    public static final int LOG_JS_TO_NATIVE = 1;
    public static final int LOG_NATIVE_TO_JS = 2;
    public static final int LOG_NATIVE = 3;
    public static final int LOG_REACT_NATIVE_JS = 4;
    public static final int LOG_TIMER = 5;


    private YLogCenter() {
    }

    /**
     * Replaces any previously installed delegator; passing null turns all forwarding off.
     */
    public static void newDelegator(Delegator delegator) {
        sDelegator = delegator;
    }

    public static void logNativeToJs(Object... msgs) {
        if (sDelegator != null) {
            sDelegator.logNativeToJs(msgs);
        }
    }

    public static void logNativeToJs(Method method, Object... msgs) {
        if (sDelegator != null) {
            sDelegator.logNativeToJs(method, msgs);
        }
    }

    public static void logJsToNative(Method method, Object... args) {
        if (sDelegator != null) {
            sDelegator.logJsToNative(method, args);
        }
    }

    public static void logTimerMessage(String msg, Object... extras) {
        if (sDelegator != null) {
            sDelegator.logTimerMessage(msg, extras);
        }
    }

    /**
     * Implementations receive the reflected Method being logged, where the call has one, plus the
     * raw varargs.
     */
    public interface Delegator {
        void logNativeToJs(Object... msgs);

        void logNativeToJs(Method method, Object... msgs);

        void logJsToNative(Method method, Object... args);

        void logTimerMessage(String msg, Object... extras);
    }
}
