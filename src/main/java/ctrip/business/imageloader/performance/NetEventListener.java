/*
 * Records timings for each OkHttp call into a JSONObject supplied by the caller. When the call
 * ends or fails, it also reports response and connect times to NqeManger. Each callback stamps
 * System.currentTimeMillis() into a field and a JSON key, and recordEnd writes durations derived
 * from those stamps. The reusedConn flag starts true and turns false at dnsEnd. That flag decides
 * whether first-package and total times are measured from requestStart or from dnsStart. The
 * caller's JSON object is the shared state: its displayStart entry is read at construction and
 * every event writes into it.
 */
package ctrip.business.imageloader.performance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.httpv2.nqe.NqeManger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class NetEventListener extends EventListener {
    private long dnsStart;
    private long connectStart;
    private long secureConnectStart;
    private long connectEnd;
    private long secureConnectEnd;
    private long firstPackageTime,queueWaitTime,displayStart;
    private long requestStart, responseStart;
    /**
     * Stays true, and "reusedConn" stays "1", for any call that receives no dnsEnd event.
     */
    private boolean reusedConn = true;
    private final static String displayStartTag = "displayStart";
    private final JSONObject netJson;

    public NetEventListener(JSONObject netJson){
        this.netJson = netJson;
        putJson("reusedConn","1");
        // optLong yields 0 when the key is absent or not numeric; the value is then written back
        // as a long.
        displayStart = netJson.optLong(displayStartTag);
        putJson(displayStartTag,displayStart);
    }

    private void evaluateFirstPageTime(){
        // responseHeadersStart and responseBodyStart both call this, and the zero check keeps only
        // the first result. Example: requestStart 1000 and responseStart 1150 on a reused
        // connection give 150.
        if (firstPackageTime == 0) {
            if(reusedConn){
                firstPackageTime = responseStart - requestStart;
            }else{
                firstPackageTime = responseStart - dnsStart;
            }
            putJson("firstPackageTime",firstPackageTime);
        }
    }

    private void evaluateTotalTime(long responseEndTime){
        // Example: with dnsStart 900, a fresh connection ending at 1400 gives totalTime 500; a
        // reused one starting at requestStart 1200 gives 200.
        long startTime = reusedConn ? requestStart : dnsStart;
        putJson("totalTime",responseEndTime - startTime);
    }

    private void putJson(String key, Object val){
        // Null values and keys are skipped, and any exception from put is printed and swallowed,
        // so a bad entry never throws back into OkHttp's event dispatch.
        if(netJson != null && key != null && val != null){
            try{
                netJson.put(key,val);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 中间步骤的耗时计算
     */
    private void recordEnd(String endTimeKey,String eventTimeKey,long startTime){
        // Stores the end timestamp under endTimeKey and end minus startTime under eventTimeKey.
        // For example, a start of 100 and an end of 180 store 180 and 80.
        long endTime = System.currentTimeMillis();
        putJson(endTimeKey,endTime);
        putJson(eventTimeKey,endTime - startTime);
    }

    /**
     * 上报nqe
     */
    private void reportNqe(boolean success){
        // Response time stays 0 unless both response and request starts were stamped.
        long respTime = 0;
        if(responseStart > 0 && requestStart > 0){
            respTime = responseStart - requestStart;
        }
        long connectTime = 0;
        if(connectEnd > 0 && connectStart > 0){
            // Subtracts the TLS phase so only the TCP part is reported. Example: connect 100 to
            // 400 with TLS 150 to 350 gives 300 - 200 = 100.
            if(secureConnectEnd > 0 && secureConnectStart > 0){
                connectTime = connectEnd - connectStart - (secureConnectEnd - secureConnectStart);
            }else{
                connectTime = connectEnd - connectStart;
            }
        }
        NqeManger.getInstance().reportHTTP(success,respTime,connectTime);
    }

    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        putJson("domainLookupStart",dnsStart = System.currentTimeMillis());
        // Queue wait runs from the displayStart read at construction to the start of DNS lookup.
        queueWaitTime = dnsStart - displayStart;
        putJson("queueWaitTime",queueWaitTime);
    }

    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName, @NonNull List<InetAddress> inetAddressList) {
        recordEnd("domainLookupEnd","dnsTime",dnsStart);
        // Once DNS has finished, timing baselines switch from requestStart to dnsStart.
        reusedConn = false;
        putJson("reusedConn","0");
    }

    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        putJson("connectStart",connectStart = System.currentTimeMillis());
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        putJson("secureConnectionStart",secureConnectStart = System.currentTimeMillis());
    }

    @Override
    public void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
        // Kept in a field because reportNqe needs the TLS end, which recordEnd stamps separately.
        secureConnectEnd = System.currentTimeMillis();
        recordEnd("secureConnectionEnd","sslTime",secureConnectStart);
    }

    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol) {
        connectEnd = System.currentTimeMillis();
        recordEnd("connectEnd","connectTime",connectStart);
        // On a fresh connection the request phase is timed from connect end; the zero checks in
        // the request callbacks then leave this value alone.
        putJson("requestStart",requestStart = System.currentTimeMillis());
    }

    @Override
    public void connectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol, @NonNull IOException ioe) {
        // A failed attempt still records its connect duration and end stamp, but does not set
        // requestStart.
        connectEnd = System.currentTimeMillis();
        recordEnd("connectEnd","connectTime",connectStart);
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        // On a reused connection no connect events fire, so requestStart is first set here.
        // queueWaitTime is likewise measured to requestStart when no DNS event has set it.
        if(requestStart == 0){
            putJson("requestStart",requestStart = System.currentTimeMillis());
        }
        if(queueWaitTime == 0){
            queueWaitTime = requestStart - displayStart;
            putJson("queueWaitTime",queueWaitTime);
        }
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        // requestTime runs from requestStart, which on a fresh connection is the connect end, so
        // it covers the whole request phase.
        recordEnd("requestEnd","requestTime",requestStart);
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        // Same guards as requestHeadersStart; whichever request callback runs first sets both
        // values.
        if(requestStart == 0){
            putJson("requestStart",requestStart = System.currentTimeMillis());
        }
        if(queueWaitTime == 0){
            queueWaitTime = requestStart - displayStart;
            putJson("queueWaitTime",queueWaitTime);
        }
    }

    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        // When a body is sent, this overwrites the requestEnd and requestTime written at headers
        // end.
        recordEnd("requestEnd","requestTime",requestStart);
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        // The zero check keeps the earliest response stamp, whether headers or body arrived first.
        if(responseStart == 0){
            putJson("responseStart",responseStart = System.currentTimeMillis());
        }
        evaluateFirstPageTime();
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        recordEnd("responseEnd","responseTime",responseStart);
        // totalTime is written here and again at responseBodyEnd, so the last write covers the
        // body.
        evaluateTotalTime(System.currentTimeMillis());
        // Stored as the protocol's string form, such as "h2" or "http/1.1".
        putJson("protocol",response.protocol() + "");
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        if(responseStart == 0){
            putJson("responseStart",responseStart = System.currentTimeMillis());
        }
        evaluateFirstPageTime();
    }

    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        recordEnd("responseEnd","responseTime",responseStart);
        evaluateTotalTime(System.currentTimeMillis());
    }

    @Override
    public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
        // A failure still reports whatever response and connect times were stamped.
        reportNqe(false);
    }

    @Override
    public void callEnd(@NonNull Call call) {
        reportNqe(true);
    }
}
