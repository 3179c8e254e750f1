/*
 * Exposes a React Native module named "SOTP" that lets JavaScript send SOTP business requests,
 * cancel them, and read or remove cached responses. send turns the JS params map into a
 * BusinessRequestEntity and fills in flags, timeout, cache policy, encoding type, and header
 * cookies. It then passes the entity to sendCRNSOTPWithReqArray, whose callback settles the JS
 * promise. requestHistory maps each non-blank JS sequence ID to the entity's token, so cancel can
 * mark that request's thread state as cancelled. Entries leave the map on cancel and when a
 * response or error arrives. Every method except getName and the constructor first asks PatchProxy
 * whether a redirect claims the call, and returns its result early if so.
 */
package ctrip.android.reactnative.packages;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.cache.CacheConfig;
import ctrip.business.comm.CookieManager;
import ctrip.business.comm.SOTPClient;
import ctrip.business.util.CommEncodingType;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ProguardKeep
public class CRNSOTPClient extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "SOTP";
    }

    public CRNSOTPClient(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Maps the sequence ID supplied by JS to the token of the request sent for it. Entries are
     * written in send and read in cancel, and they are removed by cancel or by the response
     * callback. Puts and removes synchronize on this module instance.
     */
    private Map<String, String> requestHistory = new HashMap<>();


    /**
     * Converts the body into an instance of the given class, keeping pk, cached size,
     * service code and charset of the existing bean.
     *
     * @param responseClass class to convert the body into
     * @param pojoBody      bean parsed from the BusinessRequestEntity, returned as is when body is null
     * @param body          request body
     * @return the converted bean
     */
    private CtripBusinessBean parsePBBusinessBean(Class responseClass, CtripBusinessBean pojoBody, ReadableMap body) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{responseClass, pojoBody, body}, this,
                changeQuickRedirect, false, 26154,
                new Class[]{Class.class, CtripBusinessBean.class, ReadableMap.class});
        if (proxyResult.isSupported) {
            return (CtripBusinessBean) proxyResult.result;
        }
        // With no body in the request, the bean already parsed from the entity is used unchanged.
        if(body == null){
            return pojoBody;
        }
        CtripBusinessBean requestPBBody =
                (CtripBusinessBean) ReactNativeJson.convertToPOJO(body, responseClass);
        // The bean converted from body is a new object, so pk, serialized size, service code and
        // charset are copied from pojoBody to keep the replacement describing the same service
        // call.
        requestPBBody.pk = pojoBody.pk;
        requestPBBody.cachedSerializedSize = pojoBody.cachedSerializedSize;
        requestPBBody.setRealServiceCode(pojoBody.getRealServiceCode());
        requestPBBody.setCharsetName(pojoBody.getCharsetName());
        return requestPBBody;
    }

    /**
     * Static redirect hook that every PatchProxy.proxy call in this class consults; each anonymous
     * callback declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends the entity through the shared SOTPClient and relays its response to sotpCallback.
     * Returns whatever string sendSOTPRequest returns; send ignores it.
     */
    private String sendCRNSOTPWithReqArray(final SOTPClient.SOTPCallback sotpCallback, BusinessRequestEntity entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sotpCallback, entity}, this,
                changeQuickRedirect, false, 26155,
                new Class[]{SOTPClient.SOTPCallback.class, BusinessRequestEntity.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Asks SOTPClient not to hop to the main thread, so the promise in send is settled from
        // the thread that delivers the response.
        entity.setCallbackToMainThread(false);

        return SOTPClient.getInstance().sendSOTPRequest(entity, new SOTPClient.SOTPCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(BusinessResponseEntity responseEntity, SOTPClient.SOTPError error) {
                if (PatchProxy.proxy(new Object[]{responseEntity, error}, this, changeQuickRedirect, false, 26159,
                        new Class[]{BusinessResponseEntity.class, SOTPClient.SOTPError.class}).isSupported) {
                    return;
                }
                // With a null callback the response is dropped.
                if (sotpCallback != null) {
                    sotpCallback.onResponse(responseEntity, error);
                }
            }
        });
    }

    @ReactMethod
    public void cancel(String sequenceID, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{sequenceID, promise}, this, changeQuickRedirect, false, 26151,
                new Class[]{String.class, Promise.class}).isSupported) {
            return;
        }
        // send never stores a blank ID, so a blank request is reported back under this fixed
        // placeholder and normally falls into the not-exist branch.
        if (StringUtil.isBlank(sequenceID)) {
            sequenceID = "error_empty_sequenceId";
        }
        WritableMap callbackParam = Arguments.createMap();
        callbackParam.putString("sequenceId", sequenceID);
        if (requestHistory.containsKey(sequenceID)) {
            String token = requestHistory.get(sequenceID);
            // Only the token's thread state changes here; the promise still held by send is not
            // settled by cancel.
            ThreadStateManager.setThreadState(token, ThreadStateEnum.cancel);
            synchronized (this) {
                requestHistory.remove(sequenceID);
            }
            callbackParam.putString("result", "success");
        } else {
            callbackParam.putString("result", "sequenceId not exist");
            callbackParam.putString("errorCode", "-1");
        }
        promise.resolve(callbackParam);
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getCacheResponse(ReadableMap options) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false,
                26156, new Class[]{ReadableMap.class});
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        if (LogUtil.xlgEnabled())
            LogUtil.e("ReactNative", "InvokeCacheResponse:" + JSON.toJSONString(options));
        WritableMap cacheResponse = Arguments.createMap();
        if (options.hasKey("cacheKey") && options.getType("cacheKey") == ReadableType.String) {
            String cacheKey = options.getString("cacheKey");
            BusinessResponseEntity response = SOTPClient.getInstance().getCacheFromKey(cacheKey);
            if (response != null) {
                CtripBusinessBean businessBean = response.getResponseBean();
                String serviceCode = businessBean.getRealServiceCode();
                String json = businessBean.getJsonBody();
                cacheResponse.putString("servicecode", serviceCode);
                cacheResponse.putBoolean("isFromCache", response.isFromCache());
                // The cached time is cast to float and divided by 1000, so 1500 becomes 1.5;
                // saveCacheTimestamp is passed through unchanged.
                cacheResponse.putDouble("cachedTime", ((float) response.getCachedTime()) / 1000);
                cacheResponse.putDouble("saveCacheTimestamp", response.getSaveCacheTimestamp());
                cacheResponse.putString("body", json);
            }
        }
        return cacheResponse;
    }


    @ReactMethod
    public void removeCache(ReadableMap options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 26153,
                new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        if (options.hasKey("cacheKey") && options.getType("cacheKey") == ReadableType.String) {
            String cacheKey = options.getString("cacheKey");
            SOTPClient.getInstance().removeCache(cacheKey);
        }
    }

    @ReactMethod
    public void send(ReadableMap params, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{params, promise}, this, changeQuickRedirect, false, 26152,
                new Class[]{ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Taken before parsing and reported back as checkRequestTime.
        final long javaRequestTime = System.currentTimeMillis();

        final BusinessRequestEntity businessRequestEntity =
                ReactNativeJson.convertToPOJO(params, BusinessRequestEntity.class);
        if (LogUtil.xlgEnabled())
            LogUtil.e("ReactNative", "InvokeSOTPRequest:" + JSON.toJSONString(businessRequestEntity));
        // A map that cannot be converted is logged as a dev trace and rejected with code "-1".
        if (businessRequestEntity == null) {
            Map<String, String> map = new HashMap<>();
            map.put("errMsg", "businessRequestEntity is null");
            map.put("request", params == null ? "EMPTY" : params.toString());
            UBTLogUtil.logDevTrace("o_crn_sotp_send_error", map);
            promise.reject("-1", "BusinessRequestEntity parse error!");
            return;
        }
        // Each flag setter overwrites whatever convertToPOJO copied, so a missing key resets the
        // flag to its default here. The defaults are: short connection false, UTF-8 true, market
        // track false, extension false, JSON format true, protocol buffer false.
        if(params.hasKey("isShortConn")) {
            businessRequestEntity.setShortConn(params.getBoolean("isShortConn"));
        }else{
            businessRequestEntity.setShortConn(false);
        }
        if (params.hasKey("isUTF8Encoded")) {
            businessRequestEntity.setUTF8Encoded(params.getBoolean("isUTF8Encoded"));
        }else{
            businessRequestEntity.setUTF8Encoded(true);
        }
        if (params.hasKey("isMarketTrack")) {
            businessRequestEntity.setMarketTrack(params.getBoolean("isMarketTrack"));
        }else{
            businessRequestEntity.setMarketTrack(false);
        }
        if (params.hasKey("isSupportExtention")) {
            businessRequestEntity.setSupportExtention(params.getBoolean("isSupportExtention"));
        }else{
            businessRequestEntity.setSupportExtention(false);
        }
        // Timeout is given in seconds, and values outside 0..60 fall back to 15. For example, 90
        // becomes 15 and then 15000, 30 becomes 30000, and 0 stays 0. Without the key the entity
        // keeps its own interval.
        if (params.hasKey("timeout")) {
            int timeoutInSecond = params.getInt("timeout");
            if(timeoutInSecond <0 || timeoutInSecond>60){
                timeoutInSecond = 15;
            }
            businessRequestEntity.setTimeoutInterval(timeoutInSecond * 1000);
        }

        if (params.hasKey("cachePolicy")) {
            ReadableMap cachePolicy = params.getMap("cachePolicy");
            CacheConfig cacheConfig = new CacheConfig();
            if (cachePolicy.hasKey("enableCache"))
                cacheConfig.enableCache = cachePolicy.getBoolean("enableCache");
            if (cachePolicy.hasKey("cacheExpireTime"))
                cacheConfig.cacheExpireTime = (long) (cachePolicy.getDouble("cacheExpireTime") * 1000);
            if (cachePolicy.hasKey("removeCacheWhenUsedOnce"))
                cacheConfig.removeCacheWhenUsedOnce = cachePolicy.getBoolean("removeCacheWhenUsedOnce");
            if (cachePolicy.hasKey("cacheKey")) {
                cacheConfig.cacheKey = cachePolicy.getString("cacheKey");
            } else if (businessRequestEntity.getRequestBean() != null) {
                cacheConfig.cacheKey = businessRequestEntity.getRequestBean().getJsonBody();
            }
            // Only "MEM_DISK", in any letter case, selects memory plus disk; any other string
            // selects memory only.
            if (cachePolicy.hasKey("cacheLocation"))
                cacheConfig.cacheLocation = StringUtil.equalsIgnoreCase(cachePolicy.getString("cacheLocation"), "MEM_DISK") ? CacheConfig.CacheLocation.MEM_AND_DISK : CacheConfig.CacheLocation.MEM;
            businessRequestEntity.setCacheConfig(cacheConfig);
        }
        if (params.hasKey("isJsonFormat")) {
            businessRequestEntity.setJsonFormat(params.getBoolean("isJsonFormat"));
        } else {
            businessRequestEntity.setJsonFormat(true);
        }
        if (params.hasKey("isProtocolBuffer")) {
            businessRequestEntity.setProtocolBuffer(params.getBoolean("isProtocolBuffer"));
        } else {
            businessRequestEntity.setProtocolBuffer(false);
        }


        Class requestPBClass = null;
        // Loads the named class and converts requestBean.body into it. Any exception while loading
        // or converting rejects with "parse requestPBClass error!" and aborts before sending.
        if (params.hasKey("requestClassForAndroid")) {
            String pojoClass = params.getString("requestClassForAndroid");
            try {
                requestPBClass = Class.forName(pojoClass);
                CtripBusinessBean requestPBBody = parsePBBusinessBean(requestPBClass, businessRequestEntity.getRequestBean(), params.getMap("requestBean").getMap("body"));
                businessRequestEntity.setRequestBean(requestPBBody);
            } catch (Exception e) {
                LogUtil.e("error when parse requestPBClass", e);
                if (promise != null) {
                    promise.reject("-1", "parse requestPBClass error!");
                }
                return;
            }

        }

        Class responsePBClass = null;
        if (params.hasKey("responseClassForAndroid")) {
            // Only ClassNotFoundException is caught here; the class is not instantiated until the
            // response arrives.
            String pojoClass = params.getString("responseClassForAndroid");
            try {
                responsePBClass = Class.forName(pojoClass);
            } catch (ClassNotFoundException e) {
                LogUtil.e("error when parse responsePBClass", e);
                if (promise != null) {
                    promise.reject("-1", "JSON responsePBClass error!");
                }
                return;
            }
        }
        // Both classes give PB, a request class alone gives PBJson, a response class alone gives
        // JsonPB, and neither gives Json. The response class is set only when one was named.
        if (requestPBClass != null && responsePBClass != null) {
            businessRequestEntity.setCommEncodingType(CommEncodingType.PB);
            businessRequestEntity.setResponseClass(responsePBClass);
        } else if (requestPBClass != null && responsePBClass == null) {
            businessRequestEntity.setCommEncodingType(CommEncodingType.PBJson);
        } else if (requestPBClass == null && responsePBClass != null) {
            businessRequestEntity.setResponseClass(responsePBClass);
            businessRequestEntity.setCommEncodingType(CommEncodingType.JsonPB);
        } else {
            businessRequestEntity.setCommEncodingType(CommEncodingType.Json);
        }
        // GraphQL overrides the encoding chosen above. The request body is parsed as JSON and
        // replaced by its "graphQL" string, so {"graphQL":"q","x":1} becomes "q", and a body
        // lacking that field becomes an empty string. A body that is not valid JSON is left
        // unchanged, though the encoding stays GraphQL.
        if( params.hasKey("isGraphQL") && params.getBoolean("isGraphQL")) {
            businessRequestEntity.setCommEncodingType(CommEncodingType.GraphQL);
            String requestJsonBody = businessRequestEntity.getRequestBean().getJsonBody();
            try {
                JSONObject jsonObject = new JSONObject(requestJsonBody);
                String graphql = jsonObject.optString("graphQL", "");
                businessRequestEntity.getRequestBean().setJsonBody(graphql);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        boolean callbackDirectly = false;
        // Any failure reading the flag, such as a non-boolean value, leaves it false.
        try {
            callbackDirectly =
                    params.hasKey("callbackDirectly") ? params.getBoolean("callbackDirectly") : false;
        } catch (Throwable e) {
        }

        String sequenceID = null;

        if (params.hasKey("sequenceID")) {
            sequenceID = params.getString("sequenceID");
            // Only non-blank IDs become cancellable; a blank string still travels in the reply as
            // sequenceId.
            if (!StringUtil.isBlank(sequenceID)) {
                synchronized (this) {
                    requestHistory.put(sequenceID, businessRequestEntity.getToken());
                }
            }

        }
        final boolean isResponseDataBySequenceID;
        if (params.hasKey("isResponseDataBySequenceID")) {
            isResponseDataBySequenceID = params.getBoolean("isResponseDataBySequenceID");
        } else {
            isResponseDataBySequenceID = false;
        }

        // Each header entry becomes a cookie scoped to this request's real service code. toHashMap
        // yields numbers as Double, so a header value of 3 is sent as "3.0". Entries with null
        // values or empty keys are skipped, and so are all entries when there is no request bean.
        if (params.hasKey("header") && params.getType("header") == ReadableType.Map) {
            ReadableMap header = params.getMap("header");
            if (header != null) {
                Map<String, Object> map = header.toHashMap();
                if (map != null) {
                    Set<Map.Entry<String, Object>> entries = map.entrySet();
                    Iterator<Map.Entry<String, Object>> iterators = entries.iterator();
                    while (iterators.hasNext()) {
                        Map.Entry<String, Object> next = iterators.next();
                        String key = next.getKey();
                        Object value = next.getValue();
                        if (null != value && !TextUtils.isEmpty(key) && businessRequestEntity.getRequestBean() != null) {
                            CookieManager.getInstance().setCookieForServiceCodeList(key, value.toString(), Arrays.asList(businessRequestEntity.getRequestBean().getRealServiceCode()));
                        }
                    }
                }
            }
        }

        businessRequestEntity.callbackToMainThread = false;
        // Final copies let the anonymous callback below read these values.
        final String finalSequenceID = sequenceID;
        final boolean finalCallbackDirectly = callbackDirectly;

        // Start of the timing reported as timeInterval, an int count of milliseconds until the
        // response arrives.
        final long startTs = System.currentTimeMillis();
        sendCRNSOTPWithReqArray(new SOTPClient.SOTPCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResponse(BusinessResponseEntity responseEntity, SOTPClient.SOTPError error) {
                    if (PatchProxy.proxy(new Object[]{responseEntity, error}, this, changeQuickRedirect, false,
                            26158, new Class[]{BusinessResponseEntity.class, SOTPClient.SOTPError.class}).isSupported) {
                        return;
                    }
                    if (LogUtil.xlgEnabled()) {
                        try {
                            String serviceCode = businessRequestEntity.getRequestBean().getRealServiceCode();
                            LogUtil.e("ReactNative", "InvokeSOTPCallback serviceCode:" + serviceCode +
                                    ", success:" + (error == null) +
                                    ", fromCache:" + responseEntity.isFromCache() +
                                    ", fromOnRoad:" + responseEntity.isFromRoad() +
                                    ", fromCacheDisk:" + responseEntity.isCacheFromDisk());
                        } catch (Exception e) {
                        }
                    }
                    // On error the history entry is dropped and the promise rejected. The code is
                    // the numeric error code as a string, for example 3 gives "3", and the message
                    // is a JSON string of errorMsg, errorCodeFromServer and failType.
                    if (error != null) {
                        if (finalSequenceID != null) {
                            synchronized (CRNSOTPClient.this) {
                                requestHistory.remove(finalSequenceID);
                            }
                        }
                        int errorCode = error.errorCode;
                        com.alibaba.fastjson.JSONObject errorObject = new com.alibaba.fastjson.JSONObject();
                        errorObject.put("errorMsg", error.errorInfo);
                        errorObject.put("errorCodeFromServer", error.errorCodeFromServer);
                        errorObject.put("failType", error.failDetail);
                        promise.reject(errorCode + "", errorObject.toJSONString());
                    } else {
                        if (!StringUtil.isBlank(finalSequenceID)) {
                            synchronized (CRNSOTPClient.this) {
                                requestHistory.remove(finalSequenceID);
                            }
                        }
                        CtripBusinessBean businessBean = responseEntity.getResponseBean();
                        String serviceCode = businessBean.getRealServiceCode();
                        String json = businessBean.getJsonBody();
                        // When a response class was named, the body is the whole bean serialized
                        // by fastjson rather than the bean's stored JSON body.
                        if (businessRequestEntity.getResponseClass() != null) {
                            json = JSON.toJSONString(businessBean);
                        }

                        try {
                            JSONObject result = new JSONObject();
                            result.put("servicecode", serviceCode);
                            result.put("isResponseDataBySequenceID", isResponseDataBySequenceID);
                            int endTs = (int) (System.currentTimeMillis() - startTs);
                            result.put("timeInterval", endTs);
                            result.put("sequenceId", finalSequenceID);
                            result.put("isFromCache", responseEntity.isFromCache());
                            result.put("isFromOnRoad", responseEntity.isFromRoad());
                            result.put("cachedTime", ((float) responseEntity.getCachedTime()) / 1000);
                            result.put("saveCacheTimestamp", responseEntity.getSaveCacheTimestamp());
                            if (businessRequestEntity.getRequestBean() != null) {
                                LogUtil.e(businessRequestEntity.getRequestBean().getRealServiceCode() +
                                        "," + businessRequestEntity.getToken() + ", road:" + responseEntity.isFromRoad() +
                                        ", cache:" + responseEntity.isFromCache() +
                                        ", cost:" + endTs);
                            }
                            // In this mode JS receives only the sequence ID as body, and the JSON
                            // is placed in a CRN global variable named by that ID. The variable
                            // lives on the ReactInstanceManager of the current activity, falling
                            // back to the configured current activity. If no manager is found, the
                            // JSON is not delivered anywhere.
                            if (isResponseDataBySequenceID) {
                                result.put("body", finalSequenceID);
                                Activity currentActivity = getCurrentActivity();
                                ReactInstanceManager reactInstanceManager = CRNContainerUtil.getReactInstanceManager(currentActivity == null ? CRNConfig.getContextConfig().getCurrentActivity() : currentActivity);
                                if (reactInstanceManager != null) {
                                    reactInstanceManager.setCRNGlobalVariable(finalSequenceID, json, true);
                                }

                            } else {
                                result.put("body", json);
                            }
                            result.put("checkRequestTime", String.valueOf(javaRequestTime));
                            result.put("checkResponseTime", String.valueOf(System.currentTimeMillis()));
                            result.put("networkTimeCost", responseEntity.getNetworkTimeCost());
                            // Counts characters of the JSON string, not bytes, and is computed
                            // even when the body went to a global variable.
                            result.put("resBodySize", json.length());

                            // When JS asked for direct callbacks, the value is true unless the
                            // service code is blacklisted. Otherwise CRNConfig decides per service
                            // code.
                            result.put("callbackDirectly", finalCallbackDirectly ? !CRNConfig.isServiceInUseDirectlyBlackList(serviceCode) :
                                    CRNConfig.allowUseDirectlyCallback(serviceCode));
                            WritableNativeMap map = ReactNativeJson.convertJsonToMap(result);
                            promise.resolve(map);
                        } catch (JSONException e) {
                            // A failure while building the result still settles the promise, with
                            // code "-1".
                            promise.reject("-1", "JSON parse error!");
                        }
                    }
                }
            }, businessRequestEntity);
    }
}
