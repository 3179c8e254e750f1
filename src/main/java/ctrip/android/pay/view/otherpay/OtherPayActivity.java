/*
 * Shows a third-party payment page in a PayWebView and returns the payment outcome to the calling
 * activity. onCreate reads the page URL from the PAYMENT_INFO_XML intent extra, configures the web
 * view, attaches a CtripWebViewClient and a WebChromeClient, and then loads the URL. When the web
 * view client reports a result through payResultListener, the trade number and result are set as
 * RESULT_OK extras and the activity finishes. If the network check fails, a dialog tagged
 * net_error is shown, and its positive button places a phone call through Bus. The back key walks
 * the web history before leaving the page.
 */
package ctrip.android.pay.view.otherpay;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.view.CtripWebViewClient;
import ctrip.android.pay.widget.CtripLoadingCallBackListener;
import ctrip.android.pay.widget.CtripLoadingLayout;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.NetworkStateUtil;

public class OtherPayActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent {
    public static final int GET_ALIPAY = 7;
    public static String PAYMENT_INFO_XML = "PAYMENT_INFO_XML";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 传递过来的一条url,通过url 打开第三方支付界面
     */
    private String resultUrl = "";
    private View view;
    private PayWebView ctripWebView;
    private CtripLoadingLayout ctripPartProcessLayout;
    private CtripWebViewClient ctripWebViewClient;
    /**
     * Invoked by the web view client with the trade number and result, which the caller reads from
     * the trade_no and result extras. Loading is stopped before finish so the page does no more
     * work while the activity closes.
     */
    private CtripWebViewClient.ThreePayResultListener payResultListener = new CtripWebViewClient.ThreePayResultListener() {
        @Override
        public void onSendResult(String tradeNo, String result) {
            if (PatchProxy.proxy(new Object[]{tradeNo, result}, this, changeQuickRedirect, false, 23172, new Class[]{String.class, String.class}).isSupported)
                return;
            Intent intent = new Intent();
            intent.putExtra("trade_no", tradeNo);
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            ctripWebView.stopLoading();
            finish();
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (PatchProxy.proxy(new Object[]{view, new Integer(newProgress)}, this, changeQuickRedirect, false, 23173, new Class[]{WebView.class, Integer.TYPE}).isSupported)
                return;
            // Any progress below 100 shows the loading indicator, and only 100 removes it: 40
            // shows it, while 100 hides it.
            if (newProgress != 100) {
                ctripPartProcessLayout.showProcess();
            } else {
                ctripPartProcessLayout.removeProcess();
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * Set on the loading layout in onCreate; its three callbacks do nothing, so cancel, fail and
     * success events from that layout cause no action here.
     */
    private CtripLoadingCallBackListener businessSuccessListener = new CtripLoadingCallBackListener() {

        @Override
        public void businessCancel(String tag, ResponseModel response) {

        }

        @Override
        public void businessFail(String tag, ResponseModel response, boolean isNoNeetShowDialog) {

        }

        @Override
        public void businessSuccess(String tag, ResponseModel response, boolean isNoNeetShowDialog) {

        }
    };

    @Override
    public void finishCurrentActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23169, new Class[0]).isSupported)
            return;
        super.finishCurrentActivity();
    }

    @TargetApi(11)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 23168, new Class[]{Bundle.class}).isSupported)
            return;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // resultUrl keeps its empty default only when there is no intent; otherwise it takes the
        // extra's value, which is null if the extra is absent.
        if (intent != null) {
            resultUrl = intent.getStringExtra(PAYMENT_INFO_XML);
        }
        view = LayoutInflater.from(this).inflate(R.layout.pay_layout_other_acitvity_v2, null);
        ctripPartProcessLayout = (CtripLoadingLayout) view.findViewById(R.id.payv2_other_pay_loading_content);
        // PayWebView's constructors already apply its defaults during inflation, so the settings
        // below override them; for example, wide viewport is turned off again after PayWebView
        // turned it on.
        ctripWebView = (PayWebView) view.findViewById(R.id.payv2_other_pay_web);

        // 支持访问手机本地上的内容，默认true
        ctripWebView.getSettings().setAllowContentAccess(true);
        // 启用JS 默认false
        ctripWebView.getSettings().setJavaScriptEnabled(true);
        // 启用DOM存储 默认false
        ctripWebView.getSettings().setDomStorageEnabled(true);
        ctripWebView.getSettings().setUseWideViewPort(false);

        ctripPartProcessLayout.setCallBackListener(businessSuccessListener);

        // The client and its listener are attached before loadUrl so that they already handle the
        // first page.
        ctripWebViewClient = new CtripWebViewClient();
        ctripWebViewClient.setPayResultListener(payResultListener);
        ctripWebView.setWebViewClient(ctripWebViewClient);
        ctripWebView.setWebChromeClient(chromeClient);
        // 不使用缓存
        ctripWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        ctripWebView.loadUrl(resultUrl);
        setContentView(view);
        // The page load is started before this check, so the dialog appears over the content view
        // that is already set.
        if (!NetworkStateUtil.checkNetworkState()) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder
                    (CtripDialogType.EXCUTE, "net_error");
           builder.setDialogTitle(getString(R.string.pay_commom_error_net_unconnect_title))
                   .setDialogContext(getString(R.string.pay_commom_error_net_unconnect))
                   .setPostiveText(CtripPayInit.INSTANCE.getApplication().getApplicationContext().getString(R.string.pay_dial))
                   .setNegativeText(getString(R.string.pay_yes_i_konw));

            CtripDialogExchangeModel model = builder.creat();
            // Button clicks on the dialog come back to this activity through onPositiveBtnClick
            // and onNegtiveBtnClick, with net_error as the action.
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, OtherPayActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 23170, new Class[]{Integer.TYPE, KeyEvent.class});
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            getWindow().getDecorView().clearAnimation();

            // Back first steps through the web page history; only when there is no earlier page
            // does the key go to the default handling.
            if (ctripWebView.canGoBack()) {
                ctripWebView.goBack();

                return true;
            }

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNegtiveBtnClick(String action) {

    }

    @Override
    public void onPositiveBtnClick(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 23171, new Class[]{String.class}).isSupported)
            return;
        // Only the net_error dialog triggers the call; the number passed to call/goCall is
        // whatever call/getChannelNumber returns through Bus.
        if (action.equals("net_error")) {
            // 程序打电话
           Bus.callData(OtherPayActivity.this, "call/goCall", OtherPayActivity.this, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
        }
    }
}
