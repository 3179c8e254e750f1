/*
 * Answers the home.goHome call by starting UCHomeActivity with a tabId extra taken from the call's
 * data.
 */
package com.elvalio.atom.uc.hytive.plugin;

import android.content.Intent;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * H5返回并跳转首页
 */
public class UCGoHomePlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "home.goHome")
    public void receiveJsMsg(JSResponse response, String param) {
        ContextParam contextParam = response.getContextParam();
        String tabId = "";
        if (contextParam != null && contextParam.data != null){
            // tabId stays empty only when there is no data. getString returns null when the key is
            // missing, so the extra can be null.
            tabId = contextParam.data.getString("tabId");
        }

        Intent intent = new Intent();
        intent.setClass(QApplication.getContext(), UCHomeActivity.class);
        intent.putExtra("tabId",tabId);
        // The activity is started through the application context, not an Activity, which Android
        // only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        QApplication.getContext().startActivity(intent);

    }
}
