package com.lantalio.faceverify.utils;

import android.content.Context;

import com.alipay.face.api.ZIMFacade;

import java.util.Map;

/**
 * Preloads the Ali face SDK in the background while the detect page fetches its protocol, so the
 * later verify does not pay for the SDK's install. The callback only marks the requester: preload
 * reports nothing back.
 */
public final class AliFacePreloader {

    private AliFacePreloader() {
    }

    public static void preload(final Context context, final Map<String, Object> params, final PreloadCallback callback) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZIMFacade.install(appContext);
                } catch (Throwable ignored) {
                    // preloading is best effort; verify installs again if needed
                }
            }
        }, "ali-face-preload");
        thread.start();
    }
}
