/*
 * Keeps one shared helper that holds H5 fragments in a least-recently-used cache of bounded size,
 * and applies the status bar text colour from a style string. Fragments enter through addToCache
 * and leave through removeFromCache. When the cache drops its oldest entry to make room, that
 * fragment's web view is removed. The status bar methods test the lowercased style string for a
 * substring, then call the status bar utility on the given activity.
 */
package ctrip.android.view.h5;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.UiThread;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

public class CtripH5ContainerHelper {
    private static CtripH5ContainerHelper instance;
    private LruCache<Integer, H5Fragment> mCache = null;
    /**
     * Counts entries, not bytes, because the cache does not override sizeOf. The value is read
     * only when the cache is first built.
     */
    private int mCacheSize = 8;
    private static final String TAG = "CtripH5ContainerHelper";

    private CtripH5ContainerHelper() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static CtripH5ContainerHelper getInstance() {
        if (instance == null) {
            instance = new CtripH5ContainerHelper();
        }
        return instance;
    }

    public void addToCache(int id, H5Fragment fragment) {
        // A matching device model lowers the capacity to 3. The cache is built once, so the new
        // size takes effect only if it is set before the first put.
        if ("R7Plusm".equalsIgnoreCase(DeviceUtil.getDeviceModel())) {
            mCacheSize = 3;
        }
        if (mCache == null) {
            mCache = new LruCache<Integer, H5Fragment>(mCacheSize) {
                @Override
                public void entryRemoved(boolean evicted, Integer key,
                        H5Fragment oldValue, H5Fragment newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Only a true eviction frees the web view. Both removeFromCache and a put with
                    // an existing id report evicted as false, so those fragments keep their web
                    // views.
                    if (evicted && oldValue != null) {
                        oldValue.removeWebView();
                        LogUtil.e(TAG, "entryRemoved------");
                    }
                }
            };
        }
        // With the capacity of 8, putting a ninth distinct id evicts the least recently used
        // fragment.
        mCache.put(id, fragment);
    }

    public void removeFromCache(int id) {
        if (mCache != null) {
            mCache.remove(id);
        }
    }

    @ProguardKeep
    @UiThread
    public boolean isH5ContainerWhiteStatusBarText(String h5ContainerStatusBarStyle) {
        // The match is a case-insensitive substring test, so "StatusBarStyle=1" anywhere in a
        // query string counts.
        return RNUtils.toLowerCase(h5ContainerStatusBarStyle).contains("statusbarstyle=1");
    }

    @ProguardKeep
    @UiThread
    public boolean isH5ContainerBlackStatusBarText(String h5ContainerStatusBarStyle) {
        return RNUtils.toLowerCase(h5ContainerStatusBarStyle).contains("statusbarstyle=2");
    }

    @ProguardKeep
    @UiThread
    public void updateH5ContainerStatusBar(String h5ContainerStatusBarStyle, final CtripBaseActivity ctripBaseActivity) {
        // An empty or null style, or an activity that is missing, destroyed or finishing, leaves
        // the status bar untouched.
        if (TextUtils.isEmpty(h5ContainerStatusBarStyle)) {
            return;
        }
        if (ctripBaseActivity == null || ctripBaseActivity.isDestroyed() || ctripBaseActivity.isFinishing()) {
            return;
        }
        // Black text is checked first, so a string that contains both values gets the dark-text
        // styling. Any other value changes nothing.
        if (isH5ContainerBlackStatusBarText(h5ContainerStatusBarStyle)) {
            try {
                CtripStatusBarUtil.setStatusBarForWhiteTitleBar(ctripBaseActivity);
                CtripStatusBarUtil.setStatusBarLightMode(ctripBaseActivity, true);
            } catch (Throwable ignored) {
                // status bar styling is best effort
            }
        } else if (isH5ContainerWhiteStatusBarText(h5ContainerStatusBarStyle)) {
            try {
                CtripStatusBarUtil.setDefaultStatusBarColor(ctripBaseActivity);
                CtripStatusBarUtil.setStatusBarLightMode(ctripBaseActivity, false);
            } catch (Throwable ignored) {
                // status bar styling is best effort
            }
        }
    }
}
