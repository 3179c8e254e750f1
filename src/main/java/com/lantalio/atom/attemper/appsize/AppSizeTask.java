/*
 * Measures the app's cache, data and code sizes and logs them as one JSON statistic. run returns
 * early when necessary() is false. Otherwise it sets status 1 on a pool thread and asks
 * AppSizeUtils for the sizes. The callback formats each size with one shared DecimalFormat and
 * logs them with the SDK level under APP_SIZE_STATISTIC_LOG.
 */
package com.lantalio.atom.attemper.appsize;

import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.AppSizeUtils;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.log.QLog;

import java.text.DecimalFormat;

public class AppSizeTask extends Task {
    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The status is set on the pool thread before the size request starts.
                setStatus((byte) 1);
                AppSizeUtils.requestAppSize(QApplication.getContext(), new AppSizeUtils.OnBackListener() {
                    @Override
                    public void backData(final long cacheSize, final long dataSize, final long appSize) {
                        // The callback work goes back to the pool, so formatting and logging do
                        // not run on the thread that delivers backData.
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                QLog.e("AppSizeTask", "cacheSize = " + cacheSize + ",dataSize = " + dataSize + ",appSize = " + appSize);
                                JSONObject jsonObj = new JSONObject();
                                DecimalFormat df = AppSizeUtils.getUniFormat();
                                // The total is data plus app size, without cache. For example,
                                // data 30, app 70 and cache 5 give a total of 100 before
                                // formatting.
                                jsonObj.put("totalSize", AppSizeUtils.formatSize(dataSize + appSize, df));
                                jsonObj.put("cacheSize", AppSizeUtils.formatSize(cacheSize, df));
                                jsonObj.put("dataSize", AppSizeUtils.formatSize(dataSize, df));
                                jsonObj.put("appSize", AppSizeUtils.formatSize(appSize, df));
                                jsonObj.put("sdkInt", Build.VERSION.SDK_INT);
                                QTrigger.newLogTrigger(AttemperApp.getContext()).log("APP_SIZE_STATISTIC_LOG", JsonUtils.toJsonString(jsonObj));
                            }
                        });
                    }
                });
            }
        });
    }

}
