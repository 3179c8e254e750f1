package com.lantalio.spider.base.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.share.IShare;
import com.lantalio.tools.log.QLog;

/**
 * The host app's share function for web pages: puts the page's title, description and link into
 * a text and opens the system share sheet. The outcome tells whether the sheet could open.
 */
public class ShareHandler implements IShare {

    private static final String CHANNEL = "system";

    @Override
    public void share(Activity activity, JSONObject shareData, ShareCallback callback) {
        if (activity == null || shareData == null) {
            if (callback != null) {
                callback.onResult(false, CHANNEL, "no share data");
            }
            return;
        }
        String title = shareData.getString("title");
        StringBuilder text = new StringBuilder();
        append(text, title);
        append(text, shareData.getString("desc"));
        append(text, shareData.getString("link"));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, title));
            if (callback != null) {
                callback.onResult(true, CHANNEL, null);
            }
        } catch (Exception e) {
            QLog.e("ShareHandler", "share failed", e);
            if (callback != null) {
                callback.onResult(false, CHANNEL, e.getMessage());
            }
        }
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }
}
