/*
 * Static hooks that activity base classes call from their lifecycle methods to keep QApplication's
 * stack count and in-stack name current, run outgoing intents through the interceptor, and forward
 * touch events. onCreate raises the stack count for fresh creations and records the activity in a
 * weak set, and finish lowers the count once per recorded activity. onDestroy of an unfinished
 * recorded activity marks a pending recreation, so the next restored onCreate records it again
 * without counting it twice.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.lantalio.core.basectx.application.ActivityLifecycleDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.interceptor.IntentInterceptorManager;

/**
 * 内部代理类
 */
class Proxy {

    /**
     * Weak keys stop a destroyed activity from being kept alive here, and set membership ensures
     * each activity lowers the count at most once.
     */
    private static final Set<Activity> sCounted = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    /**
     * Example: A is created (count 1) and then rotated. onDestroy finds it not finishing, so it is
     * removed and this becomes 1. The new A arrives with a bundle: this drops to 0, A is recorded,
     * and the count stays 1. finish then removes A and the count returns to 0.
     */
    private static int sPendingRecreate;

    static void onDestroy(Activity activity) {
        if (!activity.isFinishing() && sCounted.remove(activity)) {
            sPendingRecreate++;
        }
    }

    static void prepareOnCreat(Activity activity) {
        Util.dealTranslucentOrFloatingWithO(activity);
    }

    static void onCreate(Activity activity, Bundle savedInstanceState) {
        // A restored creation with nothing pending, such as after a process restart, is not
        // recorded, so its finish leaves the count unchanged.
        if (savedInstanceState == null) {
            QApplication.setStackCount(QApplication.getStackCount() + 1);
            sCounted.add(activity);
        } else if (sPendingRecreate > 0) {
            sPendingRecreate--;
            sCounted.add(activity);
        }

        Util.initWindowSetting(activity);
    }

    static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        // The request code is stored in the intent before the interceptor and the bundle-size
        // check see it.
        intent.putExtra("_SPIDER_REQUESTCODE_", requestCode);
        IntentInterceptorManager.getInstance().getIntentInterceptor().interceptIntent(activity, intent);
        Util.handleBundleSize("startActivityForResult", intent, activity);
    }

    static void onPause(Activity activity) {
        // Cleared on pause so the name is set only while an activity is resumed.
        QApplication.setInStackName(null);
    }

    static void onResume(Activity activity, Bundle savedInstanceState) {
        QApplication.setInStackName(Util.getInStackName(activity));
    }

    static void finish(Activity activity) {
        ActivityLifecycleDispatcher.getInstance().dispatchActivityFinished(activity);

        // Lowered once per counted activity, against the rise made in onCreate.
        if (sCounted.remove(activity)) {
            QApplication.setStackCount(QApplication.getStackCount() - 1);
        }
    }

    static void onStart(Activity activity) {

    }

    static void onStop(Activity activity) {

    }

    static void onSaveInstanceState(Activity activity, Bundle outState) {
        Util.handleBundleSize("onSaveInstanceState", outState, activity);
    }

    static void dispatchTouchEvent(Activity activity, MotionEvent ev){
        BaseTouchEventDispatcher.getInstance().dispatchTouchEvent(activity, ev);
    }
}
