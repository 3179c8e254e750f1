/*
 * Shows a half-screen six-digit password entry panel over a number keyboard, then sends a complete
 * entry to a login request or a presenter-side password check. createDataHolder builds the
 * VerifyPwdDao from the previous page's data holder or from scheme bundle data, recording where
 * the page came from and which tokens it carries. onActivityCreated then fills the views from that
 * DAO and from the presenter's user info. Once six digits are entered, the DAO's isForLogin,
 * checkToken and comeFrom values pick fast login, risk re-login or scheme verification. Results
 * from launched pages come back through onActivityResult and go to presenter callbacks by request
 * code.
 */
package com.elvalio.atom.uc.page.spwd;

import android.app.Activity;
import android.content.Intent;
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

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBasePresenterFragment;
import com.elvalio.atom.uc.common.global.GlobalEnv;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.elvalio.atom.uc.model.net.cell.FastLoginCell;
import com.elvalio.atom.uc.model.net.cell.UserLoginCell;
import com.elvalio.atom.uc.model.net.cell.req.FastLoginParam;
import com.elvalio.atom.uc.model.net.cell.req.RiskLoginParam;
import com.elvalio.atom.uc.model.net.dataholder.AuthAccountConfirmDao;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.FastLoginDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.elvalio.atom.uc.scheme.model.AuthUserSchemeParam;
import com.elvalio.atom.uc.scheme.model.UnionPayQrcodeSchemeParam;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.spider.common.user.UserInfoProvider;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

/**
 * 六位密码输入
 */
