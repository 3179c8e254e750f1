/*
 * Shows a voucher H5 page in a HyLoadingWebView layer that slides in and out. Callers call init,
 * then setVoucherData, then show. show loads the URL on every call and animates in only when the
 * layer was GONE. Max cashiers use animation types 1 and 2, and others use 3 and 4. onAnimationEnd
 * makes types 2 and 4 end in GONE. A back press sends null to the web side through the hytive loan
 * logic before hiding.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.hytive.HyPluginHelper;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.viewassist.AnimUtils;
import com.lantalio.pay.inner.viewassist.AnimUtils.PayTranslateAnimation;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.tools.log.QLog;

/**
 * 以H5页面展示凭证地址的弹层
 */

public class LoanVoucherView extends FrameLayout implements AnimationListener {
    private HyLoadingWebView mHyWebView;
    private View mSpaceView;
    private GlobalContext mGlobalContext;
    private PayFragment mPayFragment;
    private String mVoucherUrl;
    /**
     * When true, show hides the area outside the web view.
     */
    private boolean mHideSpaceView = false;

    public LoanVoucherView(Context context) {
        super(context);
        initView();
    }

    public LoanVoucherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void init(GlobalContext globalContext) {
        mGlobalContext = globalContext;
        mPayFragment = mGlobalContext.getLocalFragment();
    }

    public void setVoucherData(String voucherUrl, boolean hideSpaceView) {
        mVoucherUrl = voucherUrl;
        mHideSpaceView = hideSpaceView;
    }

    /**
     * The show animation gets no listener; visibility is set directly here.
     */
    public void show() {
        mSpaceView.setVisibility(mHideSpaceView ? GONE : VISIBLE);
        loadData();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            mHyWebView.startAnimation(getShowAnim());
        }
    }

    /**
     * Visibility becomes GONE only in onAnimationEnd; if no animation is returned, the layer stays
     * visible.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            PayTranslateAnimation animation = getHideAnim();
            if (animation != null) {
                animation.setAnimationListener(this);
                mHyWebView.startAnimation(animation);
            }
        }
    }

    private PayTranslateAnimation getShowAnim() {
        if (mGlobalContext.isMaxCashier()) {
            return AnimUtils.getAnimation(1);
        }
        return AnimUtils.getAnimation(3);
    }

    private PayTranslateAnimation getHideAnim() {
        if (mGlobalContext.isMaxCashier()) {
            return AnimUtils.getAnimation(2);
        }
        return AnimUtils.getAnimation(4);
    }

    /**
     * Replies to the web side with a null voucher before hiding.
     */
    public void onBackPressed() {
        mGlobalContext.getLogicManager().mHytiveLoanLogic.sendVoucher2Web(null);
        hide();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_loan_voucher_view, this, true);
        findViewById();
    }

    private void findViewById() {
        mSpaceView = findViewById(R.id.pub_pay_space_view);
        mHyWebView = (HyLoadingWebView) findViewById(R.id.pub_pay_loan_voucher_web_view);
    }

    /**
     * An empty URL loads nothing and leaves earlier content in place; exceptions are logged.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(mVoucherUrl)) {
            try {
                mHyWebView.setProject(HyPluginHelper.createHyProject());
                mHyWebView.appendUserAgent(HyPluginHelper.USER_AGENT);
                ProjectManager.getInstance().setResourceIntercept(true);
                mHyWebView.setPluginHandler(mGlobalContext.getCashierActivity());
                QASMDispatcher.dispatchVirtualMethod(mHyWebView, mVoucherUrl,
                        "com.lantalio.hy.hywebview.HyLoadingWebView|loadUrl|[java.lang.String]|void|0");
            } catch (Exception e) {
                QLog.crash(e, "HyWebView cash on pay cashier");
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PayTranslateAnimation anim = (PayTranslateAnimation) animation;
        // Types 2 and 4 are the hide animations from getHideAnim, and types 1 and 3 are the show
        // animations.
        if (4 == anim.getAnimType() || 2 == anim.getAnimType()) {
            setVisibility(View.GONE);
        } else if (3 == anim.getAnimType() || 1 == anim.getAnimType()) {
            setVisibility(View.VISIBLE);
        }
    }

}
