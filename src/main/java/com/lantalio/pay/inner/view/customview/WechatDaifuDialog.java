/*
 * Shows a modal with a message, a close icon and left and right buttons, each of which can trigger
 * a caller-supplied onButtonClickListener. onCreate sets the layout, applies the message and
 * routes all three clicks through one SynchronousOnClickListener wrapping this dialog, which ends
 * up in onClick. The left button runs its callback and keeps the dialog open; the right button and
 * the close icon run theirs and then dismiss.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.common.IconFontView;
import com.lantalio.pay.outer.fragment.PayFragment;

/**
 * 微信代付弹框
 */
public class WechatDaifuDialog extends Dialog implements View.OnClickListener {

    private String mMsg;
    private IconFontView mDialogClose;
    private TextView mDialogContent;
    private onButtonClickListener rightBtnListener;
    private onButtonClickListener leftBtnListener;
    private onButtonClickListener closeBtnListener;

    private Button mLeftBtn;
    private Button mRightBtn;

    public WechatDaifuDialog(PayFragment payFragment, String msg) {
        super(payFragment.getContext(), R.style.pub_pay_Theme_Dialog_Router);
        // The message is only stored here and is applied in onCreate once the views exist; a null
        // or empty message leaves the layout's own text.
        mMsg = msg;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pay_wechat_daifu_dialog);
        initView();
        if (!TextUtils.isEmpty(mMsg)) {
            mDialogContent.setText(mMsg);
        }

        SynchronousOnClickListener listener = new SynchronousOnClickListener(this);
        mDialogClose.setOnClickListener(listener);
        mLeftBtn.setOnClickListener(listener);
        mRightBtn.setOnClickListener(listener);
    }

    private void initView() {
        mDialogClose = (IconFontView) findViewById(R.id.pub_pay_wechat_dialog_close);
        mDialogContent = (TextView) findViewById(R.id.pub_pay_wechat_dialog_content);

        mLeftBtn = (Button) findViewById(R.id.pub_pay_wechat_dialog_left_button);
        mRightBtn = (Button) findViewById(R.id.pub_pay_wechat_dialog_right_button);
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v, "android.view.View$OnClickListener|onClick|[android.view" +
                ".View]|void|1");
        int i = v.getId();
        // Callbacks are read at click time, so setters called after show still take effect; a
        // missing callback is skipped and dismissal still happens for right and close.
        if (i == R.id.pub_pay_wechat_dialog_left_button) {
            if (leftBtnListener != null) {
                leftBtnListener.onButtonClicked();
            }

        } else if (i == R.id.pub_pay_wechat_dialog_right_button) {
            if (rightBtnListener != null) {
                rightBtnListener.onButtonClicked();
            }
            // Dismiss runs after the callback, so the callback sees the dialog still showing.
            dismiss();

        } else if (i == R.id.pub_pay_wechat_dialog_close) {
            if (closeBtnListener != null) {
                closeBtnListener.onButtonClicked();
            }
            dismiss();

        }

    }

    public void setRightBtnListener(onButtonClickListener rightBtnListener) {
        this.rightBtnListener = rightBtnListener;
    }

    public void setLeftBtnListener(onButtonClickListener leftBtnListener) {
        this.leftBtnListener = leftBtnListener;
    }

    public void setCloseBtnListener(onButtonClickListener closeBtnListener) {
        this.closeBtnListener = closeBtnListener;
    }

    public interface onButtonClickListener {
        void onButtonClicked();
    }
}
