/*
 * Answers the page's "app.info" call with one JSON object built from the package manager's entry
 * for the running app plus the scheme held by the ProjectManager singleton. All work happens
 * synchronously in receiveJsMsg; the lifecycle hooks do nothing.
 */
package com.lantalio.hy.plugin.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "app.info": the app's package name, version name and version code, and the scheme.
 */
public class Appinfo implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "app.info")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        Context context = response.getContextParam().hyView.getContext();
        try {
            // Flags 0 asks for the basic package entry only. A lookup failure lands in the catch
            // and is answered as error -1 with the exception message, or "null" when there is
            // none.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            JSONObject data = new JSONObject();
            data.put("packageName", context.getPackageName());
            data.put("versionName", info.versionName);
            data.put("versionCode", info.versionCode);
            data.put("scheme", ProjectManager.getInstance().getScheme());
            response.success(data);
        } catch (Exception e) {
            response.error(-1, String.valueOf(e.getMessage()), null);
        }
    }
}
