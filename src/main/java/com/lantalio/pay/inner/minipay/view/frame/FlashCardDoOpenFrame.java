/*
 * Shows the outcome of opening a flash card after payment. onFrameCreated starts a loading
 * animation and, after 1000 ms, asks the flash-card guide logic to open the card with the
 * "confirmUrl" from the Bundle. Responses return through onMsgSearchComplete or onNetError, told
 * apart by the service key. An unknown open outcome starts polling of the status URL, repeated at
 * the returned interval while the query says to keep querying, until a final state fills the page.
 * mOpenStatus records the outcome, so the button can log it before calling backToBiz.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.FlashCardOpenResult;
import com.lantalio.pay.inner.data.response.FlashCardQueryResult;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.DrawHookView;
import com.lantalio.pay.inner.view.common.IconButton;
import com.lantalio.pay.inner.view.common.IconFontView;

/**
 * 开通结果页面
 */
public class FlashCardDoOpenFrame extends BaseFrame implements View.OnClickListener {
    final GlobalContext mGlobalContext;
    /**
     * Read once from the pay-success guide result at creation and used only inside the logged
     * event names.
     */
    private String mAbPage;
    private DrawHookView mFlashLoading;
    private TextView mResultTitle;
    private TextView mPromptText;
    private IconButton mActionButton;
    private IconFontView mStatusErrorIcon;
    /**
     * Holds "0", "1" or "2", set by a final response or by an error handler, and read only by
     * logResultInfo; it stays null until one of these runs.
     */
    private String mOpenStatus;
    /**
     * Set when the open outcome is unknown and reused by every later poll.
     */
    private String mQueryStatusUrl;

