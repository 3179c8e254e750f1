/*
 * Sends app HTTP calls over the SOTP TCP channel instead of plain HTTP. It decides whether a URL
 * may take that route, packs the method, URL, headers, cookies and body into a SOTP request bean,
 * and turns the reply back into an HTTP-style status, headers and body. needHttpToTcpForSoa
 * combines a kill switch (a local KV flag plus the MobileHttpToTcpSW mobile config) with a
 * host+path-prefix whitelist and substring blacklists, and checkSizeHTTPtoSOTP caps the body size.
 * The asynchronous path runs sendAppHttpRequestForSOA → SOTPClient.sendSOTPRequest → wrapCallback
 * → NetworkRequestCallbackListener, and sendCTHTTPRequestBySOTP adapts that listener to
 * InnerHttpCallback; two synchronous variants call Executors.doService and return an
 * HTTPToTcpResult. The protocol-buffer form (CtripAppHttpRequestV2/ResponseV2) keeps JSON metadata
 * apart from raw body bytes, while the plain form packs everything, body included as a UTF-8
 * string, into one JSON text.
 */
package ctrip.android.network.tcphttp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.httpv2.CTHTTPMetricModel;
import ctrip.android.httpv2.CTHTTPOverTcpException;
import ctrip.android.httpv2.CTHttpUtils;
import ctrip.android.httpv2.InnerHttpCallback;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.cache.CacheConfig;
import ctrip.business.comm.Executors;
import ctrip.business.comm.SOTPClient;
import ctrip.business.comm.Task;
import ctrip.business.comm.TaskFailEnum;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.cookie.CTCookieManager;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * App HTTP 请求 的 SOTP 服务入口
 */
@ProguardKeep
public class CtripAppHttpSotpManager {

    private static final String TAG = "CtripAppHttpSotpManager";
    /**
     * Redirect hook passed to the PatchProxy.proxy call that opens most methods here; when the
     * proxy reports isSupported, the method returns the proxied result instead of running its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by getInstance under the class lock; volatile so other threads see the fully
     * constructed object.
     */
    private static volatile CtripAppHttpSotpManager instance;
    /**
     * Keys of the request JSON built by the send methods: headers, cookies, url, method and, in
     * the plain form only, body; REQUEST_BODY is also the key read back from plain responses.
     */
    private static final String REQUEST_HEADERS = "headers";
    private static final String REQUEST_COOKIES = "cookies";
    private static final String REQUEST_URL = "url";
    private static final String REQUEST_METHOD = "method";
    public static final String REQUEST_BODY = "body";
    /**
     * Default headers added by createAppHTTPReqestDetail and both synchronous senders when the
     * caller's header JSON lacks the key; an existing key keeps its value, even if it differs.
     */
    private static final String HEAD_USER_ANGENT = "User-Agent";
    private static final String HEAD_ACCEPT = "Accept";
    private static final String HEAD_ACCEPT_JSON = "application/json";
    private static final String HEAD_CONTENT_TYPE = "Content-Type";
    private static final String HEAD_CONTENT_TYPE_UTF8 = "application/json;charset=utf-8";
    /**
     * Key of the HTTP status inside the response headers JSON, with a capital S; wrapCallback
     * reads it and responseSuccessful decides success from it.
     */
    public static final String RESPONSE_STATUS = "Status";
    public static final String RESPONSE_RESULT_STATUS = "status";
    public static final String RESPONSE_SEQUENCEID = "sequenceId";
    public static final String RESPONSE_RESPONSE_HEADER = "response_header";
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * Largest request body, in bytes, that checkSizeHTTPtoSOTP lets through: 262144 = 256 × 1024,
     * so a body of exactly 262144 bytes passes and one of 262145 bytes does not.
     */
    public static final long TCP_HTTP_MAX_BODY_SIZE = 262144L;

    /**
     * Log keys, plus the errorCode wrapCallback reports to the listener when decoding a response
     * throws.
     */
    private static final String LOG_ERROR_CODE = "error_code";
    private static final String LOG_LOG_FROM = "log_from";
    private static final String LOG_ERROR_CODE_EX = "-30001";

    /** 默认的 HTTP 转 TCP 白名单（host + path 前缀） */
    private static List<String> httpToTcpDefaultWhiteList = Arrays.asList(
            "m.travelapp.example/restapi",
            "m.travelapp.example/framework",
            "sec-m.travelapp.example/restapi",
            "svc.voyage.example/restapi",
            "gateway.m.fws.qa.internal.example/restapi",
            "gateway.m.uat.qa.internal.example/restapi",
            "gateway.uat.qa-env.example/restapi",
            "m.uat.qa-env.example/restapi",
            "svc.uat.qa.corp.example/restapi",
            "gateway.fat.qa-env.example/restapi",
            "m.fat.qa-env.example/restapi",
            "svc.fws.qa.corp.example/restapi",
            "gateway.secure.travelapp.example/restful",
            "m.voyage.example/restapi");
    /**
     * Fallback returned by getHttpToTcpWhiteList when the list built from config ends up empty; it
     * holds the first six entries of the default list.
     */
    private static List<String> localWhiteList = Arrays.asList(
            "m.travelapp.example/restapi",
            "m.travelapp.example/framework",
            "sec-m.travelapp.example/restapi",
            "svc.voyage.example/restapi",
            "gateway.m.fws.qa.internal.example/restapi",
            "gateway.m.uat.qa.internal.example/restapi");

