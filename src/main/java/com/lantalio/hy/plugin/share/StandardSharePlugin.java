package com.lantalio.hy.plugin.share;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "share.standardShare": shares data (title, desc, link, imgUrl...) through the host's IShare and
 * answers {channel}; an error when the host has no share or the share fails.
 */
public class StandardSharePlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "share.standardShare")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        share(response, response.getContextParam().data);
    }

    /** Shares through the host's IShare and answers the page. */
    static void share(final JSResponse response, JSONObject shareData) {
        IShare share = ShareControler.getInstance().getShare();
        Context context = response.getContextParam().hyView.getContext();
        if (share == null || !(context instanceof Activity)) {
            response.error(-1, "分享不可用", null);
            return;
        }
        if (shareData == null) {
            response.error(10003, "参数不能为空", null);
            return;
        }
        share.share((Activity) context, shareData, new IShare.ShareCallback() {
            @Override
            public void onResult(boolean success, String channel, String message) {
                if (success) {
                    JSONObject result = new JSONObject();
                    result.put("channel", channel);
                    response.success(result);
                } else {
                    response.error(-1, message == null ? "分享失败" : message, null);
                }
            }
        });
    }
}
