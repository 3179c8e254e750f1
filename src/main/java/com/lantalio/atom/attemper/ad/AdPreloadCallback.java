/*
 * Handles the response of the preload request sent by AdPreloadTask. Each entry that has both an
 * end date and a URL is downloaded unless a file for that pair already exists. Status becomes 1 in
 * onStart, 3 on failure or a missing body, and 2 once the list has been processed.
 */
package com.lantalio.atom.attemper.ad;

import android.text.TextUtils;

import com.lantalio.atom.attemper.utils.ADDownloadUtil;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.log.QLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AdPreloadCallback implements Callback {

    private AdPreloadTask task;

    public AdPreloadCallback(AdPreloadTask task) {
        this.task = task;
    }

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
        // Without a body there is nothing to parse, so this is treated like a transport failure.
        if (response.body() == null) {
            if (task != null) {
                task.setStatus((byte) 3);
            }
            return;
        }
        try {
            String result = response.body().string();
            if (TextUtils.isEmpty(result)) {
                return;
            }
            QLog.w(result);
            AdPreloadResult adResult = JsonUtils.parseObject(result, AdPreloadResult.class);
            // With no entries there is nothing to download; the method returns before the final
            // status update.
            if (adResult == null || adResult.data == null || adResult.data.size() == 0) {
                return;
            }
            for (AdPreloadResult.AdPreloadData adPreloadData : adResult.data) {
                if (!TextUtils.isEmpty(adPreloadData.endDate) && !TextUtils.isEmpty(adPreloadData.url)) {
                    if (!hasDownloadedFile(adPreloadData.endDate, adPreloadData.url)) {
                        ADDownloadUtil.downloadFile(adPreloadData.endDate, adPreloadData.url);
                    }
                }
            }
        } catch (Throwable e) {
            // An exception from parsing or from a download stops the loop and is logged; status
            // still becomes 2 below.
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
