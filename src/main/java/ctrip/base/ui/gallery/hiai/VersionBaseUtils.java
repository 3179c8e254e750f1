/*
 * Wraps the HiAI vision library for image super-resolution behind a remote config switch. init
 * stores the application context, resets the cached support flag and passes ConnectManager's
 * callback to the vision service. isBarCodeSupported probes the device with a barcode detector and
 * caches the outcome in a tri-state int. isImageSizeSupport and isMCDConfigSupportSR gate on the
 * config model. startSR runs the probe, connection wait, super-resolution and result checks on a
 * new thread, then reports through the listener with a string failure code. mContext is only
 * assigned by init, so init has to run before startSR.
 */
package ctrip.base.ui.gallery.hiai;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.huawei.hiai.vision.barcode.BarcodeDetector;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.sr.ImageSuperResolution;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

public class VersionBaseUtils {
    private static final String TAG = "VersionBaseUtils";
    /**
     * Consulted first in each method; a supported proxy result short-circuits the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 means not yet probed, 0 means the detector prepared successfully, and 1 means unsupported
     * or the probe threw; startSR fails fast only on 1.
     */
    private static int isBarCodeSupported = -1;
    /**
     * Set by init and read by startSR's worker thread when it builds the super-resolution engine.
     */
    private static Context mContext;

    /**
     * The shape of the remote JSON config: a master switch plus minimum side lengths, which
     * isImageSizeSupport orders by size before comparing.
     */
    public static class HWSRMCDConfigModel {
        public boolean isOpen;
        public int minHeight;
        public int minWidth;
    }

