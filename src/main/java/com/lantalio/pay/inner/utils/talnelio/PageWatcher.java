/*
 * Turns activity lifecycle and memory-trim callbacks into LogManager events, registering both in
 * the static initializer, so nothing is observed before the class loads. getPageName reduces each
 * activity to a page name, and only names under the pay package prefix are logged or trigger
 * LogManager file updates. A shared foreground flag is cleared by a UI_HIDDEN trim and set by the
 * next resume, and each resume also records the top page.
 */
package com.lantalio.pay.inner.utils.talnelio;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivityBase;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.utils.talnelio.net.LogSign;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.log.QLog;

public class PageWatcher {


    private static final String TAG = "PageWatcher";

    /**
     * Matched against the resolved page name, so a CashierActivity counts only when its visible
     * fragment's class is under this package.
     */
    private static final String FILTER_PAY = "com.lantalio.pay";
    private static final String ON_RESUME = "onResume";
    private static final String ON_PAUSE = "onPause";
    private static final String ON_CREATE = "onCreate";
    private static final String PAGE_STATE_CREATED = "onActivityCreated(%s)";
    /**
     * Filled with the page name and the elapsed milliseconds, e.g. "onActivityResumed(X) onBind
     * waste 2 ms ".
     */
    private static final String PAGE_STATE_RESUMED = "onActivityResumed(%s) onBind waste %d ms ";
    private static final String PAGE_STATE_PAUSED = "onActivityPaused(%s) ";
    /**
     * Starting false makes the first resume after class load call switchToFrontDesk; after that,
     * only a resume following a UI_HIDDEN trim calls it again.
     */
    private static boolean appInForeground = false;//标记app是否在前台
    /**
     * Null until the first resume; set on every resume of any activity, pay page or not, and never
     * cleared.
     */
    private static String sCurrentTopPage;

    static {
        //界面隐藏时视为app切到后台
        QApplication.getApplication().registerComponentCallbacks(new ComponentCallbacks2() {
            // Only TRIM_MEMORY_UI_HIDDEN moves the app to background; other levels are just
            // logged.
            @Override
            public void onTrimMemory(int level) {
                QLog.d(TAG, "level:" + level);
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    appInForeground = false;
                    LogManager.getInstance().switchToBackground();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });
        QApplication.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (isCashierPage(activity)) {
                    LogManager.getInstance().updateAllLocalFile();
                }
                addLog(activity, PAGE_STATE_CREATED, ON_CREATE);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                //统计app切到前台
                if (!appInForeground) {
                    appInForeground = true;
                    LogManager.getInstance().switchToFrontDesk();
                }
                addLog(activity, PAGE_STATE_RESUMED, ON_RESUME);
                sCurrentTopPage = getPageName(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                addLog(activity, PAGE_STATE_PAUSED, ON_PAUSE);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (isCashierPage(activity)){
                    LogManager.getInstance().forceUpdateAllLog(true);
                }
            }
        });

        LogSign.adjustFixBug();
    }

    /**
     * Skips non-pay pages; resume and pause log the resolved page name, while create logs
     * getLocalClassName. Any other action leaves the format unfilled, placeholders included.
     */
    private static void addLog(Activity activity, String format, String action) {
        if (!isCashierPage(activity)) {
            return;
        }

        String pName = activity.getLocalClassName();

        switch (action) {
            case ON_RESUME:
                // The timer spans only the getPageName call, so the reported milliseconds are its
                // duration.
                long s = System.currentTimeMillis();
                pName = getPageName(activity);
                format = String.format(format, pName, System.currentTimeMillis() - s);
                break;

            case ON_PAUSE:
                pName = getPageName(activity);
                format = String.format(format, pName);
                break;
            case ON_CREATE:
                format = String.format(format, pName);
                break;
        }

        // For example, "com.lantalio.pay.outer.activity.CashierActivity" becomes "CashierActivity".
        String page = getShortName(pName);

        // Each event is added with a null first argument and aid "0", with the short name as page
        // and the filled text as ext.
        LogManager.getInstance().add(null, new LogData.Builder()
                .setAction(action)
                .setAid("0")
                .setPage(page)
                .setExt(format)
                .create());
    }

    /**
     * CashierActivity resolves to its fragment in pub_pay_fragmentContainer, or to its own class
     * when none is attached; the two launcher bases use getInStackName; others keep the class
     * name. Any Throwable is logged and the name held so far is returned.
     */
    private static String getPageName(Activity activity) {
        String pName = activity.getClass().getName();
        try {
            if (activity instanceof CashierActivity) {
                Fragment visibleFragment = ((CashierActivity) activity).getSupportFragmentManager().findFragmentById(R.id.pub_pay_fragmentContainer);
                if (visibleFragment != null) {
                    pName = visibleFragment.getClass().getName();
                }
            } else if (activity instanceof LauncherFragmentActivityBase) {
                pName = ((LauncherFragmentActivityBase) activity).getInStackName();
            } else if (activity instanceof TransparentFragmentActivityBase) {
                pName = ((TransparentFragmentActivityBase) activity).getInStackName();
            }
        } catch (Throwable e) {
            QLog.e(e);
        }
        return pName;
    }

    /**
     * Cuts at the last dot only when it is past index 0: "a.b.C" gives "C", ".C" stays as it is,
     * and "a.b." gives an empty string.
     */
    private static String getShortName(String page) {
        if (page.lastIndexOf(".") > 0) {
            page = page.substring(page.lastIndexOf(".") + 1);
        }
        return page;
    }

    private static boolean isCashierPage(Activity activity) {
        String classPkg = getPageName(activity);
        if (classPkg.startsWith(FILTER_PAY)) {
            return true;
        }
        return false;
    }

    /**
     * May be stale after pause or background, since it changes only on resume.
     */
    public static String getCurrentTopPage(){
        return sCurrentTopPage;
    }
}
