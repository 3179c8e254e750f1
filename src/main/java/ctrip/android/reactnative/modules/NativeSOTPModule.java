/*
 * Bridges React Native JavaScript to the SOTP network client, exposed to JavaScript under the
 * module name "SOTP". send turns the JS request map into a BusinessRequestEntity, fills in
 * defaults, cache policy, encoding type and header cookies, sends it through
 * sendCRNSOTPWithReqArray, and settles the promise from the SOTP callback with the body and timing
 * and cache metadata. requestHistory is the shared state: send records a sequence id against the
 * request token, and cancel uses that token to mark the request cancelled. Entries are removed on
 * cancel or when the response arrives. getCacheResponse and removeCache read and drop SOTPClient
 * cache entries by key.
 */
package ctrip.android.reactnative.modules;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.fbreact.specs.NativeSOTPSpec;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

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
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ProguardKeep
@ReactModule(name = NativeSOTPModule.NAME)
public class NativeSOTPModule extends NativeSOTPSpec {

    /**
     * Module name that JavaScript uses to look this module up; getName returns it.
     */
    public static final String NAME = "SOTP";

    /**
     * Maps a JS sequence id to the SOTP token of its in-flight request. send writes it under a
     * lock on this module; cancel and the response callback remove entries, so a finished or
     * cancelled id is no longer found.
     */
    private Map<String, String> requestHistory = new HashMap();

    public NativeSOTPModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    @ReactMethod
    public void cancel(String sequenceId, Callback onSeccess, Promise promise) {
        // A blank id is swapped for a placeholder so the reply still carries a sequenceId field.
        // Blank ids are never recorded by send, so such a cancel normally ends in the "not exist"
        // branch.
        if (StringUtil.isBlank(sequenceId)) {
            sequenceId = "error_empty_sequenceId";
        }
        WritableMap callBackParam = Arguments.createMap();
        callBackParam.putString("sequenceId", sequenceId);
        // Cancelling sets the thread state of the recorded token to cancel through
        // ThreadStateManager and forgets the id, so a second cancel with the same id reports
        // "sequenceId not exist".
        if (requestHistory.containsKey(sequenceId)) {
            ThreadStateManager.setThreadState(requestHistory.get(sequenceId), ThreadStateEnum.cancel);
            synchronized (this) {
                requestHistory.remove(sequenceId);
            }
            callBackParam.putString("result", "success");
        } else {
            callBackParam.putString("result", "sequenceId not exist");
            callBackParam.putString("errorCode", "-1");
        }
        // The promise always resolves, even for an unknown id; JavaScript must check the result
        // field and the errorCode "-1" to tell the two cases apart.
        promise.resolve(callBackParam);
    }

    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getCacheResponse(ReadableMap requestParam) {
        if (LogUtil.xlgEnabled()) {
            LogUtil.e("ReactNative", "InvokeCacheResponse:" + JSON.toJSONString(requestParam));
        }

        WritableMap callBackParam = Arguments.createMap();

        if (requestParam.hasKey("cacheKey") && (requestParam.getType("cacheKey") == ReadableType.String)) {
            String cacheKey = requestParam.getString("cacheKey");

            BusinessResponseEntity cache = SOTPClient.getInstance().getCacheFromKey(cacheKey);
            if (cache != null) {
                CtripBusinessBean bean = ((BusinessResponseEntity) cache).getResponseBean();
                String realServiceCode = bean.getRealServiceCode();
                String jsonBody = bean.getJsonBody();

                callBackParam.putString("servicecode", realServiceCode);
                callBackParam.putBoolean("isFromCache", cache.isFromCache());
                // The cached time is divided by 1000 before it is returned, so 2500 becomes 2.5;
                // the same scaling is applied to the send response.
                callBackParam.putDouble("cachedTime", cache.getCachedTime()/1000.0F);
                callBackParam.putDouble("saveCacheTimestamp", cache.getSaveCacheTimestamp());
                callBackParam.putString("body", jsonBody);
            }
        }

        return callBackParam;
    }

    @Override
    @ReactMethod
    public void removeCache(ReadableMap requestParam) {
        // A missing or non-string cacheKey is ignored without any error reported to JavaScript.
        if (requestParam.hasKey("cacheKey") && (requestParam.getType("cacheKey") == ReadableType.String)) {
            String cacheKey = requestParam.getString("cacheKey");
            SOTPClient.getInstance().removeCache(cacheKey);
        }
    }

