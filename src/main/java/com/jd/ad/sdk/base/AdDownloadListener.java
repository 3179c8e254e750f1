/*
 * Download-state callback for an interstitial ad that only writes a status line to AdLog for each
 * stage: click, progress, pause, failure, install start and install finished.
 */
package com.jd.ad.sdk.base;

import com.jd.ad.sdk.core.DownloadCallback;
import com.jd.ad.sdk.util.AdLog;

public class AdDownloadListener implements DownloadCallback {

    /**
     * Set by the first onDownloadProgress call so the in-progress message is logged once per
     * listener, not on every progress update; it is never reset, so progress after a pause or
     * failure logs nothing.
     */
    public boolean progressShown;

    public final InterstitialAd interstitialAd;

    @Override
    public void onClick() {
        AdLog.info("点击开始下载");
    }

    @Override
    public void onDownloadProgress(long completedBytes, long totalBytes, String downloadUrl, String contentName) {
        if (!progressShown) {
            progressShown = true;
            AdLog.info("下载中，点击暂停");
        }
    }

    @Override
    public void onInstallFinished(String filePath, String downloadUrl) {
        AdLog.info("安装完成，点击图片打开");
    }

    @Override
    public void onInstallStart(long completedBytes, String downloadUrl, String contentName) {
        AdLog.info("点击安装");
    }
    public AdDownloadListener(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onDownloadFailed(long completedBytes, long totalBytes, String downloadUrl, String contentName) {
        AdLog.info("下载失败，点击重新下载");
    }

    @Override
    public void onDownloadPaused(long completedBytes, long totalBytes, String downloadUrl, String contentName) {
        AdLog.info("下载暂停，点击继续");
    }
}
