/*
 * Exposes the React Native "Business" native module: JS calls arrive as ReadableMap parameters and
 * are answered through Callback objects, or through return values for the sync variants.
 * openAlipay passes work to the Alipay PayTask, and doBusinessJob passes it to H5BusinessJob
 * handlers looked up on the Bus by a numeric type. chooseRegion opens a picker activity and
 * flattens its six-string result into a map. preloadRunCRNApplication blocks the calling thread
 * until a CRN application has been run on the UI thread. Most methods with a body first call
 * PatchProxy.proxy with changeQuickRedirect and return early when it reports the call as
 * supported, handing back patchResult.result where a value is expected; anonymous inner classes
 * carry their own changeQuickRedirect for the same check.
 */
package com.elvalio.atom.crn.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.elvalio.base.hybrid.plugin.H5CommonBusinessJob;
import com.facebook.fbreact.specs.NativeBusinessSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.ActivityIdentifyInterface;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.pkg.PackageManager;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.preloadv2.CRNInstanceManagerV2;
import ctrip.android.reactnative.views.ReactFragmentHolderActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = NativeBusinessModule.NAME)
public class NativeBusinessModule extends NativeBusinessSpec {

    public static final String NAME = "Business";
    /**
     * Passed to every PatchProxy.proxy call made by this class's own methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    public NativeBusinessModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public void checkPackageFeature(ReadableMap param, final Callback callback) {

    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void checkUpdate(Callback callback) {

    }

    private void getServerTimeOlder(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 328, new Class[]{Callback.class}).isSupported) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Calendar currentCalendar = CtripTime.getCurrentCalendar();
        if (currentCalendar != null) {
            currentTimeMillis = currentCalendar.getTimeInMillis();
        }
        callback.invoke(CRNPluginManager.buildSuccessMap(), currentTimeMillis * 1.0d);
    }


    @Override
    public void openAlipay(ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{param, callback}, this, changeQuickRedirect, false, 324, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Each validation failure invokes the callback once with a plain error string and stops
        // before any payment thread is started.
        if (param == null) {
            callback.invoke("param is null");
            return;
        }
        HashMap<String, Object> map = param.toHashMap();
        if (map == null) {
            callback.invoke("payInfo JSON is null");
            return;
        }
        // The cast assumes payInfo is a String; TextUtils.isEmpty then rejects a missing key
        // (null) and "" alike with the same message.
        final String payInfo = (String) map.get("payInfo");
        if (TextUtils.isEmpty(payInfo)) {
            callback.invoke("payInfo is null");
            return;
        }
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a fresh thread; the
        // current activity is read when that thread runs, not when openAlipay is called.
        Thread payThread = new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 333, new Class[0]).isSupported) {
                    return;
                }
                final String payResult = new PayTask(FoundationContextHolder.getCurrentActivity()).pay(payInfo, true);
                // The raw pay result string is handed back on the UI thread, in the same
                // single-string shape as the error messages above.
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 334, new Class[0]).isSupported) {
                            return;
                        }
                        callback.invoke(payResult);
                    }
                });

            }
        };
        payThread.start();
    }


    @Override
    public void doBusinessJob(ReadableMap param, final Callback callback) throws JSONException {
        H5BusinessJob businessJob = null;
        if (PatchProxy.proxy(new Object[]{param, callback}, this, changeQuickRedirect, false, 325, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        // businessType picks the handler below, businessCode is passed through unchanged, and
        // jsonParam is converted to a JSONObject; if jsonParam is absent, no handler is chosen and
        // the callback is never invoked.
        int businessType = param.getInt("businessType");
        String businessCode = param.getString("businessCode");
        ReadableMap jsonParamMap = param.getMap("jsonParam");
        JSONObject jsonParam = null;
        if (jsonParamMap != null) {
            jsonParam = ReactNativeJson.convertMapToJson(jsonParamMap);
        }
        if (jsonParam != null) {
            // Types 2 to 10 fetch a handler from the Bus by service name, e.g. businessType 3
            // resolves "flight/hybridBusinessJob", while type 1 builds the common handler
            // directly; any other type answers with the -201 "businessType unsupported" string and
            // leaves businessJob null.
            switch (businessType) {
                case 2:
                    businessJob = (H5BusinessJob) Bus.callData(null, "hotel/hybridBusinessJob");
                    break;
                case 3:
                    businessJob = (H5BusinessJob) Bus.callData(null, "flight/hybridBusinessJob");
                    break;
                case 4:
                    businessJob = (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
                    break;
                case 5:
                    businessJob = (H5BusinessJob) Bus.callData(null, "train/hybridBusinessJob");
                    break;
                case 6:
                    businessJob = (H5BusinessJob) Bus.callData(null, "destination/hybridBusinessJob");
                    break;
                case 7:
                    businessJob = (H5BusinessJob) Bus.callData(null, "schedule/hybridBusinessJob");
                    break;
                case 8:
                    businessJob = (H5BusinessJob) Bus.callData(null, "chat/hybridBusinessJob");
                    break;
                case 9:
                    businessJob = (H5BusinessJob) Bus.callData(null, "tour/hybridBusinessJob");
                    break;
                case 10:
                    businessJob = (H5BusinessJob) Bus.callData(null, "call/hybridBusinessJob");
                    break;
                case 1:
                    businessJob = new H5CommonBusinessJob();
                    break;
                default:
                    callback.invoke("(-201) businessType不支持");
                    break;
            }
        }
        // A Bus lookup that returns null also ends here, without any callback.
        if (businessJob != null) {
            businessJob.doBusinessJob(getCurrentActivity(), businessCode, jsonParam, new H5BusinessJob.BusinessResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void businessResult(H5BusinessJob.eBusinessResultCode eBusinessResultCode, JSONObject jsonObject, String s) {
                    if (PatchProxy.proxy(new Object[]{eBusinessResultCode, jsonObject, s}, this, changeQuickRedirect, false, 335, new Class[]{H5BusinessJob.eBusinessResultCode.class, JSONObject.class, String.class}).isSupported) {
                        return;
                    }
                    WritableNativeMap writableMap = ReactNativeJson.convertJsonToMap(jsonObject);
                    callback.invoke(CRNPluginManager.buildSuccessMap(), writableMap);
                }
            });
        }
    }

    @Override
    public void chooseRegion(ReadableMap options, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect, false, 327, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The picker activity reports back asynchronously through this listener, and the JS
        // callback is answered from inside it.
        ReactFragmentHolderActivity.start(getCurrentActivity(), new BusObject.AsyncCallResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void asyncCallResult(String s, Object... objArr) {
                if (PatchProxy.proxy(new Object[]{s, objArr}, this, changeQuickRedirect, false, 336, new Class[]{String.class, Object[].class}).isSupported) {
                    return;
                }
                // A null or empty result array becomes a failed map with code -1.
                if (objArr == null || objArr.length == 0) {
                    callback.invoke(CRNPluginManager.buildFailedMap(-1, "native region return null"));
                } else {
                    // objArr must hold six Strings in the order province ID/name, city ID/name,
                    // canton ID/name; fewer elements or a non-String element throws inside this
                    // try and is reported as a -1 failure with the exception message, e.g. a
                    // three-element array fails at objArr[3].
                    try {
                        WritableNativeMap writableMap = new WritableNativeMap();
                        writableMap.putString("provinceID", (String) objArr[0]);
                        writableMap.putString("provinceName", (String) objArr[1]);
                        writableMap.putString("cityID", (String) objArr[2]);
                        writableMap.putString("cityName", (String) objArr[3]);
                        writableMap.putString("cantonID", (String) objArr[4]);
                        writableMap.putString("cantonName", (String) objArr[5]);
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), writableMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.invoke(CRNPluginManager.buildFailedMap(-1, "native region exception:" + e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public void getCurrentCityMapping(ReadableMap param, Callback callback) {

    }

    @Override
    public void getCurrentServerTime(Callback callback) {

    }

    @Override
    public WritableMap getCurrentCityMappingSync(ReadableMap param) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 326, new Class[]{ReadableMap.class});
        if (patchResult.isSupported) {
            return (WritableMap) patchResult.result;
        }
        JSONObject jsonObject = new JSONObject();

        return ReactNativeJson.convertJsonToMap(jsonObject);
    }

    @Override
    public void getWakeUpData(Callback callback) {

    }

    @Override
    public WritableMap getWakeUpDataSync() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 329, new Class[0]);
        if (patchResult.isSupported) {
            return (WritableMap) patchResult.result;
        }
        JSONObject jsonObject = new JSONObject();
        return ReactNativeJson.convertJsonToMap(jsonObject);
    }

    @Override
    public void setCityMapping(ReadableMap path) {


    }

    @Override
    public void showAccountBindAlertIfNeed(ReadableMap jsonObject, Callback callback) {

    }

    @Override
    public void showRateView(ReadableMap isPassiveCancel) {

    }

    @Override
    public void logGoogleRemarking(ReadableMap options) {

    }

    @Override
    public void pullMessageBoxUnreadMessage(ReadableMap options) {

    }

    @ProguardKeep
    public static class GoogleRemarkingData {
        public HashMap<String, Object> userInfo;
        public String screenName;
    }

    @Override
    public void doFeedback(ReadableMap options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 330, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        // The channel string is forwarded with the current activity to the
        // "home/screenshot_feedback" Bus service; any exception, including one from a null
        // options, is printed and swallowed, and JS gets no result because there is no callback.
        try {
            Bus.callData(getCurrentActivity(), "home/screenshot_feedback", options.getString("channel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void preDownloadPackage(ReadableMap options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 331, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        // Asks PackageManager to pre-download the package named by productName; any exception is
        // dropped silently, without even a stack trace.
        try {
            PackageManager.preDownloadPackageForProduct(options.getString("productName"));
        } catch (Exception e) {

        }
    }

    @Override
    public String preloadRunCRNApplication(String cachedRequestId, ReadableMap initialProps) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{cachedRequestId, initialProps}, this, changeQuickRedirect, false, 332, new Class[]{String.class, ReadableMap.class});
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        // Returns "" without touching the UI thread when there is no context, no current activity,
        // or an activity that is not an ActivityIdentifyInterface, the type runCRNApplication is
        // given.
        if (getReactApplicationContext() == null || getReactApplicationContext().getCurrentActivity() == null) {
            return "";
        }
        if (!(getReactApplicationContext().getCurrentActivity() instanceof ActivityIdentifyInterface)) {
            return "";
        }
        final ActivityIdentifyInterface activity = (ActivityIdentifyInterface) getReactApplicationContext().getCurrentActivity();
        // latch and builder carry the result from the UI thread back to this caller; the
        // countDown/await pair also makes what the UI thread appended to builder visible here.
        final CountDownLatch latch = new CountDownLatch(1);
        final StringBuilder builder = new StringBuilder();
        // The application has to be started on the UI thread; wait here for its result.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 337, new Class[0]).isSupported) {
                    return;
                }
                // If converting initialProps throws, props stays null and the application is still
                // run with null props.
                String result = null;
                com.alibaba.fastjson.JSONObject props = null;
                try {
                    props = ReactNativeJson.convertMapToFastJson(initialProps);
                } catch (Exception e) {

                }
                try {
                    result = CRNInstanceManagerV2.getInstance().runCRNApplication(activity, new CRNURL(cachedRequestId), props);
                } catch (Exception e) {

                }
                // StringBuilder.append of a null String writes "null", so when runCRNApplication
                // throws or returns null the caller receives the four-character string "null", not
                // "".
                builder.append(result);
                latch.countDown();
            }
        });
        // Blocks until countDown above; if the wait is interrupted the exception is ignored and
        // whatever builder holds at that moment, possibly "", is returned.
        try {
            latch.await();
        } catch (Exception e) {
        }
        return builder.toString();
    }
}
