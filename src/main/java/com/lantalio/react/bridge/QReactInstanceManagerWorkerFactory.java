/*
 * Picks the instance manager worker for an environment. A custom worker, built from the runtime
 * configuration's custom bundle loader, takes precedence over every environment type once it
 * exists. Otherwise DEV, BETA and RELEASE each map to one shared worker.
 */
package com.lantalio.react.bridge;

import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.env.EnvType;

public final class QReactInstanceManagerWorkerFactory {

    private static final IReactInstanceManagerWorker sDevWorker;
    private static final IReactInstanceManagerWorker sBetaWorker;
    private static final IReactInstanceManagerWorker sReleaseWorker;
    private static IReactInstanceManagerWorker sCustomWorker = null;

    static {
        sDevWorker = new DevReactInstanceManagerWorkder();
        sBetaWorker = new BetaReactInstanceManagerWorker();
        sReleaseWorker = new ReleaseReactInstanceManagerWorker();
    }

    public static IReactInstanceManagerWorker worker(EnvType envType) {
        if (sCustomWorker != null) return sCustomWorker;
        // Checked once outside the lock and again inside it, so only the first caller to find a
        // custom loader builds the worker.
        if (!sDetected && QRNRuntime.getInstance().getQRNConfigure().getCustomJsBundleLoaderWorker() != null) {
            synchronized (QReactInstanceManagerWorkerFactory.class) {
                if (sCustomWorker != null) return sCustomWorker;
                sCustomWorker = new CustomReactInstanceManagerWorker(
                        QRNRuntime.getInstance().getQRNConfigure().getCustomJsBundleLoaderWorker());
                sDetected = true;
                return sCustomWorker;
            }
        }

        switch (envType) {
            case DEV:
                return sDevWorker;
            case BETA:
                return sBetaWorker;
            case RELEASE:
                return sReleaseWorker;
            default:
                break;
        }
        // Reached for an enum value with no case above; a null envType fails earlier, at the
        // switch itself.
        throw new UnsupportedOperationException();
    }

    private static boolean sDetected = false;

}
