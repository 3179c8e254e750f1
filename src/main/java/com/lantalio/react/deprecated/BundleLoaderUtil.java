/*
 * Loads a sub-bundle's JS text and delivers it as a JSBundleLoader. It first waits for
 * FirstPageLoadUtil to signal end, then looks the URL up in HybridManager's local resources (QP).
 * On a miss it downloads the URL with OkHttp. Each stage opens a YReactStaticsManager timing under
 * a key made unique with the hybrid id or URL plus the current millis. The class also checks a
 * hybrid's JS patch version and can trigger a single-package resource update.
 */
package com.lantalio.react.deprecated;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.utils.FirstPageLoadUtil;
import com.lantalio.qapm.network.instrumentation.okhttp3.QOkHttpUtils;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.QJSBundleLoader;
import com.lantalio.react.bridge.loader.HybridMessage;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StatisticJsonFactory;
import com.lantalio.react.proxy.StatisticsHelper;
import com.lantalio.react.proxy.StatisticsProxy;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

@Deprecated
public class BundleLoaderUtil {

    /**
     * Read once at class initialization; when it is null, resource statistics in getStringFormQP
     * are skipped.
     */
    private static StatisticsProxy mStatisticsProxy = QRNRuntime.getInstance()
            .getQRNConfigure().getStatisticsProxy();

    private static final String JS_PATCH_VERSION = "v3.19.0";

    /**
     * Returns true only when the hybrid's extra JSON holds a non-empty "JS_PATCH_VERSION" exactly
     * equal to JS_PATCH_VERSION; missing extras or an empty value give false.
     */
    public static boolean useJSPatch(String hybridId) {
        JSONObject extraObj = HybridManager.getInstance().getExtraByHyId(hybridId);
        if (extraObj != null) {
            String jsPatchVersion = extraObj.getString("JS_PATCH_VERSION");
            if (!TextUtils.isEmpty(jsPatchVersion)) {
                return jsPatchVersion.equals(JS_PATCH_VERSION);
            }
        }
        return false;
    }

    public static void sendQpUpdateRequest(String hybridId) {
        if (TextUtils.isEmpty(hybridId)) {
            return;
        }

        HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(hybridId);
        if (hybridInfo == null) {
            // Falls back to the default info when no registered info exists for the id.
            hybridInfo = HybridManager.getInstance().getDefaultHybridInfo(hybridId);
        }

        boolean tip = false;
        try {
            // If showNetTips throws, the error is logged and tip stays false, so the update
            // request is still sent.
            tip = QRNRuntime.getInstance().getQRNConfigure().showNetTips();
        } catch (Throwable e) {
            Timber.e(e);
        }
        // 分包弱网提醒中不开启分包更新
        if (!tip) {
            HyResInitializer.getInstance(QGlobalEnv.getInstance().getApplication())
                    .sendSingleUpdateRequest(hybridInfo);
        }
    }

