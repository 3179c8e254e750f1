/*
 * Base activity for the app's alias activities that reports each lifecycle step, launch and touch
 * event to Proxy and routes lifecycle exceptions to Util.onException instead of letting them
 * propagate. onCreate and onSaveInstanceState share a start-time value stored in the state bundle.
 * On recreation it tells whether the saved state came from the current process start (the value
 * from Util.getSpiderStartTime). onCreate records a state entry and the class name in Util lists,
 * and onDestroy removes them. Activity launches and orientation requests are dropped whenever Util
 * says to intercept them, and the fragment helpers all delegate to LauncherFragmentUtils.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.app.AliasActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.tools.log.QLog;

public abstract class QAliasActivity extends AliasActivity {
    private static final String TAG = QAliasActivity.class.getSimpleName();

    /**
     * Start time read back from the saved bundle in onCreate; it stays 0 on a fresh start or when
     * the key is absent, and it is passed to Util.onException with every caught failure.
     */
    private long preStartTime;
    /**
     * Entry added to Util.ACTIVITY_STATE_LOGGER in onCreate, kept so onDestroy can remove that
     * same string.
     */
    private String stateLog;

    @Override
    protected void onStart() {
        // If super.onStart throws, Proxy.onStart is skipped and the exception goes to onException
        // rather than crashing the activity.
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
            // Extras are passed as null when there is no intent, so Proxy never receives a call on
            // a null intent.
            Proxy.onResume(this, getIntent() == null ? null : getIntent().getExtras());
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * The default answer is true; subclasses override this to return false.
     */
    protected boolean needOnCreateSendBroadcast() {
        return true;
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
        // Removes the entries onCreate added, before super runs, so they go even if
        // super.onDestroy throws.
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
        long spiderStartTime = Util.getSpiderStartTime();
        // The current start time is written before super and again after it, so the bundle holds
        // this value once super returns; onCreate compares it on recreation.
        outState.putLong("_spider_starttime_", spiderStartTime);

        super.onSaveInstanceState(outState);
        outState.putLong("_spider_starttime_", spiderStartTime);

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so Proxy can prepare before the framework builds the
        // activity.
        Proxy.prepareOnCreat(this);

        RuntimeException es = null;
        RuntimeException onCreateError = null;
        try {
            // A failure here is held, not thrown, so the restore check and state logging below
            // still run.
            super.onCreate(savedInstanceState);
        } catch (RuntimeException e) {
            onCreateError = e;
        }

        long spiderStartTime = Util.getSpiderStartTime();

        if (savedInstanceState != null) {
            // Example: saved 1000 and current start time 2000 means the state comes from an
            // earlier process start, so restart2 runs and es stays null; when they match, or no
            // time was saved, the held onCreate error is rethrown below.
            preStartTime = savedInstanceState.getLong("_spider_starttime_", 0);
            if (preStartTime != 0) {
                if (spiderStartTime != preStartTime) {
                    // restored from an earlier process start: restart, the onCreate failure is dropped
                    Util.restart2(this);
                } else {
                    es = onCreateError;
                }
            } else {
                es = onCreateError;
            }
        } else {
            es = onCreateError;
        }

        try {
            // 记录finish状态，记录检查问题
            String name = toString();
            // Keeps only the text after the last dot, e.g. "com.x.MainActivity@1a2b" becomes
            // "MainActivity@1a2b", giving an entry such as
            // "MainActivity@1a2b,restore=true,pT=1000,sT=1000".
            name = name.substring(name.lastIndexOf(".") + 1);
            stateLog = name + ",restore=" + (savedInstanceState != null) + ",pT=" + preStartTime
                    + ",sT=" + spiderStartTime;
            Util.ACTIVITY_STATE_LOGGER.add(stateLog);

            // 记录classname
            mClassName = getClass().getName();
            Util.ACTIVITY_CLASSNAME_LIST.add(mClassName);
        } catch (Exception e) {
        }

        // Rethrown only after the log entries are added, so a failed create still leaves a trace;
        // Proxy.onCreate is then skipped.
        if (es != null) {
            throw es;
        }

        Proxy.onCreate(this, savedInstanceState);
    }

    private String mClassName;

    @Override
    public void startActivityForResult(Intent intent, int requestCode,
            Bundle options) {

        // While interception is on, the launch is logged and dropped, so the caller never gets
        // onActivityResult for this request.
        if (Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivityForResult", new Object[0]);
            return;
        }

        // Only this three-argument overload notifies Proxy before launching.
        Proxy.startActivityForResult(this, intent, requestCode);

        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivityForResult", new Object[0]);
            return;
        }

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        if (Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivity", new Object[0]);
            return;
        }

        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivity", new Object[0]);
            return;
        }

        super.startActivity(intent, options);
    }

    /**
     * Each fragment helper only forwards to LauncherFragmentUtils with this activity as the
     * caller; the overloads without args pass a null bundle.
     */
    public final void startFragmentForResult(Class<? extends QFragment> fragment, Bundle args, int requestCode) {
        LauncherFragmentUtils.startFragmentForResult(this, fragment, args, requestCode);
    }
    
    public final void startFragmentForResult(Class<? extends QFragment> fragment, int requestCode) {
        startFragmentForResult(fragment, null, requestCode);
    }

    public final void startFragment(Class<? extends QFragment> fragment,
            Bundle args) {
        LauncherFragmentUtils.startFragment(this, fragment, args);
    }

    public final void startTransparentFragmentForResult(Class<? extends QFragment> fragment, int requestCode) {
        startTransparentFragmentForResult(fragment, null, requestCode);
    }

    public final void startTransparentFragmentForResult(Class<? extends QFragment> fragment, Bundle args, int requestCode) {
        LauncherFragmentUtils.startTransparentFragmentForResult(this, fragment, args, requestCode);
    }

    public final void startTransparentFragment(Class<? extends QFragment> fragment,
            Bundle args) {
        LauncherFragmentUtils.startTransparentFragment(this, fragment, args);
    }

    public final void startDialogFragmentForResult(Class<? extends QFragment> fragment, int requestCode) {
        startDialogFragmentForResult(fragment, null, requestCode);
    }

    public final void startDialogFragmentForResult(Class<? extends QFragment> fragment, Bundle args, int requestCode) {
        LauncherFragmentUtils.startDialogFragmentForResult(this, fragment, args, requestCode);
    }

    public final void startDialogFragment(Class<? extends QFragment> fragment,
            Bundle args) {
        LauncherFragmentUtils.startDialogFragment(this, fragment, args);
    }
    
    public final void backToFragment(Class<? extends QFragment> fragment, Bundle args) {
        LauncherFragmentUtils.backToFragment(this, fragment, args);
    }

    public final void backToActivity(Class<? extends Activity> activity, Bundle args) {
        LauncherFragmentUtils.backToActivity(this, activity, args);
    }

    public final void backToActivity(Class<? extends Activity> activity) {
        backToActivity(activity, null);
    }

    public final void startFragment(Class<? extends QFragment> fragment) {
        // The cast picks the Bundle overload rather than the boolean destroyCaller one.
        startFragment(fragment, (Bundle) null);
    }
    
    public final void backToFragment(Class<? extends QFragment> fragment) {
        backToFragment(fragment, (Bundle) null);
    }

    public final void startDialogFragment(Class<? extends QFragment> fragment) {
        startDialogFragment(fragment, (Bundle) null);
    }

    public final void startTransparentFragment(Class<? extends QFragment> fragment) {
        startTransparentFragment(fragment, (Bundle) null);
    }

    /**
     * destroyCaller is passed through unchanged to LauncherFragmentUtils.
     */
    public final void startFragment(Class<? extends QFragment> fragment,
            boolean destroyCaller) {
        LauncherFragmentUtils.startFragment(this, fragment, destroyCaller);
    }

    public final void startFragment(Class<? extends QFragment> fragment,
            Bundle args, boolean destroyCaller) {
        LauncherFragmentUtils.startFragment(this, fragment, args, destroyCaller);
    }
  
    public final void startFragmentForResult(Class<? extends QFragment> fragment, Bundle args, int requestCode,
            boolean destroyCaller) {
        LauncherFragmentUtils.startFragmentForResult(this, fragment, args, requestCode, destroyCaller);
    }

    public final void startFragmentForResult(Class<? extends QFragment> fragment, int requestCode,
            boolean destroyCaller) {
        LauncherFragmentUtils.startFragmentForResult(this, fragment, requestCode, destroyCaller);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // When Util says to intercept, the orientation request is ignored and the current
        // orientation stays.
        if (Util.shouldInterceptRequestedOrientation(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Proxy only observes the event; the return value always comes from super, so Proxy cannot
        // consume touches.
        Proxy.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
