// Stand-in for Tencent Matrix (com.tencent.matrix, 2.x API as forked); called members only.
package com.tencent.matrix.util;

import android.os.Handler;
import android.os.HandlerThread;

public class MatrixHandlerThread {

    private static HandlerThread defaultThread;
    private static Handler defaultHandler;

    public static synchronized Handler getDefaultHandler() {
        if (defaultHandler == null) {
            defaultThread = new HandlerThread("default_matrix_thread");
            defaultThread.start();
            defaultHandler = new Handler(defaultThread.getLooper());
        }
        return defaultHandler;
    }
}
