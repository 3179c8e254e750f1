/*
 * Shows a confirm page for real-name verification, driven by the UserVerifyInfoResult held by the
 * pay-success guide logic. onFrameCreated finds the views before filling them, because setData
 * writes into the buttons, texts and containers that initViews looks up. The result decides
 * between a single detail block and a list of several identities. The detail block is a name row
 * plus an optional certificate row; in the list, a row must be picked before confirm is enabled.
 * The skip link, the not-me button and back all return through backToBiz, while confirm sends
 * mCurrentUserInfo to doRequestForConfirmRealNameVerify.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.UserInfoShowItemView;
import com.lantalio.pay.inner.view.adapter.RealNameVerifyIdentityAdapter;
import com.lantalio.tools.ArrayUtils;

/**
 * Receives clicks from the right title link and both buttons, and taps on list rows.
 */
public class RealNameInfoConfirmFrame extends BaseFrame implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button mNotMeBtn;
    private Button mConfirmVerifyBtn;
    private TextView mBigInfoTextView;
    private TextView mSmallInfoTextView;

    private ListView mUserInfoList;
    private LinearLayout mUserInfoDetailLl;
    private SimpleDraweeView mAccountTypeImageView;
    private View mUserInfoTopDivider;

    /**
     * Identity sent on confirm. It is set when exactly one userInfo entry exists or when a list
     * row is tapped, and the branch based on the top-level name leaves it unchanged.
     */
    private UserVerifyInfoResult.UserInfo mCurrentUserInfo;

    public RealNameInfoConfirmFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_userinfo_verify_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle savedInstanceState) {
        initViews();
        setData();
        doUELog("realNameVerifyPageShowed");
    }

    private void initViews() {
        setTitle("账户安全升级");
        setLeftBar(FlexFrame.LeftBar.NONE);
        setRightSkipView(View.VISIBLE);
        getRightTitleTv().setText("暂不认证");
        getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));

        mAccountTypeImageView = (SimpleDraweeView) findViewById(R.id.pub_pay_account_imageview);
        UserVerifyInfoResult userVerifyInfoResult =
                getLogicManager().mPaySuccessGuideLogic.getUserVerifyInfoResult();
        // The real-name icon is chosen when userInfo has entries, and the account-safety icon
        // otherwise. setData may later replace it for success types 5 and 12. With no result or no
        // data, the layout's own icon stays.
        if (userVerifyInfoResult != null && userVerifyInfoResult.data != null) {

            if (!ArrayUtils.isEmpty(userVerifyInfoResult.data.userInfo)) { // 多身份，姓名展示
                mAccountTypeImageView.setImageResource(R.drawable.pub_pay_real_name_verify_icon);
            } else {
                mAccountTypeImageView.setImageResource(R.drawable.pub_pay_account_safety_icon);
            }
        }

        mBigInfoTextView = (TextView) findViewById(R.id.pub_pay_user_verify_bigtext);
        mSmallInfoTextView = (TextView) findViewById(R.id.pub_pay_user_verify_smalltext);

        mUserInfoDetailLl = (LinearLayout) findViewById(R.id.pub_pay_user_info_detail_ll);
        mUserInfoTopDivider = findViewById(R.id.pub_pay_user_info_top_line);
        mUserInfoList = (ListView) findViewById(R.id.pub_pay_user_info_list);

        mNotMeBtn = (Button) findViewById(R.id.pub_pay_this_not_me_btn);
        mNotMeBtn.setOnClickListener(new SynchronousOnClickListener(this));

        mConfirmVerifyBtn = (Button) findViewById(R.id.pub_pay_confirm_verify_btn);
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));

    }

    private void setData() {
        UserVerifyInfoResult userVerifyInfoResult =
                getLogicManager().mPaySuccessGuideLogic.getUserVerifyInfoResult();
        // Without a result the page returns through backToBiz at once, leaving every view as
        // initViews set it.
        if (userVerifyInfoResult == null) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            return;
        }

        // Each server text replaces the layout default only when it is non-empty.
        if (userVerifyInfoResult.data != null && userVerifyInfoResult.data.frontTip != null) {
            if (!TextUtils.isEmpty(userVerifyInfoResult.data.frontTip.cancelButton)) {
                mNotMeBtn.setText(userVerifyInfoResult.data.frontTip.cancelButton);
            }

            if (!TextUtils.isEmpty(userVerifyInfoResult.data.frontTip.confirmButton)) {
                mConfirmVerifyBtn.setText(userVerifyInfoResult.data.frontTip.confirmButton);
            }

            if (!TextUtils.isEmpty(userVerifyInfoResult.data.frontTip.strongConfirmTip)) {
                mBigInfoTextView.setText(userVerifyInfoResult.data.frontTip.strongConfirmTip);
            }

            if (!TextUtils.isEmpty(userVerifyInfoResult.data.frontTip.weakConfirmTip)) {
                mSmallInfoTextView.setText(userVerifyInfoResult.data.frontTip.weakConfirmTip);
            }
        }
        if (getLogicManager().mPaySuccessGuideLogic.getPaySuccessType() == 5
                || getLogicManager().mPaySuccessGuideLogic.getPaySuccessType() == 12) {
            mAccountTypeImageView.setImageResource(R.drawable.pub_pay_account_alipay_icon);
        }

        // These defaults apply when no branch below fills them; showDetail starts true, so an
        // empty name row is still shown.
        String name = "";
        String certificateTypeStr = "";
        String certificateTypeNo = "";
        boolean showDetail = true; // single

        // A non-empty top-level name wins. Its identityType name and identityCode fill the second
        // row, and userInfo is not read.
        if (userVerifyInfoResult.data != null
                && !TextUtils.isEmpty(userVerifyInfoResult.data.name)) {
            name = userVerifyInfoResult.data.name;

            if (userVerifyInfoResult.data.identityType != null) {
                certificateTypeStr = userVerifyInfoResult.data.identityType.name;
                certificateTypeNo = userVerifyInfoResult.data.identityCode;
            }
        } else if (userVerifyInfoResult.data != null) {
            // This branch reads data.userInfo only when data is non-null; a null data leaves the
            // single-detail defaults in place.
            if (!ArrayUtils.isEmpty(userVerifyInfoResult.data.userInfo)
                    && userVerifyInfoResult.data.userInfo.size() == 1) {
                // Exactly one identity is shown as detail rows, using identityCodeShow, and is
                // remembered for confirm.
                UserVerifyInfoResult.UserInfo currentUserInfo = userVerifyInfoResult.data.userInfo.get(0);

                name = currentUserInfo.name;
                certificateTypeNo = currentUserInfo.identityCodeShow;
                if (currentUserInfo.identityType != null) {
                    certificateTypeStr = currentUserInfo.identityType.name;
                }
                mCurrentUserInfo = currentUserInfo;

            } else if (!ArrayUtils.isEmpty(userVerifyInfoResult.data.userInfo)
                    && userVerifyInfoResult.data.userInfo.size() > 1) {
                // Several identities switch the page to the list, while an empty or null userInfo
                // keeps the single-detail defaults.
                showDetail = false;

            }
        }

        if (showDetail) {
            UserInfoShowItemView name_itemview = new UserInfoShowItemView(getContext());
            name_itemview.getLeftTextView().setText("姓名");
            name_itemview.getRightTextView().setText(name);
            name_itemview.getTopDivLine().setVisibility(View.VISIBLE);
            name_itemview.getBottomDivLine().setVisibility(View.VISIBLE);
            mUserInfoDetailLl.addView(name_itemview);

            // The certificate row appears only when a type name exists. The name row's bottom
            // divider is then indented by 25.
            if (!TextUtils.isEmpty(certificateTypeStr)){
                name_itemview.setBottomDivLeftMargin(25);
                UserInfoShowItemView number_itemview = new UserInfoShowItemView(getContext());
                number_itemview.getLeftTextView().setText(certificateTypeStr);
                number_itemview.getRightTextView().setText(certificateTypeNo);
                number_itemview.getBottomDivLine().setVisibility(View.VISIBLE);
                mUserInfoDetailLl.addView(number_itemview);
            }

            mUserInfoTopDivider.setVisibility(View.GONE);
            mUserInfoList.setVisibility(View.GONE);
            mUserInfoDetailLl.setVisibility(View.VISIBLE);

        } else {

            // List mode lists every identity through the adapter and registers this frame for row
            // taps.
            RealNameVerifyIdentityAdapter userInfoAdapter = new RealNameVerifyIdentityAdapter(
                    getGlobalContext(), userVerifyInfoResult.data.userInfo);
            mUserInfoList.setAdapter(userInfoAdapter);

            mUserInfoList.setOnItemClickListener(this);

            //触发更新UI状态
            mConfirmVerifyBtn.setEnabled(false);

            //UI display
            mUserInfoTopDivider.setVisibility(View.VISIBLE);
            mUserInfoList.setVisibility(View.VISIBLE);
            mUserInfoDetailLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Views are matched with equals against the registered controls. Any other view falls
        // through without action.
        if (view.equals(getRightTitleTv())) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            doUELog("realNameVerifyPageSkipClicked");

        } else if (view.equals(mNotMeBtn)) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            doUELog("realNameVerifyPageNotMeClicked");

        } else if (view.equals(mConfirmVerifyBtn)) {
            // Sends mCurrentUserInfo. In list mode this is set only by the row tap that also
            // enables the button.
            getLogicManager().mPaySuccessGuideLogic.doRequestForConfirmRealNameVerify(mCurrentUserInfo);
            doUELog("realNameVerifyPageConfirmClicked");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QASMDispatcher.dispatchVirtualMethod(this, parent, view, Integer.valueOf(position), Long.valueOf(id),
                "android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
        ((RealNameVerifyIdentityAdapter) parent.getAdapter()).checkItem(position);
        mCurrentUserInfo = ((RealNameVerifyIdentityAdapter) parent.getAdapter()).getItem(position);
        mConfirmVerifyBtn.setEnabled(true);
    }

    @Override
    protected void onBackPressed() {
        // Behaves like the skip link but logs its own event name.
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
        doUELog("realNameVerifyPageBackPressed");
    }

    private void doUELog(String realNameVerifyPageShowed){
        StringBuilder stringBuilder = new StringBuilder(realNameVerifyPageShowed);
        // Success types 5 and 12 append "AliPay" and any other type appends "BankPay". For
        // example, type 4 turns "realNameVerifyPageShowed" into "realNameVerifyPageShowedBankPay".
        if(getLogicManager().mPaySuccessGuideLogic.getPaySuccessType() == 5
                || getLogicManager().mPaySuccessGuideLogic.getPaySuccessType() == 12
                ){
            stringBuilder.append("AliPay");
        }else{
            stringBuilder.append("BankPay");
        }
        LogEngine.getInstance(getGlobalContext()).log(stringBuilder.toString());
    }
}
