package ctrip.android.bundle;

import android.app.Application;
import android.content.Context;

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
