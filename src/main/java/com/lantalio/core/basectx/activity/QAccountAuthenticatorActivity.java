/*
 * Abstract AccountAuthenticatorActivity base that wraps most lifecycle calls in try/catch, sends
 * failures to Util.onException, and feeds the Proxy hooks. It blocks activity starts and
 * orientation changes whenever Util says to intercept them, and its fragment helpers delegate to
 * LauncherFragmentUtils. onSaveInstanceState stores Util's start time in the bundle, and onCreate
 * compares it with the current value; a mismatch calls Util.restart2. onCreate adds a state-log
 * string and the class name to Util's lists, and onDestroy removes them.
 */
package com.lantalio.core.basectx.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.tools.log.QLog;

public abstract class QAccountAuthenticatorActivity extends AccountAuthenticatorActivity {
    private static final String TAG = QAccountAuthenticatorActivity.class.getSimpleName();

    /**
     * Start time read from the saved bundle; it stays 0 when there was no bundle or no stored
     * value. onException passes it on.
     */
    private long preStartTime;
    /**
     * Built and added in onCreate and removed in onDestroy; it stays null if building it threw.
     */
    private String stateLog;

    protected boolean needOnCreateSendBroadcast() {
        return true;
    }

    @Override
    protected void onStart() {

        // super and Proxy share one try, so an exception from either goes to onException instead
        // of escaping.
        try {
            super.onStart();
            Proxy.onStart(this);
        } catch (Exception e ) {
            onException(e);
        }
    }

