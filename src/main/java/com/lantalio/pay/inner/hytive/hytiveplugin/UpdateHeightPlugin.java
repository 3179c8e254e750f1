/*
 * Resizes the cashier's web container to the height the page reports. An empty height, or one
 * equal to the last saved string, is skipped. Otherwise the value is saved, scaled by the web
 * view's scale and set as the layout height. In the mini cashier the top home frame then refreshes
 * its amount area.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;

public class UpdateHeightPlugin extends BasePayPlugin {

    private JSResponse mJSResponse;
    @PluginAnnotation(name = "updateHeightHandler")
    @Override
    public void receiveJsMsg(final JSResponse mJSResponse, final String eventType) {
        super.receiveJsMsg(mJSResponse, eventType);

        this.mJSResponse = mJSResponse;
        ContextParam contextParam = mJSResponse.getContextParam();
        if (contextParam != null && contextParam.data != null) {
            // web 实际高度
            String webHeight = contextParam.data.getString("webHeight");
            // A missing or empty height changes nothing.
            if (TextUtils.isEmpty(webHeight)) {
                return;
            }
            // The check compares strings, so "300" and "300.0" count as different and both cause a
            // resize.
            if(webHeight.equals(getGlobalContext().getLogicManager().mHytiveLoanLogic.getLastWebHeight())){
                return;
            }
            // Saved before the web view null check, so the same value is skipped later even if no
            // view was there to resize.
            getGlobalContext().getLogicManager().mHytiveLoanLogic.saveLastWebHeight(webHeight);
            // 更新 Web 容器实际高度
            HyLoadingWebView webView = getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView();
            if(webView != null){
                float scale = webView.getHyIWebView().getScale();
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                // Example: "300" at scale 2.5 gives 750.0, so 750; "301" at 1.5 gives 451.5, cut
                // to 451. Text that is not a number throws NumberFormatException.
                int height = Double.valueOf(Double.valueOf(webHeight.trim())*scale).intValue();
                layoutParams.height = height;
                webView.setLayoutParams(layoutParams);
                // 目前只对极简收银台的金额位置进行了调整处理
                if(getGlobalContext().isMiniCashier()) {
                    adjustAmountHeight();
                }
            }
        }
    }


    private void adjustAmountHeight(){
        BaseFrame topFrame = getGlobalContext().findTopFrame();
        // Only a PayHomeFrame on top is refreshed; any other frame, or none, is left alone.
        if(topFrame != null && topFrame instanceof PayHomeFrame){
            PayHomeFrame payHomeFrame = (PayHomeFrame)topFrame;
            payHomeFrame.refreshAmountArea();
        }
    }

}
