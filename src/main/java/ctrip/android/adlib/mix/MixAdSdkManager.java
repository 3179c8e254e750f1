/*
 * Requests banner, splash and feed ads from the JD ad SDK and hands each outcome to the app's
 * callback, logging a trace event for request, return, exposure and click. Each JD request first
 * runs checkJDSDKInit, which initialises JadYunSdk once per process under the isJDInit flag. It
 * then builds a slot or placement parameters and logs MIX_REQUEST. The SDK's callbacks report
 * success (with the bid price) or failure and log MIX_RETURN. The static fields isJDInit, sApp,
 * mJadFeed and mJadSplash are shared by all calls, and every load casts the given Context to
 * Activity.
 */
package ctrip.android.adlib.mix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.jd.ad.sdk.JadLocation;
import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.nativead.config.TripAdResult;
import ctrip.android.adlib.nativead.listener.AdResultCallBack;
import ctrip.android.adlib.nativead.listener.SplashCallBack;
import ctrip.android.adlib.nativead.listener.SplashThirdCallback;
import ctrip.android.adlib.nativead.util.AdAppConfigUtil;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.AdDeviceInfoUtil;
import ctrip.android.adlib.util.AdLogUtil;

import java.util.HashMap;
import java.util.List;

public class MixAdSdkManager {
    /**
     * PatchProxy.proxy reads this field at the top of each method; when its result reports
     * isSupported, the method returns at once, with the patched result where it has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Trace event keys: request is logged before a load starts, return from each success or
     * failure callback, show on exposure, and click on a click (and, for feeds, on dismiss).
     */
    private static String MIX_REQUEST = "mkt_adsdk_sdkrequest";
    private static String MIX_RETURN = "mkt_adsdk_sdkreturn";
    private static String MIX_SHOW = "mkt_adsdk_sdkshow";
    private static String MIX_CLICK = "mkt_adsdk_sdkclick";
    public static String MIX_BATTLE = "mkt_adsdk_union_battle";
    private static String TAG = "MixAdSdkManager";
    /**
     * Set only by checkJDSDKInit, and only after JadYunSdk.init returns, so later requests skip
     * initialisation.
     */
    public static boolean isJDInit = false;
    public static boolean isCSJInit = false;
    /**
     * Cache filled lazily by getApplication; it stays null until the reflective lookup succeeds.
     */
    public static Application sApp;
    /**
     * Holds the most recently created feed. Each listener reads the price from its own instance.
     */
    public static JadFeed mJadFeed;
    /**
     * Replaced on each getJDSplash call that takes a SplashCallBack. That call's onAdRenderSuccess
     * reads the price through this field, not through its own instance.
     */
    public static JadSplash mJadSplash;

    public static void getCSJBanner(final Context context, final String impId, final int width, final int height, String appId, final String thirdImpId, final AdResultCallBack callBack) {
    }

    public static void getCSJSplashAd(Context context, String impId, String appId, String thirdImpId, SplashCallBack callBack) {
    }

