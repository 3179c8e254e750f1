/*
 * Utility functions for the app's HTTP layer: they normalize request URLs and add gateway query
 * parameters, gzip-and-encode request bodies and reverse that on responses, copy OkHttp response
 * headers and bodies without consuming them, and turn a finished request's CTHTTPMetricModel into
 * a flat string map that is logged as o_http_cancel, o_http_success or o_http_fail. logHTTPMetrics
 * is the hub: it calls parseSOACode, formatRequestChannel and isProxy to fill the map, then hands
 * that same map to replayTrace and reportMalfunction. Shared state is limited to two lazily built
 * fastjson configs and the static changeQuickRedirect hooks. Methods that check a hook first call
 * PatchProxy, and when it reports isSupported they return its result instead of running their own
 * body.
 */
package ctrip.android.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.dns.DnsConfigManager;
import ctrip.android.httpv2.CTHTTPMetricModel;
import ctrip.android.httpv2.CTHttpUtils;
import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.ubt.CollectFoundationDataManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONObject;

import app.reporter.HttpTraceReporter;

public class SOAHTTPUtil {
    /**
     * Built by getHTTPParserConfig on its first call and reused afterwards; null until then.
     */
    static ParserConfig parserConfig;
    /**
     * Built by getHTTPSeralizeConfig on its first call and reused afterwards; null until then.
     */
    static SerializeConfig serializeConfig;
    /**
     * Marks a body as gzip-compressed and then encoded; encryptRequestIfNeed sets it to "1", and
     * decryptResponseIfNeed decodes only when a response carries exactly "1".
     */
    public static final String SOAEncryptHeaderFieldKey = "X-Encrypt-Version";
    /**
     * Handed to PatchProxy.proxy at the top of the methods that check it; when the returned result
     * says isSupported, that result replaces the method's own logic.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 从http请求Headers里面获取使用的全局traceId，返回相对位置
     */
    public static int getRequestRelativeSeq(Map<String, String> headers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{headers}, null, changeQuickRedirect, true, 10411, new Class[]{Map.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            // The text after the last dash of the trace id is the relative sequence, e.g.
            // "abc-def-12" gives 12. A missing key, an id without a dash, or a non-numeric tail
            // (caught below) all give -1.
            if (headers.containsKey("traceIDForGateway")) {
                String traceId = String.valueOf(headers.get("traceIDForGateway"));
                if (traceId.contains("-")) {
                    int pos = traceId.lastIndexOf("-");
                    return Integer.parseInt(traceId.substring(pos + 1));
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    public static int getRequestRelativeSeq(String traceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{traceId}, null, changeQuickRedirect, true, 10412, new Class[]{String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Same parsing as the Map overload, but a null id gives -1, and a non-numeric tail such as
        // "abc-x" throws NumberFormatException because nothing here catches it.
        if (traceId != null && traceId.contains("-")) {
            int pos = traceId.lastIndexOf("-");
            return Integer.parseInt(traceId.substring(pos + 1));
        }
        return -1;
    }

    /**
     * 获取http返回中的body，并返回byte数组，可以多次调用
     */
    public static byte[] getByteArrayFormHttpResponseBody(Response response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, null, changeQuickRedirect, true, 10414, new Class[]{Response.class});
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        if (response == null) {
            return null;
        }
        try {
            // Reads from a clone of the buffered body, so the response body itself stays unread
            // and this can be called repeatedly. When cloneBodyForResponse returns null,
            // bodyBufferToByteArray throws on it and the catch turns that into a null result, as
            // it does for any IO failure.
            return bodyBufferToByteArray(cloneBodyForResponse(response));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] bodyBufferToByteArray(Buffer buffer) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer}, null, changeQuickRedirect, true, 10415, new Class[]{Buffer.class});
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // Reads every byte currently held; reading drains this buffer, which is why callers pass a
        // clone rather than the source's own buffer.
        return buffer.readByteArray(buffer.size());
    }

    /**
     * 可以多次调用
     */
    private static Buffer cloneBodyForResponse(Response response) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, null, changeQuickRedirect, true, 10416, new Class[]{Response.class});
        if (result.isSupported) {
            return (Buffer) result.result;
        }
        // Any missing link in the body, source, buffer chain gives null rather than an exception.
        if (response.body() == null || response.body().source() == null || response.body().source().buffer() == null) {
            return null;
        }
        BufferedSource source = response.body().source();
        // request() makes the source fill its buffer with at least this many bytes or until the
        // stream ends. A known length of 2048 loads those 2048 bytes; an unknown length (-1) asks
        // for Long.MAX_VALUE, which in effect buffers the whole body.
        source.request(response.body().contentLength() < 0 ? Long.MAX_VALUE : response.body().contentLength());
        // The clone copies the buffered bytes, so the source's buffer still holds them for whoever
        // reads the body later.
        return source.buffer().clone();
    }

