/*
 * Hosts the six-digit password entry panel for fast login. The panel is sized to a fraction of
 * screen height, and a custom numeric keyboard feeds a PasswordView. A full six-digit entry is
 * stored in the presenter's data holder before the presenter's fast-login request runs. Most
 * methods first route through PatchProxy with the shared changeQuickRedirect and return early when
 * a redirect handles the call. onActivityCreated must run initView before handleView, since
 * handleView reads the fields initView fills. Back, close and forget-password taps and results of
 * launched activities go to FastLoginVerifyPresenter, which owns the FastLoginVerifyDao state.
 */
package com.elvalio.atom.loginV2.fastlogin;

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

import app2.BrandText;

import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.util.ViewHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import fastlogin.FastLoginVerifyPresenter;

/**
 * 系统验密验证的页面
 */
public class FastLoginVerifyFragment extends UCBaseFragment {
    /**
     * Shared redirect slot read by the PatchProxy.proxy calls in this class and its anonymous
     * listeners; when a call reports a supported result, the method returns that instead of
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * view 核心组件
     */
    private LinearLayout mContentView;

    /**
     * Root layout whose background alpha is faded out by the exit animation's interpolator.
     */
    private FrameLayout mBgLayout;

    private PasswordView mPwdView;

    private TextView mPhoneTv;

    /**
     * Custom numeric keyboard bound to mPwdView in handleView; typed digits come back through
     * OnSinglePwdInputListener.
     */
    private NumKeyboardView mNumKeyboardView;

    private View mCloseView;

    /**
     * 忘记密码
     */
    private TextView mFindPwd;

