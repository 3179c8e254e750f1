package com.lantalio.rnqp;

import android.content.Context;

import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.tools.log.QLog;

/**
 * Sets up the offline packages (QP) that React Native pages load their bundles from: makes sure
 * the package store has the app context and reads the installed packages once, so RN pages find
 * them without waiting. Runs on a background thread at start.
 */
public class QRnQpInit {

    private static final QRnQpInit INSTANCE = new QRnQpInit();

    private volatile boolean initialized;

    private QRnQpInit() {
    }

    public static QRnQpInit getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        if (HyResInitializer.getContext() == null) {
            HyResInitializer.setContext(context);
        }
        int count = HybridManager.getInstance().getHybridInfos().size();
        initialized = true;
        QLog.i("QRnQpInit", "installed qp packages: " + count);
    }
}
