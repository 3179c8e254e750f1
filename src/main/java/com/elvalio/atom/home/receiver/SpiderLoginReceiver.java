/*
 * Responds to every broadcast it receives by refreshing the Fck cookie and then issuing the
 * protocol-save request. It ignores the intent's action and extras.
 */
package com.elvalio.atom.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.atom.uc.manager.UCCookieManager;
import com.lantalio.spider.base.request.SaveProtocolRequest;
import com.lantalio.tools.log.QLog;

/**
 * 监听引擎登录状态变化的广播
 */
public class SpiderLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The cookie refresh runs before the save request is built and sent.
        UCCookieManager.getInstance().updateFckCookie();
        QLog.d("SpiderLoginReceiver-SaveProtocolRequest");
        // 调用协议保存接口
        new SaveProtocolRequest().request();
    }
}
