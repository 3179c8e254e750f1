/*
 * Wraps another IFilter and passes URL-loading decisions straight to it. With the zip cache on,
 * resource requests also go to the wrapped filter, and the last 20 URLs it answered are kept in a
 * static list. Otherwise, requests for listed debug hosts, or for .js/.css/.string files when
 * clear-cache is on, are fetched with this class's own OkHttp client, with the host optionally
 * swapped for a configured IP. The body comes back as a 200 response. Everything else returns null
 * so the WebView loads it normally.
 */
package com.lantalio.hy.debug;

import android.text.TextUtils;

import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.debug.fragment.bean.OffLineUrlBean;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.network.okhttp.QOkHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * webview的url拦截器
 *
 */

public class DebugDefaultFilter implements IFilter {
    private IFilter baseFilter;


    public DebugDefaultFilter(IFilter baseFilter) {
        this.baseFilter = baseFilter;
        QOkHttpClient.Builder builder = new QOkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        // The client has a 10-second connect timeout and is stored in the field declared at the
        // end of the class.
        okHttpClient = builder.build();
    }


    @Override
    public boolean shouldOverrideUrlLoading(IHyWebView iHyWebView, String s) {
        return baseFilter.shouldOverrideUrlLoading(iHyWebView, s);
    }


    @Override
    public QunarWebResourceResponse shouldInterceptRequest(IHyWebView iHyWebView, String url, String requestTag) {
        if (DebugSettingHelper.isCacheZip()) {
            QunarWebResourceResponse response = baseFilter.shouldInterceptRequest(iHyWebView, url, requestTag);
            // Only URLs the wrapped filter actually answered are recorded.
            if(response != null) {
                //离线包记录
                OffLineUrlBean bean = new OffLineUrlBean();
                bean.url = url;
                bean.time = System.currentTimeMillis();
                mOfflineUrlList.add(bean);
                // Drops the oldest entries from the front, so at most the 20 newest remain.
                while (mOfflineUrlList.size() > 20) {
                    mOfflineUrlList.remove(0);
                }
            }
            return response;
        } else if (DebugSettingHelper.containsHost(UrlUtils.getHostByUrl(url)) || (DebugSettingHelper.isClearCache()
                && (UrlUtils.urlSuffixed(url, ".js") || UrlUtils.urlSuffixed(url, ".css")
                || UrlUtils.urlSuffixed(url, ".string")))) {
            LogUtil.e("hydebug", "debug net ......" + url);
            QunarWebResourceResponse response = null;
            Request request = null;
            String hostUrl = UrlUtils.getHostByUrl(url);
            String ipUrl = DebugSettingHelper.getHostIP(hostUrl);
            // The ipCheck result picks the branch: false just swaps the host, true also sends the
            // original host in a host header. Both need host mapping on and a non-empty IP.
            boolean isIpCheck = UrlUtils.ipCheck(ipUrl);
            //走网络请求
            if (DebugSettingHelper.isHostOpen() && !isIpCheck && !TextUtils.isEmpty(ipUrl)) {
                String urlNow = url.replace(hostUrl, ipUrl);
                request = new Request.Builder().url(urlNow).build();
            } else if (DebugSettingHelper.isHostOpen() && !TextUtils.isEmpty(ipUrl)) {
                String urlNow = url.replace(hostUrl, ipUrl);
                request = new Request.Builder().url(urlNow).addHeader("host", hostUrl).build();
            } else if (DebugSettingHelper.isClearCache() && (UrlUtils.urlSuffixed(url, ".js")
                    || UrlUtils.urlSuffixed(url, ".css")
                    || UrlUtils.urlSuffixed(url, ".string"))) {
                // No IP mapping applies here, so the original URL is fetched directly instead of
                // using the WebView cache.
                request = new Request.Builder().url(url).build();
            }else{
                // Returning null hands the request back to the WebView.
                return null;
            }
            Response okHttpResponse = null;
            try {
                okHttpResponse = okHttpClient.newCall(request).execute();
                // The whole body is read into memory so the OkHttp response can be closed in
                // finally while the stream stays readable.
                InputStream inputStream = new ByteArrayInputStream(okHttpResponse.body().bytes());
                Map<String,String> arrayMap = new HashMap<>();
                arrayMap.put("Access-Control-Allow-Origin","*");
                // The status is always reported as 200 "OK" with Access-Control-Allow-Origin "*",
                // whatever the server returned.
                response = new QunarWebResourceResponse(UrlUtils.getOkHttpContenttype(okHttpResponse), UrlUtils.getOkHttpEncoding(okHttpResponse), 200, "OK", arrayMap, inputStream);
            } catch (IOException e) {
                LogUtil.e("waimai",String.format("网络请求异常url=%s",url), e);
            } finally {
                if (null != okHttpResponse){
                    okHttpResponse.close();
                }
            }
            // After an IOException response is still null, so the WebView loads the URL itself.
            return response;
        }
        return null;
    }

    /**
     * This static list is shared by every instance of the filter and holds the 20-entry history.
     */
    public static List<OffLineUrlBean> mOfflineUrlList =  new ArrayList<>();

    private QOkHttpClient okHttpClient = null;

}
