/*
 * Bottom bar with a cancel button and a confirm button inflated into this LinearLayout; setData
 * fills their labels and listeners, and setConfirmBtnEnable toggles only the confirm button.
 */
package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lantalio.pay.R;

public class VerifyNameBottomView extends LinearLayout {
    private Button mCancelBtn;
    private Button mConfirmBtn;

    public VerifyNameBottomView(Context context) {
        super(context);
        init();
    }

    public VerifyNameBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_userinfo_verify_frame_bottom, this, true);
        initViewById();
    }

    private void initViewById() {
        mCancelBtn = (Button) findViewById(R.id.pub_pay_this_not_me_btn);
        mConfirmBtn = (Button) findViewById(R.id.pub_pay_confirm_verify_btn);
    }

    /**
     * Empty or null labels keep the text the layout already gives the buttons, while both
     * listeners are set unconditionally, so a null listener replaces any earlier one on that
     * button.
     */
    public void setData(String confirmBtnText, String cancelBtnText, OnClickListener confirmListener, OnClickListener cancelListener) {
        if (!TextUtils.isEmpty(confirmBtnText)) {
            mConfirmBtn.setText(confirmBtnText);
        }

        if (!TextUtils.isEmpty(cancelBtnText)) {
            mCancelBtn.setText(cancelBtnText);
        }
        mConfirmBtn.setOnClickListener(confirmListener);
        mCancelBtn.setOnClickListener(cancelListener);
    }

    /**
     * Only the confirm button's enabled state changes; the cancel button stays as it is.
     */
    public void setConfirmBtnEnable(boolean enable) {
        mConfirmBtn.setEnabled(enable);
    }
}
