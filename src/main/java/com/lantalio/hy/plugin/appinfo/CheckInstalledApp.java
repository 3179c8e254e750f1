/*
 * Answers "app.checkInstalled" by asking the package manager about each requested name in turn,
 * then replies once with an object mapping every name to true or false.
 */
package com.lantalio.hy.plugin.appinfo;

import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "app.checkInstalled": for each name of data.packageNames, whether that app is installed
 * ({name: true|false}).
 */
public class CheckInstalledApp implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "app.checkInstalled")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject param = response.getContextParam().data;
        JSONArray names = param == null ? null : param.getJSONArray("packageNames");
        // A missing data object and a missing packageNames array both end here with error 10003;
        // an empty array is accepted and yields an empty object.
        if (names == null) {
            response.error(10003, "packageNames 不能为空", null);
            return;
        }
        PackageManager pm = response.getContextParam().hyView.getContext().getPackageManager();
        JSONObject result = new JSONObject();
        for (int i = 0; i < names.size(); i++) {
            String name = names.getString(i);
            boolean installed;
            // Any failure of the lookup, such as the not-found exception for an unknown name,
            // counts as not installed. A name repeated in the array just writes the same key
            // again.
            try {
                pm.getPackageInfo(name, 0);
                installed = true;
            } catch (Exception e) {
                installed = false;
            }
            result.put(name, installed);
        }
        response.success(result);
    }
}
