/*
 * Lifecycle companion that receives a CtripBaseActivity in each hook; most hooks are empty. The
 * work it does is page-view tracking, screenshot observation and back-key handling. onCreate gives
 * the shadow a random page-level tag and creates the first tracking page. onActivityPaused ends
 * the page and sets a flag, so the next onResume creates a new page; onActivityRestart creates one
 * at once and clears the flag. onActivityResumed records the current activity, logs an app-active
 * metric at most once per interval, registers the screenshot observer and logs a page view, and
 * onActivityPaused unregisters the observer.
 */
package com.elvalio.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.elvalio.base.observer.ScreenShotObserver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.activity.ActivityShadow;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.business.performance.CTBackEventMonitor;
import ctrip.foundation.ubt.UBTPageInfo;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CtripActivityShadow implements ActivityShadow {
    private static final String TAG = "CtripActivityShadow";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so it is shared by every instance; it holds the time of the last o_active_app
     * metric, and 0 means none has been logged yet in this process.
     */
    private static long lastRecordTimestamp = 0;
    /**
     * Created lazily on resume, and only while storage read permission is granted; null otherwise.
     */
    private ContentObserver mScreenShotObserver;
    protected String pageLevelTag;
    /**
     * Page-visit id returned by createUbtPage; it is passed back on each new page and copied into
     * ubtPageInfo.
     */
    protected int pageviewIdentify;
    protected UBTPageInfo ubtPageInfo;
    /**
     * Tags are searched from the end on a back press, so the most recently added tag whose
     * fragment still exists wins.
     */
    public ArrayList<String> dialogFragmentTags = new ArrayList();
    /**
     * Static and written by every instance: true after any resume, false after any pause, so it
     * reflects the last of those calls across all activities.
     */
    public static boolean hasResumedActivity;
    /**
     * Set on pause so that the next onResume replaces the ended page; cleared whenever a new page
     * is created.
     */
    private boolean mNeedCreatePage = false;

    public CtripActivityShadow() {
    }

    @Override
    public Object supportBaseDataByType(int type) {
        return null;
    }

    @Override
    public void setNeedRemoveCacheBean(boolean need) {
    }

    @Override
    public void saveUserRecord(CtripBaseActivity presenter) {
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
    }

    @Override
    public void onActivityCreated(CtripBaseActivity presenter, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(CtripBaseActivity presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, changeQuickRedirect, false, 3568, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        hasResumedActivity = false;
        this.unRegisterScreenObserver(presenter);
        // Both calls get the id of the page being left, before any later onResume can replace it.
        presenter.checkSendUnknownPage(presenter, this.pageviewIdentify);
        presenter.endUbtPage(presenter, this.pageviewIdentify, false);
        this.mNeedCreatePage = true;
    }

    @Override
    public void onActivityResumed(CtripBaseActivity presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, changeQuickRedirect, false, 3567, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        LogUtil.d(TAG, "onActivityResumed, " + presenter.getClass().getSimpleName());
        // Registered first, so the current activity is set before the metric, observer and
        // page-view steps run.
        BaseApplication.instance().setCurrentActivity(presenter);
        hasResumedActivity = true;
        long current = System.currentTimeMillis();
        long time = current - lastRecordTimestamp;
        // The interval is 10 s in the test environment and 10 min otherwise; for example, the
        // first resume logs and stores the time, a resume 5 min later is skipped in production but
        // logged in test, and one 11 min after the last log is logged again.
        int theTime = Env.isTestEnv() ? 10000 : 600000;

        if (lastRecordTimestamp == 0 || time > (long) theTime) {
            lastRecordTimestamp = System.currentTimeMillis();
            UBTLogPrivateUtil.logMonitor("o_active_app", 1.0d, (Map) null);
        }

        // Paired with the unregister call in onActivityPaused, so the observer is only registered
        // while the activity is resumed.
        this.registerScreenObserver(presenter);
        this.actionLogPage(presenter);
    }

    @Override
    public void onResume(CtripBaseActivity presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, changeQuickRedirect, false, 3566, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        // True only after a pause that no onActivityRestart followed; the page id is reset to
        // unknown first, then a new page is created and the existing UBTPageInfo gets the new id
        // instead of being replaced.
        if (this.mNeedCreatePage) {
            presenter.resetPageIDToUnknown(presenter, "CtripBaseActivity_onResume");
            this.pageviewIdentify = presenter.createUbtPage(presenter, this.pageviewIdentify, true);
            this.ubtPageInfo.setPageVisitID(this.pageviewIdentify);
            this.mNeedCreatePage = false;
        }

    }

    @Override
    public void onPause(CtripBaseActivity presenter) {
    }

    @Override
    public View onCreateView(@Nullable View view, @NonNull String s, @NonNull Context context, @NonNull AttributeSet attributeSet) {
        return null;
    }

    @Override
    public void onWindowFocusChanged(CtripBaseActivity presenter, boolean hasFocus) {
    }

    @Override
    public void onPrepareOptionsMenu(CtripBaseActivity presenter, Menu menu) {
    }

    @Override
    public void onCreate(CtripBaseActivity presenter, Bundle myBundle) {
        if (PatchProxy.proxy(new Object[]{presenter, myBundle}, this, changeQuickRedirect, false, 3564, new Class[]{CtripBaseActivity.class, Bundle.class}).isSupported) {
            return;
        }
        // The level tag is fixed for the shadow's lifetime and only the visit id changes later;
        // onCreate must run before onResume or onActivityRestart, because both call setPageVisitID
        // on ubtPageInfo.
        this.pageLevelTag = UUID.randomUUID().toString();
        presenter.resetPageIDToUnknown(presenter, "CtripBaseActivity_onCreate");
        // Passed false here, while onResume and onActivityRestart pass true when they create a
        // page.
        this.pageviewIdentify = presenter.createUbtPage(presenter, this.pageviewIdentify, false);
        this.ubtPageInfo = new UBTPageInfo(this.pageviewIdentify, this.pageLevelTag);
    }

    @Override
    public void onCreateOptionsMenu(CtripBaseActivity presenter, Menu menu) {
    }

    @Override
    public void onOptionsMenuClosed(CtripBaseActivity presenter, Menu menu) {
    }

    @Override
    public void onOptionsItemSelected(CtripBaseActivity presenter, MenuItem menuItem) {
    }

    @Override
    public void onActivityStopped(CtripBaseActivity presenter) {
    }

    @Override
    public void onActivityDestroyed(CtripBaseActivity presenter) {
    }

    @Override
    public void onActivityStarted(CtripBaseActivity presenter) {
    }

    @Override
    public void onActivityResult(CtripBaseActivity presenter, int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{presenter, requestCode, resultCode, data}, this, changeQuickRedirect, false, 3574, new Class[]{CtripBaseActivity.class, Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        // Every result is handed to the shared result manager; this shadow keeps no request state
        // of its own.
        CtripActivityResultManager.getInstance().onActivityResult(presenter, requestCode, resultCode, data);
    }

    @Override
    public Bundle onSaveInstanceState(CtripBaseActivity presenter, Bundle outState) {
        return null;
    }

    @Override
    public void onFinish(CtripBaseActivity presenter) {
    }

    @Override
    public void onActivityRestart(CtripBaseActivity presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, changeQuickRedirect, false, 3565, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        // The page is created right away and the flag is cleared, so the onResume that follows a
        // restart does not create a second page.
        presenter.resetPageIDToUnknown(presenter, "CtripBaseActivity_onRestart");
        this.pageviewIdentify = presenter.createUbtPage(presenter, this.pageviewIdentify, true);
        this.ubtPageInfo.setPageVisitID(this.pageviewIdentify);
        this.mNeedCreatePage = false;
    }

    @Override
    public void goHome(CtripBaseActivity presenter, int requestCode) {
    }

    @Override
    public boolean onKeyDown(CtripBaseActivity presenter, int keyCode, KeyEvent event) {
        Object[] objects = new Object[]{presenter, keyCode, event};
        // When the patch redirect handles the call, its boxed Boolean result is returned
        // unchanged.
        PatchProxyResult result = PatchProxy.proxy(objects, this, changeQuickRedirect, false, 3573, new Class[]{CtripBaseActivity.class, Integer.TYPE, KeyEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Any other key returns false and is left to default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The walk goes from the last tag to the first and stops at the first tag still found
            // in the fragment manager; tags with no fragment are passed over.
            Fragment topDialogFragment = null;
            int size = this.dialogFragmentTags.size();
            if (size > 0) {
                for(int i = size - 1; i >= 0; --i) {
                    String tag = (String)this.dialogFragmentTags.get(i);
                    topDialogFragment = presenter.getSupportFragmentManager().findFragmentByTag(tag);
                    if (topDialogFragment != null) {
                        break;
                    }
                }
            }

            // A found dialog always consumes the key, but it is removed only if it is a
            // CtripBaseDialogFragmentV2 marked backable; any other dialog just swallows the press.
            if (topDialogFragment != null) {
                if (topDialogFragment instanceof CtripBaseDialogFragmentV2 && ((CtripBaseDialogFragmentV2)topDialogFragment).bIsBackable) {
                    CtripFragmentExchangeController.removeFragment(presenter.getSupportFragmentManager(), topDialogFragment);
                }

                return true;
            } else if (presenter.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                CTBackEventMonitor.INSTANCE.onBackPressed(presenter, "native");
                UBTLogUtil.logAction("c_back", new HashMap());
                presenter.finishCurrentActivity();
                CTBackEventMonitor.INSTANCE.onPageFinish(presenter, "Native_onKeyDown");
                return true;
            } else {
                // The back stack is not empty here; an exception from popping is logged, and the
                // key still counts as handled.
                try {
                    presenter.getSupportFragmentManager().popBackStackImmediate();
                } catch (Exception e) {
                    LogUtil.e(TAG, "onKeyDown getSupportFragmentManager ", e);
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * A page view is sent only when the page code is non-empty. The extra data carries the page
     * description and __first_enter, which is "1" until the first view is logged, because the flag
     * is cleared after logging, and "0" afterwards.
     */
    private void actionLogPage(CtripBaseActivity presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, changeQuickRedirect, false, 3569, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        Map<String, Object> map;
        String pageCode = presenter.getPageCode();
        if ((map = presenter.getPageCodeData()) == null) {
            map = new HashMap();
        }

        map.put("Description", CtripBaseActivity.PageDescription);
        map.put("__first_enter", presenter.__first_enter ? "1" : "0");
        if (!StringUtil.isEmpty(pageCode)) {
            UBTLogUtil.logPageView(pageCode, map, this.ubtPageInfo);
            presenter.__first_enter = false;
        }
    }

    @Override
    public ArrayList<String> getDialogFragmentTags() {
        // Returns the field itself, so changes made through the returned list affect back-key
        // handling.
        return this.dialogFragmentTags;
    }

    private void initScreenObserver(CtripBaseActivity presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, changeQuickRedirect, false, 3572, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }

        // Without the permission no observer is created, and the check runs again on each resume
        // while the field is null.
        int permissionResult = PermissionChecker.checkSelfPermission(presenter, "android.permission.READ_EXTERNAL_STORAGE");
        if (permissionResult == PermissionChecker.PERMISSION_GRANTED) {
            this.mScreenShotObserver = new ScreenShotObserver(presenter);
        }

    }

    /**
     * Creates the observer on first need, then registers it for the external images URI including
     * descendants; registration goes through the hook so that the privacy check applies.
     */
    private void registerScreenObserver(CtripBaseActivity presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, changeQuickRedirect, false, 3570, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        if (this.mScreenShotObserver == null) {
            this.initScreenObserver(presenter);
        }

        if (this.mScreenShotObserver != null) {
            CtripActivityShadowHook.registerContentObserverProxy(presenter.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.mScreenShotObserver);
        }

    }

    /**
     * Does nothing when no observer was created; the observer object is kept and reused on the
     * next resume.
     */
    private void unRegisterScreenObserver(CtripBaseActivity presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, changeQuickRedirect, false, 3571, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        if (this.mScreenShotObserver != null) {
            presenter.getContentResolver().unregisterContentObserver(this.mScreenShotObserver);
        }

    }

    @Override
    public int getPageViewId() {
        return this.pageviewIdentify;
    }

    @Override
    public UBTPageInfo getUBTPageInfo() {
        return this.ubtPageInfo;
    }

    @Override
    public void onConfigurationChanged(CtripBaseActivity presenter, @NonNull Configuration newConfig) {
    }
}
