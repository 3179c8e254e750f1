/*
 * Guides the user to verify their real name through WeChat. onPageCreated takes the presenter from
 * the host AuthGuideFragment, registers its WeChat receiver, sets up the title and views, and then
 * fills them from the presenter's verify result. Confirm sends the result's certify URL through
 * the scheme dispatcher, and the right-hand text skips by going back. onDestroy unregisters the
 * receiver, pairing with the registration in onPageCreated.
 */
package com.lantalio.pay.inner.auth.content;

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
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.fragment.AuthGuideFragment;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.realname.RealnamePresenter;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

/**
 * 微信实名认证引导页面
 */

public class WechatRealnameGuidePage extends BasePage implements View.OnClickListener{
    private SimpleDraweeView mUserVerifyImage;
    private TextView mUserVerifyTitle;
    private TextView mUserVerifyTip;
    private TextView mUserVerifyPayType;
    private Button mConfirmVerifyBtn;

    private RealnamePresenter mPresenter;
    /**
     * Captured in setData and read only by the confirm click.
     */
    private String mCertifyUrl;

    public WechatRealnameGuidePage(QBasePayFragment fragment) {
        super(fragment);
    }

    @Override
    public View onCreateView() {
        // Runs from the BasePage constructor, before any field of this class is set.
        return LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_userinfo_auth_frame,null);
    }

    @Override
    protected void onPageCreated(View view) {
        mPresenter = ((AuthGuideFragment) getFragment()).getRealnamePresenter();

        // The receiver is registered here and unregistered in onDestroy, which PageController
        // calls on removal, so each registration needs exactly one matching onDestroy.
        mPresenter.registerReceiverForWechat();

        //设置标题区域内容
        this.initTitleLayout();

        // 初始化控件
        this.initView();

        //设置数据
        this.setData();

        LogEngineAuth.log("wechatRealNameGuidePageShowed");
    }

    private void initView(){
        mUserVerifyImage = findViewById(R.id.pub_pay_user_verify_image);
        mUserVerifyTitle = findViewById(R.id.pub_pay_user_verify_title);
        mUserVerifyTip = findViewById(R.id.pub_pay_user_verify_tip);
        mUserVerifyPayType = findViewById(R.id.pub_pay_user_verify_paytype);
        // A fixed label with the WeChat icon on the left and 5 dp of padding, converted to pixels.
        mUserVerifyPayType.setText("使用微信实名认证");
        mUserVerifyPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pub_pay_wechat, 0, 0, 0);
        mUserVerifyPayType.setCompoundDrawablePadding(BitmapHelper.dip2px(5));
        mConfirmVerifyBtn = findViewById(R.id.pub_pay_user_verify_confirm);
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void initTitleLayout() {
        mLeftView.setVisibility(View.GONE);
        mTitleText.setText("账户安全升级");
        mRightText.setText("暂不认证");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void setData() {
        UserVerifyInfoResult mUserVerifyInfoResult = mPresenter.getUserVerifyInfoResult();
        // There are no null checks here: the result, its data and frontTip must all be present, or
        // this throws NullPointerException.
        UserVerifyInfoResult.FrontTip frontTip = mUserVerifyInfoResult.data.frontTip;
        mUserVerifyImage.setImageURI(frontTip.imageUrl);
        // The tip text is set even when empty, while the button keeps its layout text unless the
        // server text is non-empty.
        mUserVerifyTip.setText(frontTip.strongConfirmTip);
        if (!TextUtils.isEmpty(frontTip.confirmButton)) {
            mConfirmVerifyBtn.setText(frontTip.confirmButton);
        }

        mCertifyUrl = mUserVerifyInfoResult.data.certifyUrl;
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v.equals(mConfirmVerifyBtn)) {
            //确认并认证
            LogEngineAuth.log("wechatRealNameGuideConfirmClicked");
            // Opens the certify URL captured in setData, using the host fragment as the context.
            SchemeDispatcher.sendScheme(getFragment(), mCertifyUrl);
        } else if (v.equals(mRightText)) {
            //跳过认证
            LogEngineAuth.log("wechatRealNameGuideSkipClicked");
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // BasePage.onDestroy does nothing, so this line only keeps the chain intact before the
        // receiver is unregistered.
        super.onDestroy();
        //解绑广播
        mPresenter.unRegisterReceiverForWechat();
    }
}