    /**
     * 返回Http响应头。返回的Map可能为null
     */
    public static Map<String, String> covertResponseHeaders(Response connection) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{connection}, null, changeQuickRedirect, true, 10413, new Class[]{Response.class});
        if (patchResult.isSupported) {
            return (Map<String, String>) patchResult.result;
        }
        if (connection == null || connection.headers() == null) {
            return null;
        }
        // One entry per name: for a repeated header, headers.get returns its last value, so
        // earlier values are lost. Names keep the case they arrived with.
        Map<String, String> result = new HashMap<>();
        Headers headers = connection.headers();
        for(int i = 0; i < headers.size(); i++) {
            result.put(headers.name(i), headers.get(headers.name(i)));
        }
        return result;
    }


    public static boolean isSOAUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 10422, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Plain substring tests anywhere in the string, so the markers also match inside a query
        // or host part; null gives false. appendFrom uses this to decide whether to add gateway
        // parameters.
        return url != null && (url.contains("restapi/soa2") || url.contains("restapi/passport") || url.contains("restful/soa2"));
    }

    public static String generateUrl(String url, boolean https, boolean isFoundation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(https ? (byte) 1 : (byte) 0), new Byte(isFoundation ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 10406, new Class[]{String.class, boolean.class, boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (url == null) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        // Anything not starting with "http" is treated as a path relative to the base URL that the
        // https and isFoundation flags select. One leading slash is removed first, so "/restapi/x"
        // becomes base + "restapi/x"; a lone "/" is kept, and an empty string yields just the
        // base.
        if (!url.startsWith("http")) {
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                if (url.startsWith("/") && url.length() > 1) {
                	url = url.substring(1, url.length());
                }
            }
            return HttpConfig.getUrlPolicy().getBaseUrl(https, isFoundation) + url;
        }
        // Absolute http URLs are upgraded to https only when StringUtil's URL check accepts them
        // and they do not opt out with disable_redirect_https=1; all other absolute URLs are
        // returned unchanged.
        if (url.startsWith("http://") && !url.contains("disable_redirect_https=1")) {
            if (StringUtil.isCtripURL(url)) {
                return url.replace("http://","https://");
            }
        }
        return url;
    }

    /**
     * 通用请求参数
     */
    public static String appendFrom(String url, String from) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, from}, null, changeQuickRedirect, true, 10407, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (url == null) {
            return url;
        }
        try {
            // Only gateway URLs are tagged, and the __gw_platform check keeps a URL that already
            // passed through here from getting the parameters a second time.
            if (isSOAUrl(url) && !url.contains("__gw_platform")) {
                Uri.Builder b = Uri.parse(url).buildUpon();
                b.appendQueryParameter("__gw_appid", AppInfoConfig.getAppId());
                b.appendQueryParameter("__gw_ver", AppInfoConfig.getAppInnerVersionCode());
                b.appendQueryParameter("__gw_os", "Android");
                b.appendQueryParameter("__gw_platform", "APP");
                // from is added only when non-empty; the other four parameters are always added
                // together.
                if (!TextUtils.isEmpty(from)) {
                    b.appendQueryParameter("__gw_from", URLEncoder.encode(from));
                }

                url = b.build().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static ParserConfig getHTTPParserConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10424, new Class[0]);
        if (result.isSupported) {
            return (ParserConfig) result.result;
        }
        // The first call registers custom handlers for the org.json JSONObject and JSONArray
        // types; those handlers throw OrgJsonException, so parsing into either type through this
        // config fails instead of producing a value.
        if (parserConfig == null) {
            parserConfig = new ParserConfig();
            parserConfig.putDeserializer(JSONObject.class, new AndroidJsonArrayDeserializer());
            parserConfig.putDeserializer(JSONArray.class, new AndroidJsonObjectDeserializer());
        }

        return parserConfig;
    }

    public static SerializeConfig getHTTPSeralizeConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10423, new Class[0]);
        if (result.isSupported) {
            return (SerializeConfig) result.result;
        }
        // Same lazy pattern for output: writing an org.json JSONObject or JSONArray through this
        // config reaches a serializer that throws OrgJsonException.
        if (serializeConfig == null) {
            serializeConfig = new SerializeConfig();
            serializeConfig.put(JSONObject.class, new AndroidJsonObjectSerializer());
            serializeConfig.put(JSONArray.class, new AndroidJsonArraySerializer());
        }

        return serializeConfig;
    }

    /**
     * 超时时间不在有效范围内时返回默认值
     */
    public static int formatTimeout(int timeout) {
        // Accepts 5000 to 120000 inclusive; anything else falls back to 15000. E.g. 3000 gives
        // 15000, 120000 stays 120000, 120001 gives 15000.
        if (timeout >= 5000 && timeout <= 120000) {
            return timeout;
        }
        return 15000;
    }

    /**
     * 格式化优化检测结果
     */
    public static String formatRequestChannel(int requestPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(requestPath)}, null, changeQuickRedirect, true, 10425, new Class[]{int.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // 16 and 8 only match exactly; 16 with other bits set, e.g. 17, falls through to the bit
        // checks below and gives "quic".
        if (requestPath == 1 << 4) {
            return "onroad";
        } else if ((requestPath == 1 << 3)) {
            return "cache";
        } else {
            // Bits 0, 1 and 2 are joined with dashes in that order: 5 (bits 0 and 2) gives
            // "quic-http", 7 gives "quic-tcp-http". A value with none of these bits, such as 0 or
            // 24, gives "others".
            StringBuilder sb = new StringBuilder();
            if ((requestPath & (1 << 0)) > 0) {//quic
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append("quic");
            }
            if ((requestPath & (1 << 1)) > 0) {//tcp
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append("tcp");
            }
            if ((requestPath & (1 << 2)) > 0) {//http
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append("http");
            }
            if (sb.length() > 0) {
                return sb.toString();
            } else {
                return "others";
            }
        }
    }

    /**
     * 上报HTTP请求埋点
     */
    public static void logHTTPMetrics(CTHTTPMetricModel metricModel) {
        // A null url ends the method before anything is logged; the model itself is dereferenced
        // here, so it must not be null.
        if (PatchProxy.proxy(new Object[]{metricModel}, null, SOAHTTPUtil.changeQuickRedirect, true, 10408, new Class[]{CTHTTPMetricModel.class}).isSupported || metricModel.url == null) {
            return;
        }
        HashMap<String,String> extMap = new HashMap<>();
        try {
            extMap.put("originalUrl",metricModel.url);
            // requestUrl holds only the path, without scheme, host or query. If parsing throws,
            // requestUrl is set to an empty string while originalUrl is still kept.
            Uri uri = Uri.parse(metricModel.url);
            String path = uri.getPath();
            extMap.put("requestUrl", !TextUtils.isEmpty(path) && path.contains("?") ? path.substring(0,path.indexOf("?")) : path);
            extMap.put("requestHost", uri.getHost());
        } catch (Exception e) {
            e.printStackTrace();
            extMap.put("requestUrl","");
        }
        extMap.put("method", metricModel.method);
        // An empty status code is logged as "Unknown", which later makes reportMalfunction's
        // integer parse fail, so the client subtype is kept.
        if (!TextUtils.isEmpty(metricModel.statusCode)) {
            extMap.put("statusCode", metricModel.statusCode);
        } else {
            extMap.put("statusCode", "Unknown");
        }
        extMap.put("needRetry", metricModel.needRetry ? "1" : "0");
        // -1 marks an unknown length, and in that case the key is left out of the map.
        if (metricModel.requestLen != -1L) {
            extMap.put("reqLength", String.valueOf(metricModel.requestLen));
        }
        if (metricModel.responseLen != -1L) {
            extMap.put("respLength", String.valueOf(metricModel.responseLen));
        }
        // Trace ids are copied under their own names, except x-service-call, which is stored as
        // gatewayTime and later passed to HttpTraceReporter. isSOA is set when any of
        // CLOGGING_TRACE_ID, RootMessageId or x-service-call is non-empty; cb_trace_id does not
        // count.
        if (metricModel.headers != null) {
            String clogTraceId = (String)metricModel.headers.get("CLOGGING_TRACE_ID");
            String rootMessageId = (String)metricModel.headers.get("RootMessageId");
            String cbTraceId = (String)metricModel.headers.get("cb_trace_id");
            String traceId = (String)metricModel.headers.get("x-service-call");
            if (clogTraceId != null) {
                extMap.put("CLOGGING_TRACE_ID", clogTraceId);
            }
            if (rootMessageId != null) {
                extMap.put("RootMessageId", rootMessageId);
            }
            if(cbTraceId != null) {
                extMap.put("cb_trace_id", cbTraceId);
            }
            if (traceId != null) {
                extMap.put("gatewayTime", traceId);
            }
            if (!StringUtil.emptyOrNull(clogTraceId) || !StringUtil.emptyOrNull(rootMessageId) || !StringUtil.emptyOrNull(traceId)) {
                extMap.put("isSOA", "true");
            }
        }
        if (!TextUtils.isEmpty(metricModel.errorReason)) {
            extMap.put("errorReason", metricModel.errorReason);
        }
        if (!TextUtils.isEmpty(metricModel.errorCode)) {
            extMap.put("errorCode", metricModel.errorCode);
        }
        if (!TextUtils.isEmpty(metricModel.fromCode)) {
            extMap.put("log_from", metricModel.fromCode.toLowerCase());
        }
        extMap.put("useSotp", metricModel.useSOTP ? "1" : "0");

        //无Sotp请求打ABVersion
        if (!metricModel.useSOTP) {
            // Only requests without SOTP report a DNS AB version. It is the real version when a
            // DNS has been set on CtripHTTPClientV2 or the version is neither B nor C, and "A"
            // otherwise.
            String ABVersion = DnsConfigManager.getInstance().dnsABVersion();
            if (CtripHTTPClientV2.hasSetDns() || (!"B".equals(ABVersion) && !"C".equals(ABVersion))) {
                extMap.put("encryptedDNSAbVersion", ABVersion);
            } else {
                extMap.put("encryptedDNSAbVersion", "A");
            }
        }
        extMap.put("isAppOnForeground", DeviceUtil.isAppOnForeground()?"1":"0");
        // extInfo is merged after the fields above, so it can override them, while keys written
        // later (serviceCode, operation, protocol, requestPath and others) override extInfo.
        // Nothing else in this method writes isFromCache, replayTraceID or traceIDForGateway, so
        // replayTrace sees them only when extInfo supplies them.
        if (metricModel.extInfo != null) {
            extMap.putAll(metricModel.extInfo);
        }
        // A URL that parseSOACode recognizes supplies serviceCode and operation. Otherwise any
        // values from extInfo are kept, and missing ones become empty strings so both keys are
        // always present.
        Pair<String, String> m = parseSOACode(metricModel.url);
        if (m != null) {
            extMap.put("serviceCode", m.first);
            extMap.put("operation", TextUtils.isEmpty(m.second) ? "" : ((String)m.second).toLowerCase());
        } else {
            extMap.put("serviceCode", TextUtils.isEmpty((CharSequence)extMap.get("serviceCode")) ? "" : (String)extMap.get("serviceCode"));
            extMap.put("operation", TextUtils.isEmpty((CharSequence)extMap.get("operation")) ? "" : (String)extMap.get("operation"));
        }

        // Duration in seconds. totalTime (ms) wins when it is non-negative, e.g. 1500 gives 1.5;
        // otherwise it is the time elapsed since startTimestamp.
        double costTime = (System.currentTimeMillis() - metricModel.startTimestamp) / 1000.0f;
        if (metricModel.totalTime >= 0) {
            //将毫秒转换为秒
            costTime = (double)(metricModel.totalTime / 1000.0f);
        }
        //指现在app是否处于前后台
        extMap.put("appOnForeground", FoundationContextHolder.isAppOnForeground() ? "1" : "0");
        String protocol = metricModel.protocol;
        // When a Cronet request-info provider is configured, it may replace the model's protocol
        // with the server's QUIC version for this URL.
        if (HttpConfig.getICronetRequestInfo() != null) {
            protocol = HttpConfig.getICronetRequestInfo().getServerQuicVersion(metricModel.url, metricModel.protocol);
        }
        //Quic版本信息
        extMap.put("protocol", protocol);

        //NQE, 网络类型
        if (NqeManger.getInstance().isReady()) {
            // Quality is reported only once NQE is ready, so the key is absent early on.
            extMap.put("qualityType", "" + NqeManger.getInstance().getLastQuality());
        }

        if (isProxy()) {
            extMap.put("useProxy","1");
        } else {
            extMap.put("useProxy","0");
        }

        //请求路径原始值
        extMap.put("requestPath",String.valueOf(metricModel.requestPath));

        //请求通道，枚举整理
        extMap.put("requestChannel",formatRequestChannel(metricModel.requestPath));

        //标记请求使用的Uniteid版本
        extMap.put("ctUniteVersion","1");

        //统一化处理超时逻辑 abVersion
        extMap.put("abVersionForQuicTest", CTHttpUtils.getDefaultTimeoutABVersion());

        // Exactly one of the three monitor events is logged, checked in this order, so a cancelled
        // request is never reported as success or failure even when success is set. replayTrace
        // runs for success and failure, and reportMalfunction runs only for failure.
        if (metricModel.isCancel) {
            //主动取消
            UBTLogPrivateUtil.logMonitor("o_http_cancel", costTime, extMap);
            //mobilexlg收集日志
            if (LogUtil.xlgEnabled()) {
                LogUtil.d("HTTPRequest->cancel  url:" + metricModel.url);
            }
        } else if (metricModel.success) {
            //成功
            UBTLogPrivateUtil.logMonitor("o_http_success", costTime, extMap);
            //mobilexlg收集日志
            if (LogUtil.xlgEnabled()) {
                LogUtil.d("HTTPRequest->success  url:" + metricModel.url);
            }
            replayTrace(extMap,true);
        } else {
            //失败 o_http_fail
            UBTLogPrivateUtil.logMonitor("o_http_fail", costTime, extMap);
            if (LogUtil.xlgEnabled()) {
                LogUtil.d("HTTPRequest->error" + ":" + metricModel.errorReason + " url" + ":" + metricModel.url);
            }
            reportMalfunction(costTime,extMap);
            replayTrace(extMap,false);
        }

        // Trace reporting for developer tools. The response code is the status code on success and
        // the error code on failure, or -1 when that text is not an integer.
        if (FlipperBusinessUtil.isTripToolsEnable()) {
            //网络请求抓包上报
            int responseCode = 0;
            try {
                if (metricModel.success) {
                    responseCode = Integer.parseInt(metricModel.statusCode);
                } else {
                    responseCode = Integer.parseInt(metricModel.errorCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseCode = -1;
            }
            byte[] reportBody = metricModel.body;
            // Without a captured body, a small JSON object holding errorCode and errorReason is
            // sent instead, so the trace still carries the outcome.
            if (reportBody == null) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("errorCode", metricModel.errorCode);
                jsonObject.put("errorReason", metricModel.errorReason);
                reportBody = jsonObject.toJSONString().getBytes();
            }
            // The name sent is serviceCode/operation from the map, e.g. "12345/getfoo", together
            // with the gatewayTime value that came from x-service-call.
            HttpTraceReporter.reportHttpTrace(metricModel.requestTag, "HTTP", extMap.get("serviceCode") + "/" +extMap.get("operation"), System.currentTimeMillis(),responseCode,
                    extMap, metricModel.reportResponseHeaders,extMap.get("gatewayTime"),reportBody);
        }
    }

    private static void replayTrace(final Map<String, String> extMap,final boolean isSuccess) {
        if (PatchProxy.proxy(new Object[]{extMap,new Byte(isSuccess ? (byte)1 : 0)},null,changeQuickRedirect,true,10410,new Class[]{Map.class,Boolean.TYPE}).isSupported) {
            return;
        }
        // Returns early unless the map is present, a base info provider exists, replay collection
        // is on, and the result did not come from cache.
        if (extMap == null) {
            return;
        }
        BaseInfoProvider baseInfo = FoundationLibConfig.getBaseInfoProvider();
        if (baseInfo == null) {
            return;
        }
        if (!baseInfo.replayCollecting()) {
            return;
        }

        if ("1".equals(extMap.get("isFromCache"))) {
            return;
        }
        // seq is parsed from traceIDForGateway in the map and is -1 when it is absent; status
        // carries the outcome, and networkId is added only on success.
        Map<String,Object> replayTrace = new HashMap<>();
        replayTrace.put("type","network");
        replayTrace.put("from","o_http_success");
        replayTrace.put("serviceCode",extMap.get("serviceCode"));
        replayTrace.put("serviceName",extMap.get("operation"));
        replayTrace.put("seq",getRequestRelativeSeq(extMap));
        replayTrace.put("status",isSuccess);
        if (isSuccess) {
            replayTrace.put("networkId",extMap.get("replayTraceID"));
        }
        CollectFoundationDataManager.INSTANCE.accept(replayTrace);
    }


    private static void reportMalfunction(Number cost, final Map<String, String> extMap) {
        if (PatchProxy.proxy(new Object[]{cost,extMap},null,changeQuickRedirect,true,10409,new Class[]{Number.class,Map.class}).isSupported) {
            return;
        }
        // Does nothing unless the malfunction center is enabled.
        if (!CTMalfunctionCenter.INSTANCE.isEnable()) {
            return;
        }
        Map<String, String> extInfo = new HashMap<>();
        extInfo.put("subtype", "client");

        // subtype starts as client and switches to server for a positive status outside 200-299 or
        // for error code -9002 or -9001. E.g. 404 gives server; 200 and 0 give client; "Unknown"
        // also gives client because the parse throws and is ignored.
        String statusCode = extMap.get("statusCode");
        try {
            if (statusCode != null && Integer.parseInt(statusCode) > 0 && (Integer.parseInt(statusCode) >= 300 || Integer.parseInt(statusCode) < 200)) {
                extInfo.put("subtype", "server");
            }
        } catch (Exception e) {
        }

        String errorCode = extMap.get("errorCode");
        if (errorCode != null && ("-9002".equals(errorCode) || "-9001".equals(errorCode))) {
            extInfo.put("subtype", "server");
        }
        CTMalfunctionCenter.INSTANCE.collect("o_http_fail", cost, "Network", extInfo,extMap);
    }

    public static Pair<String, String> parseSOACode(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 10417, new Class[]{String.class});
        if (result.isSupported) {
            return (Pair<String, String>) result.result;
        }
        try {
            Uri uri = Uri.parse(url);
            // For soa2 paths the segments are restapi or restful, soa2, serviceCode, then the
            // operation in one of three forms: "json/op", "op.json", or the raw text after
            // serviceCode. E.g. /restapi/soa2/12345/json/getFoo and
            // /restapi/soa2/12345/getFoo.json both give (12345, getfoo).
            if (uri.getPath().startsWith("/restapi/soa2") || (uri.getPath().startsWith("/restful/soa2"))) {
                List<String> segs = uri.getPathSegments();
                String serviceCode = segs.get(2);
                String operation = null;
                if (segs.get(3).equals("json")) {
                    operation = segs.get(4);
                } else if (segs.get(3).contains(".json")) {
                    operation = segs.get(3).replace(".json", "");
                } else {
                    operation = url;
                    // The fallback takes the URL text from one character after serviceCode and
                    // cuts it at "?", so /restapi/soa2/12345/a/b?x=1 yields "a/b".
                    operation = operation.substring(operation.indexOf(serviceCode) + serviceCode.length() + 1, operation.length());
                    if (!TextUtils.isEmpty(operation) && operation.contains("?")) {
                        operation = operation.substring(0, operation.indexOf("?"));
                    }
                }

                // An empty part gives null. Too few segments throw IndexOutOfBoundsException,
                // which the catch logs before null is returned.
                if (!TextUtils.isEmpty(serviceCode) && !TextUtils.isEmpty(operation)) {
                    return new Pair(serviceCode.toLowerCase(), operation.toLowerCase());
                }
            } else if (uri.getPath().startsWith("/gateway/api/soa2/") || uri.getPath().startsWith("/restapi/passport/gateway/")) {
                // Gateway paths need at least five segments, with the service at index 3 and the
                // operation at index 4: /gateway/api/soa2/12345/getFoo gives (12345, getfoo).
                List<String> segs = uri.getPathSegments();
                if (segs.size() >= 5) {
                    String serviceCode = segs.get(3);
                    String operation = segs.get(4);
                    if (!TextUtils.isEmpty(serviceCode) && !TextUtils.isEmpty(operation)) {
                        return new Pair(serviceCode.toLowerCase(), operation.toLowerCase());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("error when parse soa code", e.getMessage(), e);
        }

        return null;
    }

    public static byte[] decryptResponseIfNeed(Response response) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, null, changeQuickRedirect, true, 10419, new Class[]{Response.class});
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // bytes() reads the whole body, so the response body cannot be read again after this call.
        byte[] buffer = response.body().bytes();
        String encryptVersion = response.header(SOAEncryptHeaderFieldKey, "");
        // Reverses encryptRequestIfNeed: decode first, then gunzip. A missing header defaults to
        // "", and any value other than "1" returns the bytes unchanged.
        if (buffer != null && "1".equals(encryptVersion)) {
            byte[] compressed = EncodeUtil.Decode(buffer);
            return GzipUtil.uncompress(compressed);
        }
        return buffer;
    }

    /**
     * 接口加密：压缩并加密请求body，同时在请求头中标记加密版本
     * @param headers 必传参数，会写入加密版本请求头
     * @param body 请求body
     * @param urlString 加密失败时用于埋点
     * @return 加密后的body，加密失败时返回原body
     */
    public static byte[] encryptRequestIfNeed(Map<String, String> headers, byte[] body, String urlString) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{headers, body, urlString}, null, changeQuickRedirect, true, 10418, new Class[]{Map.class, byte[].class, String.class});
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // headers must be present because the version header is written into it; null throws a
        // RuntimeException.
        if (headers == null) {
            throw new RuntimeException("encryptRequest need http headers!");
        }

        // The header is set before the body checks, so a null body still returns null with the
        // header left at "1"; only an empty encode result removes it again.
        headers.put(SOAEncryptHeaderFieldKey, "1");

        //1.body为空时无需加密
        if (body == null) {
            return null;
        }

        //2.根据获取的body进行加密操作
        byte[] buffer = GzipUtil.compress(null, body);
        byte[] encode = EncodeUtil.Encode(buffer);

        // An empty encode result is logged with the URL as o_fail_soa_req_encrypt, the header is
        // removed, and the original uncompressed body is sent instead.
        if (encode.length <= 0) {
            Map<String, String> debugLog = new HashMap<>();
            debugLog.put("request", urlString);
            UBTLogPrivateUtil.logMonitor("o_fail_soa_req_encrypt", 1, debugLog);
            headers.remove(SOAEncryptHeaderFieldKey);
            return body;
        }

        return encode;
    }

    /**
     * Registered in getHTTPSeralizeConfig for org.json JSONObject. Unless PatchProxy handles the
     * call, write always throws OrgJsonException.
     */
    @ProguardKeep
    public static class AndroidJsonObjectSerializer implements ObjectSerializer {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
            if (PatchProxy.proxy(new Object[]{serializer, object, fieldName, fieldType}, this, changeQuickRedirect, false, 10431, new Class[]{JSONSerializer.class, Object.class, Object.class, Type.class}).isSupported) {
                return;
            }
            throw new OrgJsonException("write org JSONObject error");
        }
    }

    /**
     * Unless PatchProxy handles the call, deserialze throws OrgJsonException, so this class's own
     * code never produces a value.
     */
    @ProguardKeep
    public static class AndroidJsonObjectDeserializer implements ObjectDeserializer {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public JSONObject deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parser, type, fieldName}, this, changeQuickRedirect, false, 10429, new Class[]{DefaultJSONParser.class, Type.class, Object.class});
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
            throw new OrgJsonException("parse org JSONObject error");
        }

        @Override
        public int getFastMatchToken() {
            return 0;
        }
    }

    /**
     * Registered in getHTTPSeralizeConfig for org.json JSONArray. Unless PatchProxy handles the
     * call, write always throws OrgJsonException.
     */
    @ProguardKeep
    public static class AndroidJsonArraySerializer implements ObjectSerializer {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
            if (PatchProxy.proxy(new Object[]{serializer, object, fieldName, fieldType}, this, changeQuickRedirect, false, 10428, new Class[]{JSONSerializer.class, Object.class, Object.class, Type.class}).isSupported) {
                return;
            }
            throw new OrgJsonException("write org json array error");
        }
    }

    /**
     * Unless PatchProxy handles the call, deserialze throws OrgJsonException, so this class's own
     * code never produces a value.
     */
    @ProguardKeep
    public static class AndroidJsonArrayDeserializer implements ObjectDeserializer {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public JSONArray deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parser, type, fieldName}, this, changeQuickRedirect, false, 10426, new Class[]{DefaultJSONParser.class, Type.class, Object.class});
            if (result.isSupported) {
                return (JSONArray) result.result;
            }
            throw new OrgJsonException("parse org json array error");
        }

        @Override
        public int getFastMatchToken() {
            return 0;
        }
    }

    /**
     * 是否配置了代理
     */
    public static boolean isProxy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10421, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reads the JVM's http proxy system properties. The result is true only when a host is set
        // and the port is not -1; a missing port counts as -1, so a host with no port gives false.
        // A non-numeric port makes parseInt throw.
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(proxyHost) && -1 != Integer.parseInt(proxyPort == null ? "-1" : proxyPort);
    }


    public static void anitBot(String link) {
        if (PatchProxy.proxy(new Object[]{link},null,changeQuickRedirect,true,10420,new Class[]{String.class}).isSupported) {
            return;
        }
        // Forwards the link to the configured anti-bot policy; when none is configured, the call
        // does nothing.
        if (HttpConfig.getAntiBotPolicy() != null) {
            HttpConfig.getAntiBotPolicy().antiBot(link);
        }
    }

    /**
     * Unchecked exception thrown by the org.json serializer and deserializer classes above.
     */
    public static class OrgJsonException extends RuntimeException {
        public OrgJsonException(String message) {
            super(message);
        }
    }
}
