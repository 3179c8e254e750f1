package com.elvalio.atom.uc.manager;

import android.app.Activity;

/**
 * Starts the user-center managers: {@link #init()} once per process for those that listen from
 * the start (launch events), and {@link #init(Activity, boolean)} when the home page is created,
 * for those that need the init data and a page (login cookies, a pending push or fast-login jump).
 */
public final class ManagerInitializer {

    private static final ManagerInitializer INSTANCE = new ManagerInitializer();

    private boolean homeInited;

    private ManagerInitializer() {
    }

    public static ManagerInitializer getInstance() {
        return INSTANCE;
    }

    /** Process start: subscribes the launch manager to app foreground/background events. */
    public static void init() {
        AppLaunchManager.init();
    }

    /**
     * Home page created: refreshes the login cookies from the init data and, the first time,
     * opens a jump left pending (notification, fast login) from this page.
     */
    public void init(Activity activity, boolean fromHome) {
        init();
        UCCookieManager.getInstance().updateUCCookieFromInit();
        if (fromHome && !homeInited) {
            homeInited = true;
            JumpUrlManager.getInstance().jumpDetailPage(activity);
        }
    }
}
