/*
 * Shows a guide page that asks the user to verify their real name before continuing. onPageCreated
 * takes the realname presenter from the hosting fragment, sets up the title bar and the icon and
 * button, and logs that the page was shown. The confirm button and the right-hand title text both
 * send clicks to this page's onClick through SynchronousOnClickListener. Confirm launches the auth
 * scheme for a result on behalf of the fragment, and the right text skips by going back.
 */
package com.lantalio.pay.inner.auth.content;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.fragment.AuthGuideFragment;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.realname.RealnamePresenter;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

public class AlipayRealnameGuidePage extends BasePage implements View.OnClickListener
{
    private Button mConfirmVerifyBtn;

    private RealnamePresenter mPresenter;

    public AlipayRealnameGuidePage(QBasePayFragment fragment)
    {
        super(fragment);
    }

    @Override
    public View onCreateView()
    {
        return LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_userinfo_alipay_auth_frame, null);
    }

    @Override
    protected void onPageCreated(View view)
    {
        // The cast requires the page to be hosted by an AuthGuideFragment; any other host fragment
        // throws ClassCastException here.
        mPresenter = ((AuthGuideFragment) getFragment()).getRealnamePresenter();

        initTitleLayout();
        initView();

        LogEngineAuth.log("alipayRealNameGuidePageShowed");
    }

    private void initView()
    {
        SimpleDraweeView draweeView = findViewById(R.id.pub_pay_account_imageview);
        draweeView.setImageResource(R.drawable.pub_pay_account_alipay_icon);

        mConfirmVerifyBtn = findViewById(R.id.pub_pay_confirm_verify_btn);
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void initTitleLayout()
    {
        // With the left view hidden, the right-hand skip text is the only way off the page from
        // the title bar.
        mLeftView.setVisibility(View.GONE);
        mTitleText.setText("账户安全升级");

        mRightText.setText("暂不认证");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(new SynchronousOnClickListener(this));

    }

    @Override
    public void onClick(View v)
    {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // The click source is matched against the fields set in initView and initTitleLayout;
        // clicks from any other view do nothing.
        if (v.equals(mConfirmVerifyBtn)) {
            LogEngineAuth.log("alipayRealNameGuideConfirmClicked");
            // The scheme is sent for a result with request code 13, and the fragment rather than
            // the page is passed as the requester.
            SchemeDispatcher.sendSchemeForResult(getFragment(), StartComponent.SCHEME_FOR_ALIPAY_AUTH,
                    13);

        } else if (v.equals(mRightText)) {
            LogEngineAuth.log("alipayRealNameGuideSkipClicked");
            // The skip path goes straight to the base page's back handling.
            super.onBackPressed();
        }
    }
}
