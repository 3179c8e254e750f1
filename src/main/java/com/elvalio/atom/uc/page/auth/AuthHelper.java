package com.elvalio.atom.uc.page.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.auth.CtripAuthHelper;

/**
 * Starts the third-party authorisation (Ctrip or Qunar app) for the login and password pages and
 * reads its result back, through CtripAuthHelper. Called with a Context it starts the Ctrip
 * authorisation, with an Activity the Qunar one.
 */
public class AuthHelper {

    /** Ctrip authorisation; false when it could not be sent (no config, app missing). */
    public static boolean startAuth(Context context, String scene) {
        return CtripAuthHelper.startCtripAuth(context, scene);
    }

    /** Qunar authorisation. */
    public static void startAuth(Activity activity, String scene) {
        CtripAuthHelper.startQunarAuth(activity, scene);
    }

    /** Ctrip authorisation started from a page. */
    public static boolean startAuthPage(Activity activity, String scene) {
        return CtripAuthHelper.startCtripAuth(activity, scene);
    }

    /** Qunar authorisation started from a page. */
    public static void startQunarAuthPage(Activity activity, String scene) {
        CtripAuthHelper.startQunarAuth(activity, scene);
    }

    /** The authorisation result carried by {@code intent}, or null. */
    public static AuthRes parseAuthResult(Intent intent) {
        return CtripAuthHelper.getAuthResFromIntent(intent);
    }

    public static AuthRes parseAuthRes(Intent intent) {
        return CtripAuthHelper.getAuthResFromIntent(intent);
    }
}
