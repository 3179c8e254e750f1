package com.lantalio.hy.plugin;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.hy.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry and dispatcher of the JS bridge plugins. Global plugins (static) serve every project;
 * each Project's own PluginManager adds its plugins, which win over global ones of the same name.
 * A call is routed by handler name to the PluginAnnotation method of the plugin class; one plugin
 * instance per class lives in each PluginManager, created (and onCreate'd) on first use.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static final Map<String, HandlerNameInfo> globalHandlers = new ConcurrentHashMap<>();

    private final Map<String, HandlerNameInfo> handlers = new ConcurrentHashMap<>();
    private final Map<String, HyPlugin> instances = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addGlobalPlugin(String className) {
        try {
            globalHandlers.putAll(PluginInfoUtil.parseMethodAnnotation(className, PluginAuthorityEnum.GLOBAL));
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "plugin class not found: " + className, e);
        }
    }

    public static void addGlobalPluginsCls(List<Class> classes) {
        globalHandlers.putAll(PluginInfoUtil.parseMethodAnnotationCls(classes, PluginAuthorityEnum.GLOBAL));
    }

    public void addPlugin(String className) {
        try {
            handlers.putAll(PluginInfoUtil.parseMethodAnnotation(className, PluginAuthorityEnum.PROJECT));
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "plugin class not found: " + className, e);
        }
    }

    public void addPlugins(List<String> classNames) {
        if (classNames == null) {
            return;
        }
        for (String className : classNames) {
            addPlugin(className);
        }
    }

    public HandlerNameInfo getHandlerNameInfo(String handlerName) {
        HandlerNameInfo info = handlers.get(handlerName);
        return info != null ? info : globalHandlers.get(handlerName);
    }

    /**
     * Routes one page call to its plugin on the main thread. Answers the page with an error when
     * no plugin serves the name; returns whether one does.
     */
    public boolean receiveJsMsg(final JSResponse response, final String handlerName) {
        final HandlerNameInfo info = getHandlerNameInfo(handlerName);
        if (info == null) {
            LogUtil.e(TAG, "no plugin for " + handlerName);
            response.error(-1, "no handler for " + handlerName, null);
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invoke(info, response, handlerName);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(info, response, handlerName);
                }
            });
        }
        return true;
    }

    private void invoke(HandlerNameInfo info, JSResponse response, String handlerName) {
        try {
            Object plugin = getPlugin(info.getClassName());
            Method method = findMethod(plugin.getClass(), info.getFunction());
            method.invoke(plugin, response, handlerName);
        } catch (InvocationTargetException e) {
            LogUtil.e(TAG, "plugin " + info.getClassName() + " failed on " + handlerName, e.getCause());
            response.error(-1, String.valueOf(e.getCause()), null);
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot call plugin " + info.getClassName() + " for " + handlerName, e);
            response.error(-1, String.valueOf(e), null);
        }
    }

    private synchronized HyPlugin getPlugin(String className) throws Exception {
        HyPlugin plugin = instances.get(className);
        if (plugin == null) {
            plugin = (HyPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.onCreate();
            instances.put(className, plugin);
        }
        return plugin;
    }

    private static Method findMethod(Class<?> cls, String name) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, JSResponse.class, String.class);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + "(JSResponse, String)");
    }

    /**
     * Releases the plugin instances of this manager (onDestory on each).
     */
    public synchronized void onDestory() {
        for (HyPlugin plugin : instances.values()) {
            try {
                plugin.onDestory();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        instances.clear();
    }
}
