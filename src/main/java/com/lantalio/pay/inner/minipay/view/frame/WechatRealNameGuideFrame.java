/*
 * Guide page that offers WeChat-based real-name verification after payment, filled from the
 * verify-info result held by mPaySuccessGuideLogic. On creation it sets up the title bar and
 * views, then copies the image, tip, button text and certify URL from the result. It then
 * registers the WeChat receiver, which onDestroy unregisters. The confirm button opens the stored
 * certify URL through SchemeDispatcher, while the 暂不认证 title button and the back key both return
 * to the business flow. Each of these actions logs its own event.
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
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;

/**
 * 微信实名认证引导页
 */

public class WechatRealNameGuideFrame extends BaseFrame implements View.OnClickListener {

    private Button mConfirmVerifyBtn;
    private TextView mUserVerifyTitle;
    private TextView mUserVerifyTip;
    private TextView mUserVerifyPayType;
    private SimpleDraweeView mUserVerifyImage;

    /**
     * Filled by setData and only read when the confirm button is clicked.
     */
    private String mCertifyUrl;


    public WechatRealNameGuideFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_userinfo_auth_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle savedInstanceState) {
        // initView comes before setData because setData writes into the views that initView finds.
        initView();

        setData();
        // Registered here and unregistered in onDestroy, so the receiver is tied to this frame's
        // lifetime.
        getLogicManager().mPaySuccessGuideLogic.registerReceiverForWechat();
        // 打点
        LogEngine.getInstance(getGlobalContext()).log("wechatRealNameGuidePageShowed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLogicManager().mPaySuccessGuideLogic.unRegisterReceiverForWechat();
    }

    private void setData() {
        UserVerifyInfoResult verifyInfoResult = getLogicManager().mPaySuccessGuideLogic.getUserVerifyInfoResult();
        // Reads data.frontTip without null checks, so this page expects a result that carries both
        // data and frontTip.
        UserVerifyInfoResult.FrontTip frontTip = verifyInfoResult.data.frontTip;
        mUserVerifyImage.setImageURI(frontTip.imageUrl);
        mUserVerifyTip.setText(frontTip.strongConfirmTip);
        // The button keeps its layout text when no confirm label is given.
        if (!TextUtils.isEmpty(frontTip.confirmButton)) {
            mConfirmVerifyBtn.setText(frontTip.confirmButton);
        }
        mCertifyUrl = verifyInfoResult.data.certifyUrl;
    }

    private void initView() {
        setTitle("账户安全升级");
        setLeftBar(FlexFrame.LeftBar.NONE);
        setRightSkipView(0);
        // The right title view serves as the skip control; onClick tells it apart from the confirm
        // button by comparing views.
        getRightTitleTv().setText("暂不认证");
        getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));

        mUserVerifyImage = (SimpleDraweeView) findViewById(R.id.pub_pay_user_verify_image);
        mUserVerifyTitle = (TextView) findViewById(R.id.pub_pay_user_verify_title);
        mUserVerifyTip = (TextView) findViewById(R.id.pub_pay_user_verify_tip);
        mUserVerifyPayType = (TextView) findViewById(R.id.pub_pay_user_verify_paytype);

        mUserVerifyPayType.setText("使用微信实名认证");
        // Draws the WeChat icon to the left of the label, 5 dp from the text.
        mUserVerifyPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pub_pay_wechat, 0, 0, 0);
        mUserVerifyPayType.setCompoundDrawablePadding(BitmapHelper.dip2px(5.0f));

        mConfirmVerifyBtn = (Button) findViewById(R.id.pub_pay_user_verify_confirm);
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v.equals(getRightTitleTv())) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            // 打点
            LogEngine.getInstance(getGlobalContext()).log("wechatRealNameGuideSkipClicked");
            return;
        }

        // 去微信认证
        if (v.equals(mConfirmVerifyBtn)) {
            // Opens the certify URL kept by setData, dispatched from the local fragment.
            SchemeDispatcher.sendScheme(getGlobalContext().getLocalFragment(), mCertifyUrl);
            // 打点
            LogEngine.getInstance(getGlobalContext()).log("wechatRealNameGuideConfirmClicked");
            return;
        }
    }

    @Override
    protected void onBackPressed() {
        // 打点
        LogEngine.getInstance(getGlobalContext()).log("wechatRealNameGuideBackPressed");

        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }
}
