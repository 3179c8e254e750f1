/*
 * Drives the WeChat pay-on-behalf flow after a payment result. needWechatLogic decides whether the
 * flow applies, and doWechatLogic stores the result in mTtsPayResult and shows a guide dialog; the
 * dialog buttons and refreshCashier read that stored result later. The left button sends a request
 * for the amount-detail page, and onMsgSearchComplete then opens a web view or shows an error
 * alert. The right button returns to the home frame and the close button refreshes the current
 * payment frame. The dialog is dismissed on a share-success result, on an error, or when the
 * cashier is destroyed.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.WechatDaifuParam;
import com.lantalio.pay.inner.data.response.WechatDaifuResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.view.frame.BankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.WechatDaifuDialog;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

public class WechatDaifuLogic extends BaseLogic {

    /**
     * Guide dialog; a new one replaces it on each showWechatDialog call, and dismissDialog closes
     * it.
     */
    private WechatDaifuDialog mWechatDaifuDialog;// 代付引导
    /**
     * Result passed to doWechatLogic; the dialog listeners and refreshCashier read it, so it must
     * be set before the dialog is shown.
     */
    private TTSPayResult mTtsPayResult;

    /**
     * Compared with the "status" extra in onActivityResult; only SHARE_SUCCESS closes the dialog.
     */
    public static final String SHARE_SUCCESS = "0";// 微信分享成功
    public static final String SHARE_FAILED = "1";// 微信分享失败
    public static final String TAG = "WechatDaifuLogic";

    @Override
    public void onCashierCreate() {
    }

    /**
     * 是否需要微信代付逻辑
     */
    public boolean needWechatLogic(TTSPayResult payResult) {
        // Only frame cashiers qualify, and payResult is read only on this branch, so other
        // cashiers return false without touching it.
        if (getGlobalContext().isFrameCashier()) {
            // 跳转微信条件 wechatDaifuUrl 不为空，且微信安装
            if (!TextUtils.isEmpty(payResult.wechatDaifuUrl)
                    && getGlobalContext().isWexinInstalled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 微信代付
     */
    public void doWechatLogic(TTSPayResult ttsPayResult) {
        // Stored first because showWechatDialog reads statusmsg from it and the button listeners
        // read it when clicked.
        this.mTtsPayResult = ttsPayResult;
        showWechatDialog();
    }

    /**
     * 显示微信代付引导
     */
    private void showWechatDialog() {
        LogEngine.getInstance(getGlobalContext()).log("wxDaifuGuideShow");
        // The dialog shows the result's statusmsg, and each button logs its own event before
        // acting.
        mWechatDaifuDialog = new WechatDaifuDialog(getLocalFragment(),
                mTtsPayResult.statusmsg);
        mWechatDaifuDialog.setLeftBtnListener(new WechatDaifuDialog.onButtonClickListener() {

            @Override
            public void onButtonClicked() {
                // 请求h5金额明细
                LogEngine.getInstance(getGlobalContext()).log(
                        "wxDaifuGuide_Click_DoPay");
                doRequestWechatUrl(mTtsPayResult.wechatDaifuUrl);
            }
        });
        mWechatDaifuDialog.setRightBtnListener(new WechatDaifuDialog.onButtonClickListener() {

            @Override
            public void onButtonClicked() {
                LogEngine.getInstance(getGlobalContext()).log(
                        "wxDaifuGuide_Click_BackHome");
                // The mini cashier pops back to its home frame and the max cashier returns to
                // MaxPayHomeFrame; any other cashier kind only logs the click.
                if (getGlobalContext().isMiniCashier()) {
                    ((MiniPayFragment) getLocalFragment()).getFrameGroup()
                            .backToMiniHomeFrame();
                } else if (getGlobalContext().isMaxCashier()) {
                    getGlobalContext().getFrameGroup().backToFrame(
                            MaxPayHomeFrame.class);
                }
            }
        });
        mWechatDaifuDialog.setCloseBtnListener(new WechatDaifuDialog.onButtonClickListener() {

            @Override
            public void onButtonClicked() {
                LogEngine.getInstance(getGlobalContext()).log(
                        "wxDaifuGuide_Click_Close");
                refreshCashier();
            }
        });
        // Touching outside does not close it, so it goes away only through its own controls or
        // dismissDialog.
        mWechatDaifuDialog.setCanceledOnTouchOutside(false);
        mWechatDaifuDialog.show();
    }

    /**
     * 刷新支付方式
     */
    private void refreshCashier() {
        // Refreshes whichever frame is on top. Bank-card frames reload their input fields from the
        // whole stored result, and common-card frames reload from its refreshPayinfo; any other
        // top frame is left as it is.
        if (getGlobalContext().isMiniCashier()) {
            BaseFrame frame = ((MiniPayFragment) getLocalFragment())
                    .getFrameGroup().findTopFrame();
            if (frame instanceof BankPayFrame) {
                ((BankPayFrame) frame).refreshInputFieldsOnly(mTtsPayResult);
            } else if (frame instanceof CommonCardPayFrame) {
                ((CommonCardPayFrame) frame)
                        .refreshFields(mTtsPayResult.refreshPayinfo);
            }
        } else if (getGlobalContext().isMaxCashier()) {
            BaseFrame frame = ((MaxPayFragment) getLocalFragment())
                    .getFrameGroup().findTopFrame();
            if (frame instanceof MaxBankPayFrame) {
                ((MaxBankPayFrame) frame).refreshInputFieldsOnly(mTtsPayResult);
            } else if (frame instanceof MaxCommonCardPayFrame) {
                ((MaxCommonCardPayFrame) frame)
                        .refreshFields(mTtsPayResult.refreshPayinfo);
            }
        }
    }

    /**
     * 请求代付
     */
    private void doRequestWechatUrl(String url) {
        // The URL from the payment result goes into the request data through PayDataBuilder, and
        // the response comes back through the callback from getTaskCallback().
        NetworkParam key = Request.getRequest(new WechatDaifuParam(),
                PayServiceMap.WECHAT_DAIFU_URL);
        key.dataBuilder = PayDataBuilder.createDataBuilder(key, url, true);
        key.progressMessage = "正在获取数据...";
        Request.startRequest(getTaskCallback(), key, RequestFeature.BLOCK);
    }

    /**
     * Success needs status equal to the string form of PayState.SUCCESS's code and a non-empty
     * wechatDaifuVM, which is opened in a web view with request code 19. Any other response shows
     * statusmsg through onActionError. result.data is read only after the status matches.
     */
    public void onMsgSearchComplete(NetworkParam key) {
        WechatDaifuResult result = (WechatDaifuResult) key.result;
        if (String.valueOf(PayState.SUCCESS.getCode()).equals(result.status)
                && !TextUtils.isEmpty(result.data.wechatDaifuVM)) {
            // 跳转到金额明细
            StartComponent.gotoHytiveWebView(getLocalFragment(),
                    result.data.wechatDaifuVM, 19);
        } else {
            onActionError(result.statusmsg);
        }
    }

    /**
     * Closes the guide dialog first, then shows an alert whose click refreshes the current payment
     * frame, so the user returns to an up-to-date form.
     */
    public void onActionError(String msg) {
        dismissDialog();
        getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, msg,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        refreshCashier();
                    }
                }, false);

    }

    /**
     * 页面返回结果，status为成功时关闭代付引导
     */
    public void onActivityResult(Intent data) {
        // A null intent, or any status other than SHARE_SUCCESS (including SHARE_FAILED), leaves
        // the dialog open.
        if (data != null) {
            String status = data.getStringExtra("status");
            QLog.d(TAG, "onActivityResult:" + status);
            if (SHARE_SUCCESS.equals(status)) {
                dismissDialog();
            }
        }
    }

    @Override
    public void onCashierDestroy() {
        super.onCashierDestroy();
        // Closes the guide dialog when the cashier is destroyed, so it does not stay showing after
        // the cashier goes away.
        dismissDialog();
    }

    private void dismissDialog() {
        // Does nothing when no dialog has been created yet or it is already hidden, so every exit
        // path can call it.
        if (mWechatDaifuDialog != null && mWechatDaifuDialog.isShowing()) {
            mWechatDaifuDialog.dismiss();
        }
    }
}