    @Override
    protected void onResume() {

        try {
            super.onResume();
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

    private String mClassName;
    @Override
    protected void onDestroy() {

        // These removals run before super.onDestroy and outside the try, so they happen even if
        // super throws.
        Util.ACTIVITY_STATE_LOGGER.remove(stateLog);
        Util.ACTIVITY_CLASSNAME_LIST.remove(mClassName);
        try {
            super.onDestroy();
            // Runs after super and is skipped if super throws.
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
        outState.putLong("_spider_starttime_", spiderStartTime);
        super.onSaveInstanceState(outState);
        // super调用之后再次写入启动时间
        outState.putLong("_spider_starttime_", spiderStartTime);
        // The bundle size is checked after every write, including the start time.
        Proxy.onSaveInstanceState(this, outState);
    }

    private void onException(final Exception e) {
        Util.onException(this, preStartTime, e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Bundle savedInstanceState2 = savedInstanceState;
        // Runs before super.onCreate.
        Proxy.prepareOnCreat(this);
        // super.onCreate抛出的异常延后抛出；进程已重启时忽略该异常
        RuntimeException toThrown = null;
        try {
            super.onCreate(savedInstanceState);
        } catch (RuntimeException e) {
            toThrown = e;
        }
        final long spiderStartTime = Util.getSpiderStartTime();

        // Example: the bundle holds 100 and the current start time is 200, so restart2 runs and
        // the deferred exception is dropped. A stored value of 0 or an equal value keeps any
        // deferred exception.
        if (savedInstanceState != null) {
            preStartTime = savedInstanceState.getLong("_spider_starttime_", 0);
            if (preStartTime != 0 && spiderStartTime != preStartTime) {
                Util.restart2(this);
                toThrown = null;
            }
        }

        // The entry reads as the part of toString() after the last dot, then the restore flag, pT
        // and sT. Failures are ignored so this logging never stops creation.
        try {
            String tmp = toString();
            stateLog = tmp.substring(tmp.lastIndexOf(".") + 1) + ",restore=" + (savedInstanceState2 != null) + ",pT=" + preStartTime + ",sT=" + spiderStartTime;
            Util.ACTIVITY_STATE_LOGGER.add(stateLog);
            mClassName = getClass().getName();
            Util.ACTIVITY_CLASSNAME_LIST.add(mClassName);
        } catch (Exception e) {
        }

        // Rethrown only after the bookkeeping above, so the log and class name are recorded even
        // when super failed; Proxy.onCreate is then skipped.
        if (toThrown != null) {
            throw toThrown;
        }

        Proxy.onCreate(this, savedInstanceState);
    }

    @Override
    public void finish() {

        // Not wrapped in try; Proxy lowers the stack count only after super.finish returns.
        super.finish();
        Proxy.finish(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // When interception applies, the start is only logged and dropped.
        if (Util.shouldInterceptSendIntent()) {
            QLog.e(TAG, "后台启动startActivityForResult", new Object[0]);
            return;
        }

        // Only this overload calls Proxy.startActivityForResult here, which adds the request code
        // extra, runs the interceptor and checks the bundle size.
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

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // When Util asks to intercept, the requested orientation is ignored without notice.
        if (Util.shouldInterceptRequestedOrientation(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Every fragment helper passes this activity to LauncherFragmentUtils; the overloads without
     * args pass null args.
     */
    public final void startFragmentForResult(Class<? extends QFragment> fragmentClass, Bundle args, int requestCode) {
        LauncherFragmentUtils.startFragmentForResult(this, fragmentClass, args, requestCode);
    }

    public final void startFragmentForResult(Class<? extends QFragment> fragmentClass, int requestCode) {
        startFragmentForResult(fragmentClass, null, requestCode);
    }

    public final void startFragment(Class<? extends QFragment> fragmentClass, Bundle args) {
        LauncherFragmentUtils.startFragment(this, fragmentClass, args);
    }

    public final void startTransparentFragmentForResult(
            Class<? extends QFragment> fragmentClass, int requestCode) {
        startTransparentFragmentForResult(fragmentClass, null, requestCode);
    }

    public final void startTransparentFragmentForResult(
            Class<? extends QFragment> fragmentClass, Bundle args, int requestCode) {
        LauncherFragmentUtils.startTransparentFragmentForResult(this, fragmentClass, args, requestCode);
    }

    public final void startTransparentFragment(Class<? extends QFragment> fragmentClass, Bundle args) {
        LauncherFragmentUtils.startTransparentFragment(this, fragmentClass, args);
    }

    public final void startDialogFragmentForResult(
            Class<? extends QFragment> fragmentClass, int requestCode) {
        startDialogFragmentForResult(fragmentClass, null, requestCode);
    }

    public final void startDialogFragmentForResult(
            Class<? extends QFragment> fragmentClass, Bundle args, int requestCode) {
        LauncherFragmentUtils.startDialogFragmentForResult(this, fragmentClass, args, requestCode);
    }

    public final void startDialogFragment(Class<? extends QFragment> fragmentClass, Bundle args) {
        LauncherFragmentUtils.startDialogFragment(this, fragmentClass, args);
    }

    public final void backToFragment(Class<? extends QFragment> toFragmentClass, Bundle args) {
        LauncherFragmentUtils.backToFragment(this, toFragmentClass, args);
    }

    public final void backToActivity(Class<? extends Activity> toActivityClass, Bundle args) {
        LauncherFragmentUtils.backToActivity(this, toActivityClass, args);
    }

    public final void backToActivity(Class<? extends Activity> toActivityClass) {
        backToActivity(toActivityClass, null);
    }

    /**
     * 启动一个fragment
     */
    public final void startFragment(Class<? extends QFragment> fragmentClass) {
        startFragment(fragmentClass, null);
    }

    /**
     * 回退到一个fragment
     */
    public final void backToFragment(Class<? extends QFragment> toFragClazz) {
        backToFragment(toFragClazz, null);
    }

    public final void startDialogFragment(Class<? extends QFragment> fragmentClass) {
        startDialogFragment(fragmentClass, null);
    }

    public final void startTransparentFragment(Class<? extends QFragment> fragmentClazz) {
        startTransparentFragment(fragmentClazz, null);
    }


    /**
     * @param checkTop      是否检查启动的fragment处于栈顶
     */
    public final void startFragment(Class<? extends QFragment> fragmentClass, boolean checkTop) {
        // The checkTop flag is passed through unchanged to LauncherFragmentUtils.
        LauncherFragmentUtils.startFragment(this, fragmentClass, checkTop);
    }

    public final void startFragment(Class<? extends QFragment> fragmentClass, Bundle args, boolean checkTop) {
        LauncherFragmentUtils.startFragment(this, fragmentClass,args,checkTop);
    }

    public final void startFragmentForResult(
            Class<? extends QFragment> fragmentClass, Bundle args, int requestCode, boolean checkTop) {
        LauncherFragmentUtils.startFragmentForResult(this,fragmentClass,args,requestCode,checkTop);
    }

    public final void startFragmentForResult(
            Class<? extends QFragment> fragmentClass, int requestCode,boolean checkTop) {
        LauncherFragmentUtils.startFragmentForResult(this,fragmentClass,requestCode,checkTop);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Proxy sees every touch event before normal dispatch, and its result does not change the
        // value returned.
        Proxy.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
