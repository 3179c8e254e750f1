/*
 * Builds JSON ad-request bodies, posts them through the ADHttpClient singleton, and passes the
 * JSON reply or an error string to an AdRequestCallback. The shorter getDataFromServer overloads
 * fill in defaults and funnel into the five-argument one. That method hands off to
 * getDataFromServerV2 unless ADContextHolder.isEncrypt is set. Each path picks its endpoint from
 * ADContextHolder.isTestEnv and, in test, from whether the config is a splash config.
 * requestInsertCoupon follows the same build, post and relay pattern against a separate
 * interaction endpoint. Global flags in ADContextHolder also decide whether device, user and geo
 * data are included.
 */
package ctrip.android.adlib.nativead.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.http.ADHttpClient;
import ctrip.android.adlib.http.ADHttpListener;
import ctrip.android.adlib.http.base.VolleyError;
import ctrip.android.adlib.nativead.config.TripAdSdkConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkSplashConfig;
import ctrip.android.adlib.nativead.listener.AdRequestCallback;
import ctrip.android.adlib.nativead.util.AdAppConfigUtil;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.AdServerInfoUtils;
import ctrip.android.adlib.util.AdServiceInfoUtilsV2;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送网络请求
 *
 */
public class SDKDataFromServer {
    /**
     * Every PatchProxy.proxy call below passes this field; whenever the returned result reports
     * isSupported, that method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "SDKDataFromServer";
    /**
     * Shared by every encrypted-path request made through this instance, while getDataFromServerV2
     * builds its own helper on each call.
     */
    private AdServerInfoUtils serverInfoUtils;

    public SDKDataFromServer() {
        serverInfoUtils = new AdServerInfoUtils();
    }

    /**
     * 获取广告
     *
     * @param tripAdSdkConfig
     * @param adRequestCallback
     */
    public void getDataFromServer(final TripAdSdkConfig tripAdSdkConfig,
                                  final AdRequestCallback adRequestCallback) {
        if (PatchProxy.proxy(new Object[]{tripAdSdkConfig, adRequestCallback}, this, changeQuickRedirect, false, 5403, new Class[]{TripAdSdkConfig.class, AdRequestCallback.class}).isSupported) {
            return;
        }
        // Delegates with both flags false, so no needCurrentData field is sent, and with null
        // extensions.
        getDataFromServer(tripAdSdkConfig, adRequestCallback, false, false, null);
    }

    public void getDataFromServer(final TripAdSdkConfig tripAdSdkConfig, final Map<String, String> requestExtension, final AdRequestCallback adRequestCallback) {
        if (PatchProxy.proxy(new Object[]{tripAdSdkConfig, requestExtension, adRequestCallback}, this, changeQuickRedirect, false, 5404, new Class[]{TripAdSdkConfig.class, Map.class, AdRequestCallback.class}).isSupported) {
            return;
        }
        // Uses the same flag defaults as the two-argument overload but forwards the caller's
        // extensions, which may become the exts array.
        getDataFromServer(tripAdSdkConfig, adRequestCallback, false, false, requestExtension);
    }

