/*
 * Base class for expandable-list screens that wraps the lifecycle so that Proxy is told of each
 * stage and exceptions from start, resume, pause, stop, restore, destroy and setContentView are
 * handed to Util.onException. onSaveInstanceState and onCreate share a start time stored under
 * "_spider_starttime_". The value written on save is compared on the next create with
 * Util.getSpiderStartTime(), and a mismatch hands control to Util.restart2. Each created instance
 * adds a state string and its class name to Util's shared lists, and onDestroy removes them.
 * Activity launches and orientation requests pass through Util checks that can drop them, and the
 * fragment helpers forward to LauncherFragmentUtils.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.tools.log.QLog;

public abstract class QExpandableListActivity extends ExpandableListActivity
{
    private static final String TAG = QExpandableListActivity.class.getSimpleName();
    /**
     * Entry this instance added to Util.ACTIVITY_STATE_LOGGER in onCreate; onDestroy removes the
     * same string, and it stays null if building it failed.
     */
    private String stateLog;
    /**
     * Start time read back from saved state; it remains 0 on a fresh create or when the key is
     * absent, and it goes to Util.onException with each caught lifecycle failure.
     */
    private long preStartTime;
    private String mClassName;

    @Override protected void onStart()
    {
        // The framework call and the Proxy notification share one try block, so if super throws,
        // Proxy.onStart is skipped and the exception goes to onException.
        try {
            super.onStart();
            Proxy.onStart(this);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override protected void onResume()
    {
        try {
            super.onResume();
            // A null launching intent passes null extras instead of failing.
            Proxy.onResume(this, getIntent() == null ? null : getIntent().getExtras());
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override protected void onPostResume()
    {
        try {
            super.onPostResume();
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override protected void onPause()
    {
        try {
            super.onPause();
            Proxy.onPause(this);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override protected void onStop()
    {
        try {
            super.onStop();
            Proxy.onStop(this);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override protected void onDestroy()
    {
        // Removal runs before super.onDestroy, so the shared lists are trimmed even if the
        // framework call throws.
        Util.ACTIVITY_STATE_LOGGER.remove(stateLog);
        Util.ACTIVITY_CLASSNAME_LIST.remove(mClassName);
        try {
            super.onDestroy();
            Proxy.onDestroy(this);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override public void setContentView(int layoutResID)
    {
        try {
            super.setContentView(layoutResID);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        long t = Util.getSpiderStartTime();
        // The key is written both before and after super, so it holds t after the framework call;
        // onCreate reads it back on recreation.
        outState.putLong("_spider_starttime_", t);
        super.onSaveInstanceState(outState);
        outState.putLong("_spider_starttime_", t);
        Proxy.onSaveInstanceState(this, outState);
    }

    @Override public void finish()
    {
        super.finish();
        Proxy.finish(this);
    }

    private void onException(Exception e)
    {
        Util.onException(this, preStartTime, e);
    }

    protected boolean needOnCreateSendBroadcast()
    {
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        Proxy.prepareOnCreat(this);
        RuntimeException exception = null;
        try {
            //注意，此处不会抛出异常，异常会在后面与restore状态一起处理。
            super.onCreate(savedInstanceState);
        } catch (RuntimeException e) {
            exception = e;
        }
        long sT = Util.getSpiderStartTime();
        if (savedInstanceState != null) {
            preStartTime = savedInstanceState.getLong("_spider_starttime_", 0);
            // Example: pT=1000 with sT=2000 triggers the restart; pT=0 (key missing) or pT equal
            // to sT does not.
            if ((preStartTime != 0) && (sT != preStartTime)) {
                Util.restart2(this);
                // the process is restarting, so the exception is dropped
                exception = null;
            }
        }

        try {
            String temp = toString();
            // Example: a toString() of a.b.MainActivity@1a2b gives MainActivity@1a2b, so the entry
            // reads MainActivity@1a2b,restore=true,pT=1000,sT=2000.
            stateLog = temp.substring(temp.lastIndexOf(".") + 1) + ",restore=" + (savedInstanceState != null)
                    + ",pT=" + preStartTime + ",sT=" + sT;
            Util.ACTIVITY_STATE_LOGGER.add(stateLog);
            mClassName = getClass().getName();
            Util.ACTIVITY_CLASSNAME_LIST.add(mClassName);
        } catch (Exception e) {
        }
        // A held framework exception is rethrown only after the bookkeeping, so Proxy.onCreate is
        // reached only when there was no exception or it was dropped for a restart.
        if (exception != null) {
            throw exception;
        }
        Proxy.onCreate(this, savedInstanceState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        // When Util reports that sends should be intercepted, the launch is dropped and logged,
        // and the caller gets no failure. Only this three-argument form notifies Proxy; the
        // framework's other start overloads route into it, so the check can run twice for one
        // launch.
        if(Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivityForResult");
            return;
        }
        Proxy.startActivityForResult(this, intent, requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivity(Intent intent) {
        if(Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivityForResult");
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivityForResult");
            return;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if(Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivityForResult");
            return;
        }
        super.startActivity(intent, options);
    }

    /**
     * The fragment helpers forward to LauncherFragmentUtils with this activity as host. Overloads
     * without a bundle pass null, and final stops subclasses from changing them.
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

    public final void startDialogFragmentForResult(Class<? extends QFragment> clazz, int requesCode)
    {
        startDialogFragmentForResult(clazz, null, requesCode);
    }

    public final void startDialogFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int requesCode)
    {
        LauncherFragmentUtils.startDialogFragmentForResult(this, clazz, bundle, requesCode);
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

    /**
     * isClear is passed through unchanged; its effect is decided inside LauncherFragmentUtils.
     */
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
        // A true result skips the request entirely and leaves the current orientation in place.
        if(Util.shouldInterceptRequestedOrientation(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Proxy sees each touch event before dispatch, but only super's result decides whether the
        // event was consumed.
        Proxy.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
