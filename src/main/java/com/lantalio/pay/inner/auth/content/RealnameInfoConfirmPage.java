/*
 * Shows the fetched real-name details for the user to confirm, with a skip action in the title, a
 * not-me button and a confirm button. The data comes from the RealnamePresenter owned by the host
 * AuthGuideFragment: onPageCreated obtains it first, then sets up the title, binds the views and
 * fills them. Skip and not-me both log and go back, while confirm logs and hands off to the
 * presenter. Each log action gets an AliPay suffix when the presenter reports an Alipay guide.
 */
package com.lantalio.pay.inner.auth.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.fragment.AuthGuideFragment;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.realname.RealnamePresenter;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.UserInfoShowItemView;

/**
 * 用户信息确认页面
 */
public class RealnameInfoConfirmPage extends BasePage implements View.OnClickListener{

    private SimpleDraweeView mAccountTypeImageView;
    private TextView mBigInfoTextView;
    private TextView mSmallInfoTextView;
    private LinearLayout mUserInfoDetailLl;
    private View mUserInfoTopDivider;
    private ListView mUserInfoList;
    private Button mNotMeBtn;
    private Button mConfirmVerifyBtn;

    private RealnamePresenter mPresenter;

    public RealnameInfoConfirmPage(QBasePayFragment fragment) {
        super(fragment);
    }

    @Override
    public View onCreateView() {
        // Called from the BasePage constructor, before mPresenter or any view field of this class
        // is assigned.
        return LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_userinfo_verify_frame,null);
    }

    @Override
    protected void onPageCreated(View view) {
        // This fails with ClassCastException unless the host fragment is an AuthGuideFragment. The
        // presenter must be set before the later steps, because all of them read it.
        mPresenter = ((AuthGuideFragment) getFragment()).getRealnamePresenter();

        //设置标题区域
        this.initTitleLayout();

        // 初始化内容区域
        this.initView();

        //设置数据
        this.setData();

        doUELog("realNameVerifyPageShowed");
    }

    private void initTitleLayout() {
        // There is no back arrow; the right-hand text is the way out, handled in onClick.
        mLeftView.setVisibility(View.GONE);
        mTitleText.setText("账户安全升级");

        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("暂不认证");
        mRightText.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void initView(){
        mAccountTypeImageView = findViewById(R.id.pub_pay_account_imageview);

        UserVerifyInfoResult mUserVerifyInfoResult = mPresenter.getUserVerifyInfoResult();
        if (mUserVerifyInfoResult != null && mUserVerifyInfoResult.data != null) {
            // The safety icon appears only when the result and its data are both present; setData
            // may later replace it with the Alipay icon.
            mAccountTypeImageView.setImageResource(R.drawable.pub_pay_account_safety_icon);
        }

        mBigInfoTextView = findViewById(R.id.pub_pay_user_verify_bigtext);
        mSmallInfoTextView = findViewById(R.id.pub_pay_user_verify_smalltext);

        mUserInfoDetailLl = findViewById(R.id.pub_pay_user_info_detail_ll);
        mUserInfoTopDivider = findViewById(R.id.pub_pay_user_info_top_line);
        mUserInfoList = findViewById(R.id.pub_pay_user_info_list);

        mNotMeBtn = findViewById(R.id.pub_pay_this_not_me_btn);
        mNotMeBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mConfirmVerifyBtn  = findViewById(R.id.pub_pay_confirm_verify_btn);
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void setData() {
        UserVerifyInfoResult result = mPresenter.getUserVerifyInfoResult();
        if(result == null) {
            // With no result, the page leaves through the fragment's back handling and binds
            // nothing.
            super.onBackPressed();
            return;
        }

        if(result.data != null && result.data.frontTip != null) {
            // Each server text replaces the layout default only when it is non-empty.
            if(!TextUtils.isEmpty(result.data.frontTip.cancelButton)) {
                mNotMeBtn.setText(result.data.frontTip.cancelButton);
            }
            if(!TextUtils.isEmpty(result.data.frontTip.confirmButton)) {
                mConfirmVerifyBtn.setText(result.data.frontTip.confirmButton);
            }
            if(!TextUtils.isEmpty(result.data.frontTip.strongConfirmTip)){
                mBigInfoTextView.setText(result.data.frontTip.strongConfirmTip);
            }
            if(!TextUtils.isEmpty(result.data.frontTip.weakConfirmTip)) {
                mSmallInfoTextView.setText(result.data.frontTip.weakConfirmTip);
            }
        }
        if (mPresenter.isAlipayRealNameGuide()) {
            mAccountTypeImageView.setImageResource(R.drawable.pub_pay_account_alipay_icon);
        }

        String name = "";
        String idTypeName = "";
        String idTypeValue = "";
        // Detail rows appear only when the name is non-empty; otherwise the list and the top
        // divider keep their layout visibility.
        if(result.data != null && !TextUtils.isEmpty(result.data.name)) {
            name = result.data.name;
            if(result.data.identityType != null) {
                idTypeName = result.data.identityType.name;
                idTypeValue = result.data.identityCode;
            }

            UserInfoShowItemView nameItem = new UserInfoShowItemView(getActivity());
            nameItem.getLeftTextView().setText("姓名");
            nameItem.getRightTextView().setText(name);
            nameItem.getTopDivLine().setVisibility(View.VISIBLE);
            nameItem.getBottomDivLine().setVisibility(View.VISIBLE);
            mUserInfoDetailLl.addView(nameItem);

            if(!TextUtils.isEmpty(idTypeName)) {
                // When an ID row follows, the name row's bottom divider is given a left margin of
                // 25.
                nameItem.setBottomDivLeftMargin(25);

                UserInfoShowItemView idTypeItem = new UserInfoShowItemView(getActivity());
                idTypeItem.getLeftTextView().setText(idTypeName);
                idTypeItem.getRightTextView().setText(idTypeValue);
                idTypeItem.getBottomDivLine().setVisibility(View.VISIBLE);
                mUserInfoDetailLl.addView(idTypeItem);
            }

            // Swaps the list view out for the rows built above.
            mUserInfoTopDivider.setVisibility(View.GONE);
            mUserInfoList.setVisibility(View.GONE);
            mUserInfoDetailLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if(v.equals(mRightText)) {
            //跳过
            doUELog("realNameVerifyPageSkipClicked");
            // This class does not override onBackPressed, so super reaches the fragment's back
            // handling.
            super.onBackPressed();
        }
        else if(v.equals(mNotMeBtn)) {
            //非本人
            doUELog("realNameVerifyPageNotMeClicked");
            super.onBackPressed();
        }
        else if(v.equals(mConfirmVerifyBtn)) {
            //确认验证
            doUELog("realNameVerifyPageConfirmClicked");
            // Unlike the other two buttons, confirm stays on the page and leaves the next step to
            // the presenter.
            mPresenter.doConfirmRealNameVerify(null);
        }
    }

    private void doUELog(String action){
        StringBuilder totalAction = new StringBuilder(action);
        if(mPresenter.isAlipayRealNameGuide()){
            // Example: realNameVerifyPageShowed becomes realNameVerifyPageShowedAliPay.
            totalAction.append("AliPay");
        }

        LogEngineAuth.log(totalAction.toString());
    }
}
