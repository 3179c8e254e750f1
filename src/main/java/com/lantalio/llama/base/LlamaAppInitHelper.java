/*
 * Runs app initialization once per process, split between the main thread and a background thread.
 * initApp does version setup, lifecycle tracking, platform info loading and the listener's
 * main-thread work synchronously, timing steps through InitTimeHelper. It then starts InitThread
 * for the listener's background work. initDone becomes true when the background phase ends or a
 * step fails, and isLoadDone reports it to polling code such as ActivityLaunchProcess.
 */
package com.lantalio.llama.base;

import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.dispatcher.DispatcherLogic;

public class LlamaAppInitHelper {
    /**
     * Declared volatile because the init thread writes it while the main thread polls it.
     */
    private static volatile boolean initDone = false;
    /**
     * Set on the first call so that repeat calls return at once. Nothing resets it, so
     * initialization runs at most once per process.
     */
    private static boolean initStarted = false;

    public static boolean isLoadDone() {
        return initDone;
    }

    public static InitTimeHelper initTimeHelper = InitTimeHelper.getInstance();

    public static void onDexInstalled(Context base) {

    }

    public static void onCreate(Context base, OnLlamaAppInitListener listener) {
        initApp(base, listener);
    }

    protected static void initApp(Context base, OnLlamaAppInitListener listener) {
        if (initStarted) {
            return;
        }
        initStarted = true;
        initDone = false;
        try {
            QApplication.setVersionInfo(DispatcherLogic.getVersionInfo());
            listener.onInitStartInMainThread();
            ActivityLifecycleHelper.init();

            // Calling perfTypeTimeMain twice around a step records that step's duration under one
            // key.
            initTimeHelper.perfTypeTimeMain("PlatformInfo");
            SpiderPlatfromInfo.init(base);
            initTimeHelper.perfTypeTimeMain("PlatformInfo");

            initTimeHelper.perfTypeTimeMain("InitInMainThread");
            listener.onInitInMainThread();
            initTimeHelper.perfTypeTimeMain("InitInMainThread");

            new InitThread(listener).start();
            // Measured right after the thread starts, so it excludes the background work.
            initTimeHelper.endInitMainThread();
        } catch (Throwable e) {
            handleInitError(e, listener);
        }
    }

    private static void handleInitError(Throwable e, OnLlamaAppInitListener listener) {
        // Marking done on failure releases anyone polling isLoadDone.
        initDone = true;
        listener.onFail(e);
    }

    private static class InitThread extends Thread {
        OnLlamaAppInitListener listener;

        public InitThread(OnLlamaAppInitListener l) {
            listener = l;
        }

        @Override
        public void run() {
            try {
                listener.onInitInBgThread();
            } catch (Throwable t) {
                handleInitError(t, listener);
            } finally {
                try {
                    initDone = true;
                    listener.onInitFinishInBgThread();
                    initTimeHelper.destroy();
                } catch (Throwable t) {
                    handleInitError(t, listener);
                }
            }
        }
    }
}
