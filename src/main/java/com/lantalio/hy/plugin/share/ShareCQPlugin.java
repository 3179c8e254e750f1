/*
 * Handles share.shareToChannel: checks that data holds a non-empty channel and a shareInfo object,
 * copies shareInfo, puts the channel into the copy and passes it to StandardSharePlugin.share,
 * which picks the host's IShare and answers the page.
 */
package com.lantalio.hy.plugin.share;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "share.shareToChannel": shares data.shareInfo straight to one channel (data.channel, e.g.
 * "wxFriend", "wxTimeLine") through the host's IShare, which reads the "channel" key.
 */
public class ShareCQPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "share.shareToChannel")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject data = response.getContextParam().data;
        String channel = data == null ? null : data.getString("channel");
        JSONObject shareInfo = data == null ? null : data.getJSONObject("shareInfo");
        if (TextUtils.isEmpty(channel) || shareInfo == null) {
            response.error(10003, "channel 与 shareInfo 不能为空", null);
            return;
        }
        // A shallow copy, so adding channel below leaves the page's shareInfo untouched; nested
        // objects are still shared with it.
        JSONObject shareData = new JSONObject(new java.util.HashMap<String, Object>(shareInfo));
        shareData.put("channel", channel);
        StandardSharePlugin.share(response, shareData);
    }
}
