package com.elvalio.atom.uc.page.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.auth.CtripAuthHelper;

/**
 * Opens the Ctrip or Qunar authorisation for the account pages and reads its result back, through
 * CtripAuthHelper.
 */
public class AuthNavigator {

    public static boolean startCtripAuth(Context context, String scene) {
        return CtripAuthHelper.startCtripAuth(context, scene);
    }

    public static void startQunarAuth(Activity activity, String scene) {
        CtripAuthHelper.startQunarAuth(activity, scene);
    }

    /** The authorisation result carried by {@code intent}, or null. */
    public static AuthRes parseAuthResult(Intent intent) {
        return CtripAuthHelper.getAuthResFromIntent(intent);
    }
}
