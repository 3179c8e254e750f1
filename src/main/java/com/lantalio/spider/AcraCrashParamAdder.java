package com.lantalio.spider;

import android.app.Activity;
import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;

import org.acra.ACRA;
import org.acra.BeforeWriteCrashAdder;

import ctrip.foundation.FoundationContextHolder;

/**
 * Adds the app's state to each crash report just before it is written: the page on screen (as
 * {@link PageNameFinder} names it), the user id and whether the app was in the foreground.
 */
public class AcraCrashParamAdder implements BeforeWriteCrashAdder {

    @Override
    public void add(Context context, Throwable throwable) {
        Activity activity = FoundationContextHolder.getCurrentActivity();
        ACRA.getErrorReporter().putCustomData("pageName",
                PageNameFinder.getInstance().getPageName(activity, false));
        ACRA.getErrorReporter().putCustomData("uid", GlobalEnv.getInstance().getUid());
        ACRA.getErrorReporter().putCustomData("foreground",
                String.valueOf(FoundationContextHolder.isAppOnForeground()));
    }
}
