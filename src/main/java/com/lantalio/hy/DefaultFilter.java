/*
 * Intercepts WebView navigation and resource loading for the hybrid container. Navigation to the
 * project scheme, or to either of two alias schemes rewritten to it, goes to the scheme dispatcher
 * instead of loading. Resource requests are answered from offline packages through HybridManager.
 * Below Android 5.0, CSS from two fixed host suffixes is fetched or wrapped in ReplaceURLStream,
 * so its font URLs point at the page's host and carry the real host in a query parameter. Those
 * rewritten font requests are later recognised, restored and fetched from the real host. Per-page
 * font lists are cached in a static map shared by every instance.
 */
package com.lantalio.hy;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.QHepburnMimeTypeUtils;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.react.atom.modules.qav.StatisticsUtil;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.hy.util.scheme.SchemeDispatcherControler;
import com.lantalio.network.okhttp.QOkHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Hy Filter 默认实现 (导航的拦截和离线包的拦截)
 */
public class DefaultFilter implements IFilter {

    private static final String TAG = "DefaultFilter";
    public static final String QUNAR_SCHEME = "qunarphone";
    public static final String hyScheme = "qunarhy";
    /**
     * Static cache from page URL to the font file URLs in that page's offline package; getFontUrl
     * fills it and all instances share it.
     */
    private static Map<String, List<String>> fontUrl = new HashMap<String, List<String>>();
    private QOkHttpClient okHttpClient = null;
    /**
     * True on API 21 and above; below that, the cross-domain font rewriting paths run and no
     * response headers are attached.
     */
    public static boolean hasL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * Query parameter, with its '=', that carries a font's real host inside a same-host URL;
     * ReplaceURLStream writes it and shouldInterceptRequest reads it back.
     */
    public static final String crossDomainPrefix = "Hy_origin_host_domain=";

    public DefaultFilter(){
        // One client with a 5-second connect timeout is reused for every network fetch this filter
        // makes.
        QOkHttpClient.Builder builder = new QOkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        okHttpClient = builder.build();
    }

    @Override
    public boolean shouldOverrideUrlLoading(IHyWebView webview, String url) {

        // Returns true when the URL was dispatched as a scheme, so the WebView does not load it;
        // false lets normal loading go on.
        Uri uri = Uri.parse(url);
        // 项目 scheme 判断大小写不敏感
        if (ProjectManager.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())
                || hyScheme.equals(uri.getScheme()) || QUNAR_SCHEME.equalsIgnoreCase(uri.getScheme())) {

            if (hyScheme.equals(uri.getScheme())) {
                url = url.replaceFirst(hyScheme, ProjectManager.getInstance().getScheme());
            } else if (QUNAR_SCHEME.equals(uri.getScheme())) {
                url = url.replaceFirst(QUNAR_SCHEME, ProjectManager.getInstance().getScheme());
            }

            // Dispatch failures are only logged, and the URL is still reported as handled.
            try {
                SchemeDispatcherControler.getInstance().getHySchemeDispatcher().sendScheme(webview.getContext(), url);
            } catch (Exception e) {
                LogUtil.e("TEST", e.getMessage());
            }
            return true;
        }
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public QunarWebResourceResponse shouldInterceptRequest(IHyWebView view, String url, final String originalUrl) {
        // originalUrl is the page URL, used for the same-host checks; a null return lets the
        // WebView fetch the URL itself.
        LogUtil.i(TAG, "interceptRequest url=" + url);
        // The global flag set through HyInit.Build.setNeedResourceIntercept.
        if(!ProjectManager.getInstance().isResourceIntercept()){
            return null;
        }
        boolean quankeSource = false;
        boolean fontSource = false;
        // A parse failure or a null host leaves quankeSource false.
        try {
            Uri uri = Uri.parse(url);
            if (uri.getHost().endsWith(".portal.example") || uri.getHost().endsWith(".static.example"))
                quankeSource = true;
        } catch (Exception e) {
            LogUtil.e("TEST", e.getMessage());
        }

        // Before Lollipop, only requests to the own static hosts or to the page's own host go on
        // to the offline lookup.
        if (!hasL) {//5.0以下既不是自有资源也不是本域名的请求放行
            if (!quankeSource && !UrlUtils.getHostByUrl(url).equals(UrlUtils.getHostByUrl(originalUrl))) {
                return null;
            }
        }

        if(!hasL && url.contains(crossDomainPrefix) && (UrlUtils.getHostByUrl(url).equals(UrlUtils.getHostByUrl(originalUrl)))){
            String host = UrlUtils.getQuery(url, crossDomainPrefix.replace("=",""));
            url = url.replace(UrlUtils.getHostByUrl(originalUrl), host).replace(crossDomainPrefix + host, "");
            if(url.endsWith("?")){
                url = url.replace("?", "");
            }
            LogUtil.i(TAG, "font url replaced=" + url);
            fontSource = true;
        }

        // Before Lollipop, a font on another host that was not restored above is left to the
        // WebView.
        if(!hasL && UrlUtils.isFont(url) && !fontSource && !(UrlUtils.getHostByUrl(url).equals(UrlUtils.getHostByUrl(originalUrl)))){//放行非本域名和非本地的字体文件
            return null;
        }

        QunarWebResourceResponse response = null;
        // Offline package lookup; null when no package holds this URL.
        WebResourceResponse webResourceResponse = HybridManager.getInstance().getResByUrl(url);
        // Records whether the offline package served this URL.
        resourcesStatistics(url, webResourceResponse!=null);
        if(webResourceResponse != null) {
            String mimeType = QHepburnMimeTypeUtils.obtainMimeType(url);
            // The MIME type is derived from the URL and overrides whatever the package response
            // had.
            if(!TextUtils.isEmpty(mimeType)) {
                // some os cannot get css mime type automatically.
                webResourceResponse.setMimeType(mimeType);
            }
        }
        // On Lollipop and above, offline resources get an open CORS header so cross-origin pages
        // can use them; this map replaces any headers already set.
        if(hasL && webResourceResponse != null) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Access-Control-Allow-Origin", "*");
            webResourceResponse.setResponseHeaders(headers);
        }