    public FlashCardDoOpenFrame(GlobalContext globalContext) {
        super(globalContext);
        mGlobalContext = globalContext;
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_flashcard_result_frame, null);
    }

    @Override
    protected void onBackPressed() {

    }

    @Override
    protected void onFrameCreated(View page, Bundle data) {
        setTitle("开通结果");
        setLeftBar(FlexFrame.LeftBar.INVISIBLE);
        mAbPage = getLogicManager().mPaySuccessGuideLogic.getTTSPayResult().paySuccessGuide.flashCardGuide.abPage;
        initView();
        mFlashLoading.setVisibility(View.VISIBLE);
        mFlashLoading.startAnimator();
        mResultTitle.setText("正在开通");
        final String confirmUrl = data.getString("confirmUrl");
        // The open request is sent after a 1000 ms delay, while the loader is already animating.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getLogicManager().mFlashCardGuideLogic.doOpenFlashCard(confirmUrl);
            }
        }, 1000);
    }

    private void initView() {
        mFlashLoading = (DrawHookView) findViewById(R.id.pub_pay_flashcard_loading);
        mStatusErrorIcon = (IconFontView) findViewById(R.id.pub_pay_flashcard_status_error);
        mResultTitle = (TextView) findViewById(R.id.pub_pay_flashcard_result_title);
        mPromptText = (TextView) findViewById(R.id.pub_pay_flashcard_result_prompt);
        mActionButton = (IconButton) findViewById(R.id.pub_pay_flashcard_result_btn);
        mActionButton.setOnClickListener(new SynchronousOnClickListener(this));
        ((LinearLayout) findViewById(R.id.pub_pay_flashcard_info_text)).setVisibility(View.VISIBLE);
    }

    /**
     * On success the loader stays visible with its loading turned off; on failure it is hidden and
     * the error icon is shown. Both cases show the "知道了" button.
     */
    private void setPageWithResult(boolean opensucc, String statusTitle, String statusMsg) {
        if (opensucc) {
            mFlashLoading.setNeedLoading(false);
        } else {
            mFlashLoading.setVisibility(View.GONE);
            mStatusErrorIcon.setVisibility(View.VISIBLE);
        }

        mResultTitle.setText(statusTitle);
        mPromptText.setText(statusMsg);
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setText("知道了");

    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // A successful status query is stored in the guide logic. If keepQuery equals "true",
        // ignoring case, another query is posted on the fragment's handler after timeInterval;
        // otherwise the page shows the final state.
        if(networkParam.key == PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE){
            FlashCardQueryResult result = (FlashCardQueryResult) networkParam.result;
            if(result.flag && result.data != null){
                getLogicManager().mFlashCardGuideLogic.setOpenStateResult(result);
                if("true".equalsIgnoreCase(result.data.keepQuery)){
                    getGlobalContext().getLocalFragment().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLogicManager().mFlashCardGuideLogic.doRequestOpenStateAfterPay(mQueryStatusUrl);
                        }
                    }, result.data.timeInterval);
                }else{
                    FlashCardQueryResult.PageResultInfo resultInfo = result.data.payResultInfo;
                    mOpenStatus = resultInfo.openStatus;
                    setPageWithResult(resultInfo.isOpenSucc(), resultInfo.openStatusTitleA, resultInfo.remarks);
                }
            }else{
                onDefaultResult();
            }
        }else if(networkParam.key == PayServiceMap.OPEN_FLASH_CARD){
            FlashCardOpenResult openResult = (FlashCardOpenResult) networkParam.result;
            if(openResult.flag && openResult.data != null){
                FlashCardOpenResult.OpenCardInfo info = openResult.data.opencardInfo;
                // An unknown outcome saves the query URL and starts polling after 1000 ms instead
                // of showing a result.
                if(info.isOpenUnknown()){
                    mQueryStatusUrl = info.queryOpenFlashCardStatusUrl;
                    getGlobalContext().getLocalFragment().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLogicManager().mFlashCardGuideLogic.doRequestOpenStateAfterPay(mQueryStatusUrl);
                        }
                    }, 1000);
                }else{
                    mOpenStatus = info.openStatus;
                    setPageWithResult(info.isOpenSuccess(), info.openStatusTitle, info.message);
                }
            }else{
                onDefaultResult();
            }
        }
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        // A failed status query is shown as under review with status "2", while a failed open
        // request is shown as failed with status "1"; any other key is ignored.
        if (networkParam.key == PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE) {
            onDefaultResult();
        } else if(networkParam.key == PayServiceMap.OPEN_FLASH_CARD){
            onNetError();
        }
    }

    private void onDefaultResult() {
        // In logResultInfo, "2" logs the PROCESS event.
        mOpenStatus = "2";
        mFlashLoading.setVisibility(View.GONE);
        mStatusErrorIcon.setVisibility(View.VISIBLE);
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setText("知道了");
        mResultTitle.setText("审核中");
        mPromptText.setText(R.string.pub_pay_request_flashcard_open_result_neterror_msg);
    }

    private void onNetError() {
        // In logResultInfo, "1" logs the FAILED event.
        mOpenStatus = "1";
        mFlashLoading.setVisibility(View.GONE);
        mStatusErrorIcon.setVisibility(View.VISIBLE);
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setText("知道了");
        mResultTitle.setText("开通失败");
        mPromptText.setText("网络问题，请稍后再试。您可进入钱包-闪游卡查询开卡情况。");
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if(v.equals(mActionButton)){
            logResultInfo(mOpenStatus);
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
        }
    }

    private void logResultInfo(String openStatus) {
        try {
            int type = -1;
            // Any value other than "0", "1" or "2" leaves type at -1, and nothing is logged. A
            // null status makes the string switch throw NullPointerException, which the catch
            // below absorbs, so nothing is logged then either.
            switch (openStatus) {
                case "0":
                    type = 0;
                    break;
                case "1":
                    type = 1;
                    break;
                case "2":
                    type = 2;
                    break;
                default:
                    break;

            }
            switch (type) {
                case 0:
                    LogEngine.getInstance(getGlobalContext()).log("FlashCardDoOpenResult_" + mAbPage + "_SUCCESS");
                    break;
                case 1:
                    LogEngine.getInstance(getGlobalContext()).log("FlashCardDoOpenResult_" + mAbPage + "_FAILED");
                    break;
                case 2:
                    LogEngine.getInstance(getGlobalContext()).log("FlashCardDoOpenResult_" + mAbPage + "_PROCESS");
                    break;
            }
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }

    }
}
