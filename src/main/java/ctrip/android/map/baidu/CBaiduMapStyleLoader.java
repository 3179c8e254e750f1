/*
 * Applies a custom Baidu map style from a CMapStyleConfig to whichever Baidu map view the loader
 * was built with, retries failed loads, and reports the outcome as a metric. setMapCustomStyle
 * turns custom styling on and starts a load with retry count 0. setMapCustomStyleInner stores the
 * config in mLastMapStyleConfig and registers a callback. On failure that callback calls retry,
 * which posts a delayed reload of the stored config on the UI thread with the next count. A
 * success is logged through logSuccess, and a failure is logged through logFail only after no
 * further retry is allowed.
 */
package ctrip.android.map.baidu;

import android.text.TextUtils;

import com.baidu.mapapi.map.CustomMapStyleCallBack;
import com.baidu.mapapi.map.MapCustomStyleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.model.CMapStyleConfig;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class CBaiduMapStyleLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When this view is non-null it receives the style, and mTextureMapView is used only when this
     * is null.
     */
    private final MapView mBaiduMapView;
    /**
     * Supplies bizType and the validity check. When it is null, every load does nothing and
     * bizType is "".
     */
    private final CBaiduMapView mCBaiduMapView;
    /**
     * The config that a scheduled retry reloads. Every accepted call overwrites it, so a retry
     * posted before a newer setMapCustomStyle call loads the newer config.
     */
    private CMapStyleConfig mLastMapStyleConfig;
    /**
     * Whether this field is non-null alone decides the useTextureMapView value ("1" or "0") in
     * both metrics.
     */
    private final TextureMapView mTextureMapView;

    /**
     * Any of the three references may be null, and none is checked here. The null checks in the
     * other methods decide which view is used.
     */
    public CBaiduMapStyleLoader(CBaiduMapView cBaiduMapView, MapView mapView, TextureMapView textureMapView) {
        this.mCBaiduMapView = cBaiduMapView;
        this.mBaiduMapView = mapView;
        this.mTextureMapView = textureMapView;
    }

    /**
     * Goes into both metrics. It falls back to "" when there is no wrapper view.
     */
    private String getBizType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11468, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        CBaiduMapView cBaiduMapView = this.mCBaiduMapView;
        return cBaiduMapView != null ? cBaiduMapView.getBizType() : "";
    }

    /**
     * Gates every load attempt, including retries. It is false when there is no wrapper view.
     */
    private boolean isBaiduMapValid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11469, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        CBaiduMapView cBaiduMapView = this.mCBaiduMapView;
        return cBaiduMapView != null && cBaiduMapView.isBaiduMapValid();
    }

    /**
     * Reports metric o_map_customlayer_load with value 0. retryCount is the count of the last
     * attempt that failed, for example 5 once all retries are used up.
     */
    private void logFail(int status, String message, String resultStylePath, String customStyleId, int retryCount) {
        Object[] args = {new Integer(status), message, resultStylePath, customStyleId, new Integer(retryCount)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class intType = Integer.TYPE;
        Class stringType = String.class;
        if (PatchProxy.proxy(args, this, redirect, false, 11467, new Class[]{intType, stringType, stringType, stringType, intType}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("result", "fail");
        hashMap.put("bizType", getBizType());
        hashMap.put("mapType", "BaiduMap");
        hashMap.put("message", message);
        hashMap.put("status", String.valueOf(status));
        hashMap.put("customMapStyleID", customStyleId);
        hashMap.put("resultStylePath", resultStylePath);
        hashMap.put("retryCount", Integer.valueOf(retryCount));
        hashMap.put("useTextureMapView", this.mTextureMapView != null ? "1" : "0");
        UBTLogUtil.logMetric("o_map_customlayer_load", 0, hashMap);
    }

    /**
     * Reports the same metric name with value 1. retryCount 0 means the first attempt succeeded,
     * and 3 means the third retry succeeded.
     */
    private void logSuccess(String customStyleId, int retryCount) {
        if (PatchProxy.proxy(new Object[]{customStyleId, new Integer(retryCount)}, this, changeQuickRedirect, false, 11466, new Class[]{String.class, Integer.TYPE}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("result", "success");
        hashMap.put("bizType", getBizType());
        hashMap.put("mapType", "BaiduMap");
        hashMap.put("customStyleId", customStyleId);
        hashMap.put("retryCount", Integer.valueOf(retryCount));
        hashMap.put("useTextureMapView", this.mTextureMapView != null ? "1" : "0");
        UBTLogUtil.logMetric("o_map_customlayer_load", 1, hashMap);
    }

    /**
     * Returns true only when a reload was scheduled. Callers pass the next count: a failure at
     * count 0 calls retry(1), and so on. Counts 1 to 5 are accepted, and 6 is refused. So there
     * are at most five reloads after the first attempt, and the first refusal leads the caller to
     * log the failure.
     */
    private boolean retry(int retryCount) {
        int delay;
        boolean canRetry = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(retryCount)}, this, changeQuickRedirect, false, 11464, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (retryCount <= 5) {
            canRetry = true;
        }
        if (!canRetry) {
            return false;
        }
        // later retries wait longer before reloading the last style
        if (retryCount > 2) {
            delay = 300;
        } else {
            delay = 100;
        }
        // The runnable reads mLastMapStyleConfig when it runs, not when it is posted.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11478, new Class[0]).isSupported) {
                    // retryCount is passed on unchanged because the failure callback already added
                    // one.
                    CBaiduMapStyleLoader.this.setMapCustomStyleInner(CBaiduMapStyleLoader.this.mLastMapStyleConfig, retryCount);
                }
            }
        }, (long) delay);
        return true;
    }

    /**
     * Does nothing for a null config or an invalid map. The config is stored before the style
     * string is checked, so a config with an empty style still replaces mLastMapStyleConfig but
     * loads nothing.
     */
    private void setMapCustomStyleInner(CMapStyleConfig cMapStyleConfig, final int retryCount) {
        if (!PatchProxy.proxy(new Object[]{cMapStyleConfig, new Integer(retryCount)}, this, changeQuickRedirect, false, 11463, new Class[]{CMapStyleConfig.class, Integer.TYPE}).isSupported && cMapStyleConfig != null && isBaiduMapValid()) {
            this.mLastMapStyleConfig = cMapStyleConfig;
            final String baiduStyle = cMapStyleConfig.getBaiduStyle();
            if (!TextUtils.isEmpty(baiduStyle)) {
                MapCustomStyleOptions mapCustomStyleOptions = new MapCustomStyleOptions();
                mapCustomStyleOptions.customStyleId(baiduStyle);
                try {
                    // Only one view is styled per attempt, and MapView takes priority when both
                    // exist.
                    if (this.mBaiduMapView != null) {
                        this.mBaiduMapView.setMapCustomStyle(mapCustomStyleOptions, new CustomMapStyleCallBack() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // com.baidu.mapapi.map.CustomMapStyleCallBack
                            public boolean onCustomMapStyleLoadSuccess(boolean hasUpdate, String stylePath) {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(hasUpdate ? (byte) 1 : 0), stylePath}, this, changeQuickRedirect, false, 11474, new Class[]{Boolean.TYPE, String.class});
                                if (proxy.isSupported) {
                                    return ((Boolean) proxy.result).booleanValue();
                                }
                                // The success is logged with this attempt's own count, so a load
                                // that succeeds on the second retry logs 2.
                                CBaiduMapStyleLoader.this.logSuccess(baiduStyle, retryCount);
                                return false;
                            }

                            @Override // com.baidu.mapapi.map.CustomMapStyleCallBack
                            public boolean onCustomMapStyleLoadFailed(int status, String message, String resultStylePath) {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(status), message, resultStylePath}, this, changeQuickRedirect, false, 11475, new Class[]{Integer.TYPE, String.class, String.class});
                                if (proxy.isSupported) {
                                    return ((Boolean) proxy.result).booleanValue();
                                }
                                // Each failure tries to schedule the next attempt first and logs
                                // only when retry refuses. For example, count 5 fails, retry(6)
                                // returns false, and logFail records count 5.
                                if (!CBaiduMapStyleLoader.this.retry(retryCount + 1)) {
                                    CBaiduMapStyleLoader.this.logFail(status, message, resultStylePath, baiduStyle, retryCount);
                                }
                                return false;
                            }

                            @Override // com.baidu.mapapi.map.CustomMapStyleCallBack
                            public boolean onPreLoadLastCustomMapStyle(String stylePath) {
                                return false;
                            }
                        });
                    } else if (this.mTextureMapView != null) {
                        // The same callback logic as the MapView branch, applied to the
                        // TextureMapView.
                        this.mTextureMapView.setMapCustomStyle(mapCustomStyleOptions, new CustomMapStyleCallBack() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // com.baidu.mapapi.map.CustomMapStyleCallBack
                            public boolean onCustomMapStyleLoadSuccess(boolean hasUpdate, String stylePath) {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(hasUpdate ? (byte) 1 : 0), stylePath}, this, changeQuickRedirect, false, 11476, new Class[]{Boolean.TYPE, String.class});
                                if (proxy.isSupported) {
                                    return ((Boolean) proxy.result).booleanValue();
                                }
                                CBaiduMapStyleLoader.this.logSuccess(baiduStyle, retryCount);
                                return false;
                            }

                            @Override // com.baidu.mapapi.map.CustomMapStyleCallBack
                            public boolean onCustomMapStyleLoadFailed(int status, String message, String resultStylePath) {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(status), message, resultStylePath}, this, changeQuickRedirect, false, 11477, new Class[]{Integer.TYPE, String.class, String.class});
                                if (proxy.isSupported) {
                                    return ((Boolean) proxy.result).booleanValue();
                                }
                                if (!CBaiduMapStyleLoader.this.retry(retryCount + 1)) {
                                    CBaiduMapStyleLoader.this.logFail(status, message, resultStylePath, baiduStyle, retryCount);
                                }
                                return false;
                            }

                            @Override // com.baidu.mapapi.map.CustomMapStyleCallBack
                            public boolean onPreLoadLastCustomMapStyle(String stylePath) {
                                return false;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Public entry point. A null config or an empty Baidu style does nothing here, and custom
     * styling is not enabled in that case. Otherwise styling is enabled on the views before the
     * first load starts at count 0.
     */
    public void setMapCustomStyle(CMapStyleConfig cMapStyleConfig) {
        if (!PatchProxy.proxy(new Object[]{cMapStyleConfig}, this, changeQuickRedirect, false, 11462, new Class[]{CMapStyleConfig.class}).isSupported && cMapStyleConfig != null && !TextUtils.isEmpty(cMapStyleConfig.getBaiduStyle())) {
            setMapCustomStyleEnable(true);
            setMapCustomStyleInner(cMapStyleConfig, 0);
        }
    }

    /**
     * Applies the flag to each non-null view. Both calls share one try block, so a throw from the
     * TextureMapView skips the MapView call.
     */
    public void setMapCustomStyleEnable(boolean enable) {
        if (!PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 11465, new Class[]{Boolean.TYPE}).isSupported) {
            try {
                if (this.mTextureMapView != null) {
                    this.mTextureMapView.setMapCustomStyleEnable(enable);
                }
                if (this.mBaiduMapView != null) {
                    this.mBaiduMapView.setMapCustomStyleEnable(enable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