    /**
     * 内容区域默认的高度占比
     */
    private static final float HEIGHT_RATIO = 0.6f;

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // Delegates to createFastLoginPresenter so mPresenter is a FastLoginVerifyPresenter, which
        // every cast of mPresenter in this class relies on.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 924, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (IPresenter) patchProxyResult.result;
        }
        return createFastLoginPresenter();
    }

    @Nullable
    public FastLoginVerifyPresenter createFastLoginPresenter() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 911, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (FastLoginVerifyPresenter) patchProxyResult.result;
        }
        return new FastLoginVerifyPresenter();
    }

    private void handleView() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 913, new Class[0]);
        if (patchProxyResult.isSupported) {
            return;
        }
        ((FastLoginVerifyPresenter) mPresenter).syncCurUserInfo();
        // syncCurUserInfo runs first, ahead of the reads of the data holder's curUserInfo below.
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        // Panel height is screen height times getHeightRatio: on a 2340 px tall phone under 600 dp
        // wide this gives (int)(2340 * 0.6) = 1404 px.
        params.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * getHeightRatio());
        mContentView.setLayoutParams(params);
        // Accounts for which ifAuthAccount() is true get the generic password tip in the
        // atom_uc_text_12_999999 style instead of the user's display name.
        if (((FastLoginVerifyPresenter) mPresenter).getDataHolder() != null
                && ((FastLoginVerifyDao) ((FastLoginVerifyPresenter) mPresenter).getDataHolder()).curUserInfo.ifAuthAccount()) {
            mPhoneTv.setText(BrandText.getPasswordTip());
            mPhoneTv.setTextAppearance(getContext(), R.style.atom_uc_text_12_999999);
        } else {
            mPhoneTv.setText(((FastLoginVerifyDao) ((FastLoginVerifyPresenter) mPresenter).getDataHolder()).curUserInfo.displayName);
        }

        // 关闭和忘记密码的点击事件
        CFClickListener listener = new CFClickListener(this);
        mCloseView.setOnClickListener(listener);
        mFindPwd.setOnClickListener(listener);
        // The forget-password link is hidden when the data holder's hiddenFindPswd flag is set.
        mFindPwd.setVisibility(((FastLoginVerifyDao) ((FastLoginVerifyPresenter) mPresenter).getDataHolder()).hiddenFindPswd ? View.GONE : View.VISIBLE);

        // small keyboard of custom
        mNumKeyboardView.bindPwdView(mPwdView, new OnSinglePwdInputListener() {
            @Override
            public void singlePwdInput(String password) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{password}, this, changeQuickRedirect, false, 925, new Class[]{String.class});
                if (patchProxyResult.isSupported) {
                    return;
                }
                // Only an entry of exactly six characters triggers verification; empty or shorter
                // partial input is ignored.
                if (!TextUtils.isEmpty(password) && password.length() == 6) {
                    onPwdIntComplete(password);
                }
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView numKeyboardView, KeyCode code) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{numKeyboardView, code}, this, changeQuickRedirect, false, 926, new Class[]{NumKeyboardView.class, KeyCode.class});
                if (patchProxyResult.isSupported) {
                    return;
                }
                // The keyboard's confirm key only hides the keyboard; submission happens through
                // the six-character input callback above.
                numKeyboardView.hide();
            }
        });
    }

    private void initView() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 912, new Class[0]);
        if (patchProxyResult.isSupported) {
            return;
        }
        // getView() returns the inflated layout only after onCreateView, which is why these
        // lookups run from onActivityCreated.
        mContentView = getView().findViewById(R.id.atom_uc_pwd_input_content);
        mBgLayout = getView().findViewById(R.id.atom_uc_ll_root);
        mPwdView = getView().findViewById(R.id.atom_uc_pv_pwd);
        mNumKeyboardView = getView().findViewById(R.id.atom_uc_pwd_input_keyboard);
        mCloseView = getView().findViewById(R.id.atom_uc_iv_close);
        mFindPwd = getView().findViewById(R.id.atom_uc_find_pwd);
        mPhoneTv = getView().findViewById(R.id.atom_uc_phone_tv);
    }

    /**
     * 密码输入完成的回调
     */
    private void onPwdIntComplete(String password) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{password}, this, changeQuickRedirect, false, 914, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        ToastMaker.showDebugToast(password);
        ((FastLoginVerifyPresenter) mPresenter).getDataHolder().setInputPwd(password);
        ((FastLoginVerifyPresenter) mPresenter).requestFastLogin();
    }

    /**
     * 清空密码区域的显示
     */
    public void clearPwd() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 915, new Class[0]);
        if (patchProxyResult.isSupported) {
            return;
        }
        mPwdView.clear();
    }

    @Override
    public View getContentViewForAnimation() {
        // Returned without a PatchProxy check; this is the panel the base class animates, and it
        // stays null until initView runs.
        return mContentView;
    }

    /**
     * 当前内容区域占屏幕的比重
     */
    public float getHeightRatio() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 920, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (float) patchProxyResult.result;
        }
        // Width in pixels is converted to dp and compared with 600 dp: a 1080 px screen at density
        // 3 is 360 dp and keeps 0.6, while a 1600 px screen at density 2 is 800 dp and gets the
        // taller 0.72.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        if (ViewHelper.px2dip(getContext(), screenWidth) > 600) {// 手机屏宽度指标：600dp
            return 0.72f;
        }
        return HEIGHT_RATIO;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 910, new Class[]{Bundle.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The show event is logged only when a data holder exists, since its log JSON is the event
        // payload.
        if (((FastLoginVerifyPresenter) mPresenter).getDataHolder() != null) {
            LogEngine.getInstance().logCustom("ShowHalfSixPwd", ((FastLoginVerifyPresenter) mPresenter).getDataHolder().getLogJson(), "finapp_login");
        }
        // 禁止截屏
        getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // initView must run before handleView, which dereferences the view fields initView
        // assigns.
        initView();
        handleView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 921, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 19 and 26 share the fingerprint-guide handler and 51 goes to the risk
        // handler; any other code is only passed to super.
        switch (requestCode) {
            case 19:
            case 26:
                ((FastLoginVerifyPresenter) mPresenter).onFingerprintGuideResult(resultCode, data);
                break;
            case 51:
                ((FastLoginVerifyPresenter) mPresenter).onRiskResult(resultCode, data);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 918, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // The cancelled result, carrying the presenter's bundle, is handed to qBackForResult
        // before the base back handling runs.
        qBackForResult(Activity.RESULT_CANCELED, ((FastLoginVerifyPresenter) mPresenter).createResultBundle());
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 917, new Class[]{View.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        super.onClick(view);
        // The close icon reuses onBackPressed, so closing and pressing back report the same
        // cancelled result.
        if (view.equals(mCloseView)) {
            onBackPressed();
        } else if (view.equals(mFindPwd)) {
            // Forget-password taps are logged before the presenter starts the find-password flow.
            LogEngine.getInstance().logAction("HalfSixPwd_Forget", ((FastLoginVerifyPresenter) mPresenter).getDataHolder().getLogJson(), "finapp_login");
            ((FastLoginVerifyPresenter) mPresenter).toFindPwd2();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 919, new Class[]{Configuration.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Height and the width-based ratio are recomputed here because handleView sized the panel
        // once, and a rotation or window resize changes both.
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        params.height = (int) (screenHeight * getHeightRatio());
        mContentView.setLayoutParams(params);

        // Both views are asked to lay out again so the new height takes effect at once.
        mPwdView.requestLayout();
        mContentView.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 909, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (patchProxyResult.isSupported) {
            return (View) patchProxyResult.result;
        }
        // Inflates the password layout inside the base class's title-bar wrapper.
        return onCreateViewWithTitleBar(inflater, R.layout.atom_uc_fragment_pwdverify);
    }

    @Override
    public void onDestroy() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 923, new Class[0]);
        if (patchProxyResult.isSupported) {
            return;
        }
        super.onDestroy();
        // The close event is logged with no payload, unlike the show and forget events.
        LogEngine.getInstance().logAction("CloseHalfSixPwd", null, "finapp_login");
    }

    @Override
    public void onDestroyAnimStart(Animation animation) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 922, new Class[]{Animation.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        // The exit animation keeps linear timing by returning input unchanged, while each frame's
        // progress is used to fade the backdrop.
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 927, new Class[]{Float.TYPE});
                if (patchProxyResult.isSupported) {
                    return (float) patchProxyResult.result;
                }
                // 背景随动画进度淡出
                int alpha = Float.valueOf((1 - input) * 255).intValue();
                // mutate() gives this drawable its own state, so the alpha change does not spread
                // to other drawables loaded from the same resource.
                mBgLayout.getBackground().mutate().setAlpha(alpha);
                return input;
            }
        });
    }

    @Override
    public void onResume() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 916, new Class[0]);
        if (patchProxyResult.isSupported) {
            return;
        }
        super.onResume();
        // Clearing on every resume empties the entered digits when the user comes back from
        // another screen, such as one launched for a result.
        clearPwd();
    }
}
