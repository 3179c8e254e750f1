/*
 * Runs the phone login page in one of two modes: operator one-tap login or manual entry of a phone
 * number. A ViewSwitcher holds both views; switchToOtherLogin leaves one-tap for manual entry, and
 * the protocol text is rebuilt on each mode change. Clicks reach onClick through a
 * DelegateClickListener, which is shared with the LoginPageMenu popup. Third-party authorization
 * results return in onNewIntent and start an auth-login request. One-tap tokens arrive through the
 * QuickLoginCallback methods, and a token failure falls back to manual entry. LoginPresenter owns
 * the network and page requests, while LoginDao holds the phone, country and the user info saved
 * so that back can restore it.
 */
package com.elvalio.atom.uc.page;

import android.app.Activity;
import android.content.Context;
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

import com.elvalio.atom.home.manager.InitDataManager;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.common.views.IconFontView;
import com.elvalio.atom.uc.common.views.LoginPageMenu;
import com.elvalio.atom.uc.common.views.QSpannableString;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.QuickLoginManager;
import com.elvalio.atom.uc.manager.protocol.QuickLoginCallback;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.elvalio.atom.uc.model.net.cell.AuthLoginCell;
import com.elvalio.atom.uc.model.net.cell.FetchMobileMatchCell;
import com.elvalio.atom.uc.model.net.cell.FetchMobileParam;
import com.elvalio.atom.uc.model.net.cell.req.AuthLoginParam;
import com.elvalio.atom.uc.model.net.cell.resp.InitResult;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDispatchDao;
import com.elvalio.atom.uc.page.auth.AuthHelper;
import com.elvalio.atom.uc.page.auth.AuthRes;
import com.elvalio.atom.uc.page.auth.QauthConfirmDialogFragment;
import com.elvalio.atom.uc.scheme.model.RegisterOrLoginSchemeParam;
import com.elvalio.atom.uc.utils.BackDoor;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.atom.uc.utils.ViewHelper;
import com.lantalio.framework.db.response.CountryPreNum;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.spider.click.listener.DelegateClickListener;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

/**
 * uc手机登录主页--
 */
public class LoginActivity extends UCBasePresenterActivity implements QuickLoginCallback {

    private RelativeLayout loginLayout;
    private IconFontView closeButton;
    private TextView moreFunctionView;
    /**
     * Child 0 is the one-tap view and child 1 the manual entry view; onCreate and
     * switchToOtherLogin only ever move from 0 to 1.
     */
    private ViewSwitcher viewSwitcher; //切换手机号登录与一键登录视图
    private TextView titleView;
    private TextView subtitleView;

    private InputView phoneInput; //手机号输入框
    private ActButton nextButton;

    //一键登录
    private InputView quickLoginPhoneInput; //手机号输入框
    private ActButton quickLoginButton;
    private TextView otherLoginText; //其他方式登录

    private CheckBox protocolCheck; //登录协议
    private TextView protocolText;

    private LoginPageMenu loginPageMenu; //更多功能视图

    /**
     * Read once in onCreate and reused for the operator agreement link and the mobileType of the
     * token exchange, so both use the same network type.
     */
    int networkType;
    /**
     * Starts from the holder's isQuickLogin flag and is only ever cleared, by switchToOtherLogin.
     */
    private boolean quickLoginMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the mode is already in place while the base class runs its
        // own onCreate.
        setLayoutMode(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_phone_login);
        quickLoginMode = ((LoginDao) getDataHolder()).isQuickLogin;
        networkType = QuickLoginManager.getInstance().getNetworkType();
        // Keeps the current user info in beforeUserInfo before the temporary cache is cleared, so
        // onBackPressed can restore it if login is abandoned.
        if (((LoginPresenter) getPresenter()).isUserInfoCached()) {
            ((LoginDao) getDataHolder()).beforeUserInfo = ((LoginPresenter) getPresenter()).getUserInfo();
            TemporaryCache.getInstance().clear();
        }

