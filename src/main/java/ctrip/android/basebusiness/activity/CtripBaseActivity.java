package ctrip.android.basebusiness.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.pageid.UbtPage;
import ctrip.foundation.ubt.UBTPageInfo;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base activity of the app's screens. It forwards its lifecycle to the {@link ActivityShadow} set
 * with {@link #setActivityShadowClz(Class)} (page views, screenshots, back key), keeps itself on
 * {@link ActivityStack} and holds the swipe-back, animation and screenshot-feedback flags that
 * subclasses and plugins set.
 */
public class CtripBaseActivity extends FragmentActivity implements UbtPage, ActivityStack.ActivityProxy,
        ActivityIdentifyInterface {
    private static final String TAG = "CtripBaseActivity";

    /** Description sent with every page view. */
    public static String PageDescription = "";

    private static Class<? extends ActivityShadow> sActivityShadowClz;

    /** True until the first page view of this activity has been logged. */
    public boolean __first_enter = true;
    /** Whether the page may be closed by swiping right. */
    public boolean isSlideSwitch = true;

    private ActivityShadow mActivityShadow;
    /** The state this activity was created with; the pay host restores its data from it. */
    public Bundle savedInstanceState;
    private final ArrayList<String> mDialogFragmentTags = new ArrayList<>();
    private String mActivityID;
    private final String mActivityIdentifyCode = getClass().getName() + "@" + System.identityHashCode(this) + "_" + System.nanoTime();
    private boolean mIgnoreDefaultAnim = false;
    private boolean mDisableScreenshotFeedback = false;

    /**
     * Sets the lifecycle delegate every CtripBaseActivity creates in onCreate. It needs a public
     * no-argument constructor.
     */
    public static void setActivityShadowClz(Class<? extends ActivityShadow> clz) {
        sActivityShadowClz = clz;
    }

    private static ActivityShadow newActivityShadow() {
        if (sActivityShadowClz == null) {
            return null;
        }
        try {
            return sActivityShadowClz.newInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, "newActivityShadow", e);
            return null;
        }
    }

    public ActivityShadow getActivityShadow() {
        return mActivityShadow;
    }

    @Override
    public UbtPageType getUbtPageType() {
        return UbtPageType.PAGE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mActivityShadow = newActivityShadow();
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mActivityID = getIntent().getStringExtra(ActivityStack.EXTRA_ACTIVITY_ID);
        }
        ActivityStack.addActivity(this);
        if (mActivityShadow != null) {
            mActivityShadow.onCreate(this, savedInstanceState);
            mActivityShadow.onActivityCreated(this, savedInstanceState);
        }
        // A page that cannot rebuild itself from saved state closes instead of showing a broken screen.
        if (savedInstanceState != null && !supportResumeStatus()) {
            finish();
        }
    }

    /** Whether this page may be restored from saved state after the process was killed. */
    public boolean supportResumeStatus() {
        return true;
    }

    /** Pages that draw their own watermark return true to skip the base one. */
    public boolean ignoreBaseWatermark() {
        return false;
    }

    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        if (mActivityShadow != null) {
            View view = mActivityShadow.onCreateView(parent, name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActivityShadow != null) {
            mActivityShadow.onActivityStarted(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mActivityShadow != null) {
            mActivityShadow.onActivityRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mActivityShadow != null) {
            mActivityShadow.onResume(this);
            mActivityShadow.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mActivityShadow != null) {
            mActivityShadow.onPause(this);
            mActivityShadow.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mActivityShadow != null) {
            mActivityShadow.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
        if (mActivityShadow != null) {
            mActivityShadow.onActivityDestroyed(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mActivityShadow != null) {
            mActivityShadow.onWindowFocusChanged(this, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mActivityShadow != null) {
            mActivityShadow.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mActivityShadow != null) {
            mActivityShadow.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!needDefaultKeyDown() && mActivityShadow != null && mActivityShadow.onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** True when the screen keeps the plain Activity key handling, without the shadow's. */
    public boolean needDefaultKeyDown() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mActivityShadow != null) {
            mActivityShadow.onCreateOptionsMenu(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mActivityShadow != null) {
            mActivityShadow.onPrepareOptionsMenu(this, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (mActivityShadow != null) {
            mActivityShadow.onOptionsMenuClosed(this, menu);
        }
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (mActivityShadow != null) {
            mActivityShadow.onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityShadow != null) {
            mActivityShadow.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (mActivityShadow != null) {
            Bundle extra = mActivityShadow.onSaveInstanceState(this, outState);
            if (extra != null && extra != outState) {
                outState.putAll(extra);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        if (mActivityShadow != null) {
            mActivityShadow.onFinish(this);
        }
        super.finish();
        if (mIgnoreDefaultAnim) {
            overridePendingTransition(0, 0);
        }
    }

    /** Closes this page the normal way. */
    public void finishCurrentActivity() {
        finish();
    }

    /** Closes this page with no window animation. */
    public void finishWithNoAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    /** When true, this page opens and closes other pages without the default window animation. */
    public void ignoreDefaultAnim(boolean ignore) {
        mIgnoreDefaultAnim = ignore;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (mIgnoreDefaultAnim) {
            overridePendingTransition(0, 0);
            mIgnoreDefaultAnim = false;
        } else {
            ActivityStack.overrideWindowAnim(intent, this);
        }
    }

    public void setDisableScreenshotFeedback(boolean disable) {
        mDisableScreenshotFeedback = disable;
    }

    /** Whether the screenshot feedback entry is off on this page. */
    public boolean disableScreenShotFeedback() {
        return mDisableScreenshotFeedback;
    }

    /** Business data kept for this page by the shadow, e.g. type 2 is the list of running request tokens. */
    public Object supportBaseDataByType(int type) {
        return mActivityShadow != null ? mActivityShadow.supportBaseDataByType(type) : null;
    }

    /** Tags of the dialog fragments shown on this page, oldest first. */
    public ArrayList<String> getDialogFragmentTags() {
        if (mActivityShadow != null && mActivityShadow.getDialogFragmentTags() != null) {
            return mActivityShadow.getDialogFragmentTags();
        }
        return mDialogFragmentTags;
    }

    /** UBT page code of this page; empty (the default) means no page view is logged. */
    public String getPageCode() {
        return generatePageCode();
    }

    /** The page code a page declares (as CtripBaseFragment.generatePageCode); empty by default. */
    public String generatePageCode() {
        return "";
    }

    /** Extra fields sent with the page view; null for none. */
    public Map<String, Object> getPageCodeData() {
        return null;
    }

    /** Asks the shadow to save the user's record of this page, e.g. before going home. */
    public void saveUserRecord() {
        if (mActivityShadow != null) {
            mActivityShadow.saveUserRecord(this);
        }
    }

    /** Returns to the home page through the shadow. */
    public void goHome(int requestCode) {
        if (mActivityShadow != null) {
            mActivityShadow.goHome(this, requestCode);
        }
    }

    /** The UBT page visit id of this page, as text. */
    public String getPageViewIdentify() {
        return String.valueOf(getPageViewId());
    }

    public int getPageViewId() {
        return mActivityShadow != null ? mActivityShadow.getPageViewId() : 0;
    }

    public UBTPageInfo getUBTPageInfo() {
        return mActivityShadow != null ? mActivityShadow.getUBTPageInfo() : null;
    }

    /** A code unique to this activity instance. */
    @Override
    public String getActivityIdentifyCode() {
        return mActivityIdentifyCode;
    }

    @Override
    public void onPopBack(String pageUrl, JSONObject data) {
    }

    @Override
    public void finishActivity(boolean needAnim) {
        if (needAnim) {
            finish();
        } else {
            finishWithNoAnim();
        }
    }

    @Override
    public String getActivityPageUrl() {
        return getClass().getName();
    }

    @Override
    public String getActivityID() {
        return mActivityID;
    }

    @Override
    public void setActivityID(String id) {
        mActivityID = id;
    }
}