        // Before Lollipop, CSS from the own hosts has its font URLs rewritten, and the network is
        // used only when the offline package has no copy.
        if (!hasL && UrlUtils.urlSuffixed(url, ".css") && quankeSource) {
            if(webResourceResponse == null) {
                LogUtil.i(TAG, "net css replaced=" + url);
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(url)
                        .build();
                Response okHttpResponse = null;
                try {
                    okHttpResponse = okHttpClient.newCall(request).execute();
                    // The body is read fully into memory, so the response can be closed in finally
                    // while the rewritten stream stays readable.
                    ReplaceURLStream inputStream = new ReplaceURLStream(new ByteArrayInputStream(okHttpResponse.body().bytes()), UrlUtils.getOkHttpEncoding(okHttpResponse), getFontUrl(url, originalUrl), UrlUtils.getHostByUrl(originalUrl));
                    webResourceResponse = new WebResourceResponse(UrlUtils.getOkHttpContenttype(okHttpResponse), UrlUtils.getOkHttpEncoding(okHttpResponse), inputStream);
                } catch (IOException e) {
                    LogUtil.e(TAG, String.format("网络请求异常url=%s", url));
                } finally {
                    if(okHttpResponse != null){
                        okHttpResponse.close();
                    }
                }
            }else{
                LogUtil.i(TAG, "css replaced=" + url);
                // Offline data is wrapped with a null encoding, so ReplaceURLStream decodes it as
                // UTF-8.
                webResourceResponse.setData(new ReplaceURLStream(webResourceResponse.getData(), null, getFontUrl(url, originalUrl), UrlUtils.getHostByUrl(originalUrl)));
            }
        }

        // A restored font with no offline copy is fetched from its real host and buffered the same
        // way as the CSS above.
        if(!hasL && fontSource && webResourceResponse==null){
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .build();
            Response okHttpResponse = null;
            try {
                okHttpResponse = okHttpClient.newCall(request).execute();
                InputStream inputStream = new ByteArrayInputStream(okHttpResponse.body().bytes());
                webResourceResponse = new WebResourceResponse(UrlUtils.getOkHttpContenttype(okHttpResponse), UrlUtils.getOkHttpEncoding(okHttpResponse), inputStream);
            } catch (IOException e) {
                LogUtil.e(TAG, String.format("网络请求异常url=%s", url), e);
            } finally {
                if(okHttpResponse != null){
                    okHttpResponse.close();
                }
            }
        }

