package com.lantalio.llama.base.app;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.llama.base.OnLlamaAppInitListener;

/**
 * The application's delegate: BaseQunarApp creates it (by its class name, with the Application)
 * and forwards each application callback to the method of the same name, found by reflection.
 * onCreate starts the app through LlamaAppInitHelper with the subclass's init listener.
 */
public abstract class LlamaAppLike {

    protected final Application application;

    public LlamaAppLike(Application application) {
        this.application = application;
    }

    /** The listener of the start steps run at onCreate. */
    protected abstract OnLlamaAppInitListener getAppInitListener();

    /** A forwarded callback threw. */
    protected abstract void onError(Throwable thr);

    public void onDexInstalled(Context base) {
        LlamaAppInitHelper.onDexInstalled(base);
    }

    public void onAttachBaseContext(Context base) {
    }

    public void onCreate() {
        LlamaAppInitHelper.onCreate(application, getAppInitListener());
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onTerminate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** The resources the application uses; the default ones unless a subclass swaps them. */
    public Resources getResources(Resources resources) {
        return resources;
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    public AssetManager getAssets(AssetManager assetManager) {
        return assetManager;
    }
}