public class VerifyPwdFragment extends UCBasePresenterFragment {
    /**
     * Panel holding the password field and keyboard; its height is set to 72% of the screen, and
     * getContentView hands it to the base class.
     */
    private LinearLayout pwdInputContent;
    /**
     * Root whose background alpha is driven by applyBackgroundFade.
     */
    private FrameLayout rootLayout;
    private PasswordView pwdView;
    private TextView phoneTextView;
    private View closeIcon;
    private NumKeyboardView keyboardView;
    private TextView findPwdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, R.layout.atom_uc_fragment_pwdverify);
    }

    @Override
    protected void onPostInit() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogEngine.getInstance().log("ShowHalfSixPwd", ((VerifyPwdDao) getDataHolder()).getLogJson());
        // FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays while
        // the password is typed.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        pwdInputContent = getView().findViewById(R.id.atom_uc_pwd_input_content);
        rootLayout = getView().findViewById(R.id.atom_uc_ll_root);
        pwdView = getView().findViewById(R.id.atom_uc_pv_pwd);
        keyboardView = getView().findViewById(R.id.atom_uc_pwd_input_keyboard);
        closeIcon = getView().findViewById(R.id.atom_uc_iv_close);
        findPwdView = getView().findViewById(R.id.atom_uc_find_pwd);
        phoneTextView = getView().findViewById(R.id.atom_uc_phone_tv);
        ((VerifyPwdDao) getDataHolder()).curUserInfo = ((VerifyPwdPresenter) getPresenter()).getUserInfo();

        ViewGroup.LayoutParams params = pwdInputContent.getLayoutParams();
        // Truncated by intValue, e.g. screenHeight 2000 gives 2000 * 0.72 = 1440 px.
        params.height = Double.valueOf(
                GlobalEnv.getInstance().screenHeight * 0.72).intValue();
        pwdInputContent.setLayoutParams(params);
        // Auth accounts show the shared auth-account text in the small grey style instead of the
        // user's display name.
        if (((VerifyPwdDao) getDataHolder()).curUserInfo.ifAuthAccount()) {
            phoneTextView.setText(UserInfoProvider.getAuthAccountText());
            phoneTextView.setTextAppearance(getActivity(), R.style.atom_uc_text_12_999999);
        } else {
            phoneTextView.setText(((VerifyPwdDao) getDataHolder()).curUserInfo.displayName);
        }
        // One listener serves both clickable views; onClick tells them apart by comparing against
        // the stored view references.
        QavOnClickListener clickListener = new QavOnClickListener(this, true);
        closeIcon.setOnClickListener(clickListener);
        findPwdView.setOnClickListener(clickListener);
        // hiddenFindPswd is set only in the scheme branches of createDataHolder.
        findPwdView.setVisibility(((VerifyPwdDao) getDataHolder()).hiddenFindPswd ? View.GONE : View.VISIBLE);
        keyboardView.bindPwdView(pwdView, new OnSinglePwdInputListener() {
            @Override
            protected void singlePwdInput(String pwd) {
                // The callback fires as digits are typed; only an entry of exactly six characters
                // is acted on, so partial input does nothing.
                if (!TextUtils.isEmpty(pwd) && pwd.length() == 6) {
                    ToastMaker.showDebugToast(pwd);
                    ((VerifyPwdDao) dataHolder).setInputPwd(pwd);
                    if (((VerifyPwdDao) dataHolder).isForLogin()) {
                        // An empty checkToken selects fast login. A non-empty one, copied from a
                        // LoginDao, SMSVCodeVerifyDao or AuthAccountConfirmDao origin, selects
                        // risk re-login, which sends the token back. A FastLoginDao origin never
                        // sets checkToken.
                        if (TextUtils.isEmpty(((VerifyPwdDao) getDataHolder()).checkToken))// 快捷登陆
                        {
                            VerifyPwdPresenter verifyPresenter = (VerifyPwdPresenter) presenter;
                            new LogEngine.Builder().put("scene", "fastlogin").put("loginType", "SixPwd")
                                    .log("Login_RequestInterface");
                            FastLoginParam param = new FastLoginParam();
                            param.verifyType = "1";
                            param.devToken = verifyPresenter.getDevToken();
                            // SHA-256 of platOpenId followed by the six digits (openId "u1" with
                            // "123456" hashes "u1123456"). devToken plus that hash is then
                            // RSA-encrypted with the presenter's public key.
                            String sha256StrJava = EncryptionUtils.getSHA256StrJava(verifyPresenter.getUserInfo().platOpenId
                                    + verifyPresenter.getDao().getInputPwd());
                            EncryptionUtils.EncryData encryData = EncryptionUtils.rsaEncrypt(verifyPresenter.getRsaPK(),
                                    param.devToken + sha256StrJava);
                            // If encryption returns null, rsaRandom and rsaPwd stay unset, but the
                            // request is still sent.
                            if (encryData != null) {
                                param.rsaRandom = encryData.getRandom();
                                param.rsaPwd = encryData.getEncryData();
                            }
                            param.rsaToken = verifyPresenter.getRsaToken();
                            // The response is delivered to the fragment's task callback, as with
                            // the risk-login request below.
                            NetDispatcher.startRequest(new FastLoginCell(param), verifyPresenter.getFragment().getTaskCallback());
                        } else {// 风控重新登陆
                            VerifyPwdPresenter verifyPresenter = (VerifyPwdPresenter) presenter;
                            new LogEngine.Builder().put("scene", "risklogin").put("loginType", "SixPwd")
                                    .log("Login_RequestInterface");
                            RiskLoginParam param = new RiskLoginParam();
                            param.verifyType = "1";
                            param.devToken = verifyPresenter.getDevToken();
                            String sha256StrJava = EncryptionUtils.getSHA256StrJava(verifyPresenter.getUserInfo().platOpenId
                                    + verifyPresenter.getDao().getInputPwd());
                            EncryptionUtils.EncryData encryData = EncryptionUtils.rsaEncrypt(verifyPresenter.getRsaPK(),
                                    param.devToken + sha256StrJava);
                            if (encryData != null) {
                                param.rsaRandom = encryData.getRandom();
                                param.rsaPwd = encryData.getEncryData();
                            }
                            param.rsaToken = verifyPresenter.getRsaToken();
                            // Same payload as fast login, plus the checkToken, sent through
                            // UserLoginCell instead of FastLoginCell.
                            param.checkToken = ((VerifyPwdDao) verifyPresenter.getDao()).checkToken;
                            NetDispatcher.startRequest(new UserLoginCell(param), verifyPresenter.getFragment().getTaskCallback());
                        }
                    } else {
                        // Outside login, the password is verified only when the page was built
                        // from scheme data; any other source just shows an unknown-source toast.
                        if ("come_from_scheme".equals(((VerifyPwdDao) dataHolder).comeFrom)) {
                            ((VerifyPwdPresenter) presenter).verifyPassword();
                        } else {
                            ToastMaker.showToast(getString(R.string.atom_uc_spwd_unknown_source));
                        }
                    }
                }
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView keyboardView1, KeyCode keyCode) {
                // The confirm key only hides the keyboard; submission happens solely through the
                // six-digit callback above.
                keyboardView1.hide();
            }
        });
    }

    @Override
    protected View getContentView() {
        return pwdInputContent;
    }

    /**
     * Lets callers outside the fragment empty the entered digits.
     */
    public void clearPwdInput() {
        pwdView.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing on every resume means that coming back from another page always starts with an
        // empty field.
        pwdView.clear();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d("VerifyPwdFragment --- " + "  requestCode:" + requestCode + "  ---- resultCode:" + resultCode);
        // Request codes 11 and 12 are deliberately ignored; each listed code goes to its own
        // presenter callback.
        switch (requestCode) {
            case 11:
            case 12:
                break;
            case 19:
                ((VerifyPwdPresenter) presenter).onVerifyResult(resultCode, data);
                break;
            case 22:
                // Forwarded only when the result is RESULT_OK and a statusCode extra equals 0;
                // missing data, missing extras or a missing key are ignored.
                Bundle extras = data != null ? data.getExtras() : null;
                if (resultCode == Activity.RESULT_OK && extras != null && extras.containsKey("statusCode")
                        && extras.getInt("statusCode") == 0) {
                    ((VerifyPwdPresenter) presenter).onSuccessResult(resultCode, data.getExtras());
                }
                break;
            case 26:
                ((VerifyPwdPresenter) presenter).onPageReturn();
                break;
            case 50:
                ((VerifyPwdPresenter) presenter).onExternalResult(resultCode, data);
                break;
            default:
                // Unlisted request codes pass their extras on as this page's own result, but only
                // for RESULT_OK with non-null extras.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    setResultData(resultCode, data.getExtras());
                }
                break;
        }
    }

    @Override
    protected void applyBackgroundFade(Animation anim) {
        anim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                // Alpha goes from 255 at v = 0 down to 0 at v = 1, e.g. v = 0.5 gives 127 after
                // truncation. mutate keeps the change from reaching other drawables that share the
                // background's state. v is returned unchanged, so the animation timing stays
                // linear.
                int alpha = Float.valueOf(255f * (1f - v)).intValue();
                rootLayout.getBackground().mutate().setAlpha(alpha);
                return v;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.equals(closeIcon)) {
            onBackPressed();
        } else if (view.equals(findPwdView)) {// 记录日志
            // The forgot-password event is logged before the presenter starts its find-password
            // flow.
            LogEngine.getInstance().log("HalfSixPwd_Forget", ((VerifyPwdDao) getDataHolder()).getLogJson());
            ((VerifyPwdPresenter) presenter).findPassword();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Sets a cancelled result carrying the presenter's back result before base handling, so
        // the close icon reports the same result as the system back key.
        setResultData(Activity.RESULT_CANCELED, ((VerifyPwdPresenter) getPresenter()).getBackResult());
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logged after base teardown, once per destroyed fragment.
        LogEngine.getInstance().log("CloseHalfSixPwd");
    }

    @Override
    protected BaseDao createDataHolder(BaseDao originDataHolder) {
        // phone and country are copied from any non-null origin holder, whatever its type.
        VerifyPwdDao authUserDao = new VerifyPwdDao();
        if (originDataHolder != null) {
            authUserDao.phone = originDataHolder.phone;
            authUserDao.country = originDataHolder.country;
        }

        // The origin type sets comeFrom, plus the checkToken and operationProcess that later drive
        // the login branch.
        if (originDataHolder != null && originDataHolder instanceof LoginDao) {
            authUserDao.comeFrom = "LoginActivity";
            LoginDao loginDao = (LoginDao) originDataHolder;
            authUserDao.checkToken = loginDao.checkToken;
            authUserDao.operationProcess = loginDao.operationProcess;
        } else if (originDataHolder != null && originDataHolder instanceof SMSVCodeVerifyDao) {
            authUserDao.comeFrom = "SMSVCodeVerifyActivity";
            SMSVCodeVerifyDao smsvCodeVerifyDao = (SMSVCodeVerifyDao) originDataHolder;
            authUserDao.checkToken = smsvCodeVerifyDao.checkToken;
            authUserDao.operationProcess = smsvCodeVerifyDao.operationProcess;
        } else if (originDataHolder != null && originDataHolder instanceof FastLoginDao) {
            authUserDao.comeFrom = "FastLoginActivity";
            // No checkToken is copied here, so a six-digit entry from this origin takes the
            // fast-login path.
            authUserDao.operationProcess = ((FastLoginDao) originDataHolder).operationProcess;
        } else if (originDataHolder != null && originDataHolder instanceof AuthAccountConfirmDao) {
            authUserDao.comeFrom = "AuthAccountConfirmActivity";
            AuthAccountConfirmDao authAccountConfirmDao = (AuthAccountConfirmDao) originDataHolder;
            authUserDao.checkToken = authAccountConfirmDao.checkToken;
            authUserDao.operationProcess = authAccountConfirmDao.operationProcess;
        } else {
            // With no recognised origin holder, the scheme parameters are read from the fragment
            // bundle. If neither scheme type is found, comeFrom is left unset, and a non-login
            // entry then only shows the unknown-source toast.
            Serializable schemeData = bundle.getSerializable("key_bundle_scheme_data_holder");
            if (schemeData != null && schemeData instanceof AuthUserSchemeParam) {
                authUserDao.comeFrom = "come_from_scheme";
                authUserDao.scene = String.valueOf(((AuthUserSchemeParam) schemeData).scene);
                authUserDao.busiTypeId = ((AuthUserSchemeParam) schemeData).busiTypeId;
                // Any non-empty hiddenFindPswd value, whatever its content, hides the
                // find-password link.
                authUserDao.hiddenFindPswd = !TextUtils.isEmpty(((AuthUserSchemeParam) schemeData).hiddenFindPswd);
            } else if (schemeData != null && schemeData instanceof UnionPayQrcodeSchemeParam) {
                authUserDao.comeFrom = "come_from_scheme";
                authUserDao.scene = String.valueOf(((UnionPayQrcodeSchemeParam) schemeData).scene);
                authUserDao.busiTypeId = ((UnionPayQrcodeSchemeParam) schemeData).busiTypeId;
                authUserDao.hiddenFindPswd = !TextUtils.isEmpty(((UnionPayQrcodeSchemeParam) schemeData).hiddenFindPswd);
            }
        }
        return authUserDao;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new VerifyPwdPresenter();
    }
}
