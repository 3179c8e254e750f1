/*
 * Runs a full-screen page where the user types a bank card number. The number is checked, stored
 * on the bank-card pay type, and then the base frame's action is triggered. The next button is
 * enabled only while the field holds non-blank text. The amount summary is redrawn each time the
 * shared context reports a finished calculation; the frame registers for this when created and
 * unregisters on destroy. A countdown banner sits in the header and stays hidden until
 * refreshCountDownView gets a non-empty time.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.maxpay.view.CardExplainView;
import com.lantalio.pay.inner.maxpay.view.MaxCountDownView;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.FormatWatcher;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.pay.inner.view.common.EditPayView;
import com.lantalio.pay.inner.view.common.IconButton;

/**
 * Description: Max添加银行卡界面
 *
 */
public class MaxAddBankCardFrame extends MaxBaseFrame implements OnCalculateCompleteListener {

    private AmountDetailView mAmountDetailView;
    private IconButton mNextIconButton;
    private EditPayView mBankCardNoEt;
    private CardExplainView mCardExplainView;
    private MaxCountDownView mMaxCountDownView;

    public MaxAddBankCardFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_add_bankcard_frame, null);
    }

    @Override
    protected void onFrameCreated(View rootView, Bundle savedInstance) {
        super.onFrameCreated(rootView, savedInstance);

        new QAVUtils(getGlobalContext(), this).QAVgetName();
        setTitle("添加银行卡");
        setLeftBar(FlexFrame.LeftBar.CLOSE);

        initViewById();
        handleView();
        getGlobalContext().registerCalculateCompleteListener(this);
    }

    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
    }

    /**
     * 和布局文件绑定
     */
    private void initViewById() {
        mAmountDetailView = (AmountDetailView) findViewById(R.id.pub_pay_maxpay_amout_detail);
        mNextIconButton = (IconButton) findViewById(R.id.pub_pay_maxpay_add_bankcard_next);
        mBankCardNoEt = (EditPayView) findViewById(R.id.pub_pay_input_card_no);
        mCardExplainView = (CardExplainView) findViewById(R.id.pub_pay_input_cardexplain_view);
        // Unlike the other views, the countdown view is built in code rather than found in the
        // layout, and handleView adds it to the header.
        mMaxCountDownView = new MaxCountDownView(getGlobalContext().getContext());
    }

    private void handleView() {
        mMaxCountDownView.setVisibility(View.GONE);
        addToHead(mMaxCountDownView);
        mAmountDetailView.init(getGlobalContext());
        refreshActionButtonStatus();
        refreshAmountInfo();
        // Passing null leaves the countdown hidden at first.
        refreshCountDownView(null);
        // The FormatWatcher gets the field's inner ClearableEditText and the value 3.
        mBankCardNoEt.addContentTextChangedListener(new FormatWatcher((ClearableEditText) mBankCardNoEt.getContent(), 3));
        mBankCardNoEt.addContentTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same non-blank rule as refreshActionButtonStatus, so the button follows
                // every edit.
                mNextIconButton.setEnabled(!TextUtils.isEmpty(((ClearableEditText) mBankCardNoEt.getContent()).getText().
                        toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mNextIconButton.setOnClickListener(new SynchronousOnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v, "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                super.onClick(v);
                // All whitespace is removed, so "6222 0000 1111" becomes "622200001111" before
                // validation.
                String cardNo = ((ClearableEditText) mBankCardNoEt.getContent()).getText().toString().trim().replaceAll("\\s", "");
                if (TextUtils.isEmpty(cardNo) || !CheckValidUtils.checkBankCardNo(cardNo)) {
                    ClearableEditText text = (ClearableEditText) mBankCardNoEt.getContent();
                    // On an invalid number an error tip is anchored to the input, and nothing is
                    // stored or executed.
                    getGlobalContext().getLocalFragment().showErrorTip(text, "请输入正确的银行卡号");
                    return;
                }

                // The number must be stored on the bank-card pay type before onActionExecute,
                // which works from the selector's state.
                getPaySelector().findBankCardPayType().cCardNo = cardNo;

                onActionExecute();
            }
        });

        mCardExplainView.setCardExplainValue(getGlobalContext().getDataSource().getZoneCashier().commonPayReduceText);

        getGlobalContext().getCashierActivity().openSoftinput((ClearableEditText) mBankCardNoEt.getContent());
    }

    @Override
    protected boolean showActionButton() {
        // Turns off the base frame's action button; the layout's own next button starts the action
        // instead.
        return false;
    }

    private void refreshActionButtonStatus() {
        mNextIconButton.setEnabled(!TextUtils.isEmpty(((ClearableEditText) mBankCardNoEt.getContent()).getText().
                toString().trim()));
    }

    private void refreshAmountInfo() {
        // The summary is redrawn from whatever pay type the selector returns for 1.
        mAmountDetailView.changeValueByPayType(getPaySelector().findPayType(1));
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        LogEngine.getInstance(getGlobalContext()).log("FillBankCardNumber_Exit");
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.MATCH_PARENT;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The keyboard is dismissed only when a number is already entered; an empty field keeps
        // its focus.
        if (!TextUtils.isEmpty(mBankCardNoEt.getContentText())) {
            mBankCardNoEt.clearFocus();
            getGlobalContext().getCashierActivity().hideSoftInput();
        }
    }

    /**
     * 刷新倒计时
     *
     * @param maxExpireTime
     */
    public void refreshCountDownView(String maxExpireTime) {
        // Empty or null input does nothing, so this method never hides a banner that is already
        // showing.
        if (!TextUtils.isEmpty(maxExpireTime)) {
            String countDownText =  "支付剩余时间  " + maxExpireTime + "，请尽快支付订单。";
            mMaxCountDownView.setText(countDownText);
            mMaxCountDownView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCalculateComplete() {
        refreshAmountInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onFrameCreated, so calculation callbacks stop reaching a
        // destroyed frame.
        getGlobalContext().unregisterCalculateCompleteListener(this);
    }
}