    /**
     * Loads a banner through JadNative.loadBannerAd. Width and height arrive in pixels and go to
     * the SDK in dip. The trace impType is 4, and index goes into each trace unless it is -1.
     */
    public static void getJDBanner(Context context, final String impId, int width, int height, String appId, final String thirdImpId, final int index, final AdResultCallBack callBack) {
        // When a patch handles the call, none of the loading or logging below runs.
        if (PatchProxy.proxy(new Object[]{context, impId, new Integer(width), new Integer(height), appId, thirdImpId, new Integer(index), callBack}, null, changeQuickRedirect, true, 5344,
                new Class[]{Context.class, String.class, int.class, int.class, String.class, String.class, int.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        // Only the first call's appId reaches the SDK. Once isJDInit is true, a different appId
        // passed later is ignored.
        checkJDSDKInit(context, appId);
        JadNativeSlot slot = new JadNativeSlot.Builder()
                .setPlacementId(thirdImpId)
                .setImageSize(AdDeviceInfoUtil.getDipFromPixel(width), AdDeviceInfoUtil.getDipFromPixel(height))
                .build();
        // Built with showUA true, so the request trace carries the user agent; the return traces
        // below build their own maps without it.
        final HashMap<String, Object> map = ubtMap(true, impId, thirdImpId, 4, index);
        AdLogUtil.logUBTProTrace(MIX_REQUEST, map);

        // A Context that is not an Activity throws ClassCastException here, after the request
        // trace has already been logged.
        JadNative.getInstance().loadBannerAd((Activity) context, slot, new JadNativeAdCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void nativeAdDidLoad(JadNativeAd nativeAd) {
                if (PatchProxy.proxy(new Object[]{nativeAd}, this, changeQuickRedirect, false, 5356, new Class[]{JadNativeAd.class}).isSupported) {
                    return;
                }
                // A null ad produces neither a callback nor a return trace.
                if (nativeAd != null) {
                    // The price is read once, so the result handed to the caller and the sdkPrice
                    // in the trace hold the same value.
                    int price = nativeAd.getJadExtra().getPrice();
                    if (callBack != null) {
                        TripAdResult result = new TripAdResult();
                        // Every JD result built in this class carries channel type 2.
                        result.adChannelType = 2;
                        result.nativeAd = nativeAd;
                        result.price = price;
                        callBack.onSuccess(result);
                    }
                    HashMap<String, Object> map = ubtMap(false, impId, thirdImpId, 4, index);
                    map.put("returnstatus", 0);
                    map.put("sdkPrice", price);
                    AdLogUtil.logUBTProTrace(MIX_RETURN, map);
                }
            }

            @Override
            public void nativeAdDidFail(JadNativeAd nativeAd, JadError error) {
                if (PatchProxy.proxy(new Object[]{nativeAd, error}, this, changeQuickRedirect, false, 5357, new Class[]{JadNativeAd.class, JadError.class}).isSupported) {
                    return;
                }
                if (callBack != null) {
                    // As in the splash failure path below, a null error becomes an empty suffix.
                    callBack.onFailed("JD banner failed" + (error == null ? "" : error.toString()));
                }
                // errorcode is added only when the SDK passed an error object. A null error leaves
                // just the fixed errormsg.
                HashMap<String, Object> map = ubtMap(false, impId, thirdImpId, 4, index);
                map.put("returnstatus", -1);
                if (error != null) {
                    map.put("errorcode", error.code);
                    map.put("errormsg", error.message);
                } else {
                    map.put("errormsg", "JadError null");
                }
                AdLogUtil.logUBTProTrace(MIX_RETURN, map);
            }
        });
    }

    /**
     * Loads a full-window splash through JadNative with the caller's skip time. On success it
     * returns the first image URL of the first material, the price and the native ad. Traces use
     * impType 5 and no index.
     */
    public static void getJDSplash(Context context, final String impId, String appId, final String thirdImpId, int skipTime, final SplashThirdCallback callBack) {
        if (PatchProxy.proxy(new Object[]{context, impId, appId, thirdImpId, new Integer(skipTime), callBack}, null, changeQuickRedirect, true, 5343,
                new Class[]{Context.class, String.class, String.class, String.class, int.class, SplashThirdCallback.class}).isSupported) {
            return;
        }
        checkJDSDKInit(context, appId);
        JadNativeSlot slot = new JadNativeSlot.Builder()
                .setPlacementId(thirdImpId)
                .setImageSize(AdDeviceInfoUtil.getDipFromPixel(AdDeviceInfoUtil.getWindowWidth()),
                        AdDeviceInfoUtil.getDipFromPixel(AdDeviceInfoUtil.getWindowHeight()))
                .setSkipTime(skipTime)
                .build();
        // Unlike the banner path, the success callback reuses this map, so its return trace keeps
        // the user agent and the requesttime set when the request was built.
        final HashMap<String, Object> map = ubtMap(true, impId, thirdImpId, 5);
        AdLogUtil.logUBTProTrace(MIX_REQUEST, map);

        JadNative.getInstance().loadSplashAd((Activity) context, slot, new JadNativeAdCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void nativeAdDidLoad(JadNativeAd nativeAd) {
                if (PatchProxy.proxy(new Object[]{nativeAd}, this, changeQuickRedirect, false, 5354, new Class[]{JadNativeAd.class}).isSupported) {
                    return;
                }
                if (nativeAd != null) {
                    int price = nativeAd.getJadExtra().getPrice();
                    List<JadMaterialData> dataList = nativeAd.getDataList();
                    // The caller is called back only if there is at least one material with at
                    // least one image. With an empty dataList, no callback is made, yet the trace
                    // below still logs returnstatus 0.
                    if (dataList != null && dataList.size() > 0) {
                        List<String> adImages = dataList.get(0).getAdImages();
                        if (adImages != null && adImages.size() > 0) {
                            if (callBack != null) {
                                callBack.callBack(0, "Success", adImages.get(0), price, nativeAd);
                            }
                        }
                    }
                    map.put("returnstatus", 0);
                    map.put("sdkPrice", price);
                    AdLogUtil.logUBTProTrace(MIX_RETURN, map);
                }
            }

            @Override
            public void nativeAdDidFail(JadNativeAd nativeAd, JadError error) {
                if (PatchProxy.proxy(new Object[]{nativeAd, error}, this, changeQuickRedirect, false, 5355, new Class[]{JadNativeAd.class, JadError.class}).isSupported) {
                    return;
                }
                if (callBack != null) {
                    // Failure is signalled with status -1, price -1.0, and a null image and ad. A
                    // null error yields just the text "JD splash".
                    callBack.callBack(-1, "JD splash" + (error == null ? "" : error.toString()), null, -1.0, null);
                }
                HashMap<String, Object> map = ubtMap(false, impId, thirdImpId, 5);
                map.put("returnstatus", -1);
                if (error != null) {
                    map.put("errorcode", error.code);
                    map.put("errormsg", error.message);
                } else {
                    map.put("errormsg", "JadError null");
                }
                AdLogUtil.logUBTProTrace(MIX_RETURN, map);
            }
        });
    }

    /**
     * Builds a JadSplash with a 3-second tolerance, a 5-second skip and text-only click area, then
     * starts it with loadAd. Success is reported on render. Exposure, click and dismiss are
     * forwarded as they happen: clicks as callShowBack code 2 and dismissals as code 3.
     */
    public static void getJDSplash(Context context, final String impId, String appId, final String thirdImpId, final SplashCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{context, impId, appId, thirdImpId, callBack}, null, changeQuickRedirect, true, 5346,
                new Class[]{Context.class, String.class, String.class, String.class, SplashCallBack.class}).isSupported) {
            return;
        }
        checkJDSDKInit(context, appId);

        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(thirdImpId)
                .setSize(AdDeviceInfoUtil.getDipFromPixel(AdDeviceInfoUtil.getWindowWidth()),
                        AdDeviceInfoUtil.getDipFromPixel(AdDeviceInfoUtil.getWindowHeight()))
                .setTolerateTime(3.0f)   //设置超时时间
                .setSkipTime(5)
                .setSplashAdClickAreaType(JadPlacementParams.ClickAreaType.ONLY_TEXT_CLICK.getType())
                .build();
        // Constructing the splash does not start loading; loadAd below does. The static field is
        // assigned first, so the render callback can read the price from it.
        mJadSplash = new JadSplash((Activity) context, params, new JadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Load success is not reported; the caller first hears of success in
            // onAdRenderSuccess, when the view exists.
            @Override
            public void onAdLoadSuccess() {

            }

            @Override
            public void onAdRenderSuccess(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5365, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (callBack != null) {
                    TripAdResult result = new TripAdResult();
                    result.adSdkView = view;
                    result.adChannelType = 2;
                    callBack.callBack(0, result, "success");
                }
                // Falls back to 0 when the field or its extra is null. The result handed to the
                // caller carries no price, so the price appears only in the trace.
                int price = mJadSplash != null && mJadSplash.getJadExtra() != null ? mJadSplash.getJadExtra().getPrice() : 0;
                HashMap<String, Object> map = ubtMap(false, impId, thirdImpId, 5);
                map.put("returnstatus", 0);
                map.put("sdkPrice", price);
                AdLogUtil.logUBTProTrace(MIX_RETURN, map);
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), s}, this, changeQuickRedirect, false, 5364, new Class[]{Integer.TYPE, String.class}).isSupported) {
                    return;
                }
                if (callBack != null) {
                    // The SDK message is appended with no separator. A null message gives "JD
                    // splashnull" through string concatenation.
                    callBack.callBack(-1, null, "JD splash" + s);
                }
                HashMap<String, Object> map = ubtMap(false, impId, thirdImpId, 5);
                map.put("returnstatus", -1);
                map.put("errorcode", i);
                map.put("errormsg", s);
                AdLogUtil.logUBTProTrace(MIX_RETURN, map);
            }

            @Override
            public void onAdRenderFailed(int i, String s) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), s}, this, changeQuickRedirect, false, 5366, new Class[]{Integer.TYPE, String.class}).isSupported) {
                    return;
                }
                if (callBack != null) {
                    callBack.callBack(-1, null, "JD onAdRenderFailed" + s);
                }
                HashMap<String, Object> map = ubtMap(false, impId, thirdImpId, 5);
                map.put("returnstatus", -1);
                map.put("errorcode", i);
                map.put("errormsg", s);
                AdLogUtil.logUBTProTrace(MIX_RETURN, map);
            }

            @Override
            public void onAdExposure() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5368, new Class[0]).isSupported) {
                    return;
                }
                // Exposure is logged as a show trace with the user agent but no returnstatus.
                HashMap<String, Object> map = ubtMap(true, impId, thirdImpId, 5);
                AdLogUtil.logUBTProTrace(MIX_SHOW, map);
            }

            @Override
            public void onAdClicked() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5367, new Class[0]).isSupported) {
                    return;
                }
                // Code 2 reports a click and code 3 below a dismissal. The splash logs a click
                // trace but no trace on dismiss.
                if (callBack != null) {
                    callBack.callShowBack(2, "", "");
                }
                HashMap<String, Object> map = ubtMap(true, impId, thirdImpId, 5);
                map.put("clicktype", "background");
                AdLogUtil.logUBTProTrace(MIX_CLICK, map);
            }

            @Override
            public void onAdDismissed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5369, new Class[0]).isSupported) {
                    return;
                }
                if (callBack != null) {
                    callBack.callShowBack(3, "", "");
                }
            }
        });
        // The request trace is logged just before loadAd starts the request.
        HashMap<String, Object> map = ubtMap(true, impId, thirdImpId, 5);
        AdLogUtil.logUBTProTrace(MIX_REQUEST, map);
        mJadSplash.loadAd();
    }


    /**
     * Loads a feed ad sized from pixel width and height converted to dip, with the close control
     * left visible. Traces use impType 3 and no index. The view is delivered in onAdRenderSuccess.
     */
    public static void getJadFeed(Context context, final String impId, int width, int height, String appId, final String thirdImpId, final AdResultCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{context, impId, new Integer(width), new Integer(height), appId, thirdImpId, callBack}, null, changeQuickRedirect, true, 5345,
                new Class[]{Context.class, String.class, int.class, int.class, String.class, String.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        checkJDSDKInit(context, appId);

        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(thirdImpId) // 广告位ID
                .setSize(AdDeviceInfoUtil.getDipFromPixel(width), AdDeviceInfoUtil.getDipFromPixel(height))  // 广告视图宽度&高度（dip）
                .setCloseHide(false)
                .build();
        // The instance must be assigned before loadAd runs, because onAdRenderSuccess reads the
        // price through feedHolder.
        final JadFeed[] feedHolder = new JadFeed[1];
        // The chained assignment stores the same new instance in both places before loadAd runs. A
        // later getJadFeed call can replace mJadFeed but not this call's feedHolder[0].
        mJadFeed = feedHolder[0] =
                new JadFeed((Activity) context, params, new JadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAdLoadSuccess() {

                    }

                    @Override
                    public void onAdRenderSuccess(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5359, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        // The price is read only inside the callBack branch. With a null callBack,
                        // the trace logs sdkPrice 0 even when the SDK supplied a price.
                        int price = 0;
                        if (callBack != null) {
                            TripAdResult result = new TripAdResult();
                            result.adSdkView = view;
                            result.adChannelType = 2;
                            if (feedHolder[0] != null && feedHolder[0].getJadExtra() != null) {
                                price = feedHolder[0].getJadExtra().getPrice();
                                result.price = price;
                            }
                            callBack.onSuccess(result);
                        }
                        HashMap<String, Object> map = ubtMap(false, impId, thirdImpId, 3);
                        map.put("returnstatus", 0);
                        map.put("sdkPrice", price);
                        AdLogUtil.logUBTProTrace(MIX_RETURN, map);
                    }

                    @Override
                    public void onAdRenderFailed(int i, String s) {
                        if (PatchProxy.proxy(new Object[]{new Integer(i), s}, this, changeQuickRedirect, false, 5360, new Class[]{Integer.TYPE, String.class}).isSupported) {
                            return;
                        }
                        if (callBack != null) {
                            // The code and the message are joined with no separator. Code 5 with
                            // "timeout" gives "JD Feed onAdRenderFailed5timeout".
                            callBack.onFailed("JD Feed onAdRenderFailed" + i + s);
                        }
                        HashMap<String, Object> map = ubtMap(false, impId, thirdImpId, 3);
                        map.put("returnstatus", -1);
                        map.put("errorcode", i);
                        map.put("errormsg", s);
                        AdLogUtil.logUBTProTrace(MIX_RETURN, map);
                    }

                    @Override
                    public void onAdLoadFailed(int i, String s) {
                        if (PatchProxy.proxy(new Object[]{new Integer(i), s}, this, changeQuickRedirect, false, 5358, new Class[]{Integer.TYPE, String.class}).isSupported) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.onFailed("JD Feed failed" + i + s);
                        }
                        HashMap<String, Object> map = ubtMap(false, impId, thirdImpId, 3);
                        map.put("returnstatus", -1);
                        map.put("errorcode", i);
                        map.put("errormsg", s);
                        AdLogUtil.logUBTProTrace(MIX_RETURN, map);
                    }

                    @Override
                    public void onAdExposure() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5362, new Class[0]).isSupported) {
                            return;
                        }
                        HashMap<String, Object> map = ubtMap(true, impId, thirdImpId, 3);
                        AdLogUtil.logUBTProTrace(MIX_SHOW, map);
                    }

                    @Override
                    public void onAdClicked() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5361, new Class[0]).isSupported) {
                            return;
                        }
                        if (callBack != null) {
                            // Clicks reach the caller as onEvent code 2 and dismissals as code 3.
                            // Both are logged as click traces, told apart by clicktype
                            // "background" or "close".
                            callBack.onEvent("", 2, "");
                        }
                        HashMap<String, Object> map = ubtMap(true, impId, thirdImpId, 3);
                        map.put("clicktype", "background");
                        AdLogUtil.logUBTProTrace(MIX_CLICK, map);
                    }

                    @Override
                    public void onAdDismissed() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5363, new Class[0]).isSupported) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.onEvent("", 3, "");
                        }
                        HashMap<String, Object> map = ubtMap(true, impId, thirdImpId, 3);
                        map.put("clicktype", "close");
                        AdLogUtil.logUBTProTrace(MIX_CLICK, map);
                    }
                });
        HashMap<String, Object> map = ubtMap(true, impId, thirdImpId, 3);
        AdLogUtil.logUBTProTrace(MIX_REQUEST, map);
        mJadFeed.loadAd();
    }

    /**
     * Passes index -1 to the five-argument overload, which then leaves the index key out; the
     * splash and feed traces get no index this way.
     */
    private static HashMap<String, Object> ubtMap(boolean showUA, String impId, String tagId, int impType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(showUA ? (byte) 1 : (byte) 0), impId, tagId, new Integer(impType)}, null, changeQuickRedirect, true, 5347,
                new Class[]{Boolean.TYPE, String.class, String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (HashMap<String, Object>) proxyResult.result;
        }
        return ubtMap(showUA, impId, tagId, impType, -1);
    }

    /**
     * Builds a fresh map on every call with app, device and screen fields, the impression id and
     * type, and tagId. A banner caller that passes index -1 also gets no index key, since -1 is
     * the omission marker.
     */
    private static HashMap<String, Object> ubtMap(boolean showUA, String impId, String tagId, int impType, int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(showUA ? (byte) 1 : (byte) 0), impId, tagId, new Integer(impType), new Integer(index)}, null, changeQuickRedirect, true, 5348,
                new Class[]{Boolean.TYPE, String.class, String.class, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (HashMap<String, Object>) proxyResult.result;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("appver", AdAppConfigUtil.getVersionName());
        map.put("sdkver", "1.4.8");
        map.put("os", "Android");
        // The vendor value is the same id the SDK controller returns from getDevImei.
        map.put("vendor", AdAppConfigUtil.getDid());
        map.put("impId", impId);
        map.put("impType", impType);
        map.put("orientation", AdAppConfigUtil.orientation);
        map.put("screenwidth", AdDeviceInfoUtil.getWindowWidth());
        map.put("screenheight", AdDeviceInfoUtil.getWindowHeight());
        // The user agent is included only for request, show and click traces; return traces pass
        // showUA false, except the reused splash map.
        if (showUA) {
            map.put("ua", ADContextHolder.config.getUA());
        }
        if (index != -1) {
            map.put("index", index);
        }
        // Time of building the map, so each trace records when its own map was created rather than
        // when the event was logged.
        map.put("requesttime", System.currentTimeMillis());
        map.put("tagId", tagId);
        return map;
    }

    /**
     * Initialises JadYunSdk at most once per process. The config takes appID, turns on SDK logging
     * in the test environment, and uses a controller that answers no to location and phone-state
     * use. The device id, location and OAID it reports come from AdAppConfigUtil.
     */
    private static void checkJDSDKInit(Context context, String appID) {
        if (PatchProxy.proxy(new Object[]{context, appID}, null, changeQuickRedirect, true, 5341, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        if (isJDInit) {
            return;
        }
        JadYunSdkConfig config = new JadYunSdkConfig.Builder()
                .setAppId(appID)
                .setEnableLog(ADContextHolder.isTestEnv)
                .setCustomController(new JadCustomController() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5352, new Class[0]);
                        if (proxyResult.isSupported) {
                            return (String) proxyResult.result;
                        }
                        // The same id that the traces log as vendor.
                        return AdAppConfigUtil.getDid();
                    }

                    @Nullable
                    @Override
                    public JadLocation getJadLocation() {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5351, new Class[0]);
                        if (proxyResult.isSupported) {
                            return (JadLocation) proxyResult.result;
                        }
                        // Defaults to 0,0, so the SDK gets a JadLocation even when no geo is
                        // configured. getAdGeo is called again for each coordinate.
                        double latitude = 0;
                        double longitude = 0;
                        if (AdAppConfigUtil.getAdGeo() != null) {
                            latitude = AdAppConfigUtil.getAdGeo().latitude;
                            longitude = AdAppConfigUtil.getAdGeo().longitude;
                        }
                        JadLocation location = new JadLocation(latitude, longitude);
                        return location;
                    }

                    @Override
                    public String getOaid() {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5353, new Class[0]);
                        if (proxyResult.isSupported) {
                            return (String) proxyResult.result;
                        }
                        return AdAppConfigUtil.getOaid();
                    }
                })
                .build();
        // The application comes from getApplication, not from the context argument, so this can
        // pass null if the reflective lookup failed.
        JadYunSdk.init(getApplication(), config);
        // Set only after init returns, so if init throws, the flag stays false and the next
        // request tries again.
        isJDInit = true;
    }

    private static void checkCSJSDKInit(Context context, String appId) {
    }

    /**
     * Returns the cached application, or looks it up through ActivityThread.currentApplication by
     * reflection. Any exception is swallowed, so the result may be null, and the lookup is retried
     * on the next call while sApp stays null.
     */
    public static Application getApplication() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5342, new Class[0]);
        if (proxyResult.isSupported) {
            return (Application) proxyResult.result;
        }
        if (sApp == null) {
            try {
                // currentApplication is static, so invoke takes a null receiver and no arguments.
                sApp = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, (Object[]) null);
            } catch (Exception e) {
            }
        }
        return sApp;
    }
}
