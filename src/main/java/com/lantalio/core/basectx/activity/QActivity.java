/*
 * Base Activity that wraps each lifecycle callback and setContentView in try/catch, sending
 * failures to Util.onException together with the start time recovered from saved state, and
 * notifies Proxy after the superclass call succeeds. onCreate compares the start time stored in
 * the saved Bundle with Util.getSpiderStartTime(); on a mismatch it calls Util.restart2 and drops
 * any exception from super.onCreate, otherwise it rethrows that exception. onCreate adds a state
 * string and the class name to two Util collections, and onDestroy removes the same values.
 * Activity launches are gated by Util.shouldInterceptSendIntent, and the fragment navigation
 * methods delegate to LauncherFragmentUtils.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.tools.log.QLog;

public abstract class QActivity extends Activity {

	private static final String TAG = QActivity.class.getSimpleName();
	/**
	 * Start time read from the saved Bundle in onCreate; it stays 0 on a fresh launch or when the
	 * key is absent, and it is passed to every Util.onException call.
	 */
	private long preStartTime;
	/**
	 * Held so onDestroy removes exactly the entry onCreate added; if building it threw, it stays
	 * null and onDestroy removes null.
	 */
	private String stateLog;
	private String mClassName;

	@Override
	protected void onStart() {
		// Proxy.onStart sits inside the try, so if super.onStart throws, Proxy is skipped and the
		// exception goes to onException instead of propagating.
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
			// Both the intent and its extras may be null, so Proxy.onResume must accept a null
			// Bundle.
			Proxy.onResume(QActivity.this, getIntent() == null ? null : getIntent().getExtras());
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
			Proxy.onPause(QActivity.this);
		} catch (Exception e) {
			onException(e);
		}
	}
	
	@Override
	protected void onStop(){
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
		// These removals run before the try, so they happen even when super.onDestroy throws.
		Util.ACTIVITY_STATE_LOGGER.remove(stateLog);
		Util.ACTIVITY_CLASSNAME_LIST.remove(mClassName);
		try {
			super.onDestroy();
			Proxy.onDestroy(QActivity.this);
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
        // One value is read and written both before and after super so the key is present while
        // the superclass saves and still holds this value when Proxy sees the Bundle.
        long currStartTime = Util.getSpiderStartTime();
        outState.putLong("_spider_starttime_", currStartTime);
        super.onSaveInstanceState(outState);
        //保存时确保带上StartTime
        outState.putLong("_spider_starttime_", currStartTime);
        Proxy.onSaveInstanceState(this, outState);
    }

    /**
     * Every caught lifecycle failure funnels through here, so the handling policy lives in
     * Util.onException.
     */
    private void onException(Exception e){
        Util.onException(QActivity.this, preStartTime, e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and outside any try, so an exception here propagates
        // immediately.
        Proxy.prepareOnCreat(this);
        RuntimeException exception = null;
        RuntimeException createException = null;
        // Only RuntimeException is caught, and it is held rather than thrown so the restart check
        // and registration below still run.
        try{
            super.onCreate(savedInstanceState);
        }catch (RuntimeException e){
            createException = e;
        }
        long currStartTime = Util.getSpiderStartTime();
        // Example: a saved value of 1000 with a current value of 2000 triggers restart2 and the
        // create exception is dropped; a saved value of 0 counts as a match, so the exception is
        // kept.
        if(savedInstanceState != null){
            // 判断本次启动是否与上一次启动的一致
            preStartTime = savedInstanceState.getLong("_spider_starttime_", 0);
            if(preStartTime != 0 && currStartTime != preStartTime){
                // 启动不一致时重启，忽略onCreate中的异常
                Util.restart2(this);
            }else{
                exception = createException;
            }
        }else{
            exception = createException;
        }
        // After restart2 execution still continues here, so registration and Proxy.onCreate run
        // for that path too.
        try {
            String str = toString();
            // With the default toString, "com.x.MainActivity@1a2b" becomes
            // "MainActivity@1a2b,restore=true,pT=1000,sT=2000".
            stateLog = str.substring(str.lastIndexOf(".") + 1) + ",restore=" + (savedInstanceState != null) + ",pT=" + preStartTime
                    + ",sT=" + currStartTime;
            Util.ACTIVITY_STATE_LOGGER.add(stateLog);
			mClassName = getClass().getName();
			Util.ACTIVITY_CLASSNAME_LIST.add(mClassName);
        } catch (Exception e) {
        }
        // The exception is rethrown only after registration, so the entries onDestroy removes
        // exist; Proxy.onCreate is skipped in that case.
        if(exception != null){
            throw exception;
        }
        Proxy.onCreate(QActivity.this, savedInstanceState);
    }
	
	// 重写finish方法，第一时间回调
	@Override
	public void finish() {
		super.finish();
		// Proxy is told only after super.finish returns.
		Proxy.finish(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// When intercepted, nothing is launched, Proxy is not notified and the caller gets no
		// indication besides the log line.
		if (Util.shouldInterceptSendIntent()) {
			QLog.e(TAG, "后台启动startActivityForResult");
			return;
		}
		Proxy.startActivityForResult(this, intent, requestCode);
		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * 启动fragment进行跳转
	 */
	public final void startFragmentForResult(Class<? extends QFragment> targetFragment, Bundle args, int requestCode) {
	    // Each fragment launcher forwards to LauncherFragmentUtils with this activity as the host;
	    // the shorter overloads pass null args.
	    LauncherFragmentUtils.startFragmentForResult(this, targetFragment, args, requestCode);
	}
	
	public final void startFragmentForResult(Class<? extends QFragment> targetFragment, int requestCode) {
	    startFragmentForResult(targetFragment, null, requestCode);
	}

	public final void startFragment(Class<? extends QFragment> targetFragment, Bundle args) {
	    LauncherFragmentUtils.startFragment(this, targetFragment, args);
	}

	public final void startTransparentFragmentForResult(Class<? extends QFragment> targetFragment, int requestCode) {
	    startTransparentFragmentForResult(targetFragment, null, requestCode);
	}
	
	public final void startTransparentFragmentForResult(Class<? extends QFragment> targetFragment, Bundle args, int requestCode) {
	    LauncherFragmentUtils.startTransparentFragmentForResult(this, targetFragment, args, requestCode);
	}
	
	public final void startTransparentFragment(Class<? extends QFragment> targetFragment, Bundle args) {
	    LauncherFragmentUtils.startTransparentFragment(this, targetFragment, args);
	}
	
	public final void startDialogFragmentForResult(Class<? extends QFragment> targetFragment, int requestCode) {
	    startDialogFragmentForResult(targetFragment, null, requestCode);
	}
	
	public final void startDialogFragmentForResult(Class<? extends QFragment> targetFragment, Bundle args, int requestCode) {
	    LauncherFragmentUtils.startDialogFragmentForResult(this, targetFragment, args, requestCode);
	}
	
	public final void startDialogFragment(Class<? extends QFragment> targetFragment, Bundle args) {
	    LauncherFragmentUtils.startDialogFragment(this, targetFragment, args);
	}
	
	public final void backToFragment(Class<? extends QFragment> targetFragment, Bundle args) {
	    LauncherFragmentUtils.backToFragment(this, targetFragment, args);
	}
	
	public final void backToActivity(Class<? extends Activity> targetActivity, Bundle args) {
        LauncherFragmentUtils.backToActivity(this, targetActivity, args);
    }
	
    public final void backToActivity(Class<? extends Activity> targetActivity) {
        backToActivity(targetActivity, null);
    }
	
	public final void startFragment(Class<? extends QFragment> targetFragment) {
	    startFragment(targetFragment, null);
	}
	
	public final void backToFragment(Class<? extends QFragment> targetFragment) {
	    backToFragment(targetFragment, null);
	}

	public final void startDialogFragment(Class<? extends QFragment> targetFragment) {
	    startDialogFragment(targetFragment, null);
	}
	
	public final void startTransparentFragment(Class<? extends QFragment> targetFragment) {
	    startTransparentFragment(targetFragment, null);
	}
	
	/**
	 * The clearTop variants call their own LauncherFragmentUtils overloads rather than passing
	 * null args through the other forms.
	 */
	public final void startFragment(Class<? extends QFragment> targetFragment, boolean clearTop) {
	    LauncherFragmentUtils.startFragment(this, targetFragment, clearTop);
	}
	
	public final void startFragment(Class<? extends QFragment> targetFragment, Bundle args, boolean clearTop) {
	    LauncherFragmentUtils.startFragment(this, targetFragment, args, clearTop);
	}

	public final void startFragmentForResult(Class<? extends QFragment> targetFragment, Bundle args, int requestCode, boolean clearTop) {
	    LauncherFragmentUtils.startFragmentForResult(this, targetFragment, args, requestCode, clearTop);
	}
	
	public final void startFragmentForResult(Class<? extends QFragment> targetFragment, int requestCode, boolean clearTop) {
	    LauncherFragmentUtils.startFragmentForResult(this, targetFragment, requestCode, clearTop);
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// When Util says to intercept, the requested orientation is silently ignored.
		boolean result = Util.shouldInterceptRequestedOrientation(this);
		if (result) return;
		super.setRequestedOrientation(requestedOrientation);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Proxy sees every touch event first; its result does not change what is returned.
		Proxy.dispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Subclasses override this hook; the base always answers true.
	 */
	protected boolean needOnCreateSendBroadcast(){
		return true;
	}

}
