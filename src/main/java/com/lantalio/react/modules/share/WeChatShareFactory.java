package com.lantalio.react.modules.share;

import android.content.Context;

/**
 * Keeps one WeChatShare (one registered WeChat API) for all share calls until WeChat answered:
 * getInstance makes it on first use with this factory's context and app id, and WeChatShare drops
 * it with destoryInstance after each reply, so the next share registers afresh.
 */
public class WeChatShareFactory {

    private static WeChatShare instance;

    private final Context context;
    private final String appId;

    public WeChatShareFactory(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public WeChatShare getInstance() {
        synchronized (WeChatShareFactory.class) {
            if (instance == null) {
                instance = new WeChatShare(context, appId);
            }
            return instance;
        }
    }

    public static void destoryInstance() {
        synchronized (WeChatShareFactory.class) {
            instance = null;
        }
    }
}
