/*
 * A simpler foreground tracker that counts started activities and flips one boolean, logging the
 * transitions without notifying anyone. mIsForeground begins as true, so isForegroundState reports
 * foreground even before any activity has started.
 */
package com.lantalio.core.basectx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.tools.log.QLog;

/**
 * @description: 用来检测应用全局状态切换的组件，包括：1.应用切换到前台；2.应用切换到后台
 * @class: com.lantalio.core.basectx.ForegroundWatchMan
 */
public class ForegroundWatchMan implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = ForegroundWatchMan.class.getSimpleName();
    /**
     * Eager singleton, created when the class is initialized.
     */
    private static ForegroundWatchMan instance = new ForegroundWatchMan();
    //私有化，保证单例
    private ForegroundWatchMan(){}
    //当应用处于后台阶段的时候，这个参数被置为false；应用处于前台的时候，这个参数被置为true
    private boolean mIsForeground = true;

    //用来记录应用前后台状态的变量
    private int mLifeCount = 0;

    public static ForegroundWatchMan getInstance(){
        return instance;
    }

    public boolean isForegroundState() {
        return mIsForeground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        //当mLifeCount == 0，代表应用不是在前台，则切换状态；否则不切换状态，即可能应用内部页面之间的切换。
        mLifeCount++;
        // The log fires only when coming back from the background. At a cold start mIsForeground
        // is already true, so the first start (count 1) logs nothing.
        if (!mIsForeground && mLifeCount == 1) {//说明应用是从后台到前台，重点关注第一个Activity的onStart方法!!!
            QLog.i(TAG, "ForegroundWatchMan 捕获到应用切换到前台的事件!");
        }
        // Set on every start, so the flag turns true again as soon as any activity starts.
        mIsForeground = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //当mLifeCount == 0, 代表应用切换到后台
        mLifeCount--;
        // A stop with no matching start is clamped to 0. The mIsForeground check makes the
        // background log fire once per transition.
        if (mLifeCount < 0) {
            mLifeCount = 0;
        }else if (mLifeCount == 0 && mIsForeground){
            mIsForeground = false;
            QLog.i(TAG, "ForegroundWatchMan 捕获到应用切换到后台的事件!");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
