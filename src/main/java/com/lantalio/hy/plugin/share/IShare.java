package com.lantalio.hy.plugin.share;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * The host app's share function used by the hy share plugins: shares the page's share data
 * (title, desc, link, image...) and reports the outcome to the callback.
 */
public interface IShare {

    void share(Activity activity, JSONObject shareData, ShareCallback callback);

    /** Outcome of one share. */
    interface ShareCallback {
        void onResult(boolean success, String channel, String message);
    }
}