        loginLayout = (RelativeLayout) findViewById(R.id.atom_uc_login_layout);
        closeButton = (IconFontView) findViewById(R.id.atom_uc_login_phone_close);
        moreFunctionView = (TextView) findViewById(R.id.atom_uc_login_more_function);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.atom_uc_login_view_switcher);
        titleView = (TextView) findViewById(R.id.atom_uc_tv_title);
        subtitleView = (TextView) findViewById(R.id.atom_uc_tv_sub_title);
        phoneInput = (InputView) findViewById(R.id.atom_uc_login_phone_edit);
        nextButton = (ActButton) findViewById(R.id.atom_uc_login_btn_next);
        quickLoginPhoneInput = (InputView) findViewById(R.id.atom_uc_quick_login_phone_edit);
        quickLoginButton = (ActButton) findViewById(R.id.atom_uc_quick_login_btn_next);
        otherLoginText = (TextView) findViewById(R.id.atom_uc_quick_login_other);
        protocolCheck = (CheckBox) findViewById(R.id.atom_uc_login_protocol_check);
        protocolText = (TextView) findViewById(R.id.atom_uc_login_protocol_text);

        if (TextUtils.isEmpty(dataHolder.country)) {
            dataHolder.country = CountryPreNum.getDefault().prenum;
        }

        // One delegate is shared by the page views and by the menu, so the menu's item clicks also
        // reach onClick and are told apart by view id.
        DelegateClickListener onClickListener = new DelegateClickListener(this);
        loginPageMenu = new LoginPageMenu(this, onClickListener);

        loginLayout.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);
        phoneInput.setOnClickListener(onClickListener);
        phoneInput.setInputTextSize(18);
        nextButton.setOnClickListener(onClickListener);
        moreFunctionView.setOnClickListener(onClickListener);
        otherLoginText.setOnClickListener(onClickListener);
        quickLoginButton.setOnClickListener(onClickListener);
        // The title gets this activity directly rather than the delegate; onClick passes its taps
        // to BackDoor.addClick.
        titleView.setOnClickListener(this);

        phoneInput.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every text change, including the programmatic setText below, so a
                // prefilled 11-character number enables the button.
                updatePhoneInputState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        updatePhoneInputState();

        InitResult initResult = InitDataManager.getInstance().getInitResult();
        // Each flag is true only when the init result exists and returns a config for that
        // channel; a null init result hides both.
        boolean hasCTrip = initResult != null && initResult.getAuthConfig("CTRIP") != null;
        boolean hasQunar = initResult != null && initResult.getAuthConfig("QUNAR") != null;
        loginPageMenu.setAuthStatus(hasCTrip, hasQunar);
        if (!hasCTrip && !hasQunar) { //如果有授权则展示更多功能
            moreFunctionView.setVisibility(View.GONE);
        }

        // Prefills with the holder's phone, which a scheme parameter may have replaced in
        // createDataHolder.
        phoneInput.getInputEditText().setText(((LoginDao) getDataHolder()).phone);

        protocolText.setText(buildProtocolText(quickLoginMode));
        // A transparent highlight keeps a tapped link span from flashing a background, and
        // LinkMovementMethod is what makes the spans respond to taps.
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        ViewHelper.expandViewTouchSize(protocolCheck, 50);

        protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    LogEngine.getInstance().log("Protocol_CheckBox_Selected");
            }
        });

        if (quickLoginMode) {
            LogEngine.getInstance().log("Operator_Login_Page_Show");
            quickLoginPhoneInput.setInput(((LoginDao) getDataHolder()).prePhoneScrip);
            // In one-tap mode the number is only shown, and making it unfocusable stops the user
            // from editing it.
            quickLoginPhoneInput.getInputEditText().setFocusable(false);
        } else {
            new LogEngine.Builder().put("mobile", dataHolder.phone).log("LoginRegister_Page_Enter");
            // Manual mode jumps straight to child 1 with no animation; the slide animations are
            // set only in switchToOtherLogin.
            viewSwitcher.setDisplayedChild(1);
        }
        addMergeServiceMap(UCServiceMap.UC_AUTH_LOGIN,
                UCServiceMap.UC_FETCH_MOBILE_MATCH_LOGIN,
                UCServiceMap.UC_USER_LOGIN_V2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LoginPresenter presenter = (LoginPresenter) this.presenter;
        // A null parse result means the intent carries no authorization result, and the method
        // then does nothing.
        AuthRes authRes = AuthHelper.parseAuthResult(intent);
        if (authRes != null) {
            // Error code 1 sends the channel and auth code with the presenter's devToken to the
            // auth-login service; 2 shows the cancel toast, and every other code shows the failure
            // toast.
            switch (authRes.errCode) {
                case 1:
                    String authChannel = authRes.channel;
                    String authCode = authRes.authCode;
                    AuthLoginParam param = new AuthLoginParam();
                    param.devToken = presenter.getDevToken();
                    param.authChannel = authChannel;
                    param.authCode = authCode;
                    NetDispatcher.startRequest(new AuthLoginCell(param), presenter.getRequestHelper().getTaskCallback());
                    break;
                case 2:
                    ToastMaker.showToast(presenter.getString(R.string.atom_uc_account_auth_cancel));
                    break;
                default:
                    ToastMaker.showToast(presenter.getString(R.string.atom_uc_account_auth_fail));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both buttons share this path, and the protocol checkbox is checked first, so neither
        // mode proceeds while it is unticked.
        if (view.equals(nextButton) || view.equals(quickLoginButton)) {
            if (!protocolCheck.isChecked()) {
                ToastMaker.showCenterToast(getString(R.string.atom_uc_login_protocol));
                return;
            }
            if (quickLoginMode) { //一键登录不需要校验手机号码
                LogEngine.getInstance().log("Operator_Login_Btn_Click");
                // Asynchronous: the outcome arrives later in onQuickLoginToken or
                // onQuickLoginFailed.
                QuickLoginManager.getInstance().getLoginToken(this);
            } else { //判断是否为合法手机号码
                if (!TextComUtil.checkPhoneNumber(phoneInput.getInput())) {
                    ToastMaker.showToast(getString(R.string.atom_uc_inter_login_hint));
                    return;
                } else {
                    LogEngine.getInstance().log("LoginRegister_Page_GetVcode");
                    //changeUserInfo。这个时候需要把userInfo清空一下（重置一下）。
                    ((LoginPresenter) getPresenter()).changeUserInfoAndCookie(null);
                    dataHolder.phone = phoneInput.getInput();
                    dataHolder.country = "86";
                    ((LoginPresenter) presenter).openPageForResult(SMSVCodeVerifyActivity.class, ((LoginPresenter) presenter).getRequestHelper().getPageExtras(), 3);
                }
            }
        } else if (view.equals(otherLoginText)) {
            switchToOtherLogin();
        } else if (view.equals(loginLayout)) {
            hideSoftInput();
        } else if (view.equals(closeButton)) {
            onBackPressed();
        } else if (view.equals(moreFunctionView)) {
            loginPageMenu.show();
        } else if (view.getId() == R.id.atom_uc_loginpage_menu_ctrip) {
            new LogEngine.Builder().put("source", "ctrip").put("scene", "indexAuth").log("ClickAuth");
            ((LoginPresenter) getPresenter()).changeUserInfoAndCookie(null); //触发授权登录就需要清除当前的登录状态
            AuthHelper.startAuth((Context) this, "auth_init_in_loginActivity");
            loginPageMenu.hide();
        } else if (view.getId() == R.id.atom_uc_loginpage_menu_qunar) {
            new LogEngine.Builder().put("source", "qunar").put("scene", "indexAuth").log("ClickAuth");
            // Dismissing the dialog does nothing, so the current login state stays as it is.
            new QauthConfirmDialogFragment(new QauthConfirmDialogFragment.onDialogClickListener() {
                @Override
                public void onClickAuth() {
                    ((LoginPresenter) getPresenter()).changeUserInfoAndCookie(null);
                    AuthHelper.startAuth(LoginActivity.this, "auth_init_in_loginActivity");
                }

                @Override
                public void onClickDismiss() {

                }
            }).show(getSupportFragmentManager(), "QAUTH");

            loginPageMenu.hide();
        } else if (view.equals(titleView)) {
            BackDoor.addClick(this);
        } else if (view.getId() == R.id.atom_uc_loginpage_menu_cancel) {
            loginPageMenu.hide();
        }

    }


    public void switchToOtherLogin() {
        LogEngine.getInstance().log("Operator_Login_Other_Login_Click");
        // Cleared before the protocol text is rebuilt, so the operator agreement link is dropped
        // from it.
        quickLoginMode = false;
        viewSwitcher.setInAnimation(getContext(), R.anim.atom_uc_slide_in_right);
        viewSwitcher.setOutAnimation(getContext(), R.anim.atom_uc_slide_out_left);
        // Always slides from the one-tap view to the manual view; nothing in this code switches
        // back.
        viewSwitcher.showNext();

        protocolText.setText(buildProtocolText(quickLoginMode));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Phone and country are written to preferences as well as the holder, so they outlast this
        // activity instance.
        dataHolder.phone = phoneInput.getInput().trim();
        DataUtils.putPreferences("key_uc_inter_phone_num", dataHolder.phone);
        DataUtils.putPreferences("key_uc_inter_phone_pre_num", dataHolder.country);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // While the menu is open, back only closes the menu and leaves the page open.
        if (loginPageMenu.isShowing()) {
            loginPageMenu.hide();
            return;
        }
        LogEngine.getInstance().log("LoginRegister_Page_ClickClose");
        // Puts back the user info saved in onCreate, undoing any clearing done by
        // changeUserInfoAndCookie during this visit.
        if (((LoginPresenter) getPresenter()).isUserInfoCached()) {
            //mUserInfo还原
            ((LoginPresenter) getPresenter()).changeUserInfoAndCookie(((LoginDao) getDataHolder()).beforeUserInfo);
        }
        // 0 equals Activity.RESULT_CANCELED.
        int resultCode = 0;
        setResult(resultCode, new Intent().putExtras(LoginPresenter.createResultExtras(1)));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases 4, 19, 51 and 26 hand off to the presenter and return; case 25 clears the
        // find-password flag and then falls through to the generic forwarding check below.
        switch (requestCode) {
            case 4:
                ((LoginPresenter) presenter).handleAuthResult(resultCode, data);
                return;
            case 19:
                ((LoginPresenter) presenter).refreshLoginState();
                return;
            case 51:
                ((LoginPresenter) presenter).handleRiskResult(resultCode, data);
                return;
            case 25:
                TemporaryCache.getInstance().setOpenFindPwd(false);
                break;
            case 26:
                //刷新页面。
                ((LoginPresenter) presenter).refreshLoginState();
                return;
            default:
                break;
        }
        // Only an OK result with a statusCode extra is passed on to this page's caller; anything
        // else keeps the login page open.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.hasExtra("statusCode")) {
            qBackForResult(resultCode, data.getExtras());
        }
    }

    void updatePhoneInputState() {
        // Counts untrimmed characters, so exactly 11 enables the button and 10 or 12 disables it;
        // the format is checked only on click.
        if (11 == phoneInput.getInput().length())
            nextButton.setEnabled(true);
        else nextButton.setEnabled(false);
    }

    /**
     * @return 协议内容
     */
    private CharSequence buildProtocolText(boolean quickLoginMode) {

        int actBlue = getResources().getColor(R.color.atom_uc_common_blue);

        List<TextViewUtils.LinkText> linkTexts = InitDataManager.getInstance().getProtocolList(actBlue);
        if (quickLoginMode) {
            // In one-tap mode the operator agreement for the stored network type is appended to
            // the server-provided links, so it always comes last.
            linkTexts.add(TextViewUtils.LinkText.createLinkText(QuickLoginManager.getInstance().getAgreementText(networkType),
                    actBlue, QuickLoginManager.getInstance().getAgreementUrl(networkType)));
        }

        if (linkTexts.size() == 0) {
            return "";
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (!ArrayUtils.isEmpty(linkTexts)) {
            int size = linkTexts.size();
            // With three links A, B and C this builds "我已阅读并同意" + A + "、" + B + "和" + C; with one
            // link it is just the prefix followed by A.
            spannableStringBuilder.append(new QSpannableString("我已阅读并同意"));
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    if (i == size - 1) {
                        spannableStringBuilder.append(new QSpannableString("和"));
                    } else {
                        spannableStringBuilder.append(new QSpannableString("、"));
                    }
                }
                TextViewUtils.LinkText linkText = linkTexts.get(i);
                spannableStringBuilder.append(TextViewUtils.getLinkSpannableString(this, linkText.linkTextString, linkText));
            }
        }

        return spannableStringBuilder;
    }

    @Override
    public void onQuickLoginToken(final String token) {
        // Posted to the UI thread so the request starts on the main thread, whatever thread the
        // callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEngine.getInstance().log("Operator_Login_Get_Token_Success");
                LoginPresenter loginPresenter = (LoginPresenter) getPresenter();
                FetchMobileParam param = new FetchMobileParam();
                param.mobileToken = token;
                // The network type captured in onCreate is sent as a string so the server knows
                // which operator issued the token.
                param.mobileType = String.valueOf(networkType);
                NetDispatcher.startRequest(new FetchMobileMatchCell(param), loginPresenter.getRequestHelper().getTaskCallback());
            }
        });

    }

    @Override
    public void onQuickLoginFailed(String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEngine.getInstance().log("Operator_Login_Get_Token_Fail");
                ToastMaker.showCenterToast(getString(R.string.atom_uc_quick_login_token_failed_msg));
                // On failure the user is moved to manual phone entry instead of being left on a
                // one-tap view that cannot finish.
                switchToOtherLogin();
            }
        });
    }

    @Override
    public void onQuickLoginPhone(String phone, int serverType) {

    }

    @Override
    public void onQuickLoginPrepare(boolean result) {

    }

    @Override
    protected ActivityPresenter createPresenter2() {
        return new LoginPresenter();
    }

    @Override
    protected BaseDao createDataHolder(BaseDao dao) {
        LoginDao dataHolder2 = new LoginDao();
        // Phone, country and operationProcess are copied from any incoming DAO, and the one-tap
        // fields only from a LoginDispatchDao; otherwise isQuickLogin keeps LoginDao's default.
        if (dao != null) {
            dataHolder2.phone = dao.phone;
            dataHolder2.country = dao.country;
            dataHolder2.operationProcess = dao.operationProcess;
            if (dao instanceof LoginDispatchDao) {
                dataHolder2.prePhoneScrip = ((LoginDispatchDao) dao).prePhoneScrip;
                dataHolder2.operator = ((LoginDispatchDao) dao).operator;
                dataHolder2.isQuickLogin = ((LoginDispatchDao) dao).isQuickLogin;
            }
        }

        Object object = myBundle.getSerializable("key_bundle_scheme_data_holder");
        // Applied after the DAO copy, so a scheme launch's mobile and mobileArea replace any phone
        // and country taken from the DAO.
        if (object instanceof RegisterOrLoginSchemeParam) {
            RegisterOrLoginSchemeParam param = (RegisterOrLoginSchemeParam) object;
            dataHolder2.phone = param.mobile;
            dataHolder2.country = param.mobileArea;
            dataHolder2.comeFrom = "come_from_scheme";
        }
        return dataHolder2;
    }
}
