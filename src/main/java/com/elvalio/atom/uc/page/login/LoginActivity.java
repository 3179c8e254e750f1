/*
 * Runs a phone login screen with two modes held in a ViewSwitcher: one-tap operator login that
 * shows a prefilled number on the first child, and manual phone entry on the second child that
 * leads to SMS verification. onCreate reads the quick-login flag and operator type, then initView
 * binds views, handleView wires listeners and protocol text, and initQuickLogin picks the mode;
 * the later steps depend on the views bound first. Both Next buttons require the protocol
 * checkbox, then either request an operator token (answered through the QuickLoginCallback
 * methods) or store the phone in the LoginDao and ask the presenter to open SMS verification.
 * Third-party authorization, back navigation and results from other activities are handed to
 * LoginPresenter, whose LoginDao data holder is the state shared across these steps.
 */
package com.elvalio.atom.uc.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.LoginPageMenu;
import com.elvalio.atom.uc.common.views.QSpannableString;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.QuickLoginManager;
import com.elvalio.atom.uc.manager.protocol.QuickLoginCallback;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.page.auth.QauthConfirmDialogFragment;
import com.elvalio.atom.uc.utils.ArrayUtils;
import com.elvalio.atom.uc.utils.BackDoor;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.util.DataUtils;
import com.elvalio.base.util.ViewHelper;
import com.elvalio.base.widget.IconFontView;
import com.elvalio.base.widget.UCAlertDialog;

import java.util.List;

import app.auth.CtripAuthHelper;

public class LoginActivity extends UCBaseActivity<LoginPresenter> implements QuickLoginCallback, View.OnClickListener {

    private RelativeLayout rootLayout;
    private IconFontView ivClose;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private InputView phoneInputView;
    private ActButton btnNext;
    private TextView tvMoreFunction;

    private InputView ivQuickLoginPhone;
    private ActButton btnQuickLoginNext;
    private TextView tvOtherLogin;

    private CheckBox cbLoginProtocol;
    private TextView tvLoginProtocol;

