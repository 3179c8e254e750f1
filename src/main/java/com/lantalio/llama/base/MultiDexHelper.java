/*
 * Installs multidex and then notifies a listener. On Lollipop and later it installs on the calling
 * thread and calls back before returning. On older versions it installs on a new thread and calls
 * back from that thread.
 */
package com.lantalio.llama.base;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

public class MultiDexHelper {
    public static void install(final Context context, final OnDexListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            installSync(context);
            listener.onInstallSuccess();
        } else {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    MultiDex.install(context);
                    listener.onInstallSuccess();
                }
            });
            t.start();
        }
    }

    public static void installSync(final Context context) {
        MultiDex.install(context);
    }

    public interface OnDexListener {
        void onInstallSuccess();
    }
}