        if (webResourceResponse != null) {
            // The status and headers constructor is used only on Lollipop and above when headers
            // are set; otherwise the three-argument form is used.
            response = hasL && webResourceResponse.getResponseHeaders() != null ? new QunarWebResourceResponse(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), 200, "OK", webResourceResponse.getResponseHeaders(), webResourceResponse.getData()) : new QunarWebResourceResponse(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), webResourceResponse.getData());
        }
        return response;
    }

    /**
     * Returns the live body stream, or null on an IO failure; the response is left open so the
     * stream stays readable, and the caller owns closing it.
     */
    public InputStream netGetStream(String url) {
        InputStream inputStream = null;
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            inputStream = response.body().byteStream();
        } catch (IOException e) {
            LogUtil.e("HyLog", String.format("网络请求异常url=%s", url), e);
        }
        return inputStream;
    }



    /**
     * fileUrl is the requested resource and url is the page. When they are equal, the page itself
     * is loading, so its cached entry is dropped and recomputed. The hybrid id comes from the file
     * URL, falling back to the page URL. When neither yields an id, an empty list is returned and
     * nothing is cached.
     */
    public List<String> getFontUrl(String fileUrl, String url) {
        // 文件地址与页面地址相同时清除该页面的缓存
        if(fileUrl.equals(url)){
            fontUrl.remove(url);
        }

        if (fontUrl.containsKey(url)) {
            return fontUrl.get(url);
        }
        String hyId = HybridManager.getInstance().getHybrididByUrl(fileUrl);
        if (TextUtils.isEmpty(hyId)) {
            hyId = HybridManager.getInstance().getHybrididByUrl(url);
        }
        List<String> fonts = new ArrayList<String>();
        if (!TextUtils.isEmpty(hyId)) {
            final List<String> urls = HybridManager.getInstance().getUrlsByHyId(hyId);
            for (String fileName : urls) {
                if (UrlUtils.isFont(fileName)) {
                    fonts.add(fileName);
                }
            }
            fontUrl.put(url, fonts);
        }
        return fonts;
    }

    /**
     * 资源统计
     */
    private void resourcesStatistics(String url, boolean istrue){
        // The version sent is 0 when no package info exists for the id.
        HybridManager manager = HybridManager.getInstance();
        // 离线包名
        String hyid = manager.getHybrididByUrl(url);
        HybridInfo info = manager.getHybridInfoById(hyid);
        StatisticsUtil.resourcesStatictics(hyid, info == null ? 0 : info.version, url, istrue);
    }

    public static class ReplaceURLStream extends InputStream {
        private InputStream originInputStream;
        private String encode = "utf-8";
        private byte[] byteResult;
        private boolean readFinished = false;
        private StringBuilder resultStr = new StringBuilder();
        private List<String> urls = new ArrayList<String>();
        private int index = 0;
        private String hostDomain;
        private List<String> noUsedForNotGC = new ArrayList<String>();

        public ReplaceURLStream(InputStream originInputStream, String encode, List<String> urls, String hostDomain) {
            this.originInputStream = originInputStream;
            if (!TextUtils.isEmpty(encode)) {
                this.encode = encode;
            }
            if (urls != null) {
                this.urls = urls;
            }
            this.hostDomain = hostDomain;
        }

        @Override
        public int available() throws IOException {
            return originInputStream.available();
        }

        @Override
        public int read() {
            // The flag is set even when reading failed, so a failure makes every later read return
            // -1 instead of retrying.
            if (!readFinished) {
                readAllStream();
                readFinished = true;
            }
            if (byteResult == null) {
                return -1;
            } else {
                if (index < byteResult.length) {
                    index++;
                    // The mask keeps the value in 0..255 as InputStream requires, leaving -1 free
                    // to mean end of stream.
                    return byteResult[index - 1] & 0xFF;
                }
            }
            return -1;
        }

        private void readAllStream() {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(originInputStream, encode));
                String strLine;
                // readLine strips line terminators, and each line is written back with "\n", so
                // CRLF becomes LF and the output always ends with a newline.
                while ((strLine = br.readLine()) != null) {
                    noUsedForNotGC.add(strLine);
                    for (String url : urls) {
                        String urlWithoutScheme;
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        if (!TextUtils.isEmpty(scheme)) {
                            urlWithoutScheme = url.replace(scheme + ":", "");
                        } else {
                            urlWithoutScheme = url;
                        }
                        if (strLine.contains(urlWithoutScheme)) {
                            StringBuilder sb = new StringBuilder(urlWithoutScheme.replace(uri.getHost(), hostDomain));
                            // 只替换不带参数的地址，原域名放在参数中
                            if (!urlWithoutScheme.contains("?")) {
                                sb.append("?").append(crossDomainPrefix).append(uri.getHost());
                                strLine = strLine.replace(urlWithoutScheme, sb.toString());
                            }
                        }
                    }
                    resultStr.append(strLine).append("\n");
                }
                noUsedForNotGC = null;

                // Encoded with the same charset used to decode, so any non-font bytes round-trip.
                byteResult = resultStr.toString().getBytes(encode);
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("input", "", e);
            } catch (IOException e) {
                LogUtil.e("input", "", e);
            }
        }
    }

}
