/*
 * Handles "closeVoucherHandler" messages: when the page sends action "close", the loan logic
 * closes the voucher view.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class CloseVoucherPlugin extends BasePayPlugin {

    private JSResponse mJSResponse;

    @PluginAnnotation(name = "closeVoucherHandler")
    @Override
    public void receiveJsMsg(final JSResponse mJSResponse, final String eventType) {
        // Must run first so getGlobalContext is set before it is used below.
        super.receiveJsMsg(mJSResponse, eventType);
        this.mJSResponse = mJSResponse;
        ContextParam contextParam = mJSResponse.getContextParam();
        if (contextParam != null && contextParam.data != null) {
            String action = contextParam.data.getString("action");
            // Any other action, or a missing one, is ignored.
            if("close".equals(action)){
                // 关闭信保凭证
                getGlobalContext().getLogicManager().mHytiveLoanLogic.closeLoanVoucherView();
            }
        }
    }
}
