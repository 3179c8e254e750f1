/*
 * An abstract NativeActivity base that adds lifecycle hooks: each guarded callback calls the
 * superclass, then Proxy, and reports exceptions through Util.onException with the start time
 * restored from state. onSaveInstanceState records Util.getSpiderStartTime() under
 * "_spider_starttime_". onCreate compares that stored value with the current one and calls
 * Util.restart2 when a nonzero stored value differs. Each instance registers a state description
 * and its class name in shared Util collections in onCreate and unregisters them in onDestroy.
 * Util checks may block activity starts and orientation requests, and the final helpers hand
 * fragment and back navigation to LauncherFragmentUtils.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.tools.log.QLog;

public abstract class QNativeActivity extends NativeActivity
{
    private static final String TAG = QNativeActivity.class.getSimpleName();

    /**
     * Set only when onCreate receives a saved bundle. Otherwise 0, and it accompanies every
     * exception passed to Util.onException.
     */
    private long preStartTime;

    @Override
    protected void onStart()
    {
        // If super.onStart throws, Proxy.onStart never runs, and the exception is absorbed by
        // onException.
        try {
            super.onStart();
            Proxy.onStart(this);
        } catch(Exception e) {
            onException(e);
        }

    }

    @Override
    protected void onResume()
    {
        try {
            super.onResume();
            // The extras may be null, either because the Intent is absent or because it has no
            // extras.
            Proxy.onResume(this, getIntent() == null ? null : getIntent().getExtras());
        } catch(Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onPostResume()
    {
        try {
            super.onPostResume();
        } catch(Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onPause()
    {
        try {
            super.onPause();
            Proxy.onPause(this);
        } catch(Exception e) {
            onException(e);
        }

    }

    @Override
    protected void onStop()
    {
        try {
            super.onStop();
            Proxy.onStop(this);
        } catch(Exception e) {
            onException(e);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch(Exception e) {
            onException(e);
        }
    }

    /**
     * The registered values are kept so onDestroy removes exactly these entries. They are null if
     * registration in onCreate threw.
     */
    private String stateLog;
    private String mClassName;
    @Override
    protected void onDestroy()
    {
        // Placed outside the try, so unregistration happens even when destruction throws.
        Util.ACTIVITY_STATE_LOGGER.remove(stateLog);
        Util.ACTIVITY_CLASSNAME_LIST.remove(mClassName);

        try {
            super.onDestroy();
            Proxy.onDestroy(this);
        } catch(Exception e) {
            onException(e);
        }
    }

    @Override
    public void setContentView(int layoutResId)
    {
        try {
            super.setContentView(layoutResId);
        } catch(Exception e) {
            onException(e);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        long startTime = Util.getSpiderStartTime();
        // Stored before super for visibility during the superclass save, and again after so
        // nothing super writes can replace the current start time. Not guarded against exceptions.
        outState.putLong("_spider_starttime_", startTime);
        super.onSaveInstanceState(outState);
        outState.putLong("_spider_starttime_", startTime);
        Proxy.onSaveInstanceState(this, outState);
    }

    @Override
    public void finish()
    {
        // Not wrapped in a try, so a Proxy.finish failure propagates after the activity is already
        // finishing.
        super.finish();
        Proxy.finish(this);
    }

    private void onException(Exception e)
    {
        // Supplies preStartTime, which is 0 unless a nonzero value was restored.
        Util.onException(this, preStartTime, e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs Proxy's preparation before NativeActivity's own onCreate.
        Proxy.prepareOnCreat(this);

        // Catches only RuntimeException from super.onCreate and defers it until after the checks
        // and registration.
        RuntimeException ex = null;
        try {
            super.onCreate(savedInstanceState);
        } catch(RuntimeException e) {
            ex = e;
        }

        long curStartTime = Util.getSpiderStartTime();
        if (savedInstanceState != null) {
            preStartTime = savedInstanceState.getLong("_spider_starttime_", 0);
            // Example: stored 300, current 400 leads to restart2 and the failure is discarded. A
            // stored 0 or 400 keeps any pending exception.
            if (preStartTime != 0 && curStartTime != preStartTime) {
                Util.restart2(this);
                // 已重启，不再抛出onCreate中的异常
                ex = null;
            }
        }
        try {
            String full = this.toString();
            // "a.b.GameActivity@7e" becomes "GameActivity@7e". Without a dot, lastIndexOf returns
            // -1, so the full string stays.
            String stand = full.substring(full.lastIndexOf(".") + 1);
            // Sample entry: "GameActivity@7e,restore=true,pT=300,sT=400".
            stateLog = stand + ",restore=" + (savedInstanceState != null) + ",pT=" + preStartTime + ",sT=" + curStartTime;
            Util.ACTIVITY_STATE_LOGGER.add(stateLog);
            mClassName = getClass().getName();
            Util.ACTIVITY_CLASSNAME_LIST.add(mClassName);
        } catch (Exception e) {
            // ignore
        }

        // Any deferred failure is thrown after registration and before Proxy.onCreate, so
        // Proxy.onCreate is reached only on success or after a restart.
        if (ex != null) {
            throw ex;
        }

        Proxy.onCreate(this, savedInstanceState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        // An intercepted request is logged and discarded: no launch, no Proxy call, no later
        // result for requestCode. startActivity and the two-argument overload funnel into this
        // method as well.
        if (Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivityForResult", new Object[0]);
            return;
        }

        Proxy.startActivityForResult(this, intent, requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Subclass hook whose base answer is true.
     */
    protected boolean needOnCreateSendBroadcast()
    {
        return true;
    }
    
    /**
     * 启动碎片
     * **/
    public final void startFragmentForResult(Class<? extends QFragment> fc, Bundle args, int requestCode)
    {
        // This activity is the first argument in every forward. The final modifier keeps
        // subclasses from changing the delegation.
        LauncherFragmentUtils.startFragmentForResult(this, fc, args, requestCode);
    }

    public final void startFragmentForResult(Class<? extends QFragment> fc, int requestCode)
    {
        // Defaults args to null, like the other Bundle-less overloads apart from the difJumpMode
        // ones.
        startFragmentForResult(fc, null, requestCode);
    }

    public final void startFragment(Class<? extends QFragment> fc, Bundle args)
    {
        LauncherFragmentUtils.startFragment(this, fc, args);
    }

    public final void startTransparentFragmentForResult(Class<? extends QFragment> fc, int requestCode)
    {
        startTransparentFragmentForResult(fc, null, requestCode);
    }

    public final void startTransparentFragmentForResult(Class<? extends QFragment> fc, Bundle args, int requestCode)
    {
        LauncherFragmentUtils.startTransparentFragmentForResult(this, fc, args, requestCode);
    }

    public final void startTransparentFragment(Class<? extends QFragment> fc, Bundle args)
    {
        LauncherFragmentUtils.startTransparentFragment(this, fc, args);
    }

    /**
     * 启动对话框碎片
     * **/
    public final void startDialogFragmentForResult(Class<? extends QFragment> fc, int requestCode)
    {
        startDialogFragmentForResult(fc, null, requestCode);

    }

    public final void startDialogFragmentForResult(Class<? extends QFragment> fc, Bundle args, int requestCode)
    {
        LauncherFragmentUtils.startDialogFragmentForResult(this, fc, args, requestCode);

    }

    public final void startDialogFragment(Class<? extends QFragment> fc, Bundle args)
    {
        LauncherFragmentUtils.startDialogFragment(this, fc, args);
    }

    public final void backToFragment(Class<? extends QFragment> fc, Bundle args)
    {
        LauncherFragmentUtils.backToFragment(this, fc, args);
    }

    public final void backToActivity(Class<? extends Activity> ac, Bundle args)
    {
        LauncherFragmentUtils.backToActivity(this, ac, args);
    }

    public final void backToActivity(Class<? extends Activity> ac)
    {
        backToActivity(ac, null);
    }

    public final void startFragment(Class<? extends QFragment> fc)
    {
        startFragment(fc, null);
    }

    public final void backToFragment(Class<? extends QFragment> fc)
    {
        backToFragment(fc, null);
    }

    public final void startDialogFragment(Class<? extends QFragment> fc)
    {
        startDialogFragment(fc, null);
    }

    public final void startTransparentFragment(Class<? extends QFragment> fc)
    {
        startTransparentFragment(fc, null);
    }

    /**
     * 启动碎片
     * **/
    public final void startFragment(Class<? extends QFragment> fc, boolean difJumpMode)
    {
        // Hands difJumpMode, unchanged, to a LauncherFragmentUtils overload without a Bundle.
        LauncherFragmentUtils.startFragment(this, fc, difJumpMode);
    }

    public final void startFragment(Class<? extends QFragment> fc, Bundle args, boolean difJumpMode)
    {
        LauncherFragmentUtils.startFragment(this, fc, args, difJumpMode);
    }

    public final void startFragmentForResult(Class<? extends QFragment> fc, Bundle args, int requestCode, boolean difJumpMode)
    {
        LauncherFragmentUtils.startFragmentForResult(this, fc, args, requestCode, difJumpMode);
    }

    public final void startFragmentForResult(Class<? extends QFragment> fc, int requestCode, boolean difJumpMode)
    {
        LauncherFragmentUtils.startFragmentForResult(this, fc, requestCode, difJumpMode);

    }
    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // When interception applies to this activity, the requested orientation is silently
        // ignored.
        if (Util.shouldInterceptRequestedOrientation(this)) {
            return;
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Proxy observes every event first. The consumed result comes only from the superclass
        // dispatch.
        Proxy.dispatchTouchEvent(this, ev);
        
        return super.dispatchTouchEvent(ev);
    }

}
