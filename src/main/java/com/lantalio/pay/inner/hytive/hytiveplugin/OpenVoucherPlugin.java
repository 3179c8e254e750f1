/*
 * Handles "openVoucherHandler" messages: when action is "open" and a url is present, the loan
 * logic shows the voucher view for that url.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import android.text.TextUtils;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class OpenVoucherPlugin extends BasePayPlugin {

    private JSResponse mJSResponse;

    @PluginAnnotation(name = "openVoucherHandler")
    @Override
    public void receiveJsMsg(final JSResponse mJSResponse, final String eventType) {
        // Must run first so getGlobalContext holds the cashier's context.
        super.receiveJsMsg(mJSResponse, eventType);
        this.mJSResponse = mJSResponse;
        ContextParam contextParam = mJSResponse.getContextParam();
        if (contextParam != null && contextParam.data != null) {
            String action = contextParam.data.getString("action");
            String url = contextParam.data.getString("url");
            // Both conditions are needed; TextUtils.isEmpty treats a null or an empty url alike,
            // so neither opens anything.
            if("open".equals(action) && !TextUtils.isEmpty(url)){
                // 打开信保凭证
                getGlobalContext().getLogicManager().mHytiveLoanLogic.showLoanVoucherView(url);
            }
        }
    }
}
