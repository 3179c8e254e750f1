package ctrip.android.pay;

import android.app.Application;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.foundation.FoundationContextHolder;

/**
 * Entry used by the stand-alone pay SDK flows (e.g. the UnionPay QR code cashier): the host sets
 * its app id, then init runs the pay library's own initialisation (CtripPayInit) with it.
 */
public class PayInit {

    private static String appId = "";

    private PayInit() {
    }

    /** Stores the app id that the next init hands to CtripPayInit. */
    public static void setAppId(String id) {
        appId = id == null ? "" : id;
    }

    /**
     * Makes the application known to the foundation layer before anything else runs (the
     * environment switch reads it). The first application set wins the lifecycle registration.
     */
    public static void initApplication(Application application) {
        if (application == null) {
            return;
        }
        if (FoundationContextHolder.getApplication() == null) {
            FoundationContextHolder.setApplication(application);
        }
        if (FoundationContextHolder.context == null) {
            FoundationContextHolder.setContext(application);
        }
    }

    /** Initialises the pay library for the given application with the stored app id. */
    public static void init(Application application) {
        initApplication(application);
        CtripPayInit.INSTANCE.init(application, appId, "", "", "");
    }
}
