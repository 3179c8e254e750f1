package com.lantalio.faceverify.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Callback of one face-verify network request, run on the main thread: onLoading when the
 * request starts, onFinish once it returned, then onSuccess (status 200) or onError. Also holds
 * the main-thread handler the request tasks post to and the stream reader they share.
 */
public abstract class NetUtils {
    /** Main-thread handler for the request callbacks. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Same handler as mainHandler, used by the trace log tasks. */
    public static final Handler handler = mainHandler;

    public abstract void onLoading(String key);

    public abstract void onFinish(NetworkResponse response);

    public abstract void onSuccess(NetworkResponse response);

    public abstract void onError(NetworkResponse response);

    /** Reads stream fully as UTF-8 and closes it; "" for null or on a read error. */
    public static String readStream(InputStream stream) {
        if (stream == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