    /**
     * Every call takes the class lock, so concurrent first calls still create only one instance.
     */
    public static CtripAppHttpSotpManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12787, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripAppHttpSotpManager) proxyResult.result;
        }
        synchronized (CtripAppHttpSotpManager.class) {
            if (instance == null) {
                instance = new CtripAppHttpSotpManager();
            }
        }
        return instance;
    }

    public static String sendAppHttpRequestForSOA(String fullUrl, String httpMethod, JSONObject headers, byte[] bodyBytes, String sequenceId, String requestTag, long timeout, String fromCode, boolean needMetric, boolean isPreLoad, CacheConfig cacheConfig, boolean useBP, String tag,
                                                  NetworkRequestCallbackListener callbackListener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fullUrl, httpMethod, headers, bodyBytes, sequenceId, requestTag, new Long(timeout), fromCode, new Byte(needMetric ? (byte) 1 : (byte) 0), new Byte(isPreLoad ? (byte) 1 : (byte) 0), cacheConfig, new Byte(useBP ? (byte) 1 : (byte) 0), tag, callbackListener}, null, changeQuickRedirect, true, 12789,
                new Class[]{String.class, String.class, JSONObject.class, byte[].class, String.class, String.class, long.class, String.class, boolean.class, boolean.class, CacheConfig.class, boolean.class, String.class, NetworkRequestCallbackListener.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Short form: delegates with requestPath 4, an empty full-link trace id and fromHTTP
        // false.
        return sendAppHttpRequestForSOA(fullUrl, httpMethod, headers, bodyBytes, sequenceId, requestTag, timeout, fromCode, needMetric, isPreLoad, cacheConfig, useBP, 4, tag, "", false, callbackListener);
    }

    /**
     * @param fullUrl tcp http 请求的完整 URL
     * @param httpMethod http 请求方法
     * @param headers http 请求头
     * @param bodyBytes http 请求参数的 bodybytes
     * @param sequenceId 序列号
     * @param requestTag 请求标签
     * @param timeout 请求超时时间间
     * @param fromCode 发起源
     * @param needMetric 是否统计 SOA 指标
     * @param isPreLoad 当时是否预加载
     * @param useBP 是否使用 protocol buffer 格式
     * @param callbackListener 回调
     */
    public static String sendAppHttpRequestForSOA(String fullUrl, String httpMethod, JSONObject headers,
                                                  final byte[] bodyBytes, String sequenceId, String requestTag,
                                                  long timeout, final String fromCode, boolean needMetric,
                                                  boolean isPreLoad, CacheConfig cacheConfig, boolean useBP, int requestPath, String tag, String fullLinkTrace, boolean fromHTTP,
                                                  final NetworkRequestCallbackListener callbackListener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fullUrl, httpMethod, headers, bodyBytes, sequenceId, requestTag, new Long(timeout), fromCode, new Byte(needMetric ? (byte) 1 : (byte) 0), new Byte(isPreLoad ? (byte) 1 : (byte) 0), cacheConfig, new Byte(useBP ? (byte) 1 : (byte) 0), new Integer(requestPath), tag, fullLinkTrace, new Byte(fromHTTP ? (byte) 1 : (byte) 0), callbackListener}, null, changeQuickRedirect, true, 12790,
                new Class[]{String.class, String.class, JSONObject.class, byte[].class, String.class, String.class, long.class, String.class, boolean.class, boolean.class, CacheConfig.class, boolean.class, int.class, String.class, String.class, boolean.class, NetworkRequestCallbackListener.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Taken before the request is built, so the duration that wrapCallback reports covers
        // building, sending and decoding.
        long startTime = System.currentTimeMillis();
        // createAppHTTPReqestDetail trims the URL, reduces the method to GET or POST, adds default
        // headers into the caller's headers object and derives serviceCode/operation; this detail
        // is the only request state the callback sees later.
        final AppHTTPReqestDetail detailTmp = createAppHTTPReqestDetail(fullUrl, httpMethod, headers, sequenceId, requestTag, fromCode, cacheConfig, timeout, requestPath);
        CtripBusinessBean requestBean;
        String cookie;
        // Protocol-buffer form: JSON metaData carries method, cookies, url and headers, and the
        // body travels as raw bytes, so binary bodies are not re-encoded as text.
        if (useBP) {
            CtripAppHttpRequestV2 requestV2 = new CtripAppHttpRequestV2();
            requestBean = requestV2;
            JSONObject param = new JSONObject();
            String trim = fullUrl.trim();
            cookie = CTCookieManager.getCookie(trim);
            // The caller's method is upper-cased as given, so "put" is sent as "PUT", while
            // detailTmp.method, which the metrics use, is only GET or POST.
            param.put(REQUEST_METHOD, httpMethod.toUpperCase());
            param.put(REQUEST_COOKIES, cookie);
            param.put(REQUEST_URL, trim);
            param.put(REQUEST_HEADERS, headers);

            // A null body becomes an empty array so bodyData is never null.
            byte[] requestBody = bodyBytes == null ? new byte[0] : bodyBytes;
            requestV2.metaData = param.toJSONString();
            requestV2.bodyData = ByteString.of(requestBody);
        } else {
            // Plain form: one JSON text holding headers, cookies, url, method and the body decoded
            // as UTF-8. A null body makes new String throw; the catch logs it and the empty
            // default is sent.
            CtripAppHttpRequest request = new CtripAppHttpRequest();
            String bodyString = "";
            try {
                bodyString = new String(bodyBytes, "UTF-8");
            } catch (Exception ex) {
                LogUtil.e("Error when parse sendAppHttpRequestForSOA bodyString", ex);
            }
            // Cookie lookup uses the trimmed URL in detailTmp, the same URL wrapCallback later
            // uses to store response cookies.
            cookie = CTCookieManager.getCookie(detailTmp.url);
            JSONObject param = new JSONObject();
            param.put(REQUEST_HEADERS, headers);
            param.put(REQUEST_COOKIES, cookie);
            param.put(REQUEST_URL, detailTmp.url);
            param.put(REQUEST_METHOD, httpMethod.toUpperCase());
            param.put(REQUEST_BODY, bodyString);
            request.body = param.toString();
            requestBean = request;
            LogUtil.d(TAG, "request message：" + request.body);
        }
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        // requestTag becomes the entity token only when it is non-empty; cancelRequest hands its
        // own tag straight to SOTPClient.cancelTask.
        if (!TextUtils.isEmpty(requestTag)) {
            requestEntity.setToken(requestTag);
        }
        if (!TextUtils.isEmpty(fullLinkTrace)) {
            requestEntity.setTripTraceId(fullLinkTrace);
        }
        // operation and serviceCode stay null when parseSOACode found no SOA path in the URL.
        requestEntity.setHttpOperation(detailTmp.operation);
        requestEntity.setHttpServiceCode(detailTmp.serviceCode);
        requestEntity.setRequestBean(requestBean);
        requestEntity.setShortConn(true);
        requestEntity.setProtocolBuffer(useBP);
        HashMap<String, String> extLogInfo = detailTmp.extLogInfo;
        // addCookieInExtLogInfo writes into detailTmp.extLogInfo itself, since that map is
        // non-null here, so the metrics logged later also carry the cookie summary.
        requestEntity.setLogExtInfo(addCookieInExtLogInfo(extLogInfo, cookie));
        requestEntity.setSupportExtention(true);
        requestEntity.isPreLoad = isPreLoad;
        // Must match the request form chosen above, because wrapCallback casts the response bean
        // to CtripAppHttpResponseV2 or CtripAppHttpResponse by the same useBP flag.
        requestEntity.setResponseClass(useBP ? CtripAppHttpResponseV2.class : CtripAppHttpResponse.class);
        // The long timeout is narrowed to int for the entity.
        requestEntity.setTimeoutInterval((int) timeout);
        requestEntity.setFromHttp(fromHTTP);
        requestEntity.setCacheConfig(cacheConfig);
        if (!TextUtils.isEmpty(tag)) {
            requestEntity.setTraceIDV2(tag);
        }
        // The callback is not posted to the main thread, so wrapCallback and the listener run on
        // the thread SOTPClient delivers on.
        requestEntity.setCallbackToMainThread(false);
        // A cache config marked as preload forces the preload flag, even when isPreLoad was false.
        if (cacheConfig != null && cacheConfig.isPreLoad) {
            requestEntity.isPreLoad = true;
        }
        // requestByteLength stays -1 for a null body, and that -1 reaches the metrics as the
        // request size.
        if (bodyBytes != null) {
            detailTmp.requestByteLength = bodyBytes.length;
        }

        // Returns whatever sendSOTPRequest returns; the response or error arrives later in the
        // anonymous callback.
        return SOTPClient.getInstance().sendSOTPRequest(requestEntity, new SOTPClient.SOTPCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(BusinessResponseEntity responseEntity, SOTPClient.SOTPError error) {
                if (PatchProxy.proxy(new Object[]{responseEntity, error}, this, changeQuickRedirect, false, 12811,
                        new Class[]{BusinessResponseEntity.class, SOTPClient.SOTPError.class}).isSupported) {
                    return;
                }
                // startTime, needMetric and useBP come from the enclosing call, so wrapCallback
                // can time the request and decode the bean in the matching form.
                CtripAppHttpSotpManager.wrapCallback(detailTmp, responseEntity, error, startTime, needMetric, useBP, callbackListener);
            }
        });
    }

    /**
     * 尝试将 cookie 塞入 extInfo 中
     *
     * @param extLogInfo exlog
     * @param cookie cookie 字符串
     */
    private static HashMap<String, String> addCookieInExtLogInfo(HashMap<String, String> extLogInfo,
                                                                 String cookie) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{extLogInfo, cookie}, null, changeQuickRedirect, true, 12810,
                new Class[]{HashMap.class, String.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, String>) proxyResult.result;
        }
        // Without a cookie, the map is returned as given, possibly null.
        if (TextUtils.isEmpty(cookie)) {
            return extLogInfo;
        }
        try {
            // A null map is replaced only here, once there is a cookie to record.
            if (extLogInfo == null) {
                extLogInfo = new HashMap<>();
            }
            // Only the result of CTHttpUtils.getLogCookieKeys is logged, not the raw cookie
            // string; any exception is printed and the map is still returned.
            String logCookieStr = CTHttpUtils.getLogCookieKeys(cookie);
            if (!TextUtils.isEmpty(logCookieStr)) {
                extLogInfo.put("cookies", logCookieStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return extLogInfo;
    }

    public static void cancelRequest(String requestTag) {
        if (PatchProxy.proxy(new Object[]{requestTag}, null, changeQuickRedirect, true, 12788, new Class[]{String.class}).isSupported) {
            return;
        }
        // Cancellation is left entirely to SOTPClient; nothing in this class keeps track of
        // pending requests.
        SOTPClient.getInstance().cancelTask(requestTag);
    }

    /**
     * 是否通过 sotp 来请求 soa
     *
     * @param fullUrl 全路径
     */
    public static boolean needHttpToTcpForSoa(String fullUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fullUrl}, null, changeQuickRedirect, true, 12804, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null or empty URL never goes over TCP.
        if (TextUtils.isEmpty(fullUrl)) {
            return false;
        }
        try {
            // The kill switch is checked first, so the config lists are not parsed while the
            // feature is off.
            if (!isHttpToTcpEnabled()) {
                return false;
            }

            // A URL goes over SOTP only when it matches the whitelist and no blacklist entry; both
            // lists are read from mobile config on every call.
            boolean isInWhiteList = isUrlInSOTPWhiteList(fullUrl);
            boolean isInBlackList = isUrlInNativeSOTPBlackList(fullUrl);
            return isInWhiteList && !isInBlackList;
        } catch (Exception ex) {
            // Any exception falls back to false, meaning the request stays on plain HTTP.
            LogUtil.e("error when parse http tp tcp url", ex);
        }
        return false;
    }

    /**
     * 获取 mobileConfig 中的 SOAAPI 黑名单
     */
    private static List<String> getHttpToTcpBlackList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12807, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }
        // Starts empty, so without the MobileHttpToTcpSW config, or with malformed config JSON,
        // only the fixed paths in isUrlInLocalBlackList block a URL.
        List<String> httpToTcpBlackList = new ArrayList<>();
        CtripMobileConfigManager.CtripMobileConfigModel configModel;
        configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileHttpToTcpSW");
        if (configModel != null) {
            try {
                org.json.JSONObject object = new org.json.JSONObject(configModel.configContent);
                //noinspection ConstantConditions
                JSONArray array = object.optJSONArray("BlackListForAndroid");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String item = array.optString(i, "");
                        if (!TextUtils.isEmpty(item)) {
                            httpToTcpBlackList.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.e("errhr when parse BlackListForAndriod", e);
            }
        }
        return httpToTcpBlackList;
    }

    public static List<String> getHttpToTcpWhiteList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12808, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }
        // Works on a copy, because the default list from Arrays.asList cannot be cleared, and the
        // shared static default must stay intact.
        List<String> httpToTcpWhiteList = new ArrayList<>(httpToTcpDefaultWhiteList);
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileHttpToTcpSW");
        if (configModel != null) {
            try {
                org.json.JSONObject object = new org.json.JSONObject(configModel.configContent);
                // The list is cleared only after the JSON parsed, so malformed config keeps the
                // defaults. Valid config replaces them wholly with EnableHostPath, even when that
                // yields nothing.
                httpToTcpWhiteList.clear();
                //noinspection ConstantConditions
                JSONArray array = object.optJSONArray("EnableHostPath");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String item = array.optString(i, "");
                        if (!TextUtils.isEmpty(item)) {
                            httpToTcpWhiteList.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.e("error when parse EnableHostPath", e);
            }
        }
        // Example: valid config whose EnableHostPath is missing or holds only blank strings leaves
        // the list empty, and the local list is returned instead, so this method never hands back
        // an empty list.
        if (httpToTcpWhiteList.isEmpty()) {
            return localWhiteList;
        }
        return httpToTcpWhiteList;
    }

    /**
     * 检查数据包发送大小 是否支持 HTTPtoSOTP
     *
     * @param url     请求地址 全路径
     * @param bodyArr body 的 数组
     * @return true -- 支持，只要返回 false 就由外部判断走其他
     */
    public static boolean checkSizeHTTPtoSOTP(String url, byte[] bodyArr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, bodyArr}, null, changeQuickRedirect, true, 12803,
                new Class[]{String.class, byte[].class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null body counts as 0 bytes and passes.
        long bodySize = bodyArr == null ? 0 : bodyArr.length;
        if (bodySize > TCP_HTTP_MAX_BODY_SIZE) {
            LogUtil.d("needInterceptSOARequest", "bodySize > CtripAppHttpSotpManager.TCP_HTTP_MAX_BODY_SIZE");
            return false;
        }
        return true;
    }


    /**
     * 是否使用 HTTPToTCP 功能
     */
    public static boolean isHttpToTcpEnabled() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12809, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The local KV flag turns the feature off regardless of config when it is exactly "true";
        // any other value, or none, falls through to the config.
        String value = CTKVStorage.getInstance().getString("BaseNetworkHttpOverTcpStorageSP", "disable_sotp_over_http", "");
        if (!StringUtil.isEmpty(value) && StringUtil.equals("true", value)) {
            return false;
        }
        CtripMobileConfigManager.CtripMobileConfigModel configModel;
        configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileHttpToTcpSW");
        // Outcomes: no config → enabled; DisableSOTP true → disabled; DisableSOTP absent or false
        // → enabled; config text that is not valid JSON → the exception is ignored and false is
        // returned below.
        if (configModel != null) {
            try {
                org.json.JSONObject object = new org.json.JSONObject(configModel.configContent);
                return !object.optBoolean("DisableSOTP", false);
            } catch (JSONException ignore) {
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 是否在客户端的黑名单中
     *
     * @param url 请求地址
     */
    private static boolean isUrlInLocalBlackList(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 12806, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (url == null) {
            return false;
        }
        // Case-insensitive substring match against two fixed paths; because it uses contains, a
        // match anywhere in the URL, query included, counts.
        String lowerCaseUrl = url.toLowerCase();
        return lowerCaseUrl.contains("/restapi/soa2/10919/GetHomepageNotification.json".toLowerCase()) ||
                lowerCaseUrl.contains("/restapi/h5api/searchapp/search".toLowerCase());
    }

    /**
     * 是否属于客户端不支持的 soa 黑名单
     *
     * @param fullUrl 全路径
     */
    public static boolean isUrlInNativeSOTPBlackList(String fullUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fullUrl}, null, changeQuickRedirect, true, 12805, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(fullUrl)) {
            return false;
        }
        // The fixed local paths are checked before the config list, so they block a URL even when
        // the config is absent or malformed.
        if (isUrlInLocalBlackList(fullUrl)) {
            return true;
        }

        List<String> httpToTcpBlackList = getHttpToTcpBlackList();
        for (String item : httpToTcpBlackList) {
            if (!TextUtils.isEmpty(item) && fullUrl.toLowerCase().contains(item.toLowerCase())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 是否通过 SOTP 通道转发
     *
     * @param fullUrl 全路径
     */
    public static boolean isUrlInSOTPWhiteList(String fullUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fullUrl}, null, changeQuickRedirect, true, 12796, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        List<String> httpToTcpWhiteList = getHttpToTcpWhiteList();

        if (TextUtils.isEmpty(fullUrl)) {
            return false;
        }

        // 如果白名单为空，就所有走
        if (httpToTcpWhiteList == null || httpToTcpWhiteList.isEmpty()) {
            // Kept for an empty list, which getHttpToTcpWhiteList itself replaces with the local
            // list.
            return true;
        }

        try {
            Uri uri = Uri.parse(fullUrl);
            String urlPath = uri.getPath();
            String urlHost = uri.getHost();
            //noinspection ConstantConditions
            for (String whiteTmp : httpToTcpWhiteList) {
                Uri mUri = Uri.parse("http://" + whiteTmp);
                if (urlPath.startsWith(mUri.getPath()) && StringUtil.equalsIgnoreCase(urlHost, mUri.getHost())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // Any parsing exception is printed, and the URL counts as not whitelisted.
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Synchronous protocol-buffer send: builds the same metadata and raw body as
     * sendAppHttpRequestForSOA, runs it through getAppHttpResponseV2Entity and returns an
     * HTTPToTcpResult instead of calling a listener.
     */
    public static HTTPToTcpResult sendAppHttpRequestForSOAV2Sync(String fullUrl, String httpMethod,
                                                     JSONObject jsonHeaders, byte[] bodyArr, long timeOut, final String LogFrom) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fullUrl, httpMethod, jsonHeaders, bodyArr, new Long(timeOut), LogFrom}, null, changeQuickRedirect, true, 12799,
                new Class[]{String.class, String.class, JSONObject.class, byte[].class, long.class, String.class});
        if (proxyResult.isSupported) {
            return (HTTPToTcpResult) proxyResult.result;
        }
        long startTime = System.currentTimeMillis();

        CtripAppHttpRequestV2 request = new CtripAppHttpRequestV2();

        // Null URL and headers are replaced so the trim and header defaults below cannot throw; a
        // non-null headers object is changed in place.
        if (fullUrl == null) {
            fullUrl = "";
        }
        if (jsonHeaders == null) {
            jsonHeaders = new JSONObject();
        }
        // Any method other than GET, compared case-insensitively, is sent as POST.
        String httpMethod_ = StringUtil.equalsIgnoreCase(httpMethod, "get") ? METHOD_GET : METHOD_POST;
        if (!jsonHeaders.containsKey(HEAD_USER_ANGENT)) {
            String userAgent = AppInfoConfig.getAppUserAgent();
            jsonHeaders.put(HEAD_USER_ANGENT, userAgent);
        }
        if (!jsonHeaders.containsKey(HEAD_ACCEPT)) {
            jsonHeaders.put(HEAD_ACCEPT, HEAD_ACCEPT_JSON);
        }
        if (!jsonHeaders.containsKey(HEAD_CONTENT_TYPE)) {
            jsonHeaders.put(HEAD_CONTENT_TYPE, HEAD_CONTENT_TYPE_UTF8);
        }

        // Same metadata layout as the protocol-buffer branch of sendAppHttpRequestForSOA; the
        // header defaults are applied here because no AppHTTPReqestDetail is built.
        JSONObject param = new JSONObject();
        String trim = fullUrl.trim();
        param.put(REQUEST_METHOD, httpMethod_.toUpperCase());
        param.put(REQUEST_COOKIES, CTCookieManager.getCookie(trim));
        param.put(REQUEST_URL, trim);
        param.put(REQUEST_HEADERS, jsonHeaders);

        if (bodyArr == null) {
            bodyArr = new byte[0];
        }
        request.metaData = param.toJSONString();
        request.bodyData = ByteString.of(bodyArr);

        LogUtil.d(TAG, "request message metaData：" + request.metaData + ";-----bodyData length:" + (request.bodyData != null ? request.bodyData.size() : 0));

        // serviceCode and operation are logged as empty strings when the URL is not an SOA path.
        Pair<String, String> soaResult = parseSOACode(trim);
        HashMap<String, String> extLogInfo = new HashMap<>();
        if (soaResult != null) {
            extLogInfo.put("serviceCode", soaResult.first);
            extLogInfo.put("operation", soaResult.second);
        } else {
            extLogInfo.put("serviceCode", "");
            extLogInfo.put("operation", "");
        }

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        requestEntity.setShortConn(true);
        requestEntity.setProtocolBuffer(true);
        requestEntity.setLogExtInfo(extLogInfo);
        requestEntity.setTimeoutInterval((int) timeOut);
        requestEntity.setSupportExtention(true);

        // A fresh token from System.nanoTime identifies this call to ThreadStateManager. It is
        // marked active before the request and removed in finally, whether the call succeeds,
        // fails or throws.
        requestEntity.setToken("CtripAppHttpRequestV2_" + System.nanoTime());

        ThreadStateManager.setThreadState(requestEntity.getToken(), ThreadStateEnum.activite);
        try {
            // Executors.doService runs the request and returns the response entity directly, with
            // no callback.
            BusinessResponseEntity businessResponseEntity = getAppHttpResponseV2Entity(requestEntity);
            final int responseCode = businessResponseEntity.getErrorCode();
            long timeCost = System.currentTimeMillis() - startTime;
            CtripAppHttpResponseV2 responseV2;
            String errorCode;

            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("url", trim);
            logMap.put(LOG_LOG_FROM, LogFrom);
            logMap.putAll(extLogInfo);

            // A non-zero entity error code yields a result with that code, the fail type and no
            // response; zero means success with the V2 bean.
            if (responseCode != 0) {
                errorCode = String.valueOf(responseCode);
                logMap.put(LOG_ERROR_CODE, Task.getFailCodeDesc(businessResponseEntity.getFailType() ));
                logMap.put("cookies", CTCookieManager.getCookie(trim));
                HTTPToTcpResult resultItem = new HTTPToTcpResult();
                resultItem.errorCode = errorCode;
                resultItem.failEnum = businessResponseEntity.getFailType();
                resultItem.requestTag = "";
                resultItem.response = null;
                LogUtil.d(TAG, "request fail:" + errorCode );
                return resultItem;
            } else {
                responseV2 = (CtripAppHttpResponseV2) businessResponseEntity.getResponseBean();

            }
            HTTPToTcpResult resultItem = new HTTPToTcpResult();
            // On success errorCode is "0" and requestTag is empty.
            resultItem.errorCode = String.valueOf(responseCode);
            resultItem.failEnum =  businessResponseEntity.getFailType() ;
            resultItem.requestTag = "";
            resultItem.response = responseV2;
            return resultItem;

        } finally {
            ThreadStateManager.removeThreadState(requestEntity.getToken());
        }

    }

    /**
     * Synchronous plain-form counterpart of the method above: the body travels as a string inside
     * the JSON, and the reply is converted to the V2 shape before it is returned.
     */
    public static HTTPToTcpResult sendAppHttpRequestForSOASync(String fullUrl, String httpMethod,
                                                     JSONObject jsonHeaders, String bodyStr, long timeOut, String requestTag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fullUrl, httpMethod, jsonHeaders, bodyStr, new Long(timeOut), requestTag}, null, changeQuickRedirect, true, 12800,
                new Class[]{String.class, String.class, JSONObject.class, String.class, long.class, String.class});
        if (proxyResult.isSupported) {
            return (HTTPToTcpResult) proxyResult.result;
        }
        long startTime = System.currentTimeMillis();
        CtripAppHttpRequest request = new CtripAppHttpRequest();
        if (fullUrl == null) {
            fullUrl = "";
        }
        if (jsonHeaders == null) {
            jsonHeaders = new JSONObject();
        }
        String httpMethod_ = StringUtil.equalsIgnoreCase(httpMethod, "get") ? METHOD_GET : METHOD_POST;
        if (!jsonHeaders.containsKey(HEAD_USER_ANGENT)) {
            String userAgent = AppInfoConfig.getAppUserAgent();
            jsonHeaders.put(HEAD_USER_ANGENT, userAgent);
        }
        if (!jsonHeaders.containsKey(HEAD_ACCEPT)) {
            jsonHeaders.put(HEAD_ACCEPT, HEAD_ACCEPT_JSON);
        }
        if (!jsonHeaders.containsKey(HEAD_CONTENT_TYPE)) {
            jsonHeaders.put(HEAD_CONTENT_TYPE, HEAD_CONTENT_TYPE_UTF8);
        }
        // The body is embedded in the JSON as a string, so null becomes empty.
        if (bodyStr == null) {
            bodyStr = "";
        }
        String trim = fullUrl.trim();
        JSONObject param = new JSONObject();
        param.put(REQUEST_HEADERS, jsonHeaders);
        param.put(REQUEST_COOKIES, CTCookieManager.getCookie(trim));
        param.put(REQUEST_URL, trim);
        param.put(REQUEST_METHOD, httpMethod_.toUpperCase());
        param.put(REQUEST_BODY, bodyStr);
        request.body = param.toString();
        LogUtil.d(TAG, "request success：" + request.body);
        Pair<String, String> soaResult = parseSOACode(trim);
        HashMap<String, String> extLogInfo = new HashMap<>();
        if (soaResult != null) {
            extLogInfo.put("serviceCode", soaResult.first);
            extLogInfo.put("operation", soaResult.second);
        } else {
            extLogInfo.put("serviceCode", "");
            extLogInfo.put("operation", "");
        }
        // setProtocolBuffer is not called here, unlike in the V2 variant, which matches the plain
        // request bean built above.
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        requestEntity.setShortConn(true);
        requestEntity.setLogExtInfo(extLogInfo);
        requestEntity.setTimeoutInterval((int) timeOut);
        requestEntity.setSupportExtention(true);
        requestEntity.setToken("CtripAppHttpRequestV2_" + System.nanoTime());

        ThreadStateManager.setThreadState(requestEntity.getToken(), ThreadStateEnum.activite);
        try {
            BusinessResponseEntity businessResponseEntity = getAppHttpResponseEntity(requestEntity);
            final int responseCode = businessResponseEntity.getErrorCode();
            long timeCost = System.currentTimeMillis() - startTime;
            String errorCode;
            final CtripAppHttpResponseV2 ctripAppHttpResponse;

            if (responseCode != 0) {
                errorCode = String.valueOf(responseCode);
                HTTPToTcpResult resultItem = new HTTPToTcpResult();
                resultItem.errorCode = errorCode;
                resultItem.failEnum = businessResponseEntity.getFailType();
                resultItem.requestTag = "";
                resultItem.response = null;
                LogUtil.d(TAG, "request fail:" + errorCode );
                return resultItem;
            } else {
                // toResponseV2 converts the plain response, so both synchronous senders return the
                // same response type.
                ctripAppHttpResponse = toResponseV2((CtripAppHttpResponse) businessResponseEntity.getResponseBean());
                HTTPToTcpResult resultItem = new HTTPToTcpResult();
                resultItem.errorCode = String.valueOf(responseCode);
                resultItem.failEnum = businessResponseEntity.getFailType();
                resultItem.requestTag = "";
                resultItem.response = ctripAppHttpResponse;
                return resultItem;

            }

        } finally {
            ThreadStateManager.removeThreadState(requestEntity.getToken());
        }

    }

    /**
     * Converts a plain response into the V2 shape: metaData keeps the whole response JSON text,
     * and bodyData holds the UTF-8 bytes of its body field. Example: {"headers":{},"body":"ok"}
     * gives bodyData of the two bytes of "ok"; a missing body field gives empty bytes, and a null
     * response gives null.
     */
    private static CtripAppHttpResponseV2 toResponseV2(CtripAppHttpResponse response) {
        if (response == null) {
            return null;
        }
        CtripAppHttpResponseV2 responseV2 = new CtripAppHttpResponseV2();
        responseV2.metaData = response.body;
        JSONObject responseParam = JSON.parseObject(response.body);
        String bodyString = responseParam != null ? responseParam.getString(REQUEST_BODY) : null;
        responseV2.bodyData = ByteString.encodeUtf8(bodyString == null ? "" : bodyString);
        return responseV2;
    }

    public static String sendCTHTTPRequestBySOTP(CTHTTPClient.RequestDetail requestDetail, InnerHttpCallback innerHttpCallback,
                                                 boolean useBP) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail, innerHttpCallback, new Byte(useBP ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12802,
                new Class[]{CTHTTPClient.RequestDetail.class, InnerHttpCallback.class, boolean.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Adapts a CTHTTPClient request. Headers go through a JSON round trip to become a fastjson
        // JSONObject, the sequence id is the current time in milliseconds, the source is "Native
        // SOA", no cache config is passed and fromHTTP is true.
        return sendAppHttpRequestForSOA(requestDetail.url, requestDetail.method.toString(),
                JSON.parseObject(JSON.toJSONString(requestDetail.httpHeaders)), requestDetail.bodyBytes,
                "" + System.currentTimeMillis(), requestDetail.requestTag, requestDetail.timeout, "Native SOA",
                requestDetail.needMetrics, requestDetail.isPreload, null, useBP, requestDetail.requestPath,
                requestDetail.traceIDV2, requestDetail.tripTraceId, true, new NetworkRequestCallbackListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onCallBack(boolean isSuccess, String errorCode, String responseCode, String errorInfo,
                                           TaskFailEnum failTypeEnum, Map<String, String> responseHeaders, byte[] body,
                                           Map<String, String> extLogInfo) {
                        if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), errorCode, responseCode, errorInfo, failTypeEnum, responseHeaders, body, extLogInfo},
                                this, changeQuickRedirect, false, 12812,
                                new Class[]{boolean.class, String.class, String.class, String.class, TaskFailEnum.class,
                                        Map.class, byte[].class, Map.class}).isSupported) {
                            return;
                        }
                        // Maps the listener outcome onto InnerHttpCallback, in this order:
                        // connection failure → 7001; no HTTP status (the error and exception paths
                        // of wrapCallback pass "") → 7002; a status outside 429–432 → onResponse
                        // when successful, otherwise 7002 carrying that status; 429–432 → anitBot,
                        // then 7002.
                        String failCodeDesc = Task.getFailCodeDesc(failTypeEnum);
                        if (failTypeEnum == TaskFailEnum.CONNECTION_FAIL) {
                            innerHttpCallback.onError(new CTHTTPOverTcpException(7001, failCodeDesc, "-1",
                                    failTypeEnum.name() + "_" + errorInfo, null), extLogInfo);
                        } else if (StringUtil.isEmpty(responseCode)) {
                            innerHttpCallback.onError(new CTHTTPOverTcpException(7002, failCodeDesc, "-1",
                                    failTypeEnum.name() + "_" + errorCode + "_" + errorInfo, null), extLogInfo);
                        } else if (!StringUtil.equals(responseCode, "431") && !StringUtil.equals(responseCode, "432")
                                && !StringUtil.equals(responseCode, "429") && !StringUtil.equals(responseCode, "430")) {
                            if (isSuccess) {
                                // isSuccess is true only when wrapCallback saw a 2xx status that
                                // responseSuccessful parsed, so parseInt receives a numeric code
                                // such as "200".
                                innerHttpCallback.onResponse(responseHeaders, isSuccess, Integer.parseInt(responseCode), responseCode, body, extLogInfo);
                            } else {
                                innerHttpCallback.onError(new CTHTTPOverTcpException(7002, responseCode, responseCode,
                                        failTypeEnum.name() + "_" + errorCode + "_" + responseCode + "_" + errorInfo, null), extLogInfo);
                            }
                        } else {
                            // 429-432 为反爬响应码
                            SOAHTTPUtil.anitBot(responseCode);
                            innerHttpCallback.onError(new CTHTTPOverTcpException(7002, failCodeDesc, responseCode,
                                    failTypeEnum.name() + "_" + errorInfo, null), extLogInfo);
                        }
                    }
                });
    }

    /**
     * Turns a SOTP reply into a listener call along one of four paths: transport error, 2xx
     * status, other status, or an exception while decoding. On each path a metric is logged first
     * when needMetric is set.
     */
    static void wrapCallback(AppHTTPReqestDetail detailTmp, BusinessResponseEntity responseEntity, SOTPClient.SOTPError error,
                             long startTime, boolean needMetric, boolean useBP, NetworkRequestCallbackListener callbackListener) {
        if (PatchProxy.proxy(new Object[]{detailTmp, responseEntity, error, new Long(startTime), new Byte(needMetric ? (byte) 1 : (byte) 0), new Byte(useBP ? (byte) 1 : (byte) 0), callbackListener}, null, changeQuickRedirect, true, 12793,
                new Class[]{AppHTTPReqestDetail.class, BusinessResponseEntity.class, SOTPClient.SOTPError.class, long.class, boolean.class, boolean.class, NetworkRequestCallbackListener.class}).isSupported) {
            return;
        }
        // A copy of the request's log info, made before the merges below change
        // detailTmp.extLogInfo.
        HashMap<String, String> extLogInfo = new HashMap<>();
        extLogInfo.putAll(detailTmp.extLogInfo);
        // The map handed to the listener: the connection id (empty without an entity), all of the
        // entity's ext log info, and the gateway region when present.
        Map<String, String> wrapResponseMetaExtLogInfo = new HashMap<>();
        wrapResponseMetaExtLogInfo.put("connectionID", responseEntity != null ? responseEntity.getConnectionID() : "");
        if (responseEntity != null && responseEntity.getExtLogInfo() != null) {
            wrapResponseMetaExtLogInfo.putAll(responseEntity.getExtLogInfo());
        }

        // Stays -1 if reading detailTmp fails below, so the metrics then report an unknown size.
        long requestSize = -1;

        try {
            String gatewayRegion = "";
            if (responseEntity != null) {
                gatewayRegion = responseEntity.getGateRegion();
                if (!TextUtils.isEmpty(gatewayRegion)) {
                    wrapResponseMetaExtLogInfo.put("gatewayRegion", gatewayRegion);
                }
            }
            requestSize = detailTmp.requestByteLength;
            // Region and entity log info are merged into detailTmp.extLogInfo, which the metric
            // models report as extInfo; failures here are printed and ignored, so the listener is
            // still called.
            if (detailTmp.extLogInfo == null) {
                detailTmp.extLogInfo = new HashMap<>();
            }

            if (detailTmp.extLogInfo != null && !TextUtils.isEmpty(gatewayRegion)) {
                detailTmp.extLogInfo.put("gatewayRegion", gatewayRegion);
            }

            if (detailTmp.extLogInfo != null && responseEntity != null && responseEntity.getExtLogInfo() != null) {
                detailTmp.extLogInfo.putAll(responseEntity.getExtLogInfo());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Transport error: errorCode is the numeric SOTP code unless the fail detail has a
        // description, which then replaces it; the listener gets an empty response code and no
        // headers or body.
        if (error != null) {
            String errorCode = "" + error.errorCode;
            if (error.failDetail != null && !TextUtils.isEmpty(Task.getFailCodeDesc(error.failDetail))) {
                errorCode = Task.getFailCodeDesc(error.failDetail);
            }
            extLogInfo.put("cookies", CTCookieManager.getCookie(detailTmp.url));
            if (needMetric) {
                CTHTTPMetricModel metricModel = CTHTTPMetricModel.fail(detailTmp.url, detailTmp.method, null, null, requestSize, -1, errorCode, error.errorInfo, true, startTime);
                metricModel.extInfo = detailTmp.extLogInfo;
                metricModel.fromCode = detailTmp.fromCode;
                metricModel.requestPath = detailTmp.requestPath;
                // With trip tools enabled, the metric also carries requestId, the requestTag the
                // caller passed in.
                if (FlipperBusinessUtil.isTripToolsEnable()) {
                    metricModel.requestTag = detailTmp.requestId;
                }
                SOAHTTPUtil.logHTTPMetrics(metricModel);
            }

            callbackListener.onCallBack(false, errorCode, "", error.errorInfo, error.failDetail, null, null, wrapResponseMetaExtLogInfo);
            LogUtil.d(TAG, "request fail:" + error );
            return;

        }
        String responseStatus = "";
        String cookies = "";
        JSONObject responseHeaders = null;
        byte[] bodyBytes = null;
        try {
            // The bean is cast by the same useBP flag that chose the response class; in both forms
            // the status and cookies are read from the headers object.
            if (useBP) {
                CtripAppHttpResponseV2 responseV2 = (CtripAppHttpResponseV2) responseEntity.getResponseBean();
                JSONObject metaParam = JSON.parseObject(responseV2.metaData);
                if (metaParam != null) {
                    responseHeaders = metaParam.getJSONObject("headers");
                    if (responseHeaders != null) {
                        responseStatus = responseHeaders.getString(RESPONSE_STATUS);
                        cookies = responseHeaders.getString("cookies");
                    }
                }
                ByteString bodyByteString = responseV2.bodyData;
                // A missing bodyData becomes an empty array.
                bodyBytes = bodyByteString != null ? bodyByteString.toByteArray() : new byte[0];
            } else {
                JSONObject responseParam = JSON.parseObject(((CtripAppHttpResponse) responseEntity.getResponseBean()).body);
                if (responseParam != null) {
                    responseHeaders = responseParam.getJSONObject("headers");
                    if (responseHeaders != null) {
                        responseStatus = responseHeaders.getString(RESPONSE_STATUS);
                        cookies = responseHeaders.getString("cookies");
                    }
                    String bodyString = responseParam.getString("body");
                    // The body string is re-encoded as UTF-8; bodyBytes stays null when the
                    // response JSON itself did not parse to an object.
                    bodyBytes = bodyString == null ? new byte[0] : bodyString.getBytes(StandardCharsets.UTF_8);
                }
            }

            // 记录 udl cookie 并同步响应 cookie
            if (!TextUtils.isEmpty(cookies) && cookies.contains("udl")) {
                CTHttpUtils.logUDLCookie(detailTmp.url, cookies, "sotp");
            }
            // Response cookies are written for the request URL every time, including when none
            // came back (an empty or null string).
            CTCookieManager.setCookie(detailTmp.url, cookies);
            if (detailTmp.extLogInfo == null) {
                detailTmp.extLogInfo = new HashMap<>();
            }
            // Copies trace and gateway headers into detailTmp.extLogInfo before the metric models
            // take it as extInfo.
            wrapHeadersParams(detailTmp.extLogInfo, responseHeaders);
            // Header values are turned into strings for the listener and the metrics.
            Map<String, String> headerMap = new HashMap<>();
            if (responseHeaders != null) {
                for (Map.Entry<String, Object> entry : responseHeaders.entrySet()) {
                    headerMap.put(entry.getKey(), entry.getValue().toString());
                }
            }
            //请求成功（2XX返回，都算成功）
            if (responseSuccessful(responseStatus)) {
                if (needMetric) {
                    CTHTTPMetricModel metricModel = CTHTTPMetricModel.success(detailTmp.url, detailTmp.method, headerMap, responseStatus,
                            bodyBytes == null ? -1 : bodyBytes.length, requestSize, true, startTime);
                    metricModel.extInfo = detailTmp.extLogInfo;
                    metricModel.fromCode = detailTmp.fromCode;
                    metricModel.requestPath = detailTmp.requestPath;
                    if (FlipperBusinessUtil.isTripToolsEnable()) {
                        metricModel.requestTag = detailTmp.requestId;
                        metricModel.body = getByteArrayFormBusinessResponseEntity(responseEntity);
                        metricModel.reportResponseHeaders = headerMap;
                    }
                    SOAHTTPUtil.logHTTPMetrics(metricModel);
                }
                // Success: an empty errorCode, the status as responseCode, the headers as strings
                // and the body bytes.
                callbackListener.onCallBack(true, "", responseStatus, "", responseEntity.getFailType(), headerMap, bodyBytes, wrapResponseMetaExtLogInfo);
                return;
            }
            //响应码错误
            if (needMetric) {
                CTHTTPMetricModel metricModel = CTHTTPMetricModel.fail(detailTmp.url, detailTmp.method, headerMap, responseStatus,
                        requestSize, bodyBytes == null ? -1 : bodyBytes.length, "-107", "Http Error Code", true, startTime);
                metricModel.extInfo = detailTmp.extLogInfo;
                metricModel.fromCode = detailTmp.fromCode;
                metricModel.requestPath = detailTmp.requestPath;
                if (FlipperBusinessUtil.isTripToolsEnable()) {
                    metricModel.requestTag = detailTmp.requestId;
                    metricModel.body = getByteArrayFormBusinessResponseEntity(responseEntity);
                    metricModel.reportResponseHeaders = headerMap;
                }
                SOAHTTPUtil.logHTTPMetrics(metricModel);
            }
            // The status serves as both errorCode and responseCode, so sendCTHTTPRequestBySOTP can
            // route 429–432 or report the status in a 7002 error.
            callbackListener.onCallBack(false, responseStatus, responseStatus, "HTTP CODE Error", responseEntity.getFailType(), headerMap, bodyBytes, wrapResponseMetaExtLogInfo);

        } catch (Exception e) {
            // Reached on unparsable metadata, a bean of the other type or a missing entity; the
            // metric uses code -120 with the exception message.
            LogUtil.e("error when sotp wrapCallback", e);
            //响应失败
            if (needMetric) {
                CTHTTPMetricModel metricModel = CTHTTPMetricModel.fail(detailTmp.url, detailTmp.method, null, "",
                        requestSize, bodyBytes == null ? -1 : bodyBytes.length, "-120", "exception:" + e.getMessage(), true, startTime);
                metricModel.extInfo = detailTmp.extLogInfo;
                metricModel.fromCode = detailTmp.fromCode;
                metricModel.requestPath = detailTmp.requestPath;
                if (FlipperBusinessUtil.isTripToolsEnable()) {
                    metricModel.requestTag = detailTmp.requestId;
                    metricModel.body = getByteArrayFormBusinessResponseEntity(responseEntity);
                }
                SOAHTTPUtil.logHTTPMetrics(metricModel);
            }

            String errInfo = CTHTTPException.getStackTraceString(e.getStackTrace());
            // The fail type falls back to NO_FAIL without an entity, and bodyBytes may hold
            // whatever was decoded before the throw.
            callbackListener.onCallBack(false, LOG_ERROR_CODE_EX, "", "HTTP over TCP Exception:" + e.getMessage() + ";_" + errInfo, responseEntity != null ? responseEntity.getFailType() : TaskFailEnum.NO_FAIL, null, bodyBytes, wrapResponseMetaExtLogInfo);
        }


    }


    /**
     * 响应是否成功
     *
     * @param responseStatus 响应码
     */
    static boolean responseSuccessful(String responseStatus) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{responseStatus}, null, changeQuickRedirect, true, 12792, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // 接受2XX状态码为成功
        try {
            // parseInt throws on null or non-numeric text such as "OK", and the empty catch turns
            // that into false; "299" passes and "300" does not.
            int code = Integer.parseInt(responseStatus);
            return code >= 200 && code < 300;
        } catch (Exception e) {

        }
        return false;
    }


    static AppHTTPReqestDetail createAppHTTPReqestDetail(String fullUrl, String httpMethod, JSONObject headers, String sequenceId, String traceId, String fromCode, CacheConfig cacheConfig, long timeOut, int requestPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fullUrl, httpMethod, headers, sequenceId, traceId, fromCode, cacheConfig, new Long(timeOut), new Integer(requestPath)}, null, changeQuickRedirect, true, 12791,
                new Class[]{String.class, String.class, JSONObject.class, String.class, String.class, String.class, CacheConfig.class, long.class, int.class});
        if (proxyResult.isSupported) {
            return (AppHTTPReqestDetail) proxyResult.result;
        }
        AppHTTPReqestDetail detail = new AppHTTPReqestDetail();
        // Null URL and headers are replaced so trim and the header defaults cannot throw; a
        // non-null headers object is modified in place, so the caller's object gains the defaults.
        if (fullUrl == null) {
            fullUrl = "";
        }
        if (headers == null) {
            headers = new JSONObject();
        }
        detail.headerJson = headers;
        // Only GET, matched case-insensitively, is kept; every other method, PUT or DELETE
        // included, is recorded as POST.
        String method = StringUtil.equalsIgnoreCase(httpMethod, "get") ? METHOD_GET : METHOD_POST;
        detail.method = method;

        if (!headers.containsKey(HEAD_USER_ANGENT)) {
            String userAgent = AppInfoConfig.getAppUserAgent();
            headers.put(HEAD_USER_ANGENT, userAgent);
        }
        if (!headers.containsKey(HEAD_ACCEPT)) {
            headers.put(HEAD_ACCEPT, HEAD_ACCEPT_JSON);
        }
        if (!headers.containsKey(HEAD_CONTENT_TYPE)) {
            headers.put(HEAD_CONTENT_TYPE, HEAD_CONTENT_TYPE_UTF8);
        }
        String url = fullUrl.trim();
        detail.url = url;

        Pair<String, String> soaResult = parseSOACode(url);
        HashMap<String, String> extLogInfo = new HashMap<>();
        // timeout is logged as text beside serviceCode and operation; for non-SOA URLs those two
        // are empty strings in the log map, while the detail fields stay null.
        extLogInfo.put("timeout", "" + timeOut);
        if (soaResult != null) {
            extLogInfo.put("serviceCode", soaResult.first);
            extLogInfo.put("operation", soaResult.second);
            detail.serviceCode = soaResult.first;
            detail.operation = soaResult.second;
        } else {
            extLogInfo.put("serviceCode", "");
            extLogInfo.put("operation", "");
        }

        detail.extLogInfo = extLogInfo;
        detail.fromCode = fromCode;
        detail.sequenceId = sequenceId;
        // The traceId argument, which callers fill with the request tag, is stored as requestId
        // and later reported as the metric requestTag.
        detail.requestId = traceId;
        detail.cacheConfig = cacheConfig;
        detail.requestPath = requestPath;
        return detail;
    }


    /**
     * 将 bizResponseEntity 解析成 byte 数组
     *
     * @param responseEntity tcp http 响应
     * @return 解析结果 如果 responseEntity 为 null 或者 responseEntity 的 body 为空都返回为 null
     */
    public static byte[] getByteArrayFormBusinessResponseEntity(BusinessResponseEntity responseEntity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{responseEntity}, null, changeQuickRedirect, true, 12794, new Class[]{BusinessResponseEntity.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        // Otherwise delegates to the bean's getDataBody; wrapCallback puts these bytes into the
        // metric body when trip tools are enabled.
        if (responseEntity == null || responseEntity.getResponseBean() == null) {
            return null;
        }
        return responseEntity.getResponseBean().getDataBody();
    }


    public static BusinessResponseEntity getAppHttpResponseEntity(BusinessRequestEntity requestEntity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestEntity}, null, changeQuickRedirect, true, 12797, new Class[]{BusinessRequestEntity.class});
        if (proxyResult.isSupported) {
            return (BusinessResponseEntity) proxyResult.result;
        }
        // Executors.doService runs the request and returns its response entity to the calling
        // thread.
        BusinessResponseEntity bizResponseEntity = Executors.doService(requestEntity, CtripAppHttpResponse.class);
        CtripAppHttpResponse ctripAppHttpResponse = (CtripAppHttpResponse) bizResponseEntity.getResponseBean();
        // With no response bean, the response state is set to "1"; the error code and info are
        // written back with their current values.
        if (ctripAppHttpResponse == null) {
            bizResponseEntity.setResponseState("1");
            bizResponseEntity.setErrorCode(bizResponseEntity.getErrorCode());
            bizResponseEntity.setErrorInfo(bizResponseEntity.getErrorInfo());
        }
        return bizResponseEntity;
    }

    public static BusinessResponseEntity getAppHttpResponseV2Entity(BusinessRequestEntity requestEntity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestEntity}, null, changeQuickRedirect, true, 12798, new Class[]{BusinessRequestEntity.class});
        if (proxyResult.isSupported) {
            return (BusinessResponseEntity) proxyResult.result;
        }
        // Same handling for the V2 bean type used by sendAppHttpRequestForSOAV2Sync.
        BusinessResponseEntity bizResponseEntity = Executors.doService(requestEntity, CtripAppHttpResponseV2.class);
        CtripAppHttpResponseV2 ctripAppHttpResponse = (CtripAppHttpResponseV2) bizResponseEntity.getResponseBean();
        if (ctripAppHttpResponse == null) {
            bizResponseEntity.setResponseState("1");
            bizResponseEntity.setErrorCode(bizResponseEntity.getErrorCode());
            bizResponseEntity.setErrorInfo(bizResponseEntity.getErrorInfo());
        }
        return bizResponseEntity;
    }

    private static void wrapHeadersParams(HashMap<String, String> extLogInfo, JSONObject headers) {
        if (PatchProxy.proxy(new Object[]{extLogInfo, headers}, null, changeQuickRedirect, true, 12795,
                new Class[]{HashMap.class, JSONObject.class}).isSupported) {
            return;
        }
        // A null map is replaced only locally, so values reach the caller only through a non-null
        // map, which wrapCallback always passes.
        if (extLogInfo == null) {
            extLogInfo = new HashMap<>();
        }
        if (headers != null) {
            // Copies four response headers when they are non-empty; x-service-call is stored as
            // gatewayTime and x-gate-region as gatewayRegion, overwriting any region set earlier
            // from the entity.
            String traceId = headers.getString("CLOGGING_TRACE_ID");
            String rootMessageId = headers.getString("RootMessageId");
            String gateTime = headers.getString("x-service-call");
            String gateWayRegion = headers.getString("x-gate-region");
            if (!TextUtils.isEmpty(traceId)) {
                extLogInfo.put("CLOGGING_TRACE_ID", traceId);
            }
            if (!TextUtils.isEmpty(rootMessageId)) {
                extLogInfo.put("RootMessageId", rootMessageId);
            }
            if (!TextUtils.isEmpty(gateTime)) {
                extLogInfo.put("gatewayTime", gateTime);
            }
            if (!TextUtils.isEmpty(gateWayRegion)) {
                extLogInfo.put("gatewayRegion", gateWayRegion);
            }
        }
    }

    /**
     * SOA 自定义回调
     */
    public interface NetworkRequestCallbackListener {


        /**
         * @param isSuccess       网络回调结果
         * @param errorCode       内部错误码
         * @param responseCode    响应码
         * @param errorInfo       错误信息/错误提示
         * @param failTypeEnum    失败枚举
         * @param responseHeaders 标准 json 格式 response headers
         * @param body            响应的 body
         * @param extLogInfo      tcp http 请求的额外参数
         */
        void onCallBack(boolean isSuccess, String errorCode, String responseCode, String errorInfo,
                        TaskFailEnum failTypeEnum, Map<String, String> responseHeaders, byte[] body,
                        Map<String, String> extLogInfo);
    }

    /**
     * 解析 url 的 soa 信息
     *
     * @param fullUrl 全路径地址
     * @return soa Code
     */
    public static Pair<String, String> parseSOACode(String fullUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fullUrl}, null, changeQuickRedirect, true, 12801, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Pair<String, String>) proxyResult.result;
        }
        try {
            Uri uri = Uri.parse(fullUrl);
            String path = uri.getPath();

            // Only paths beginning with /restapi/soa2 are parsed; any other path returns null.
            if (path.startsWith("/restapi/soa2")) {
                String serviceCode;
                String operation;

                List<String> segments = uri.getPathSegments();
                // Segment 2 is the service code: /restapi/soa2/11814/json/getList splits into
                // restapi, soa2, 11814, json, getList, giving ("11814", "getList").
                serviceCode = segments.get(2);
                //restapi/soa2/11814/json/getList
                if (segments.get(3).equals("json")) {
                    operation = segments.get(4);
                } else {      //restapi/soa2/11814/getList.json
                    // Example: /restapi/soa2/11814/getList.json gives operation "getList".
                    if (segments.get(3).contains(".json")) {
                        operation = segments.get(3).replace(".json", "");
                    } else {  //restapi/soa2/16806/ICE-web/shortcutCheck
                        operation = fullUrl.substring(fullUrl.indexOf(serviceCode) + serviceCode.length() + 1, fullUrl.length());
                        if (!TextUtils.isEmpty(operation)) {
                            if (operation.contains("?")) {
                                operation = operation.substring(0, operation.indexOf("?"));
                            }
                        }
                    }
                }

                // A path too short for segment 3, such as /restapi/soa2/123, throws; the catch
                // logs it and null is returned, the same result as an empty code or operation.
                if (TextUtils.isEmpty(serviceCode) || TextUtils.isEmpty(operation)) {
                    return null;
                }

                return new Pair<>(serviceCode, operation);
            }
        } catch (Exception ex) {
            LogUtil.e("error when parse soa code", ex.getMessage(), ex);
        }
        return null;
    }


    /**
     * Per-request state built by createAppHTTPReqestDetail and read by wrapCallback once the reply
     * arrives; extLogInfo is also the request entity's log map and gains response fields before
     * the metrics are logged.
     */
    @ProguardKeep
    public static class AppHTTPReqestDetail {
        String url;
        HashMap<String, String> extLogInfo;
        String sequenceId;
        String requestId;
        String serviceCode;
        String operation;
        CacheConfig cacheConfig;
        String fromCode;
        String method;
        JSONObject headerJson;
        int requestPath;
        /**
         * -1 means no body was sent; sendAppHttpRequestForSOA sets the real length otherwise.
         */
        long requestByteLength = -1;

    }

    /**
     * Outcome of the synchronous senders: errorCode is the entity's error code as text ("0" on
     * success), response is null on failure, and requestTag is always set empty by these senders.
     */
    public static class HTTPToTcpResult implements Serializable {
        public String errorCode;
        public TaskFailEnum failEnum;
        public String requestTag;
        public CtripAppHttpResponseV2 response;
    }
}