    @Override
    @ReactMethod
    public void send(ReadableMap requestParam, Promise promise) {
        // Taken on entry to send and reported later as checkRequestTime, so it includes the time
        // spent building the request, unlike startTs.
        final long javaRequestTime = System.currentTimeMillis();
        final BusinessRequestEntity businessRequestEntity = ReactNativeJson.convertToPOJO(requestParam, BusinessRequestEntity.class);

        if (LogUtil.xlgEnabled()) {
            LogUtil.e("ReactNative", "InvokeSOTPRequest:" + JSON.toJSONString(businessRequestEntity));
        }

        // convertToPOJO can yield null for a map it cannot convert; the failure is logged as a dev
        // trace and the promise is rejected with code "-1" before anything is sent or recorded.
        if (businessRequestEntity == null) {
            Map<String, String> tags = new HashMap<>();
            tags.put("errMsg", "businessRequestEntity is null");
            tags.put("request", requestParam == null ? "EMPTY" : requestParam.toString());
            UBTLogUtil.logDevTrace("o_crn_sotp_send_error", tags);
            promise.reject("-1", "BusinessRequestEntity parse error!");
            return;
        }

        // Flag defaults when the key is absent: isShortConn false, isUTF8Encoded true,
        // isMarketTrack false, isSupportExtention false.
        if (requestParam.hasKey("isShortConn")) {
            businessRequestEntity.setShortConn(requestParam.getBoolean("isShortConn"));
        } else {
            businessRequestEntity.setShortConn(false);
        }
        if (requestParam.hasKey("isUTF8Encoded")) {
            businessRequestEntity.setUTF8Encoded(requestParam.getBoolean("isUTF8Encoded"));
        } else {
            businessRequestEntity.setUTF8Encoded(true);
        }
        if (requestParam.hasKey("isMarketTrack")) {
            businessRequestEntity.setMarketTrack(requestParam.getBoolean("isMarketTrack"));
        } else {
            businessRequestEntity.setMarketTrack(false);
        }
        if (requestParam.hasKey("isSupportExtention")) {
            businessRequestEntity.setSupportExtention(requestParam.getBoolean("isSupportExtention"));
        } else {
            businessRequestEntity.setSupportExtention(false);
        }
        if (requestParam.hasKey("timeout")) {
            int timeout = requestParam.getInt("timeout");
            // Timeout is given in seconds and only 0 to 60 is kept; anything else falls back to
            // 15. For example 90 becomes 15 and is stored as 15000 ms. Without the key the entity
            // keeps its own default.
            if (timeout < 0 || timeout > 60) {
                timeout = 15;
            }
            businessRequestEntity.setTimeoutInterval(timeout * 1000);
        }
        if (requestParam.hasKey("cachePolicy")) {
            ReadableMap cachePolicy = requestParam.getMap("cachePolicy");
            CacheConfig cacheConfig = new CacheConfig();
            if (cachePolicy.hasKey("enableCache")) {
                cacheConfig.enableCache = cachePolicy.getBoolean("enableCache");
            }
            if (cachePolicy.hasKey("cacheExpireTime")) {
                // Expire time comes in seconds as a double and is stored in milliseconds,
                // truncated: 1.5 becomes 1500.
                cacheConfig.cacheExpireTime = (long) (cachePolicy.getDouble("cacheExpireTime") * 1000);
            }
            if (cachePolicy.hasKey("removeCacheWhenUsedOnce")) {
                cacheConfig.removeCacheWhenUsedOnce = cachePolicy.getBoolean("removeCacheWhenUsedOnce");
            }
            if (cachePolicy.hasKey("cacheKey")) {
                cacheConfig.cacheKey = cachePolicy.getString("cacheKey");
            } else {
                // Without an explicit cacheKey the request's JSON body is the key, so two requests
                // with identical bodies share one cache entry.
                if (businessRequestEntity.getRequestBean() != null) {
                    cacheConfig.cacheKey = businessRequestEntity.getRequestBean().getJsonBody();
                }
            }
            if (cachePolicy.hasKey("cacheLocation")) {
                String location = cachePolicy.getString("cacheLocation");
                // Only "MEM_DISK", in any case, selects memory plus disk; any other string selects
                // memory only.
                cacheConfig.cacheLocation = StringUtil.equalsIgnoreCase(location, "MEM_DISK") ? CacheConfig.CacheLocation.MEM_AND_DISK : CacheConfig.CacheLocation.MEM;
            }
            businessRequestEntity.setCacheConfig(cacheConfig);
        }

        // json 请求，默认为true
        boolean isJsonFormat = true;
        if (requestParam.hasKey("isJsonFormat")) {
            isJsonFormat = requestParam.getBoolean("isJsonFormat");
            businessRequestEntity.setJsonFormat(isJsonFormat);
        }
        businessRequestEntity.setJsonFormat(isJsonFormat);
        // Protocol buffer mode is off unless isProtocolBuffer is present and true.
        businessRequestEntity.setProtocolBuffer(requestParam.hasKey("isProtocolBuffer") ? requestParam.getBoolean("isProtocolBuffer") : false);
        Class<?> requestPBClass = null;
        // When a request class is named, the request bean is rebuilt as an instance of that class
        // from requestBean.body via parsePBBusinessBean. Any exception here, such as an unknown
        // class name or a missing requestBean map, rejects the promise with "-1" and stops the
        // send before the sequence id is recorded.
        if (requestParam.hasKey("requestClassForAndroid")) {
            String requestClassName = requestParam.getString("requestClassForAndroid");
            try {
                requestPBClass = Class.forName(requestClassName);
                ReadableMap requestParamBody = requestParam.getMap("requestBean").getMap("body");
                businessRequestEntity.setRequestBean(parsePBBusinessBean(requestPBClass, businessRequestEntity.getRequestBean(), requestParamBody));

            } catch (Exception e) {
                LogUtil.e("error when parse requestPBClass", e);
                if (promise != null) {
                    promise.reject("-1", "parse requestPBClass error!");
                }
                return;
            }
        }
        Class<?> responsePBClass = null;
        // Only ClassNotFoundException is caught for the response class; a bad name rejects with
        // "-1" and stops the send.
        if (requestParam.hasKey("responseClassForAndroid")) {
            String responseClassName = requestParam.getString("responseClassForAndroid");
            try {
                responsePBClass = Class.forName(responseClassName);
            } catch (ClassNotFoundException e) {
                LogUtil.e("error when parse responsePBClass", e);
                if (promise != null) {
                    promise.reject("-1", "JSON responsePBClass error!");
                }
                return;
            }
        }
        // Encoding follows which classes were named: both gives PB, request only gives PBJson,
        // response only gives JsonPB, neither gives Json. The response class is set whenever one
        // was named, and the success callback then serializes the whole response bean.
        if (requestPBClass != null && responsePBClass != null) {
            businessRequestEntity.setCommEncodingType(CommEncodingType.PB);
            businessRequestEntity.setResponseClass(responsePBClass);
        }else if(requestPBClass != null && responsePBClass == null){
            businessRequestEntity.setCommEncodingType(CommEncodingType.PBJson);
        }else if(requestPBClass == null && responsePBClass != null){
            businessRequestEntity.setResponseClass(responsePBClass);
            businessRequestEntity.setCommEncodingType(CommEncodingType.JsonPB);
        }else {
            businessRequestEntity.setCommEncodingType(CommEncodingType.Json);
        }

        // GraphQL overrides the encoding chosen above. The request body is parsed as JSON and
        // replaced by its "graphQL" string field, or "" if that field is absent. If the body is
        // not valid JSON it is left as it was, but the encoding stays GraphQL.
        if (requestParam.hasKey("isGraphQL") && requestParam.getBoolean("isGraphQL")) {
            businessRequestEntity.setCommEncodingType(CommEncodingType.GraphQL);
            String bodyData = businessRequestEntity.getRequestBean().getJsonBody();
            JSONObject objectGraphQL = null;
            try {
                objectGraphQL = new JSONObject(bodyData);
                String body = objectGraphQL.optString("graphQL","");
                businessRequestEntity.getRequestBean().setJsonBody(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (requestParam.hasKey("callbackDirectly")) {
                requestParam.getBoolean("callbackDirectly");
            }
        } catch (Throwable e) {
            //ignore
        }
        String sequenceID = null;
        if (requestParam.hasKey("sequenceID")) {
            sequenceID = requestParam.getString("sequenceID");
            if (!StringUtil.isBlank(sequenceID)) {
                synchronized (this) {
                    // Only non-blank ids are recorded, so a request with a blank id cannot be
                    // cancelled. Reusing an id overwrites the earlier token. SOTPClient keeps a
                    // token set here, so the one recorded is the one the request runs under.
                    if (StringUtil.isBlank(businessRequestEntity.getToken())) {
                        businessRequestEntity.setToken("SOTP_" + System.currentTimeMillis() + "_" + System.nanoTime());
                    }
                    requestHistory.put(sequenceID, businessRequestEntity.getToken());
                }
            }
        }
        final String finalSequenceId = sequenceID;

        boolean isDataBySequenceID = false;
        if (requestParam.hasKey("isResponseDataBySequenceID")) {
            isDataBySequenceID = requestParam.getBoolean("isResponseDataBySequenceID");
        }
        // Each header entry with a non-empty key and a non-null value is stored as a cookie, with
        // the value converted to a string, for the request's real service code. Nothing is stored
        // when the request has no request bean.
        if(requestParam.hasKey("header") && requestParam.getType("header") == ReadableType.Map) {
            ReadableMap readableMap = requestParam.getMap("header");
            if (readableMap != null) {
                Map reactMap = readableMap.toHashMap();
                if(reactMap != null){
                    Set<Map.Entry> entrySet = reactMap.entrySet();
                    for (Map.Entry entry : entrySet) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        if(value != null ){
                            if(!TextUtils.isEmpty(key)){
                                if(businessRequestEntity.getRequestBean() != null){
                                    CookieManager.getInstance().setCookieForServiceCodeList(key, value.toString(), Arrays.asList(businessRequestEntity.getRequestBean().getRealServiceCode()));
                                }
                            }
                        }
                    }
                }
            }
        }
        final boolean finalIsDataBySequenceID = isDataBySequenceID;
        businessRequestEntity.callbackToMainThread = false;

        // Start of the interval reported as timeInterval; it is taken just before the request is
        // handed to SOTPClient.
        final long startTs = System.currentTimeMillis();
        // The callback below settles the promise exactly once, either rejecting on error or
        // resolving on success. Both branches drop the sequence id from requestHistory first, so a
        // later cancel reports that the id does not exist.
        sendCRNSOTPWithReqArray(new SOTPClient.SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity responseEntity, SOTPClient.SOTPError error) {

                if (LogUtil.xlgEnabled()) {
                    // The try block lets the log line fail quietly, for example when
                    // responseEntity or the request bean is null on the error path, without
                    // breaking the reply.
                    try {
                        String servicecode = businessRequestEntity.getRequestBean().getRealServiceCode();
                        LogUtil.e("ReactNative", "InvokeSOTPCallback serviceCode:" + servicecode + ", success:" + (error == null) + ", fromCache:" + responseEntity.isFromCache() + ", fromOnRoad:" + responseEntity.isFromRoad() + ", fromCacheDisk:" + responseEntity.isCacheFromDisk());
                    } catch (Exception e) {
                    }
                }

                if (error != null) {
                    if (finalSequenceId != null) {
                        synchronized (NativeSOTPModule.this) {
                            requestHistory.remove(finalSequenceId);
                        }
                    }

                    // The rejection code is the numeric SOTP error code as a string. The message
                    // is a JSON string with errorMsg, errorCodeFromServer and failType, so
                    // JavaScript must parse it to read them.
                    int errorCode = error.errorCode;
                    com.alibaba.fastjson.JSONObject errorDict = new com.alibaba.fastjson.JSONObject();
                    errorDict.put("errorMsg", error.errorInfo);
                    errorDict.put("errorCodeFromServer", error.errorCodeFromServer);
                    errorDict.put("failType", error.failDetail);
                    promise.reject(errorCode + "", errorDict.toJSONString());
                } else {
                    if (!StringUtil.isBlank(finalSequenceId)) {
                        synchronized (NativeSOTPModule.this) {
                            requestHistory.remove(finalSequenceId);
                        }
                    }

                    CtripBusinessBean bean = responseEntity.getResponseBean();
                    String serviceCode = bean.getRealServiceCode();
                    String jsonBody = bean.getJsonBody();
                    // With a response class set, the body is the whole response bean serialized by
                    // fastjson rather than the bean's raw JSON body.
                    if (businessRequestEntity.getResponseClass() != null) {
                        jsonBody = JSON.toJSONString(bean);
                    }


                    try {
                        JSONObject nativeCallBackParam = new JSONObject();
                        nativeCallBackParam.put("servicecode", serviceCode);
                        nativeCallBackParam.put("isResponseDataBySequenceID", finalIsDataBySequenceID);
                        // Milliseconds from startTs to the callback, cast to int.
                        int timeInterval = (int) (System.currentTimeMillis() - startTs);
                        nativeCallBackParam.put("timeInterval", timeInterval);
                        nativeCallBackParam.put("sequenceId", finalSequenceId);
                        nativeCallBackParam.put("isFromCache", responseEntity.isFromCache());
                        nativeCallBackParam.put("isFromOnRoad", responseEntity.isFromRoad());
                        nativeCallBackParam.put("cachedTime", responseEntity.getCachedTime() / 1000.0F);
                        nativeCallBackParam.put("saveCacheTimestamp", responseEntity.getSaveCacheTimestamp());


                        if (businessRequestEntity.getRequestBean() != null) {
                            LogUtil.e(businessRequestEntity.getRequestBean().getRealServiceCode() + "," + businessRequestEntity.getToken() + ", road:" + responseEntity.isFromRoad() + ", cache:" + responseEntity.isFromCache() + ", cost:" + timeInterval);
                        }
                        // In sequence-id mode the body field carries only the sequence id. The
                        // real body is stored as a global variable under that id on the React
                        // instance of the current activity, or of CRNConfig's activity when the
                        // module has none. If no instance manager is found the body is not stored
                        // anywhere.
                        if (finalIsDataBySequenceID) {
                            nativeCallBackParam.put("body", finalSequenceId);
                            Activity currentActivity = getCurrentActivity();
                            if (currentActivity == null) {
                                currentActivity = CRNConfig.getContextConfig().getCurrentActivity();
                            }
                            ReactInstanceManager reactInstanceManager = CRNContainerUtil.getReactInstanceManager(currentActivity);
                            if (reactInstanceManager != null) {
                                reactInstanceManager.setCRNGlobalVariable(finalSequenceId, jsonBody, true);
                            }
                        } else {
                            nativeCallBackParam.put("body", jsonBody);
                        }

                        // Both timestamps are epoch milliseconds sent as strings; the response
                        // time is taken just before the map is converted.
                        nativeCallBackParam.put("checkRequestTime", String.valueOf(javaRequestTime));
                        nativeCallBackParam.put("checkResponseTime", String.valueOf(System.currentTimeMillis()));
                        nativeCallBackParam.put("networkTimeCost", responseEntity.getNetworkTimeCost());
                        // Size is the character count of the body string, even in sequence-id mode
                        // where the body field holds only the id.
                        nativeCallBackParam.put("resBodySize", jsonBody.length());
                        WritableNativeMap resultMap = ReactNativeJson.convertJsonToMap(nativeCallBackParam);
                        promise.resolve(resultMap);
                    } catch (JSONException e) {
                        // A JSONException while building the result rejects with "-1"; by then the
                        // sequence id has already been removed.
                        promise.reject("-1", "JSON parse error!");
                    }
                }
            }
        }, businessRequestEntity);

    }

    /**
     * Returns the original bean unchanged when body is null. Otherwise it converts body into an
     * instance of clazz, then copies pk, cachedSerializedSize, the real service code and the
     * charset from the bean parsed from the JS request, so routing and encoding settings survive
     * the rebuild.
     */
    private CtripBusinessBean parsePBBusinessBean(Class<?> clazz, CtripBusinessBean bean, ReadableMap body) {
        if (body == null) {
            return bean;
        }
        CtripBusinessBean pbBusinesBean = (CtripBusinessBean) ReactNativeJson.convertToPOJO(body, clazz);
        pbBusinesBean.pk = bean.pk;
        pbBusinesBean.cachedSerializedSize = bean.cachedSerializedSize;
        pbBusinesBean.setRealServiceCode(bean.getRealServiceCode());
        pbBusinesBean.setCharsetName(bean.getCharsetName());
        return pbBusinesBean;
    }

    /**
     * Turns off main-thread delivery, sends the request through the SOTPClient singleton with a
     * wrapper that forwards to callback only when callback is non-null, and returns the token
     * SOTPClient gives back.
     */
    private String sendCRNSOTPWithReqArray(final SOTPClient.SOTPCallback callback, BusinessRequestEntity request) {
        request.setCallbackToMainThread(false);
        String token = SOTPClient.getInstance().sendSOTPRequest(request, new SOTPClient.SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity responseEntity, SOTPClient.SOTPError error) {
                if (callback != null) {
                    callback.onResponse(responseEntity, error);
                }
            }
        });
        return token;
    }
}
