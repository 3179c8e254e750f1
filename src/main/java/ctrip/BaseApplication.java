package ctrip;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BaseApplication extends Application {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set in attachBaseContext, the earliest hook, so instance() returns null only before that;
     * onCreate stores the same object again.
     */
    private static BaseApplication mInstance;


    //-------- Bundle生命周期标记位 ----------
    public boolean isDexInstalled = true;
    /**
     * All lifecycle flags start as true, and nothing in this class clears them.
     */
    public boolean isLocalLoadDexCompleted = true;
    public boolean isLazyLoadDexCompleted = true;

    /** When this process's application object was made. */
    public final long APP_BIRTH_TIME = System.currentTimeMillis();
    /** The same moment on the monotonic clock (SystemClock.elapsedRealtime), for boot durations. */
    public final long APP_BIRTH_REAL_TIME = SystemClock.elapsedRealtime();
    /** Start of the current foreground span; MainApplication resets it at every foreground. */
    public long APP_BOOT_TIMESTAMP = APP_BIRTH_TIME;
    /** Set in MainApplication.attachBaseContext from AppBootUtil. */
    public boolean isNewUser;
    public boolean firstInstall;
    /** Set by the home activity once it is created. */
    public boolean isHomeCreated;

    private CtripBaseActivity currentActivity;

    public CtripBaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(CtripBaseActivity activity) {
        currentActivity = activity;
    }


    public static BaseApplication instance() {
        return mInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        if (PatchProxy.proxy(new Object[]{base}, this, changeQuickRedirect, false, 9079, new Class[]{Context.class}).isSupported) {
            return;
        }
        super.attachBaseContext(base);
        mInstance = this;
    }


    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9080, new Class[0]).isSupported) {
            return;
        }
        super.onCreate();
        mInstance = this;
    }
}
