/*
 * Shows a guide page that asks the user to verify their identity through Alipay. When the frame is
 * created, initView binds the widgets and wires the clicks, and setData then fills them from the
 * user-verify result held by mPaySuccessGuideLogic. The views must therefore exist before any data
 * is set. The confirm button sends the Alipay auth scheme from the local fragment. The right title
 * text and the back key both return to the business flow through backToBiz. Each of these steps is
 * logged through LogEngine.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;

/**
 * 支付宝实名认证引导页
 */
public class AlipayRealNameGuideFrame extends BaseFrame implements View.OnClickListener {

    private TextView mUserVerifyTitle;
    private TextView mUserVerifyTip;
    private TextView mUserVerifyPayType;

    private Button mConfirmVerifyBtn;

    private SimpleDraweeView mUserVerifyImage;

    public AlipayRealNameGuideFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override protected View onCreateView() {
        // The layout is inflated with no parent, so its root's layout params are not resolved
        // against any container.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_userinfo_auth_frame, null);
        return rootView;
    }

    @Override protected void onFrameCreated(View contentView, Bundle savedInstanceState) {

        initView();
        setData();
        LogEngine.getInstance(getGlobalContext()).log("alipayRealNameGuidePageShowed");
    }

    private void setData() {
        // The guide logic must already hold a user-verify result with data and frontTip, since
        // each link in the chain is dereferenced without a check.
        UserVerifyInfoResult.FrontTip frontTip = getLogicManager().mPaySuccessGuideLogic.getUserVerifyInfoResult().data.frontTip;
        mUserVerifyImage.setImageURI(frontTip.imageUrl);
        mUserVerifyTip.setText(frontTip.strongConfirmTip);
        // An empty confirmButton keeps the layout's default button label.
        if (!TextUtils.isEmpty(frontTip.confirmButton)) {
            mConfirmVerifyBtn.setText(frontTip.confirmButton);
        }

    }

    private void initView() {
        setTitle("\u8d26\u6237\u5b89\u5168\u5347\u7ea7");
        // There is no left bar, so the page is left only through the right title text or the back
        // key.
        setLeftBar(FlexFrame.LeftBar.NONE);
        setRightSkipView(0);
        getRightTitleTv().setText("\u6682\u4e0d\u8ba4\u8bc1");
        getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));

        mUserVerifyImage = (SimpleDraweeView) findViewById(R.id.pub_pay_user_verify_image);
        mUserVerifyTitle = (TextView) findViewById(R.id.pub_pay_user_verify_title);
        mUserVerifyTip = (TextView) findViewById(R.id.pub_pay_user_verify_tip);
        mUserVerifyPayType = (TextView) findViewById(R.id.pub_pay_user_verify_paytype);
        mUserVerifyPayType.setText("\u4f7f\u7528\u652f\u4ed8\u5b9d\u5b9e\u540d\u8ba4\u8bc1");
        mUserVerifyPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pub_pay_alipay, 0, 0, 0);
        // The Alipay icon sits to the left of the label, with a 5 dp gap converted to pixels.
        mUserVerifyPayType.setCompoundDrawablePadding(BitmapHelper.dip2px(5.0F));

        mConfirmVerifyBtn = (Button) findViewById(R.id.pub_pay_user_verify_confirm);
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    @Override public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(AlipayRealNameGuideFrame.this, v, "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

        // View does not override equals, so this is an identity check. Only the right title text
        // and the confirm button lead to an action.
        if (v.equals(getRightTitleTv())) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            LogEngine.getInstance(getGlobalContext()).log("alipayRealNameGuideSkipClicked");
        } else if (v.equals(mConfirmVerifyBtn)) {
            SchemeDispatcher.sendSchemeForResult(getGlobalContext().getLocalFragment(),
                    StartComponent.SCHEME_FOR_ALIPAY_AUTH, 13);
            LogEngine.getInstance(getGlobalContext()).log("alipayRealNameGuideConfirmClicked");
        }
    }

    @Override protected void onBackPressed() {
        LogEngine.getInstance(getGlobalContext()).log("alipayRealNameGuideBackPressed");
        // Back press ends the same way as skip, but it logs its own event first.
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }
}
