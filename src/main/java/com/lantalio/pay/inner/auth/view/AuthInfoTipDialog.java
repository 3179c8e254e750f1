/*
 * Shows a dialog with an optional title, a tip text and two buttons, and reports button presses
 * through onButtonClickListener. Views are looked up only in onCreate, so the setters need the
 * dialog to have been created first, for example after show(). Either button dismisses the dialog
 * before calling its listener. An unset listener means the press only closes the dialog.
 */
package com.lantalio.pay.inner.auth.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

public class AuthInfoTipDialog extends Dialog implements View.OnClickListener {
    private TextView mTitle;
    private TextView mTips;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    /**
     * The right listener belongs to the confirm button and the left one to the cancel button, as
     * matched in onClick.
     */
    private onButtonClickListener rightBtnListener;
    private onButtonClickListener leftBtnListener;

    public AuthInfoTipDialog(Context context) {
        super(context, R.style.pub_pay_Theme_Dialog_Router);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pay_auth_tip_dialog);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.pub_pay_auth_tip_title);
        mTips = (TextView) findViewById(R.id.pub_pay_auth_tip_content);
        mCancelBtn = (Button) findViewById(R.id.pub_pay_auth_tip_cancel_btn);
        mConfirmBtn = (Button) findViewById(R.id.atom_uc_auth_tip_confirm_btn);

        mCancelBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v.equals(mCancelBtn)) {
            // Dismissing first means the callback runs with this dialog already closed.
            dismiss();
            if (leftBtnListener != null) {
                leftBtnListener.onButtonClicked();
            }
        } else if (v.equals(mConfirmBtn)) {
            dismiss();
            if (rightBtnListener != null) {
                rightBtnListener.onButtonClicked();
            }
        }
    }

    public void setRightBtnListener(onButtonClickListener rightBtnListener) {
        this.rightBtnListener = rightBtnListener;
    }

    public void setLeftBtnListener(onButtonClickListener leftBtnListener) {
        this.leftBtnListener = leftBtnListener;
    }

    public void setTitle(String text) {
        // A null or empty title hides the title view instead of leaving a blank line, and any
        // other text makes it visible again.
        if (TextUtils.isEmpty(text)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(text);
        }
    }

    public void setTips(String text) {
        mTips.setText(text);
    }

    public void setCancelBtn(String text) {
        mCancelBtn.setText(text);
    }

    public void hideCancelBtn(){
        mCancelBtn.setVisibility(View.GONE);
    }

    public void setConfirmBtn(String text) {
        mConfirmBtn.setText(text);
    }

    public interface onButtonClickListener {
        void onButtonClicked();
    }
}
