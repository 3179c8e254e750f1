package com.elvalio.base.hybrid.plugin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.elvalio.base.hy.HyListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * Personal-center bridge of the H5 container: the bind-phone, bind-card and real-name pages call
 * it when their flow ends, and it passes "pcenter.&lt;handler&gt;" and the page's JSON to every
 * registered HyListener on the main thread.
 */
public class H5PCenterPlugin extends H5Plugin {

    public String TAG = "PCenter_a";

    private static final List<HyListener> listeners = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addHyListener(HyListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void rmHyListener(HyListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Delivers one message to a snapshot of the listeners, so a listener may remove itself.
     */
    public static void notifyHyListeners(final String action, final String msg) {
        final List<HyListener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (HyListener listener : snapshot) {
                    listener.onReceiveHyMsg(action, msg);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    @JavascriptInterface
    public void bindPhoneFinishHandler(String param) {
        handle("pcenter.bindPhoneFinishHandler", param);
    }

    @JavascriptInterface
    public void bindcardFinishHandler(String param) {
        handle("pcenter.bindcardFinishHandler", param);
    }

    @JavascriptInterface
    public void realNameFinishHandler(String param) {
        handle("pcenter.realNameFinishHandler", param);
    }

    private void handle(String action, String param) {
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        JSONObject args = cmd.getArgumentsDict();
        notifyHyListeners(action, args == null ? null : args.toString());
        callBackToH5(cmd.getCallbackTagName(), null);
    }
}
