/*
 * Password entry screen backed by VerifyPwdPresenter and its VerifyPwdDao data holder.
 * onActivityCreated logs the display, blocks screenshots, binds the views in initView and
 * configures them in handleView. A completed six-character entry from the keypad goes to
 * onPwdIntComplete, which stores it in the data holder and, depending on login mode and origin,
 * asks the presenter for a fast login or a password check. Results from launched screens are sent
 * by request code to presenter callbacks, and back or close returns a canceled result. The content
 * panel's height is a fraction of the screen height and is recomputed on configuration change.
 */
package com.elvalio.atom.uc.page.spwd.verify;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.util.ViewHelper;
import com.meituan.robust.ChangeQuickRedirect;

import app.verifypwd.VerifyPwdPresenter;

import app2.BrandText;

public class VerifyPwdFragment extends UCBaseFragment {

    public static ChangeQuickRedirect changeQuickRedirect;

    private LinearLayout mContentView;
    private FrameLayout mBgLayout;
    private View mCloseView;
    private PasswordView mPwdView;
    private NumKeyboardView mNumKeyboardView;
    private TextView mFindPwd;

    private TextView mPhoneTv;

    /**
     * Share of screen height given to the content panel when the screen width is 600dp or less;
     * wider screens use 0.72 (see getHeightRatio).
     */
    private static final float HEIGHT_RATIO = 0.6f;

    @Nullable
    @Override
    public VerifyPwdPresenter createPresenter() {
        return new VerifyPwdPresenter();
    }

    /**
     * Saves the current user through the presenter first, then reads curUserInfo from the data
     * holder to choose the account text.
     */
    private void handleView() {

        ((VerifyPwdPresenter) mPresenter).saveCurrentUserInfo();

        //动态设置高度
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // Example: a 2340px-tall screen with ratio 0.6 gives 1404px; the cast drops any fraction.
        lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * getHeightRatio());
        mContentView.setLayoutParams(lp);

        // 设置账号显示文案
        if (((VerifyPwdPresenter) mPresenter).getDataHolder() != null && ((VerifyPwdDao) ((VerifyPwdPresenter) mPresenter).getDataHolder()).curUserInfo.ifAuthAccount()) {
            mPhoneTv.setText(BrandText.getPasswordTip()); //设置文案
            mPhoneTv.setTextAppearance(getContext(), R.style.atom_uc_text_12_999999); //设置字体样式
        } else {
            mPhoneTv.setText(((VerifyPwdDao) ((VerifyPwdPresenter) mPresenter).getDataHolder()).curUserInfo.displayName);
        }

        // Both views share one listener built on this fragment; onClick below tells them apart by
        // comparing the clicked view.
        CFClickListener clickListener = new CFClickListener(this);
        mCloseView.setOnClickListener(clickListener);
        mFindPwd.setOnClickListener(clickListener);

