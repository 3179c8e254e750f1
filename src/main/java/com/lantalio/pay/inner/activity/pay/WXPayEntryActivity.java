/*
 * Receives WeChat SDK callback intents, passes each one to the shared WXAPIEventHandler instance,
 * and finishes at once without showing any content.
 */
package com.lantalio.pay.inner.activity.pay;

import android.content.Intent;
import android.os.Bundle;

import com.lantalio.patch.BaseActivity;
import com.lantalio.pay.inner.core.action.WXAPIEventHandler;
import com.lantalio.tools.log.QLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXPayEntryActivity extends BaseActivity {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero enter and exit animations keep this pass-through activity unnoticed.
        overridePendingTransition(0, 0);
        try {
            mApi = WXAPIEventHandler.getIWXAPI(this);
            mApi.handleIntent(getIntent(), WXAPIEventHandler.getInstance());
        } catch (Exception e) {
            QLog.e(e);
        }
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent sent to a reused instance is handled the same way, and the instance
        // finishes again.
        mApi.handleIntent(intent, WXAPIEventHandler.getInstance());
        finish();
    }

}
