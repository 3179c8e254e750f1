/*
 * Hosts a CMBApi payment flow. onCreate looks up the pay controller registered under the
 * CLASS_NAME extra, creates the API with the APPID extra and starts the controller. Results reach
 * onResp through intents passed to handleIntent. If the user returns after leaving the page and no
 * result arrived, onResume feeds the controller response code 8 after a short wait. Static flags
 * on InstallWechatDialogUtil record whether a payment was started and whether its result arrived.
 */
package ctrip.android.view.cmbapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cmbapi.CMBApi;
import cmbapi.CMBEventHandler;
import cmbapi.CMBResponse;

import com.ctrip.ubt.mobile.util.StringUtil;
import ctrip.android.pay.view.interpolator.CmbPayController;

import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.view.InstallWechatDialogUtil;

public class CmbPayActivity extends CtripPayBaseActivity2 implements CMBEventHandler {
    private CmbPayController payController;
    private String className;
    CMBApi cmbApi = null;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // A missing intent, class name or controller closes the page before cmbApi is created.
        if(intent==null){
            finishCurrentActivity();
            return;
        }
        className=intent.getStringExtra("CLASS_NAME");
        String appId =  intent.getStringExtra("APPID");
        if(StringUtil.emptyOrNull(className)){
            finishCurrentActivity();
            return;
        }
        payController=(CmbPayController)GlobalDataController.getPayController(className);
        if(payController==null){
            finishCurrentActivity();
            return;
        }
        // cmbApi is created and given the launch intent before the controller starts, since the
        // later intent and result callbacks use it.
        cmbApi = CmbApiManager.Holder.getInstance().createCmbApi(this,appId);
        cmbApi.handleIntent(getIntent(), this);
        payController.execute(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent handed to cmbApi.
        setIntent(intent);
        cmbApi.handleIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results also go to cmbApi, so data returned here can trigger onResp.
        cmbApi.handleIntent(data, this);
    }

    // Reports a failed payment when returning without a CMB callback
    @Override
    public void onResume() {
        super.onResume();
        // paused is set only in onPause, so this check skips the first resume after onCreate and
        // runs only once the page has been left.
        if (InstallWechatDialogUtil.cmbPayInvoked && !InstallWechatDialogUtil.cmbCallbackReceived && paused) {
            final CMBResponse response = new CMBResponse() {
            };
            response.respCode = 8;
            // The 500 ms delay gives a late onResp the chance to set cmbCallbackReceived first.
            // Either way, both static flags are reset to false afterwards for the next payment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!InstallWechatDialogUtil.cmbCallbackReceived) {
                        payController.handleResponse(response.respCode);
                        PayLogUtil.payLogDevTrace("o_pay_cmbpay_no_callback");
                    }
                    InstallWechatDialogUtil.cmbPayInvoked = false;
                    InstallWechatDialogUtil.cmbCallbackReceived = false;
                }
            }, 500);
        }
    }

    /**
     * The CMB app's result: marks the callback as received, passes the code to the controller and
     * closes this page.
     */
    @Override
    public void onResp(CMBResponse response) {
        // Set before handling so that a pending delayed check from onResume skips its response
        // code 8.
        InstallWechatDialogUtil.cmbCallbackReceived = true;
        if (payController != null && response != null) {
            payController.handleResponse(response.respCode);
        }
        finishCurrentActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

}