    public static Context getApplicationContext() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32752, new Class[0]);
        if (proxy.isSupported) {
            return (Context) proxy.result;
        }
        return FoundationContextHolder.getApplication();
    }

    public static HWSRMCDConfigModel getHWSRMCDConfigModel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32754, new Class[0]);
        if (proxy.isSupported) {
            return (HWSRMCDConfigModel) proxy.result;
        }
        HWSRMCDConfigModel configModel = null;
        try {
            // If the lookup returns null, reading configContent throws and is caught, as are JSON
            // parse errors; both cases fall through to the default below.
            configModel = (HWSRMCDConfigModel) JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("HWSRConfig").configContent, HWSRMCDConfigModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception");
        }
        if (configModel != null) {
            return configModel;
        }
        Log.e(TAG, "mcdConfigModel == null");
        // The fallback keeps super-resolution switched off, with 300 by 300 minimums.
        HWSRMCDConfigModel defaultModel = new HWSRMCDConfigModel();
        defaultModel.isOpen = false;
        defaultModel.minWidth = 300;
        defaultModel.minHeight = 300;
        return defaultModel;
    }

    public static void init() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32753, new Class[0]).isSupported) {
            return;
        }
        // Reset so that a re-init forgets any earlier probe result.
        isBarCodeSupported = -1;
        Context applicationContext = getApplicationContext();
        mContext = applicationContext;
        try {
            // The callback passed here comes from ConnectManager, whose connected state startSR
            // later checks and waits on.
            VisionBase.init(applicationContext, ConnectManager.getInstance().getmConnectionCallback());
            UBTLogUtil.logAction("o_huawei_hiai_call", new HashMap());
        } catch (Exception e) {
            HashMap params = new HashMap();
            params.put("reason", "" + e);
            UBTLogUtil.logAction("o_huawei_hiai_call_error", params);
        }
    }

    public static boolean isBarCodeSupported() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32756, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            // Each call builds a new detector and re-probes; prepare() returning 0 is recorded as
            // supported (0), and anything else as 1.
            isBarCodeSupported = new BarcodeDetector(getApplicationContext()).prepare() == 0 ? 0 : 1;
            HashMap params = new HashMap();
            // The log inverts the encoding: "1" is sent when the flag is 0, meaning supported.
            params.put("isSupported", isBarCodeSupported == 0 ? "1" : "0");
            params.put("device_model", DeviceUtil.getDeviceModel());
            UBTLogUtil.logAction("o_huawei_hiai_support", params);
        } catch (Exception e) {
            HashMap errorParams = new HashMap();
            errorParams.put("reason", "" + e);
            errorParams.put("device_model", DeviceUtil.getDeviceModel());
            UBTLogUtil.logAction("o_huawei_hiai_support_error", errorParams);
            e.printStackTrace();
            // A probe that throws counts as unsupported, so startSR's fast path rejects later
            // calls until init resets the flag.
            isBarCodeSupported = 1;
        }
        if (isBarCodeSupported == 0) {
            return true;
        }
        return false;
    }

    public static boolean isImageSizeSupport(int width, int height) {
        Object[] args = {new Integer(width), new Integer(height)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 32755, new Class[]{Integer.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        HWSRMCDConfigModel configModel = getHWSRMCDConfigModel();
        // When the switch is off, no size qualifies.
        if (!configModel.isOpen) {
            return false;
        }
        // order so that width holds the shorter side
        if (width >= height) {
            int temp = width;
            width = height;
            height = temp;
        }
        int minWidth = configModel.minWidth;
        int minHeight = configModel.minHeight;
        // The minimums are ordered the same way, so neither the image's nor the config's
        // orientation matters.
        if (minWidth >= minHeight) {
            int temp = minWidth;
            minWidth = minHeight;
            minHeight = temp;
        }
        // The short side must reach its minimum, the long side must strictly exceed its minimum,
        // and fixed caps of 600 and 800 apply; with 300 by 300 minimums, 800x500 becomes 500/800
        // and passes, while 300x300 fails the strict long-side check.
        return width >= minWidth && height > minHeight && width <= 600 && height <= 800;
    }

    public static boolean isMCDConfigSupportSR() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32757, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Reads the switch alone, without the size limits that isImageSizeSupport adds.
        return getHWSRMCDConfigModel().isOpen;
    }

    public static void startSR(final Bitmap bitmap, final ImageResultListener imageResultListener) {
        if (PatchProxy.proxy(new Object[]{bitmap, imageResultListener}, null, changeQuickRedirect, true, 32758, new Class[]{Bitmap.class, ImageResultListener.class}).isSupported) {
            return;
        }
        // Only a probe already recorded as unsupported fails here, synchronously on the caller's
        // thread; -1 (unprobed) and 0 both go on to the worker.
        if (isBarCodeSupported == 1) {
            imageResultListener.failed("0");
        } else {
            new Thread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32759, new Class[0]).isSupported) {
                        return;
                    }
                    // Taken before the probe and connection wait, so the logged duration includes
                    // both.
                    long currentTimeMillis = System.currentTimeMillis();
                    try {
                        // Re-probes on every run, which also refreshes the cached flag used by the
                        // fast path above.
                        if (!VersionBaseUtils.isBarCodeSupported()) {
                            imageResultListener.failed("0");
                            return;
                        }
                        UBTLogUtil.logTrace("o_huawei_hiai_start_sr", new HashMap());
                        // One wait is attempted; the second check decides, and if still not
                        // connected the call fails with "-1".
                        if (!ConnectManager.getInstance().isConnected()) {
                            ConnectManager.getInstance().waitConnect();
                        }
                        if (!ConnectManager.getInstance().isConnected()) {
                            Log.e(VersionBaseUtils.TAG, "无法连接超分服务!");
                            imageResultListener.failed("-1");
                            return;
                        }
                        Frame frame = new Frame();
                        frame.setBitmap(bitmap);
                        // Relies on init having stored mContext.
                        ImageSuperResolution imageSuperResolution = new ImageSuperResolution(VersionBaseUtils.mContext);
                        imageSuperResolution.setSuperResolutionConfiguration(new SuperResolutionConfiguration(3.0f, 30));
                        // Listener failure codes: "0" unsupported, "-1" no connection, "4" prepare
                        // failed, "1" null result, "2" nonzero result code, "3" result without a
                        // bitmap, "5" any exception.
                        if (imageSuperResolution.prepare() != 0) {
                            imageResultListener.failed("4");
                            return;
                        }
                        ImageResult imageResult = imageSuperResolution.doSuperResolution(frame, null);
                        if (imageResult == null) {
                            Log.e(VersionBaseUtils.TAG, "超分结果为空 !");
                            imageResultListener.failed("1");
                        } else if (imageResult.getResultCode() != 0) {
                            Log.e(VersionBaseUtils.TAG, "运行超分失败!, return : " + imageResult.getResultCode());
                            imageResultListener.failed("2");
                        } else if (imageResult.getBitmap() == null) {
                            Log.e(VersionBaseUtils.TAG, "超分结果中图片为空 !");
                            imageResultListener.failed("3");
                        } else {
                            // The listener runs on this worker thread; timing is logged only on
                            // success, after the callback returns.
                            imageResultListener.success(imageResult);
                            long elapsedMillis = System.currentTimeMillis() - currentTimeMillis;
                            HashMap params = new HashMap();
                            params.put("hiai_success_time", Long.valueOf(elapsedMillis));
                            UBTLogUtil.logTrace("o_huawei_hiai_time", params);
                        }
                    } catch (Exception e) {
                        // Exceptions from the engine, the connection wait or the listener itself
                        // all map to "5".
                        imageResultListener.failed("5");
                    }
                }
            }).start();
        }
    }
}
