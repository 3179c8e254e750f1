/*
 * Shows the outcome of opening the flash card, taken from the flash card guide logic's open-state
 * result: an icon, a title, an optional subtitle, remarks and one action button. On success a skip
 * view appears, and the button opens buttonInfo.jumpUrl in a web view from the local fragment. A
 * failed status or any other status sends the button back to the business side through backToBiz.
 * If the result or its nested payResultInfo is missing, the page is left unfilled and
 * mPageResultInfo stays null, so a button tap takes the final branch. The left bar is hidden and
 * back presses do nothing, so the buttons are the only ways out.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.FlashCardQueryResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.IconButton;

public class FlashCardOpenResultFrame extends BaseFrame implements View.OnClickListener {

    private SimpleDraweeView mFlashCardIcon;
    private TextView mResultTitle;
    private TextView mResultTip;
    private TextView mPromptText;
    private IconButton mActionButton;
    /**
     * Kept for logging and for reaching the local fragment when the success link opens.
     */
    final GlobalContext mGlobalContext;

    private FlashCardQueryResult.PageResultInfo mPageResultInfo;

    public FlashCardOpenResultFrame(GlobalContext context) {
        super(context);
        mGlobalContext = context;
    }

    @Override
    protected View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.pub_pay_flashcard_result_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle saveBundle) {
        setTitle("开通结果");
        // Together with the empty onBackPressed, this leaves no way back except the page's
        // buttons.
        setLeftBar(FlexFrame.LeftBar.INVISIBLE);
        initView();
        setPageWithResult();
    }

    private void initView() {

        mFlashCardIcon = (SimpleDraweeView) findViewById(R.id.pub_pay_flashcard_icon);
        mFlashCardIcon.setVisibility(View.VISIBLE);
        mResultTitle = (TextView) findViewById(R.id.pub_pay_flashcard_result_title);
        mResultTip = (TextView) findViewById(R.id.pub_pay_flashcard_result_tip);
        mPromptText = (TextView) findViewById(R.id.pub_pay_flashcard_result_prompt);
        mActionButton = (IconButton) findViewById(R.id.pub_pay_flashcard_result_btn);
        mActionButton.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void setPageWithResult() {
        FlashCardQueryResult result = getLogicManager().mFlashCardGuideLogic.getOpenStateResult();
        // Each level is checked in turn, from result to data to payResultInfo, and a missing one
        // stops the filling.
        if (null == result || result.data == null || result.data.payResultInfo == null) {
            return;
        }
        mPageResultInfo = result.data.payResultInfo;
        // The skip view is added and wired only when opening succeeded.
        if (mPageResultInfo.isOpenSucc()) {
            setRightSkipView(0);
            getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));
        }
        mFlashCardIcon.setImageURI(mPageResultInfo.picUrl);
        mResultTitle.setText(mPageResultInfo.openStatusTitleA);
        // The subtitle view is made visible only when there is text for it; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(mPageResultInfo.openStatusTitleB)) {
            mResultTip.setVisibility(View.VISIBLE);
            mResultTip.setText(mPageResultInfo.openStatusTitleB);
        }
        mPromptText.setText(mPageResultInfo.remarks);
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setText(mPageResultInfo.buttonInfo.context);
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // The skip view ends the flow, and the action button branches on the open status.
        if (view.equals(getRightTitleTv())) {
            getLogicManager().mFlashCardGuideLogic.backToBiz();
            LogEngine.getInstance(mGlobalContext).log("flashcard_open_result_success_skip");
        } else if (view.equals(mActionButton)) {
            doActionWithStatus();
        }
    }

    private void doActionWithStatus() {
        // Success is checked before failure. A status that is neither, or a null mPageResultInfo,
        // also returns to the business side but is logged as progress.
        if (mPageResultInfo != null && mPageResultInfo.isOpenSucc()) {
            LogEngine.getInstance(mGlobalContext).log("flashcard_open_result_success_setpwd");
            StartComponent.gotoHytiveWebView(mGlobalContext.getLocalFragment(), mPageResultInfo.buttonInfo.jumpUrl, 20, true);
        } else if (mPageResultInfo != null && mPageResultInfo.isOpenFailed()) {
            LogEngine.getInstance(mGlobalContext).log("flashcard_open_result_failed_btn");
            getLogicManager().mFlashCardGuideLogic.backToBiz();
        } else {
            LogEngine.getInstance(mGlobalContext).log("flashcard_open_result_progress_btn");
            getLogicManager().mFlashCardGuideLogic.backToBiz();
        }
    }

    @Override
    protected void onBackPressed() {

    }
}