    /**
     * 获取广告
     *
     * @param tripAdSdkConfig
     * @param adRequestCallback
     * @param needCurrentData
     * @param skipCurrentData
     */
    public void getDataFromServer(final TripAdSdkConfig tripAdSdkConfig,
                                  final AdRequestCallback adRequestCallback, final boolean needCurrentData, final boolean skipCurrentData) {
        // Booleans are boxed as Byte 1 or 0 for the PatchProxy argument array.
        if (PatchProxy.proxy(new Object[]{tripAdSdkConfig, adRequestCallback, new Byte(needCurrentData ? (byte) 1 : (byte) 0), new Byte(skipCurrentData ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5405, new Class[]{TripAdSdkConfig.class, AdRequestCallback.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        getDataFromServer(tripAdSdkConfig, adRequestCallback, needCurrentData, skipCurrentData, null);
    }

    /**
     * 获取广告
     *
     * @param tripAdSdkConfig
     * @param adRequestCallback
     * @param needCurrentData
     * @param skipCurrentData
     */
    public void getDataFromServer(final TripAdSdkConfig tripAdSdkConfig,
                                  final AdRequestCallback adRequestCallback, final boolean needCurrentData, final boolean skipCurrentData, Map<String, String> requestExtension) {
        if (PatchProxy.proxy(new Object[]{tripAdSdkConfig, adRequestCallback, new Byte(needCurrentData ? (byte) 1 : (byte) 0), new Byte(skipCurrentData ? (byte) 1 : (byte) 0), requestExtension}, this, changeQuickRedirect, false, 5406, new Class[]{TripAdSdkConfig.class, AdRequestCallback.class, Boolean.TYPE, Boolean.TYPE, Map.class}).isSupported) {
            return;
        }
        // With encryption off, the whole request goes through getDataFromServerV2 with the same
        // arguments; the code below runs only when it is on.
        if (!ADContextHolder.isEncrypt) {
            getDataFromServerV2(tripAdSdkConfig, adRequestCallback, needCurrentData, skipCurrentData, requestExtension);
            return;
        }

        // Any exception while filling this object is swallowed by the catch below, so the request
        // is still sent with whatever fields were put before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getOnlyId()); //广告的唯一
            jsonObject.put("type", "NATIVE");
            jsonObject.put("sdkVer", "1.4.8");
            jsonObject.put("apiVer", "1.0.0");
            jsonObject.put("istest", ADContextHolder.isTestEnv ? "1" : 0);
            // Only this path sends the restricted flag as a field; both paths drop the device,
            // user and geo blocks when it is set.
            jsonObject.put("isRestrictedMode", ADContextHolder.isPrivacyRestricted ? 1 : 0);
            // needCurrentData wins over skipCurrentData: true/true sends "1", false/true sends
            // "0", and false/false omits the key so the server applies its own default.
            if (needCurrentData) {
                jsonObject.put("needCurrentData", "1"); //0-no, 1-yes.
            } else {
                if (skipCurrentData) {
                    jsonObject.put("needCurrentData", "0");
                }
            }
            //Imps
            JSONArray impsArray = serverInfoUtils.getImpsJSONArray(tripAdSdkConfig);
            jsonObject.put("imps", impsArray);
            //App
            jsonObject.put("app", serverInfoUtils.getAppJSONObject());
            // Under privacy restriction the body carries only id, type, versions, flags, imps, app
            // and any exts.
            if (!ADContextHolder.isPrivacyRestricted) {
                //Device
                jsonObject.put("a7", serverInfoUtils.getDeviceJSONObject());
                //User
                JSONObject userJuson = serverInfoUtils.getUserJSONObject(tripAdSdkConfig);
                // A null user or geo object leaves its key out rather than sending JSON null.
                if (userJuson != null) {
                    jsonObject.put("a8", userJuson);
                }
                //Geo
                JSONObject geoJson = serverInfoUtils.getGeoJSONObject(AdAppConfigUtil.getUserCustomizeGeo());
                if (geoJson != null) {
                    jsonObject.put("a5", geoJson);
                }
            }
            //Extensions
            JSONArray requestExtensionJSONArray = serverInfoUtils.getExtensionJSONArray(requestExtension);
            // A null or empty extension array adds no exts key at all.
            if (requestExtensionJSONArray != null && requestExtensionJSONArray.length() > 0) {
                jsonObject.put("exts", requestExtensionJSONArray);
            }
        } catch (Exception e) {

        }

        // The empty suffix leaves the base endpoint unchanged.
        String requestUrl = getUrl(tripAdSdkConfig, "");
        // getUrl's own body never returns null, so this exit is reached only when a PatchProxy
        // result supplies null; the callback is then never invoked.
        if (requestUrl == null) {
            return;
        }

        // Adapts HTTP results to AdRequestCallback; exceptions thrown inside the caller's callback
        // are caught and dropped so they never propagate into the HTTP layer.
        ADHttpListener adHttpListener = new ADHttpListener() {
            @Override
            public void onSuccess(Object o) {
                // The untyped reply is cast and routed to the JSONObject overload below.
                onSuccess((JSONObject) o);
            }

            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (adRequestCallback != null) {
                        if (jsonObject != null) {
                            adRequestCallback.onSuccess(jsonObject);
                        } else {
                            adRequestCallback.onSuccess(null);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                try {
                    if (adRequestCallback != null) {
                        if (volleyError != null) {
                            // Failures reach the callback as the error's toString(), or as the
                            // literal string "null" when no error object is supplied.
                            adRequestCallback.onFailed(volleyError.toString());
                        } else {
                            adRequestCallback.onFailed("null");
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        // Results reach the caller only through adHttpListener; this method itself returns
        // nothing.
        ADHttpClient.getInstance().jsonObjectRequest(requestUrl, jsonObject, adHttpListener);
    }

    /**
     * 申请优惠券
     *
     * @param cid
     * @param auth
     * @param trackingId
     * @param pId
     * @param frame
     * @param couponId
     * @param couponType
     * @param adRequestCallback
     */
    public void requestInsertCoupon(String cid, String auth, String trackingId, String pId, int frame, String couponId, String couponType, final AdRequestCallback adRequestCallback) {
        if (PatchProxy.proxy(new Object[]{cid, auth, trackingId, pId, new Integer(frame), couponId, couponType, adRequestCallback}, this, changeQuickRedirect, false, 5408, new Class[]{String.class, String.class, String.class, String.class, Integer.TYPE, String.class, String.class, AdRequestCallback.class}).isSupported) {
            return;
        }

        // The body nests caller credentials under head beside a fixed system code, then adds the
        // tracking fields; as in the ad request, a failure while filling is swallowed and the
        // partial body is still posted.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("syscode", "30");
            jsonHead.put("cid", cid);
            jsonHead.put("auth", auth);
            jsonObject.put("head", jsonHead);

            jsonObject.put("trackingId", trackingId);
            jsonObject.put("impId", pId);
            jsonObject.put("frame", frame);
            jsonObject.put("componentType", couponId);
            jsonObject.put("componentValue", couponType);
        } catch (Exception e) {

        }
        // An empty suffix keeps the base interaction endpoint.
        String requestUrl = getInsertCouponUrl("");
        if (requestUrl == null) {
            return;
        }

        // Relays replies exactly as the ad-request listener does, including swallowing callback
        // exceptions and the "null" failure string.
        ADHttpListener adHttpListener = new ADHttpListener() {
            @Override
            public void onSuccess(Object o) {
                onSuccess((JSONObject) o);
            }

            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (adRequestCallback != null) {
                        if (jsonObject != null) {
                            adRequestCallback.onSuccess(jsonObject);
                        } else {
                            adRequestCallback.onSuccess(null);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                try {
                    if (adRequestCallback != null) {
                        if (volleyError != null) {
                            adRequestCallback.onFailed(volleyError.toString());
                        } else {
                            adRequestCallback.onFailed("null");
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        ADHttpClient.getInstance().jsonObjectRequest(requestUrl, jsonObject, adHttpListener);
    }

    /**
     * Chooses the test or production host from ADContextHolder.isTestEnv and appends type
     * verbatim.
     */
    private String getInsertCouponUrl(String type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 5412, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuffer buffer = new StringBuffer();
        if (ADContextHolder.isTestEnv) {
            buffer.append("http://m.uat.adserver-qa.example/restapi/soa2/13916/json/interaction");
        } else {
            buffer.append("https://m.adserver.example/restapi/soa2/13916/json/interaction");
        }
        buffer.append(type);
        return buffer.toString();
    }


    /**
     * Produces the request id by concatenating the current millisecond timestamp with the tail of
     * a random UUID.
     */
    private String getOnlyId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5409, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        //当前时间戳加UUID末段作为唯一标志
        long currentTimeNum = System.currentTimeMillis();
        UUID uuid = UUID.randomUUID();
        // A canonical UUID string is 36 characters whose last group starts at index 24, so this
        // keeps its final 12 hex digits; for example, 123456789 plus a tail of 0123456789ab gives
        // 1234567890123456789ab.
        String onlyID = currentTimeNum + uuid.toString().substring(24);
        return onlyID;
    }


    /**
     * In test, splash configs go to a separate gateway host and all other configs to the test
     * host, while production uses one host for every config. The suffix is then appended
     * unchanged.
     */
    private String getUrl(TripAdSdkConfig tripAdSdkConfig, String ads_tripAds) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tripAdSdkConfig, ads_tripAds}, this, changeQuickRedirect, false, 5410, new Class[]{TripAdSdkConfig.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuffer buffer = new StringBuffer();
        if (ADContextHolder.isTestEnv) {
            if (tripAdSdkConfig instanceof TripAdSdkSplashConfig) {
                buffer.append("http://gateway.uat.adserver-corp.example/restapi/soa2/13916/scjson/tripAds");
            } else {
                buffer.append("http://m.uat.adserver-qa.example/restapi/soa2/13916/scjson/tripAds");
            }
        } else {
            buffer.append("https://m.adserver.example/restapi/soa2/13916/scjson/tripAds");
        }
        buffer.append(ads_tripAds);
        return buffer.toString();
    }

    /**
     * Mirrors getUrl host selection, differing only in using the json path segment instead of
     * scjson, and is used only by getDataFromServerV2.
     */
    private String getUrlV2(TripAdSdkConfig tripAdSdkConfig, String ads_tripAds_2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tripAdSdkConfig, ads_tripAds_2}, this, changeQuickRedirect, false, 5411, new Class[]{TripAdSdkConfig.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuffer buffer = new StringBuffer();
        if (ADContextHolder.isTestEnv) {
            if (tripAdSdkConfig instanceof TripAdSdkSplashConfig) {
                buffer.append("http://gateway.uat.adserver-corp.example/restapi/soa2/13916/json/tripAds");
            } else {
                buffer.append("http://m.uat.adserver-qa.example/restapi/soa2/13916/json/tripAds");
            }
        } else {
            buffer.append("https://m.adserver.example/restapi/soa2/13916/json/tripAds");
        }
        buffer.append(ads_tripAds_2);
        return buffer.toString();
    }

    /**
     * Unencrypted request path with the same id, version, test flag and needCurrentData handling
     * as the encrypted path. It sends no isRestrictedMode field and places device, user and geo
     * under descriptive keys.
     */
    public void getDataFromServerV2(final TripAdSdkConfig tripAdSdkConfig,
                                    final AdRequestCallback adRequestCallback, final boolean needCurrentData, final boolean skipCurrentData, Map<String, String> requestExtension) {
        if (PatchProxy.proxy(new Object[]{tripAdSdkConfig, adRequestCallback, new Byte(needCurrentData ? (byte) 1 : (byte) 0), new Byte(skipCurrentData ? (byte) 1 : (byte) 0), requestExtension}, this, changeQuickRedirect, false, 5407, new Class[]{TripAdSdkConfig.class, AdRequestCallback.class, Boolean.TYPE, Boolean.TYPE, Map.class}).isSupported) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // A fresh helper is created on every call, unlike the shared serverInfoUtils used by the
        // encrypted path.
        AdServiceInfoUtilsV2 serverInfoUtilsV2 = new AdServiceInfoUtilsV2();
        try {
            jsonObject.put("id", getOnlyId()); //广告的唯一
            jsonObject.put("type", "NATIVE");
            jsonObject.put("sdkVer", "1.4.8");
            jsonObject.put("apiVer", "1.0.0");
            jsonObject.put("istest", ADContextHolder.isTestEnv ? "1" : 0);
            if (needCurrentData) {
                jsonObject.put("needCurrentData", "1"); //0-no, 1-yes.
            } else {
                if (skipCurrentData) {
                    jsonObject.put("needCurrentData", "0");
                }
            }
            //Imps
            JSONArray impsArray = serverInfoUtilsV2.getImpsJSONArray(tripAdSdkConfig);
            jsonObject.put("imps", impsArray);
            //App
            jsonObject.put("app", serverInfoUtilsV2.getAppJSONObject());
            // The privacy flag is still honoured here even though it is not sent, so restricted
            // requests carry no device, user or geo data.
            if (!ADContextHolder.isPrivacyRestricted) {
                //Device
                jsonObject.put("device", serverInfoUtilsV2.getDeviceJSONObject());
                //User
                JSONObject userJuson = serverInfoUtilsV2.getUserJSONObject(tripAdSdkConfig);
                if (userJuson != null) {
                    jsonObject.put("user", userJuson);
                }
                //Geo
                JSONObject geoJson = serverInfoUtilsV2.getGeoJSONObject(AdAppConfigUtil.getUserCustomizeGeo());
                if (geoJson != null) {
                    jsonObject.put("geo", geoJson);
                }
            }
            //Extensions
            JSONArray requestExtensionJSONArray = serverInfoUtilsV2.getExtensionJSONArray(requestExtension);
            if (requestExtensionJSONArray != null && requestExtensionJSONArray.length() > 0) {
                jsonObject.put("exts", requestExtensionJSONArray);
            }
        } catch (Exception e) {

        }

        // As with getUrl, only a PatchProxy result can make this null, in which case nothing is
        // sent and the callback never fires.
        String requestUrl = getUrlV2(tripAdSdkConfig, "");
        if (requestUrl == null) {
            return;
        }

        // Behaves the same as the encrypted-path listener: replies are passed through, failures
        // become strings, and callback exceptions are swallowed.
        ADHttpListener adHttpListener = new ADHttpListener() {
            @Override
            public void onSuccess(Object o) {
                onSuccess((JSONObject) o);
            }

            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (adRequestCallback != null) {
                        if (jsonObject != null) {
                            adRequestCallback.onSuccess(jsonObject);
                        } else {
                            adRequestCallback.onSuccess(null);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                try {
                    if (adRequestCallback != null) {
                        if (volleyError != null) {
                            adRequestCallback.onFailed(volleyError.toString());
                        } else {
                            adRequestCallback.onFailed("null");
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        // The posted body is whatever was built above, even if filling it stopped partway through
        // an exception.
        ADHttpClient.getInstance().jsonObjectRequest(requestUrl, jsonObject, adHttpListener);
    }
}