        // 设置是否显示 忘记密码
        mFindPwd.setVisibility(((VerifyPwdDao) ((VerifyPwdPresenter) mPresenter).getDataHolder()).hiddenFindPswd ? View.GONE : View.VISIBLE);
        mNumKeyboardView.bindPwdView(mPwdView,new OnSinglePwdInputListener(){

            @Override
            public void singlePwdInput(String pwd) {
                // Only a non-empty value of exactly six characters triggers verification, so
                // shorter partial input is ignored.
                if(!TextUtils.isEmpty(pwd) && pwd.length() == 6){
                    onPwdIntComplete(pwd);
                }
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView numKeyboardView, KeyCode keyCode) {
                // The confirm key only hides the keypad; it never submits, because submission
                // happens only through the six-character check above.
                numKeyboardView.hide();
            }
        });
    }

    /**
     * Looks views up in getView(), so it can only run after onCreateView has returned the inflated
     * layout.
     */
    private void initView() {
        mContentView = (LinearLayout) getView().findViewById(R.id.atom_uc_pwd_input_content);
        mBgLayout = (FrameLayout) getView().findViewById(R.id.atom_uc_ll_root);
        mPwdView = (PasswordView) getView().findViewById(R.id.atom_uc_pv_pwd);
        mNumKeyboardView = (NumKeyboardView) getView().findViewById(R.id.atom_uc_pwd_input_keyboard);
        mCloseView = getView().findViewById(R.id.atom_uc_iv_close);
        mFindPwd = (TextView) getView().findViewById(R.id.atom_uc_find_pwd);
        mPhoneTv = (TextView) getView().findViewById(R.id.atom_uc_phone_tv);
    }

    /**
     * The password is stored in the data holder before any request, so requestFastLogin or
     * requestSixPwdCheck can read it. In login mode a request is made only when checkToken is
     * empty. Outside login mode, only the come_from_scheme origin leads to a check, and any other
     * origin just shows a toast.
     */
    private void onPwdIntComplete(String pwd) {

        ToastMaker.showDebugToast(pwd);
        ((VerifyPwdPresenter) mPresenter).getDataHolder().setInputPwd(pwd);

        //校验完成
        if (((VerifyPwdPresenter) mPresenter).getDataHolder().isForLogin()) {
            //登录，如果没有token，则去做快速登录
            if (TextUtils.isEmpty(((VerifyPwdDao) ((VerifyPwdPresenter) mPresenter).getDataHolder()).checkToken)) {
                ((VerifyPwdPresenter) mPresenter).requestFastLogin();
            }
        } else {
            if ("come_from_scheme".equals(((VerifyPwdDao) ((VerifyPwdPresenter) mPresenter).getDataHolder()).comeFrom)) {
                ((VerifyPwdPresenter) mPresenter).requestSixPwdCheck();
            } else {
                ToastMaker.showToast(getString(R.string.atom_uc_spwd_unknown_source));
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, R.layout.atom_uc_fragment_pwdverify);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The log event is skipped when the presenter has no data holder, because getLogJson is
        // read from it.
        if (((VerifyPwdPresenter) mPresenter).getDataHolder() != null) {
            LogEngine.getInstance().logCustom("ShowHalfSixPwd", ((VerifyPwdPresenter) mPresenter).getDataHolder().getLogJson(), "finapp_login");
        }

        //禁止截屏
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // initView must come before handleView, which uses every field it assigns.
        initView();
        handleView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Each known request code hands the result to a matching presenter callback; 25 is
        // consumed with no action.
        switch (requestCode) {
            case 19:
                ((VerifyPwdPresenter) mPresenter).onChangeAccountResult(resultCode, data);
                break;
            case 22:
                ((VerifyPwdPresenter) mPresenter).onFragmentResult(resultCode, data);
                break;
            case 51:
                ((VerifyPwdPresenter) mPresenter).onRiskResult(resultCode, data);
                break;
            case 25:
                break;
            case 26:
                ((VerifyPwdPresenter) mPresenter).onResultForwarded(resultCode, data);
                break;
            // Any other code is passed back to the caller only when it is RESULT_OK and carries
            // extras, so canceled or empty results are dropped here.
            default:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    qBackForResult(resultCode, data.getExtras());
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always reports RESULT_CANCELED with the presenter's result bundle before the base
        // class handles the press; the close button reuses this path.
        qBackForResult(Activity.RESULT_CANCELED, ((VerifyPwdPresenter) mPresenter).getResultBundle());
        return super.onBackPressed();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Clearing on every resume means the entry starts empty whenever the fragment returns to
        // the foreground.
        clearPwd();
    }

    public void clearPwd() {

        mPwdView.clear();
    }


    @Override
    public void onClick(View v) {

        super.onClick(v);
        // Compared against the two views wired in handleView; any other view gets only the base
        // class handling.
        if (v.equals(mCloseView)) {
            onBackPressed();
        } else if (v.equals(mFindPwd)) {
            LogEngine.getInstance().logAction("HalfSixPwd_Forget", ((VerifyPwdPresenter) mPresenter).getDataHolder().getLogJson(), "finapp_login");
            ((VerifyPwdPresenter) mPresenter).navigateToFindPassword();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        //动态设置高度
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Repeats the sizing from handleView, because heightPixels changes with the configuration
        // and the ratio depends on the current width.
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        lp.height = (int) (screenHeight * getHeightRatio());
        mContentView.setLayoutParams(lp);
        // Both views are asked to lay out again so the new height takes effect.
        mPwdView.requestLayout();
        mContentView.requestLayout();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Logged with no payload, unlike the show and forget events, which send the data holder's
        // log JSON.
        LogEngine.getInstance().logAction("CloseHalfSixPwd", null, "finapp_login");

    }

    /**
     * Returns 0.72 when the width, converted by ViewHelper.px2dip, exceeds 600, and HEIGHT_RATIO
     * otherwise; exactly 600 still gets 0.6, as does a converted width of 360.
     */
    public float getHeightRatio() {

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        return (ViewHelper.px2dip(getContext(), screenWidth) > 600) ? 0.72f : HEIGHT_RATIO;

    }

    @Override
    public View getContentViewForAnimation() {

        return mContentView;
    }

    @Override
    public void onDestroyAnimStart(Animation anim) {

        // The interpolator also serves as a per-frame hook: it fades the root background from
        // alpha 255 to 0 as input goes from 0 to 1, and it returns input unchanged, so the
        // animation's timing stays linear.
        anim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {

                // Example: input 0.5 gives 127.5, which intValue truncates to 127.
                int newAlpha = Float.valueOf((1 - input) * 255).intValue();
                // mutate gives this background its own drawable state, so setting alpha does not
                // change other users of the same drawable resource.
                mBgLayout.getBackground().mutate().setAlpha(newAlpha);
                return input;
            }
        });
    }


}
