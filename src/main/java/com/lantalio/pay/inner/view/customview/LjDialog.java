/*
 * A two-button dialog offering a payment discount. The text comes from the supported-pay-mode
 * model given to the constructor. The caller sets "continue" and "discount pay" listeners through
 * chained setters before the dialog is shown. `onCreate` builds the window, finds the views, wires
 * both buttons to this dialog, then fills in titles and labels. Any button click runs the matching
 * caller listener and then dismisses the dialog.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.tools.ViewUtils;

public class LjDialog extends Dialog implements View.OnClickListener {
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mSponsorTv;
    private Button mContinueBtn;
    private Button mLjPayBtn;

    private View.OnClickListener mContinuePayListener;
    private View.OnClickListener mLjPayListener;

    private LjPayModeInfo.LjSupportedPayMode ljSupportedPayMode;

    /**
     * The model is only stored here. It is read later in `onCreate`, so changes made to it before
     * the dialog is first shown still appear.
     */
    public LjDialog(Context context, LjPayModeInfo.LjSupportedPayMode ljSupportedPayMode) {
        super(context, R.style.pub_pay_Theme_Dialog_Router);
        this.ljSupportedPayMode = ljSupportedPayMode;
    }

    /**
     * Returns `this` so the two listener setters can be chained. Both listeners must be set before
     * the user can click, because `onClick` calls them directly.
     */
    public LjDialog setContinuePayListener(View.OnClickListener clickListener) {
        this.mContinuePayListener = clickListener;
        return this;
    }

    public LjDialog setLjPayListener(View.OnClickListener clickListener) {
        this.mLjPayListener = clickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before `setContentView`; the platform rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pay_discount_dialog);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.pub_pay_discount_title);
        mContentTv = (TextView) findViewById(R.id.pub_pay_discount_content);
        mSponsorTv = (TextView) findViewById(R.id.pub_pay_discount_sponsor);
        mContinueBtn = (Button) findViewById(R.id.pub_pay_discount_continue);
        mLjPayBtn = (Button) findViewById(R.id.pub_pay_discount_lj);
    }

    private void initEvent() {
        // One wrapped listener serves both buttons, so they share whatever click handling
        // `SynchronousOnClickListener` adds, and `onClick` tells them apart by identity.
        SynchronousOnClickListener listener = new SynchronousOnClickListener(this);
        mContinueBtn.setOnClickListener(listener);
        mLjPayBtn.setOnClickListener(listener);
    }

    private void initData(){
        String title = ljSupportedPayMode.mainTitle;
        String content = ljSupportedPayMode.subTitle;
        String sponsor = ljSupportedPayMode.activitySponsorMsg;
        // Each server string is parsed as HTML so inline markup is rendered. Null or empty strings
        // become "" instead of being passed to `Html.fromHtml`.
        ViewUtils.setOrGone(mTitleTv, TextUtils.isEmpty(title) ? "" : Html.fromHtml(title));
        ViewUtils.setOrGone(mContentTv, TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
        ViewUtils.setOrGone(mSponsorTv, TextUtils.isEmpty(sponsor) ? "" : Html.fromHtml(sponsor));
        // A button label is replaced only when the model supplies one. Otherwise the label from
        // the layout stays.
        if(!TextUtils.isEmpty(ljSupportedPayMode.leftBtnLable)){
            mContinueBtn.setText(ljSupportedPayMode.leftBtnLable);
        }
        if(!TextUtils.isEmpty(ljSupportedPayMode.rightBtnLable)){
            mLjPayBtn.setText(ljSupportedPayMode.rightBtnLable);
        }
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
	    // Buttons are matched with `equals` against the two stored button views. A view that
	    // matches neither only dismisses the dialog.
	    if(view.equals(mContinueBtn)) {
			mContinuePayListener.onClick(view);
        } else if(view.equals(mLjPayBtn)) {
		    mLjPayListener.onClick(view);
        }
        // The dialog closes after either button's listener has run, so listeners run while the
        // dialog is still showing.
        dismiss();
    }
}