    /**
     * 请求QP资源，若QP失败，则调用callback通知调用方
     * @param hybridId 分包Id
     * @param bundleUrl bundle路径
     * @param callback 加载回调
     */
    public static void getStringFormQP(final String hybridId, final String bundleUrl, final
    QPLoadCallback callback) {
        final HybridManager hybridManager = HybridManager.getInstance();
        // All lookup work runs inside end(), on whatever thread FirstPageLoadUtil calls it from,
        // and only after that signal.
        FirstPageLoadUtil.getInstance().start(hybridId, new FirstPageLoadUtil.CallBack() {
            @Override
            public void end() {
            String unique = "qp_response_to_bundle_time" + hybridId + System.currentTimeMillis();
            YReactStaticsManager.getInstance().signBegin("qp_response_to_bundle_time", unique);
            WebResourceResponse response = hybridManager.getResByUrl(bundleUrl);
            HybridInfo hybridInfo = hybridManager.getHybridInfoById(hybridId);
            // With no hybrid info registered, statistics report version 0.
            int version = hybridInfo != null ? hybridInfo.version : 0;
            if (mStatisticsProxy != null) {
                mStatisticsProxy.resourcesStatictics(hybridId, version, bundleUrl, response != null);
            }

            if (response != null) {
                Timber.d("frame js use res: %s", bundleUrl);
                InputStream is = response.getData();
                // getStringFromStream turns a read failure into a RuntimeException, which leaves
                // end() before hasQp or noQp is called.
                final String jsBundle = getStringFromStream(is);
                org.json.JSONObject obj = new org.json.JSONObject();
                try {
                    obj.put("hybridId", HybridMessage.getOriginalHybriId(hybridId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                YReactStaticsManager.getInstance().signEnd(unique, obj);
                callback.hasQp(bundleUrl, jsBundle);
            } else {
                // On a miss the QP timing started above is not ended here; only the hit path calls
                // signEnd.
                callback.noQp(bundleUrl);
            }
            }
        });
    }

    /**
     * 从bundleUrl中加载分包JS字符串
     * @param hybridId 分包Id
     * @param bundleUrl bundle路径
     * @param loaderListener 加载监听器
     */
    public static void getStringFromUrl(final String hybridId, final String bundleUrl,
                                        final JSBundleLoaderListener loaderListener) {
        // This outer timing spans the QP lookup and, on a miss, the network download as well.
        final String statKey = "bBundle_load_time" + hybridId + System.currentTimeMillis();
        YReactStaticsManager.getInstance().signBegin("bBundle_load_time", statKey);
        getStringFormQP(hybridId, bundleUrl, new QPLoadCallback() {
            @Override
            public void hasQp(String bundleUrl, String jsBundle) {
                StatisticsHelper.getInstance().setBundleFrom(hybridId, "qp");
                String originHybriId = HybridMessage.getOriginalHybriId(hybridId);
                org.json.JSONObject object = StatisticJsonFactory
                        .generateBBundleAvailableTimeWithFromParam(originHybriId,
                        "qp", jsBundle.length());
                YReactStaticsManager.getInstance().signEnd(statKey, object);
                // The last argument is true only when the original hybrid id is the platform id.
                loaderListener.onJSBundleLoaderSuccess(
                        QJSBundleLoader.createBundleFromString(jsBundle,
                                bundleUrl, "qunar_react_native_platform".equals(
                                        originHybriId)));
            }

            @Override
            public void noQp(final String bundleUrl) {
                StatisticsHelper.getInstance().setBundleFrom(hybridId, "online");
                // The network path delivers on the UI thread, because requestNetResource posts
                // every result there.
                BundleLoaderUtil.requestNetResource(bundleUrl, new NoQPCallBack() {

                    @Override
                    public void loadSuccess(String jsBundle, String finalUrl) {
                        String originHybriId = HybridMessage.getOriginalHybriId(hybridId);
                        org.json.JSONObject object = StatisticJsonFactory
                                .generateBBundleAvailableTimeWithFromParam(originHybriId,
                                        "online", jsBundle.length());
                        YReactStaticsManager.getInstance().signEnd(statKey, object);
                        // finalUrl is the requested URL itself, as passed back by
                        // requestNetResource.
                        loaderListener.onJSBundleLoaderSuccess(QJSBundleLoader.createBundleFromString(jsBundle, finalUrl,
                                "qunar_react_native_platform".equals(originHybriId)));
                    }

                    @Override
                    public void loadError(String msg) {
                        // A load failure forwards the message without ending statKey.
                        loaderListener.onJSBundleLoaderFailure(msg);
                    }
                });
            }
        });
    }

    /**
     * Reads 2048 chars at a time with the platform default charset. An IOException is rethrown as
     * a RuntimeException carrying only its message. The reader, and with it the stream, is closed
     * in finally.
     */
    private static String getStringFromStream(InputStream is) {
        InputStreamReader isr = new InputStreamReader(is);
        StringBuilder sb = new StringBuilder();
        int next;
        char[] buf = new char[2048];
        try {
            while ((next = isr.read(buf)) != -1) {
                sb.append(buf, 0, next);
            }
            return sb.toString();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        } finally {
            try {
                isr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void requestNetResource(final String urlString,NoQPCallBack callBack) {
        final String statKey = "bBundle_request_time" + urlString + System.currentTimeMillis();
        YReactStaticsManager.getInstance().signBegin("bBundle_request_time", statKey);
        // A new client is built for each request, with a 10 s connect and 20 s read timeout. The
        // call is enqueued asynchronously, and each outcome is posted to the UI thread.
        QOkHttpUtils.getOkHttpClientBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build().newCall(new Request.Builder().url(urlString)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Timber.e(e);
                org.json.JSONObject object = StatisticJsonFactory
                        .generateBBundleRequestParam(urlString, -1, TextUtils
                                .isEmpty(e.getMessage()) ? "Fail" : e.getMessage());
                YReactStaticsManager.getInstance().signEnd(statKey, object);
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.loadError("load " + urlString + " failed! cause: " + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // For a non-2xx response the error body text itself becomes the error message.
                    final String result = response.body().string();
                    org.json.JSONObject object = StatisticJsonFactory
                            .generateBBundleRequestParam(urlString, response.code(), TextUtils
                                    .isEmpty(response.message()) ? "Fail" : response.message());
                    YReactStaticsManager.getInstance().signEnd(statKey, object);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.loadError(result);
                        }
                    });
                    return;
                }
                try {
                    org.json.JSONObject object = StatisticJsonFactory
                            .generateBBundleRequestParam(urlString, response.code(), TextUtils
                                    .isEmpty(response.message()) ? "OK" : response.message());
                    // The timing ends before the body is read, so it covers the request up to
                    // headers but not the body download.
                    YReactStaticsManager.getInstance().signEnd(statKey, object);
                    InputStream is = response.body().byteStream();
                    final String jsBundleString = getStringFromStream(is);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.loadSuccess(jsBundleString, urlString);
                        }
                    });
                } catch (RuntimeException e) {
                    Timber.e(e);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.loadError(urlString);
                        }
                    });
                }
            }
        });

    }

    /**
     * QP加载回调
     */
    public interface QPLoadCallback {
        /**
         * 请求QP成功
         * @param bundleUrl bundle路径
         * @param jsBundle JS内容
         */
        void hasQp(String bundleUrl, String jsBundle);

        /**
         * 没有QP
         * @param bundleUrl bundle路径
         */
        void noQp(String bundleUrl);
    }

    /**
     * Used only by getStringFromUrl's network fallback to receive requestNetResource results.
     */
    private interface NoQPCallBack {
        void loadSuccess(String jsBundle, String finalUrl);

        void loadError(String msg);
    }

}
