/*
 * Handles a JavaScript "ctripAuth" call by checking the auth parameters, packing them into JSON
 * and launching an app scheme URL for a result. The plugin registers itself as a page status on
 * the hyView before dispatching, so the page passes it onActivityResult. On RESULT_OK it returns
 * the parsed authResult to JavaScript, opens retUrl in a hybrid page when present, and then
 * unregisters itself. mContext and mJsResponse are overwritten by each call, so a result is
 * answered on whichever response was stored last.
 */
package com.lantalio.hy.browser.plugin.ctripauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;

public class CtripAuthPlugin extends AbstractHyPageStatus implements HyPlugin {
    private Context mContext;
    private JSResponse mJsResponse;
    private final int OPEN_FAIL_WRONG_PARAM = -1;
    private final int REQUEST_CODE = 318;
    /**
     * Created on the thread that constructs the plugin and bound to that thread's looper; used to
     * defer unregistering.
     */
    private Handler mHandler = new Handler();

    @Override
    @PluginAnnotation(name = "ctripAuth")
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        mContext = jsResponse.getContextParam().hyView.getContext();
        mJsResponse = jsResponse;
        ContextParam contextParam = mJsResponse.getContextParam();
        // Other actions, or a call without data, return without any reply.
        if ("ctripAuth".equals(action) && contextParam.data != null) {
            String authUrl = contextParam.data.getString("authUrl");
            String appId = contextParam.data.getString("appId");
            String redirectUrl = contextParam.data.getString("redirectUrl");
            String platform = contextParam.data.getString("platform");
            String ext = contextParam.data.getString("ext");
            // ext is optional; the other four fields must be non-empty, otherwise the call fails
            // with -1.
            if (TextUtils.isEmpty(authUrl) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(redirectUrl) || TextUtils.isEmpty(platform)) {
                mJsResponse.error(OPEN_FAIL_WRONG_PARAM, "auth param is missing", null);
                return;
            }

            JSONObject authJson = new JSONObject();
            authJson.put("authUrl", authUrl);
            authJson.put("appId", appId);
            authJson.put("redirectUrl", redirectUrl);
            authJson.put("platform", platform);
            authJson.put("ext", ext);
            String url = null;
            try {
                // The JSON is URL-encoded so characters such as & and = in it cannot split the
                // query parameter. If encoding fails, only a log entry is written: no reply is
                // sent and nothing is registered.
                url = "qunaraphone://uc/ctripAuth?param=" + URLEncoder.encode(authJson.toString(), "UTF-8");
            } catch (Exception e) {
                QLog.e(e);
                return;
            }
            contextParam.hyView.addHyPageStatus(this);
            SchemeDispatcher.sendSchemeForResult((Activity) mContext, url, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored. Only RESULT_OK replies and unregisters.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                JSONObject json = JSON.parseObject(data.getExtras().getString("authResult"));
                mJsResponse.success(json);
                // The success reply is sent first; a non-empty retUrl is then opened as a hybrid
                // page without a navigation bar.
                String retUrl = (String) json.get("retUrl");
                if (!TextUtils.isEmpty(retUrl)) {
                    String uri = null;
                    try {
                        uri = "qunaraphone://hy/url?url=" + URLEncoder.encode(retUrl, "utf-8") + "&type=navibar-none";
                        SchemeDispatcher.sendScheme(mContext, uri);
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                }
                // Removal is posted so it runs after this callback returns rather than during it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mJsResponse.getContextParam().hyView.removePageStatus(CtripAuthPlugin.this);
                    }
                });
            }

        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
