/*
 * Handles "useVoucherHandler" messages by passing the page's voucherInfo string to the loan logic,
 * which sends it back to the web.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class UseVoucherPlugin extends BasePayPlugin {

    private JSResponse mJSResponse;
    @PluginAnnotation(name = "useVoucherHandler")
    @Override
    public void receiveJsMsg(final JSResponse mJSResponse, final String eventType) {
        // Must run first so getGlobalContext is set for the call below.
        super.receiveJsMsg(mJSResponse, eventType);
        this.mJSResponse = mJSResponse;
        ContextParam contextParam = mJSResponse.getContextParam();
        if (contextParam != null && contextParam.data != null) {
            // A missing key gives null, which is passed on as is.
            String voucherInfo = contextParam.data.getString("voucherInfo");
            // 将信保凭证信息发送给 web
            getGlobalContext().getLogicManager().mHytiveLoanLogic.sendVoucher2Web(voucherInfo);
        }
    }
}
