/*
 * Base FragmentActivity that reports each lifecycle stage to Proxy and hands exceptions from
 * start, resume, pause, stop, restore, destroy and setContentView to Util.onException. A start
 * time saved under "_spider_starttime_" is compared during onCreate with
 * Util.getSpiderStartTime(); a mismatch calls Util.restart2 and discards any exception from the
 * framework's onCreate. Each instance adds a state string and its class name to Util's shared
 * lists on create and removes them on destroy. Launches and orientation changes can be suppressed
 * by Util checks. Launches made from fragments are tagged with extras, and the fragment helpers
 * delegate to LauncherFragmentUtils.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.tools.log.QLog;

public abstract class QFragmentActivity extends FragmentActivity
{
    private static final String TAG = QFragmentActivity.class.getSimpleName();
    /**
     * Set in onCreate and removed from Util.ACTIVITY_STATE_LOGGER in onDestroy; it remains null if
     * building the entry threw.
     */
    private String stateLog;
    /**
     * Stays 0 unless a saved bundle carried the key, and it is passed along with each exception
     * caught in the lifecycle wrappers.
     */
    private long preStartTime;
    private String mClassName;

    @Override
    protected void onStart() {
        // Proxy is notified only after super returns normally; any exception skips it and goes to
        // onException.
        try {
            super.onStart();
            Proxy.onStart(this);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Extras come from the launching intent, and a null intent yields null.
            Proxy.onResume(this, getIntent() == null ? null : getIntent().getExtras());
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onPostResume() {
        try {
            super.onPostResume();
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            Proxy.onPause(this);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            Proxy.onStop(this);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // These removals precede super.onDestroy, so the shared lists are cleaned even when the
        // framework call fails.
        Util.ACTIVITY_STATE_LOGGER.remove(stateLog);
        Util.ACTIVITY_CLASSNAME_LIST.remove(mClassName);

        try {
            super.onDestroy();
            Proxy.onDestroy(this);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        try {
            super.setContentView(layoutResID);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        long t = Util.getSpiderStartTime();
        // Writing the key again after super keeps it equal to t once the framework has filled
        // outState.
        outState.putLong("_spider_starttime_", t);
        super.onSaveInstanceState(outState);
        outState.putLong("_spider_starttime_", t);
        Proxy.onSaveInstanceState(this, outState);
    }

    @Override
    public void finish() {
        super.finish();
        Proxy.finish(this);
    }

    private void onException(Exception e) {
        Util.onException(this, preStartTime, e);
    }

    protected boolean needOnCreateSendBroadcast() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Proxy.prepareOnCreat(this);
        // Runs before the framework's onCreate, so whatever it adjusts on this activity is already
        // in place when super.onCreate runs.
        Util.dealTranslucentOrFloatingWithO(this);
        RuntimeException exception = null;
        try {
            //注意，此处不会抛出异常，异常会在后面与restore状态一起处理。
            super.onCreate(bundle);
        } catch (RuntimeException e) {
            exception = e;
        }
        long sT = Util.getSpiderStartTime();
        if (bundle != null) {
            preStartTime = bundle.getLong("_spider_starttime_", 0);
            // Example: a saved 1000 against a current 2000 restarts; a saved 0 or a matching time
            // keeps the normal path.
            if ((preStartTime != 0) && (sT != preStartTime)) {
                Util.restart2(this);
                // the process is restarting, so the exception is dropped
                exception = null;
            }
        }

        try {
            String temp = toString();
            // Example: a toString() of a.b.HomeActivity@5f3e gives
            // HomeActivity@5f3e,restore=false,pT=0,sT=2000 for a fresh create.
            stateLog = temp.substring(temp.lastIndexOf(".") + 1) + ",restore=" + (bundle != null) + ",pT="
                    + preStartTime
                    + ",sT=" + sT;
            Util.ACTIVITY_STATE_LOGGER.add(stateLog);
            mClassName = getClass().getName();
            Util.ACTIVITY_CLASSNAME_LIST.add(mClassName);
        } catch (Exception ignored) {
        }
        // The held exception surfaces only after bookkeeping, so Proxy.onCreate never runs for a
        // failed framework create that was not dropped for a restart.
        if (exception != null) {
            throw exception;
        }
        Proxy.onCreate(this, bundle);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        // An intercepted launch returns silently after logging. Proxy hears only launches that
        // reach this three-argument form, which the framework's shorter overloads also route into.
        if(Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivityForResult");
            return;
        }
        Proxy.startActivityForResult(this, intent, requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
            int requestCode) {
        // Each launch from a fragment carries its request code as an extra. The fragment-name
        // extra is filled only when absent, and then with this activity's simple class name.
        intent.putExtra("_SPIDER_REQUESTCODE_", requestCode);
        if (!intent.hasExtra("_fragmentName_key")) {
            intent.putExtra("_fragmentName_key", getClass().getSimpleName());
        }
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    /**
     * Each helper passes this activity as host to LauncherFragmentUtils; the bundle-less overloads
     * send null, and final keeps the routing fixed for subclasses.
     */
    public final void startFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int requestCode)
    {
        LauncherFragmentUtils.startFragmentForResult(this, clazz, bundle, requestCode);
    }

    public final void startFragmentForResult(Class<? extends QFragment> clazz, int requestCode)
    {
        startFragmentForResult(clazz, null, requestCode);
    }

    public final void startFragment(Class<? extends QFragment> clazz, Bundle bundle)
    {
        LauncherFragmentUtils.startFragment(this, clazz, bundle);
    }

    public final void startTransparentFragmentForResult(Class<? extends QFragment> clazz, int requestCode)
    {
        startTransparentFragmentForResult(clazz, null, requestCode);
    }

    public final void startTransparentFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int requestCode)
    {
        LauncherFragmentUtils.startTransparentFragmentForResult(this, clazz, bundle, requestCode);
    }

    public final void startTransparentFragment(Class<? extends QFragment> clazz, Bundle bundle)
    {
        LauncherFragmentUtils.startTransparentFragment(this, clazz, bundle);
    }

    public final void startDialogFragmentForResult(Class<? extends QFragment> clazz, int requestCode)
    {
        startDialogFragmentForResult(clazz, null, requestCode);
    }

    public final void startDialogFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int requestCode)
    {
        LauncherFragmentUtils.startDialogFragmentForResult(this, clazz, bundle, requestCode);
    }

    public final void startDialogFragment(Class<? extends QFragment> clazz, Bundle bundle)
    {
        LauncherFragmentUtils.startDialogFragment(this, clazz, bundle);
    }

    public final void backToFragment(Class<? extends QFragment> clazz, Bundle bundle)
    {
        LauncherFragmentUtils.backToFragment(this, clazz, bundle);
    }

    public final void backToActivity(Class<? extends Activity> clazz, Bundle bundle)
    {
        LauncherFragmentUtils.backToActivity(this, clazz, bundle);
    }

    public final void backToActivity(Class<? extends Activity> clazz)
    {
        backToActivity(clazz, null);
    }

    public final void startFragment(Class<? extends QFragment> clazz)
    {
        startFragment(clazz, null);
    }

    public final void backToFragment(Class<? extends QFragment> clazz)
    {
        backToFragment(clazz, null);
    }

    public final void startDialogFragment(Class<? extends QFragment> clazz)
    {
        startDialogFragment(clazz, null);
    }

    public final void startTransparentFragment(Class<? extends QFragment> clazz)
    {
        startTransparentFragment(clazz, null);
    }

    public final void startFragment(Class<? extends QFragment> clazz, boolean isClear)
    {
        LauncherFragmentUtils.startFragment(this, clazz, isClear);
    }

    public final void startFragment(Class<? extends QFragment> clazz, Bundle bundle, boolean isClear)
    {
        LauncherFragmentUtils.startFragment(this, clazz, bundle, isClear);
    }

    public final void startFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int requestCode,
            boolean isClear)
    {
        LauncherFragmentUtils.startFragmentForResult(this, clazz, bundle, requestCode, isClear);
    }

    public final void startFragmentForResult(Class<? extends QFragment> clazz, int requestCode, boolean isClear)
    {
        LauncherFragmentUtils.startFragmentForResult(this, clazz, requestCode, isClear);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // When Util says to intercept, the orientation request is ignored without any error.
        if(Util.shouldInterceptRequestedOrientation(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Proxy observes every touch before normal dispatch, and its result does not affect
        // whether the event is consumed.
        Proxy.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
