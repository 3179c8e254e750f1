/*
 * Handles the response of the splash-ad request sent by AdTask. A usable ad triggers several
 * steps: cleanup of old files, downloads of media not yet stored for its end date, an update of
 * the stored splash-ad list, and fire-and-forget monitor requests. A usable ad has a start date,
 * an end date and at least one image, gif or video URL. An unusable ad clears the stored list
 * instead. Status becomes 1 in onStart, 3 on transport failure or a missing body, and 2 once a
 * usable response or an exception has been handled.
 */
package com.lantalio.atom.attemper.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.attemper.utils.ADDownloadUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.acra.ACRA;

public class AdCallback implements Callback {

    /**
     * May be null; every status update checks it first.
     */
    private AdTask task;

    public AdCallback(AdTask task) {
        this.task = task;
    }

    // 发送广告监测
    private void sendMonitorRequests(String[] urls) {
        // Null or empty arrays send nothing; empty entries inside the array are skipped one by one
        // below.
        if (urls == null || urls.length == 0) {
            return;
        }
        // One client serves all monitor URLs; each call is enqueued and its failure ignored, so
        // one bad URL does not stop the others.
        QOkHttpClient client = new QOkHttpClient();
        String userAgent = getUserAgent();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader(
                            "User-Agent", userAgent).build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            QLog.d("Okhttp", "requestAdExposureUrl response:" + call.request().url(), new Object[]{});
                        }
                    });
                } catch (Exception e) {
                    QLog.e(e);
                }
            }
        }
    }

    /**
     * Tries the http.agent system property, then the WebView default agent, then a fixed name, and
     * escapes the chosen value so the header holds only printable ASCII and tab.
     */
    private static String getUserAgent() {
        String originUserAgent = "";
        try
        {
            originUserAgent = System.getProperty("http.agent");
            if (TextUtils.isEmpty(originUserAgent))
                originUserAgent = WebSettings.getDefaultUserAgent(QApplication.getContext());
        } catch (Exception e) {
            QLog.e(e.getMessage());
        }

        if (TextUtils.isEmpty(originUserAgent)) {
            originUserAgent = "QSpiderAndroid";
        }
        StringBuilder busSb = new StringBuilder();
        int strLen = originUserAgent.length();
        for (int i = 0; i < strLen; i++) {
            char c = originUserAgent.charAt(i);
            if (((c <= 31) && (c != '\t')) || (c >= 127)) {
                busSb.append(String.format("\\u%04x", new Object[] { Integer.valueOf(c) }));
            } else {
                busSb.append(c);
            }
        }
        QLog.d("QUserAgent",originUserAgent,new Object[]{});
        return busSb.toString();
    }

    /**
     * Called by AdTask before enqueuing, so status is 1 while the request is in flight.
     */
    public void onStart() {
        if (task != null) {
            task.setStatus((byte) 1);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (task != null) {
            task.setStatus((byte) 3);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        QLog.e("splashAd request end");
        if (response.body() == null) {
            if (task != null) {
                task.setStatus((byte) 3);
            }
            return;
        }
        try {
            // The body can be read only once, so its text is kept for both logging and parsing.
            String result = response.body().string();
            if (TextUtils.isEmpty(result)) {
                return;
            }
            QLog.w(result);
            AdResult adResult = JsonUtils.parseObject(result, AdResult.class);
            // When this check fails, the else branch clears the stored splash list.
            if (adResult != null && adResult.data != null && !TextUtils.isEmpty(adResult.data.startDate) && !TextUtils
                    .isEmpty(adResult.data.endDate) && (!TextUtils.isEmpty(adResult.data.imgUrl) || !TextUtils
                    .isEmpty(adResult.data.gifUrl) || !TextUtils.isEmpty(adResult.data.videoUrl))) {
                // With ads switched off, a usable ad is neither downloaded nor stored, but status
                // still becomes 2.
                if (!SwitchEnv.getInstance().isCloseAd()) {
                    ADDownloadUtil.clearOldFiles();
                    // 广告图片首次下载时记录日志
                    boolean imgNeedDownload = !TextUtils.isEmpty(adResult.data.imgUrl) && (!hasDownloadedFile(
                            adResult.data.endDate, adResult.data.imgUrl));
                    // Files are looked up by end date and URL, so the same image with a new end
                    // date is downloaded again.
                    if (imgNeedDownload) {
                        ADDownloadUtil.downloadFile(adResult.data.endDate, adResult.data.imgUrl);
                        ADDownloadUtil.sAdImageUrl = adResult.data.imgUrl;
                        if (task != null && !task.isBackFromHome()) {
                            QTrigger.newLogTrigger(QApplication.getContext()).log("AdCallback",
                                    "广告图片首次下载:" + adResult.data.imgUrl);
                        }
                    }
                    if (!TextUtils.isEmpty(adResult.data.gifUrl) && !hasDownloadedFile(adResult.data.endDate,
                            adResult.data.gifUrl)) {
                        ADDownloadUtil.downloadFile(adResult.data.endDate, adResult.data.gifUrl);
                    }

                    // Video is fetched only on Wi-Fi, and only when no file exists yet for this
                    // end date and URL.
                    if (!TextUtils.isEmpty(adResult.data.videoUrl) && ADDownloadUtil.isNetworkWIFI(QApplication
                            .getContext())) {
                        if (!hasDownloadedFile(adResult.data.endDate, adResult.data.videoUrl)) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            WindowManager wm =
                                    (WindowManager) QApplication.getContext().getSystemService(
                                            Context.WINDOW_SERVICE);
                            if (wm != null && wm.getDefaultDisplay() != null)
                                wm.getDefaultDisplay().getMetrics(metrics);
                            // 仅在宽高比不超过0.66的屏幕上下载视频
                            boolean notFullScreen = metrics.heightPixels != 0 && (metrics.widthPixels * 1.0f / metrics.heightPixels <= 0.66);
                            // A height of 0 (metrics not filled) blocks the download; e.g.
                            // 1080x1920 gives 0.5625 and downloads, 1080x1440 gives 0.75 and does
                            // not.
                            if (notFullScreen) {
                                ADDownloadUtil.downloadFile(adResult.data.endDate, adResult.data.videoUrl);
                            }
                        }
                    }

                    // Stored text that is missing or fails to parse yields a fresh empty list.
                    List<AdResult.AdData> adList = null;
                    try {
                        adList = JSON.parseArray(GlobalEnv.getInstance().getSplashAdUrl(),AdResult.AdData.class);
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                    if(adList==null){
                        adList = new ArrayList<AdResult.AdData>();
                    }
                    // remove uses AdData.equals, so an equal earlier entry moves to the front
                    // instead of being duplicated. Only the first two entries are kept, e.g. [new,
                    // a, b] is stored as [new, a].
                    adList.remove(adResult.data);
                    adList.add(0, adResult.data);
                    GlobalEnv.getInstance().putSplashAdUrl(JSON.toJSONString(adList.size() > 2 ? adList
                            .subList(0, 2) : adList));

                    if (!TextUtils.isEmpty(adResult.data.monitorUrl)) {
                        // monitorUrl holds comma-separated URLs.
                        sendMonitorRequests(adResult.data.monitorUrl.split(","));
                    }
                }
            } else {
                GlobalEnv.getInstance().putSplashAdUrl("");
                return;
            }
        } catch (Throwable e) {
            // Any failure while parsing or downloading is reported and logged; execution falls
            // through so status still becomes 2.
            ACRA.getErrorReporter().handleException(e);
            QLog.e(e);
        }
        if (task != null) {
            task.setStatus((byte) 2);
        }

    }

    /**
     * True when ADDownloadUtil returns a non-empty path for this end date and URL.
     */
    private boolean hasDownloadedFile(String endDate, String url) {
        String ifExistDownloadFile = ADDownloadUtil.ifFileExistReturnPath(endDate, url);
        return !TextUtils.isEmpty(ifExistDownloadFile);
    }
}