    private ViewSwitcher mViewSwitcher;
    private LoginPageMenu mLoginPageMenu;
    /**
     * True only while the one-tap operator page is active; initQuickLogin or inputPhoneLogin can
     * clear it, and nothing in this class sets it back to true.
     */
    private boolean mIsQuickLogin;
    /**
     * Operator type cached at creation; it selects the operator agreement text and URL and is sent
     * as a string with the token to fetchMobileMatch.
     */
    private int mNetworkType;

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_phone_login);
        // Read once from the presenter's data holder, before handleView builds the protocol text
        // that depends on it.
        mIsQuickLogin = ((LoginDao)mPresenter.getDataHolder()).isQuickLogin;
        mNetworkType = QuickLoginManager.getInstance().getOperatorTypeCode();
        // Runs before the views are bound; handleView later prefills the phone input from the data
        // holder's phone field.
        mPresenter.cacheUserInfo();
        initView();
        handleView();
        initQuickLogin();
    }

    private void initView() {
        rootLayout = findViewById(R.id.atom_uc_login_layout);
        ivClose = findViewById(R.id.atom_uc_login_phone_close);
        tvMoreFunction = findViewById(R.id.atom_uc_login_more_function);
        mViewSwitcher = findViewById(R.id.atom_uc_login_view_switcher);
        tvTitle = findViewById(R.id.atom_uc_tv_title);
        tvSubTitle = findViewById(R.id.atom_uc_tv_sub_title);
        phoneInputView = findViewById(R.id.atom_uc_login_phone_edit);
        btnNext = findViewById(R.id.atom_uc_login_btn_next);
        ivQuickLoginPhone = findViewById(R.id.atom_uc_quick_login_phone_edit);
        btnQuickLoginNext = findViewById(R.id.atom_uc_quick_login_btn_next);
        tvOtherLogin = findViewById(R.id.atom_uc_quick_login_other);
        cbLoginProtocol = findViewById(R.id.atom_uc_login_protocol_check);
        tvLoginProtocol = findViewById(R.id.atom_uc_login_protocol_text);
    }

    private void handleView() {
        // Defaults the country to "86" when the data holder has none, so later reads of the
        // country are never empty.
        if(TextUtils.isEmpty(((LoginDao)mPresenter.getDataHolder()).country)) {
            ((LoginDao)mPresenter.getDataHolder()).country = "86";
        }

        mLoginPageMenu = new LoginPageMenu(this, this);

        // Most views share one CFClickListener that wraps this activity, but the title is given
        // the activity directly, so title taps always reach BackDoor.addClick.
        CFClickListener listener = new CFClickListener(this);
        rootLayout.setOnClickListener(listener);
        ivClose.setOnClickListener(listener);
        phoneInputView.setOnClickListener(listener);
        phoneInputView.setInputTextSize(18);
        btnNext.setOnClickListener(listener);
        tvMoreFunction.setOnClickListener(listener);
        tvOtherLogin.setOnClickListener(listener);
        btnQuickLoginNext.setOnClickListener(listener);
        tvTitle.setOnClickListener(this);

        phoneInputView.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sets the initial button state; the setText on the prefilled phone further down fires
        // onTextChanged again, so the button then matches the restored number.
        updateNextBtnState();

        // authStatus
        InitInfoResponse initInfoResponse = InitDataManager.getInstance().getInitInfo();
        boolean hasCtripAuth = initInfoResponse != null && initInfoResponse.getAuthConfig("CTRIP") != null;
        boolean hasQunarAuth = initInfoResponse != null && initInfoResponse.getAuthConfig("QUNAR") != null;
        mLoginPageMenu.setAuthStatus(hasCtripAuth, hasQunarAuth);
        // The more-functions entry only opens the authorization menu, so it is hidden when neither
        // authorization config exists.
        if(!hasCtripAuth && !hasQunarAuth) {
            tvMoreFunction.setVisibility(View.GONE);
        }

        phoneInputView.getInputEditText().setText(((LoginDao)mPresenter.getDataHolder()).phone);

        tvLoginProtocol.setText(getProtocolText(mIsQuickLogin));
        // The transparent highlight stops a colored background appearing when a link span is
        // pressed, and LinkMovementMethod is what makes those spans clickable.
        tvLoginProtocol.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tvLoginProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // Enlarges the small checkbox's touch area so it is easier to tick.
        ViewHelper.expandViewTouchSize(cbLoginProtocol, 50f);
        cbLoginProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogEngine.getInstance().logAction("Protocol_CheckBox_Selected", null, "finapp_login");
                }
            }
        });
    }

    private void initQuickLogin() {
        String quickPhoneNum = ((LoginDao)mPresenter.getDataHolder()).prePhoneScrip;
        // Quick mode needs both the flag and a prefetched number; the number is shown read-only by
        // making the input non-focusable.
        if (mIsQuickLogin && !TextUtils.isEmpty(quickPhoneNum)) {
            JSONObject joParam = new JSONObject();
            joParam.put("mobile", quickPhoneNum);
            LogEngine.getInstance().logCustom("Operator_Login_Page_Show",
                    joParam, "finapp_login");
            ivQuickLoginPhone.setInput(quickPhoneNum);
            ivQuickLoginPhone.getInputEditText().setFocusable(false);

        } else {
            JSONObject joParam = new JSONObject();
            joParam.put("mobile", ((LoginDao)mPresenter.getDataHolder()).phone);
            LogEngine.getInstance().logCustom("LoginRegister_Page_Enter",
                    joParam, "finapp_login");
            // Falls back to manual entry: the flag is cleared, the protocol text is rebuilt
            // without the operator agreement, and the second child is shown without the slide
            // animation that inputPhoneLogin sets.
            mIsQuickLogin = false;
            tvLoginProtocol.setText(getProtocolText(false));
            mViewSwitcher.setDisplayedChild(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Menu items belong to LoginPageMenu rather than to fields here, so they are matched by
        // view id, not by reference.
        if (v.equals(btnNext) || v.equals(btnQuickLoginNext)) {
            doNextAction();
        } else if (v.equals(tvOtherLogin)) {
            inputPhoneLogin();
        } else if (v.equals(rootLayout)) {
            hideSoftInput();
        } else if (v.equals(ivClose)) {
            onBackPressed();
        } else if (v.equals(tvMoreFunction)) {
            mLoginPageMenu.show();
        } else if (v.getId() == R.id.atom_uc_loginpage_menu_ctrip) {
            JSONObject joParam = new JSONObject();
            joParam.put("source", "ctrip");
            joParam.put("scene", "indexAuth");
            LogEngine.getInstance().logAction("ClickAuth", joParam, "finapp_login");
            // The app is checked by package name; the current user info and cookie are cleared
            // only when authorization actually starts, and the menu is hidden on both branches.
            if(SysUtils.isAppInstalled(this, "ctrip.android.view")) {
                mPresenter.changeUserInfoAndCookie(null);
                CtripAuthHelper.startCtripAuth(this, "login");
            } else {
                showAppNotInstalledDialog("携程旅行APP");
            }
            mLoginPageMenu.hide();
        } else if (v.getId() == R.id.atom_uc_loginpage_menu_qunar) {
            JSONObject joParam = new JSONObject();
            joParam.put("source", "qunar");
            joParam.put("scene", "indexAuth");
            LogEngine.getInstance().logAction("ClickAuth", joParam, "finapp_login");
            // This entry shows a confirmation dialog first, so user info is cleared only when the
            // dialog's authorize button is clicked.
            if(SysUtils.isAppInstalled(this, "com.Qunar")) {
                ShowAuthConfirmDialog();
            } else {
                showAppNotInstalledDialog("去哪儿APP");
            }
            mLoginPageMenu.hide();
        } else if(v.equals(tvTitle)) {
            BackDoor.addClick(this);
        } else if(v.getId() == R.id.atom_uc_loginpage_menu_cancel) {
            mLoginPageMenu.hide();
        }
    }

    private void doNextAction() {
        // The protocol checkbox gates both modes; nothing is logged or requested until it is
        // ticked.
        if (!cbLoginProtocol.isChecked()) {
            ToastMaker.showCenterToast(getString(R.string.atom_uc_login_protocol));
            return;
        }
        if (mIsQuickLogin) {
            LogEngine.getInstance().logAction("Operator_Login_Btn_Click", null, "finapp_login");
            // The token arrives asynchronously through onQuickLoginToken or onQuickLoginFailed.
            QuickLoginManager.getInstance().getLoginToken(this);
        } else {
            String phone = phoneInputView.getInput();
            // The manual path stops on an invalid number before touching user info, so a failed
            // check leaves the data holder unchanged.
            if (!TextComUtil.checkPhoneNumber(phone)) {
                ToastMaker.showCenterToast(getString(R.string.atom_uc_inter_login_hint));
                return;
            }
            LogEngine.getInstance().logAction("LoginRegister_Page_GetVcode", null, "finapp_login");
            mPresenter.changeUserInfoAndCookie(null);
            ((LoginDao)mPresenter.getDataHolder()).phone = phoneInputView.getInput();
            ((LoginDao)mPresenter.getDataHolder()).country = "86";
            // The phone and a fixed country are written to the data holder just before this call,
            // so the SMS step reads the number that was validated.
            mPresenter.openSmsVerify();
        }
    }

    /**
     * Reached both from the other-login link and from a failed token request; it switches to the
     * second child with a slide animation and drops the operator agreement from the protocol text.
     */
    public void inputPhoneLogin() {
        LogEngine.getInstance().logAction("Operator_Login_Other_Login_Click", null, "finapp_login");
        mIsQuickLogin = false;
        mViewSwitcher.setInAnimation(this, R.anim.atom_uc_slide_in_right);
        mViewSwitcher.setOutAnimation(this, R.anim.atom_uc_slide_out_left);
        mViewSwitcher.setDisplayedChild(1);
        tvLoginProtocol.setText(getProtocolText(false));
    }

    private CharSequence getProtocolText(boolean isQuickLogin) {
        int color = getResources().getColor(R.color.cf_common_color_4A83EE);
        // The operator agreement is appended after the configured links in quick mode, so it is
        // always last and gets the "和" joiner.
        List<TextViewUtils.LinkText> list = InitDataManager.getInstance().getProtocolLinkTexts(color);
        if (isQuickLogin) {
            list.add(TextViewUtils.LinkText.createLinkText(QuickLoginManager.getInstance().getAgreementText(mNetworkType), color,
                    QuickLoginManager.getInstance().getAgreementUrl(mNetworkType)));
        }
        if (list.size() == 0) {
            return "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!ArrayUtils.isEmpty(list)) {
            int size = list.size();
            sb.append(new QSpannableString("我已阅读并同意"));
            // Joiners are placed between links: with links A, B and C the text reads 我已阅读并同意A、B和C;
            // with two it reads …A和B; with one, just …A.
            for (int i = 0; i < size; i++) {
                if(i > 0) {
                    if (i == size - 1) {
                        sb.append(new QSpannableString("和"));
                    } else {
                        sb.append(new QSpannableString("、"));
                    }
                }
                TextViewUtils.LinkText content = list.get(i);
                sb.append(TextViewUtils.getLinkSpannableString(LoginActivity.this,
                        content.linkTextString, content));
            }
        }
        return sb;
    }

    public Bundle getMyBundle() {
        return myBundle;
    }

    @Override
    public void onQuickLoginToken(final String token) {
        getTokenSuccess(token);
    }

    @Override
    public void onQuickLoginPhone(String phone) {

    }

    @Override
    public void onQuickLoginFailed(final String msg) {
        getTokenFailed(msg);
    }

    private void getTokenSuccess(final String token){
        LogEngine.getInstance().logCustom("Operator_Login_Get_Token_Success", null, "finapp_login");
        // Posts to the UI thread so the presenter call runs there whatever thread delivered the
        // token callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.fetchMobileMatch(token, String.valueOf(mNetworkType));
            }
        });
    }

    private void getTokenFailed(final String msg){
        JSONObject joParams = new JSONObject();
        joParams.put("errorMessage", msg);
        LogEngine.getInstance().logCustom("Operator_Login_Get_Token_Fail", joParams, "finapp_login");
        // The error toast and the switch to manual entry both touch views, so they are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastMaker.showErrorToast(getString(R.string.atom_uc_quick_login_token_failed_msg));
                inputPhoneLogin();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the authorization menu is open, back only closes it and the activity stays.
        if (mLoginPageMenu.isShowing()) {
            mLoginPageMenu.hide();
        } else {
            LogEngine.getInstance().logAction("LoginRegister_Page_ClickClose", null, "finapp_login");
            // In temporary mode the user info saved before login is put back before leaving,
            // undoing changeUserInfoAndCookie(null) calls made on this page.
            if (mPresenter.isTemporaryMode()) {
                mPresenter.changeUserInfoAndCookie(((LoginDao)mPresenter.getDataHolder()).beforeUserInfo);
            }
            // The canceled result carries the status bundle the presenter builds, so the caller
            // learns the page was closed.
            setResult(RESULT_CANCELED, new Intent().putExtras(mPresenter.buildStatusBundle(1)));
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ((LoginDao)mPresenter.getDataHolder()).phone = phoneInputView.getInput().trim();
        DataUtils.putPreferences("key_uc_inter_phone_num", ((LoginDao)mPresenter.getDataHolder()).phone);
        DataUtils.putPreferences("key_uc_inter_phone_pre_num", ((LoginDao)mPresenter.getDataHolder()).country);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Authorization results that come back as a new intent to this activity are parsed by the
        // presenter.
        mPresenter.handleAuthResult(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 19 and 26 go to the general result handler and 51 to the risk handler; all
        // other results are forwarded only when they are RESULT_OK with extras containing
        // statusCode.
        if (requestCode == 19 ||
                requestCode == 26) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 51) {
            mPresenter.handleRiskResult(resultCode, data);
        } else {
            // pass on results that carry a status code
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                    && data.hasExtra("statusCode")) {
                qBackForResult(resultCode, data.getExtras());
            }
        }
    }

    private void ShowAuthConfirmDialog() {
        new QauthConfirmDialogFragment(new QauthConfirmDialogFragment.onDialogClickListener() {
            @Override
            public void onClickAuth() {
                // User info and cookie are cleared only once the user confirms, then the second
                // authorization flow starts.
                mPresenter.changeUserInfoAndCookie(null);
                CtripAuthHelper.startQunarAuth(LoginActivity.this, "login");
            }

            @Override
            public void onClickDismiss() {

            }
        }).show(getSupportFragmentManager(), "QAUTH");
    }

    private void showAppNotInstalledDialog(String appName) {
        // The app name is formatted into both the title and message strings; the dialog has only a
        // confirm button.
        new UCAlertDialog.Builder()
                .setTitle(getResources().getString(R.string.atom_uc_app_not_installed_title, appName))
                .setContent(getResources().getString(R.string.atom_uc_app_not_installed_message, appName))
                .setConfirmListener(getString(R.string.atom_uc_qauth_refuse_btn))
                .show(this);
    }

    public void showQAuthRefuseDialog(String message) {
        // When the given message is empty by TextComUtil's check, the default refusal message is
        // shown instead.
        String msg = TextComUtil.isStringEmpty(message) ? getString(R.string.atom_uc_qauth_refuse_msg) : message;
        new UCAlertDialog.Builder()
                .setTitle(getString(R.string.atom_uc_qauth_refuse_title))
                .setContent(msg)
                .setConfirmListener(getString(R.string.atom_uc_qauth_refuse_btn))
                .show(this);
    }

    private void updateNextBtnState() {
        // Next is enabled only at exactly 11 characters: 10 or 12 characters leave it disabled,
        // and digit checks are left to doNextAction.
        if (phoneInputView.getInput().length() == 11) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }
}
