/*
 * Application base class that forwards its lifecycle callbacks and resource lookups to a delegate
 * object created by reflection. A subclass names the delegate class. attachBaseContext installs
 * multidex, constructs the delegate with this Application, then calls the delegate's
 * onDexInstalled and onAttachBaseContext. Each later callback finds a same-named method on the
 * delegate through getMethod and invokes it. Any failure is printed and handed to the delegate's
 * onError instead of propagating.
 */
package com.lantalio.llama.base;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseQunarApp extends Application {
    /**
     * The delegate is null until createAppLike succeeds, so the getter overrides check it before
     * forwarding.
     */
    private Object llamaAppLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Installing multidex first makes classes in secondary dex files resolvable when the
            // delegate class is loaded.
            MultiDex.install(base);
            // The delegate must exist before onDexInstalled and onAttachBaseContext can be
            // forwarded to it.
            llamaAppLike = createAppLike();
            onDexInstalled(base);
            getMethod(llamaAppLike.getClass(), "onAttachBaseContext", Context.class)
                    .invoke(llamaAppLike, base);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    protected void onDexInstalled(Context base) {
        try {
            getMethod(llamaAppLike.getClass(), "onDexInstalled", Context.class).invoke(llamaAppLike, base);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    /**
     * Loads the named class without initializing it at load time, then calls its public
     * constructor taking an Application, passing this. Reflective failures propagate to the catch
     * in attachBaseContext.
     */
    private Object createAppLike() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        // getClassLoader here runs the override below while the delegate is still null, so the
        // platform class loader is used.
        final Class<?> clz = Class.forName(getLlamaAppLikeClassName(), false, getClassLoader());
        final Constructor<?> constructor = clz.getConstructor(Application.class);
        return constructor.newInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            getMethod(llamaAppLike.getClass(), "onCreate").invoke(llamaAppLike);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            getMethod(llamaAppLike.getClass(), "onLowMemory").invoke(llamaAppLike);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            getMethod(llamaAppLike.getClass(), "onTrimMemory", int.class).invoke(llamaAppLike, level);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            getMethod(llamaAppLike.getClass(), "onTerminate").invoke(llamaAppLike);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            getMethod(llamaAppLike.getClass(), "onConfigurationChanged", Configuration.class).invoke(llamaAppLike, newConfig);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    /**
     * Lets the delegate replace the Resources. The delegate receives the platform value, and its
     * return value is used. If the call throws, the platform value is returned after onError.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (llamaAppLike != null) {
            try {
                return (Resources) getMethod(llamaAppLike.getClass(),
                        "getResources", Resources.class).invoke(llamaAppLike, resources);
            } catch (Throwable throwable) {
                onError(throwable);
            }
        }
        return resources;
    }

    /**
     * Uses the same pattern as getResources, here for the class loader.
     */
    @Override
    public ClassLoader getClassLoader() {
        ClassLoader classLoader = super.getClassLoader();
        if (llamaAppLike != null) {
            try {
                return (ClassLoader) getMethod(llamaAppLike.getClass(),
                        "getClassLoader", ClassLoader.class).invoke(llamaAppLike, classLoader);
            } catch (Throwable throwable) {
                onError(throwable);
            }
        }
        return classLoader;
    }

    @Override
    public AssetManager getAssets() {
        AssetManager assetManager = super.getAssets();
        if (llamaAppLike != null) {
            try {
                return (AssetManager) getMethod(llamaAppLike.getClass(),
                        "getAssets", AssetManager.class).invoke(llamaAppLike, assetManager);
            } catch (Throwable throwable) {
                onError(throwable);
            }
        }
        return assetManager;
    }

    /**
     * Prints the failure, then forwards it to the delegate's onError method.
     */
    protected void onError(Throwable throwable) {
        throwable.printStackTrace();
        try {
            getMethod(llamaAppLike.getClass(), "onError", Throwable.class).invoke(llamaAppLike, throwable);
        } catch (IllegalAccessException ignored) {
            ignored.printStackTrace();
        } catch (InvocationTargetException ignored) {
            ignored.printStackTrace();
        }
    }

    protected abstract String getLlamaAppLikeClassName();

    /**
     * Searches the class, then each superclass, for a declared method with the exact name and
     * parameter types, and makes the first match accessible. For example, a method declared only
     * on the delegate's parent is found on the second iteration. Exceptions from getDeclaredMethod
     * are swallowed so the search moves up. The result is null if nothing matches.
     */
    static Method getMethod(Class<?> clz, String name, Class<?>... parameterTypes) {
        Method method = null;
        while (clz != null) {
            try {
                method = clz.getDeclaredMethod(name, parameterTypes);
            } catch (Exception ignored) {
            } finally {
                if (method != null) {
                    method.setAccessible(true);
                    break;
                }
            }
            clz = clz.getSuperclass();
        }
        return method;
    }
}
