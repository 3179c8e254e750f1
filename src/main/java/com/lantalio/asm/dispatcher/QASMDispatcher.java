package com.lantalio.asm.dispatcher;

import com.lantalio.tools.log.QLog;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry point of the calls that bytecode instrumentation put into the code. The last argument is
 * always a method config "class|method|[paramTypes]|returnType|hookFlag" (see DispatchUtils).
 * <ul>
 * <li>hookFlag 1: the call stands at the start of the named method itself (e.g. an onClick) to
 * mark that it runs; the method is not invoked again, the call is only recorded.</li>
 * <li>hookFlag 0: the call replaces a call of the named method on the target; the method is
 * invoked on the target with the given arguments and its result returned.</li>
 * </ul>
 * Parsed configs are cached.
 */
public class QASMDispatcher {

    private static final String TAG = "QASMDispatcher";

    private static final Map<String, DispatchBean> BEANS = new ConcurrentHashMap<String, DispatchBean>();

    private QASMDispatcher() {
    }

    /**
     * @param target the object the method belongs to
     * @param argsAndConfig the method arguments followed by the method config string
     * @return the result of the invoked method, or null for a hook
     */
    public static Object dispatchVirtualMethod(Object target, Object... argsAndConfig) {
        if (argsAndConfig == null || argsAndConfig.length == 0
                || !(argsAndConfig[argsAndConfig.length - 1] instanceof String)) {
            throw new QASMDispatcherException("QASMDispatcher:dispatchMethod ERR:cannot found methodConfig");
        }
        String config = (String) argsAndConfig[argsAndConfig.length - 1];
        Object[] args = new Object[argsAndConfig.length - 1];
        System.arraycopy(argsAndConfig, 0, args, 0, args.length);

        DispatchBean bean = BEANS.get(config);
        if (bean == null) {
            bean = DispatchUtils.parse2DispatchBean(config);
            BEANS.put(config, bean);
        }
        if (bean.isMethodHook) {
            QLog.v(TAG, "hook %s.%s on %s", bean.dispatchClass.getName(), bean.method.getName(),
                    target == null ? "null" : target.getClass().getName());
            return null;
        }
        if (target == null) {
            throw new QASMDispatcherException(new NullPointerException(
                    "dispatch " + bean.method.getName() + " on null target"));
        }
        try {
            return bean.method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new QASMDispatcherException(cause);
        } catch (IllegalAccessException e) {
            throw new QASMDispatcherException(e);
        }
    }
}
