/*
 * Shows a confirmation screen where the user claims or declines an account during login.
 * createDataHolder copies the phone, country and auth fields from the previous step's SMS-verify
 * or login dao into an AuthAccountConfirmDao. onCreate reads authDescInfo from the data holder,
 * cast to that type, to fill the texts, checkbox and protocol link. onClick sends confirm or
 * refuse to AuthAccountConfirmPresenter. Pressing back reports RESULT_CANCELED with extras from
 * createResultExtras(1), and an OK result from a started activity is passed back with
 * qBackForResult.
 */
package com.elvalio.atom.uc.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.hytive.HyTiveLauncher;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.LoginVerifyWithRiskResult;
import com.elvalio.atom.uc.model.net.dataholder.AuthAccountConfirmDao;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.atom.uc.utils.UCClickableSpan;
import com.lantalio.spider.base.click.ClickListenerWrapper;
import com.lantalio.spider.base.env.AppInfo;

public class AuthAccountConfirmActivity extends UCBasePresenterActivity {

    private TextView closeButton;//关闭按钮
    private TextView titleText;//标题
    private TextView descText;//授权描述
    private TextView infoText;//账户描述
    private TextView userText;//认领描述文案
    private TextView userTipText;//用户提示文案
    private TextView refuseText;//非本人点击
    private TextView protocolText;//协议文案
    private CheckBox protocolCheck;//协议勾选框
    private ActButton confirmButton;//确认按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atom_uc_account_auth);

        LogEngine.getInstance().log("ConfirmAuth_Page_Enter");

        closeButton = findViewById(R.id.atom_uc_account_auth_close);
        titleText  = findViewById(R.id.atom_uc_account_auth_title);
        descText = findViewById(R.id.atom_uc_account_auth_desc);
        infoText = findViewById(R.id.atom_uc_account_auth_info);
        userText = findViewById(R.id.atom_uc_account_auth_user);
        userTipText = findViewById(R.id.atom_uc_account_auth_user_tip);
        refuseText = findViewById(R.id.atom_uc_account_auth_refuse);
        protocolCheck = findViewById(R.id.atom_uc_account_auth_protocol_check);
        protocolText = findViewById(R.id.atom_uc_account_auth_protocol);
        confirmButton = findViewById(R.id.atom_uc_account_auth_confirm);

        // Each view gets its own wrapper, and every wrapper routes clicks to this activity's
        // onClick.
        closeButton.setOnClickListener(new ClickListenerWrapper(this));
        confirmButton.setOnClickListener(new ClickListenerWrapper(this));
        refuseText.setOnClickListener(new ClickListenerWrapper(this));
        LoginVerifyWithRiskResult.VerifyResultData.AuthDescInfo authDescInfo = ((AuthAccountConfirmDao) getDataHolder()).authDescInfo;
        // Without description info, the title falls back to the app name and the early return
        // leaves every other view at its layout default, including the protocol link.
        if (authDescInfo == null) {
            titleText.setText(AppInfo.getAppName());
            return;
        }
        titleText.setText(authDescInfo.title);
        descText.setText(authDescInfo.authDesc);
        infoText.setText(authDescInfo.accDesc);

        // userDescs must hold at least two entries, with index 0 as the claim text and index 1 as
        // the refuse text; a shorter list throws IndexOutOfBoundsException here or at the refuse
        // text.
        userText.setText(authDescInfo.userDescs.get(0));
        // A null or empty userLower hides the tip line entirely instead of leaving a blank row.
        if (!TextUtils.isEmpty(authDescInfo.userLower)) {
            userTipText.setText(authDescInfo.userLower);
            userTipText.setVisibility(View.VISIBLE);
        } else {
            userTipText.setVisibility(View.GONE);
        }
        refuseText.setText(authDescInfo.userDescs.get(1));
        // showCheck decides whether the checkbox is shown at all, and checkProtocol sets its
        // starting state.
        protocolCheck.setVisibility(authDescInfo.showCheck ? View.VISIBLE : View.GONE);
        protocolCheck.setChecked(authDescInfo.checkProtocol);
        int linkColor = getResources().getColor(R.color.atom_uc_common_blue);
        // Copied into a final local so the anonymous span below can capture the link.
        final String protocolLink = authDescInfo.protocolLink;
        TextViewUtils.LinkText linkText =
                TextViewUtils.LinkText.createLinkText(authDescInfo.protocolDesc, linkColor,
                        new UCClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                HyTiveLauncher.openUrl(AuthAccountConfirmActivity.this, protocolLink);
                            }
                        });
        // totalDesc is the full sentence; the link text built from protocolDesc carries the blue
        // colour and the click that opens protocolLink.
        TextViewUtils.initLinkText(protocolText, authDescInfo.totalDesc, linkText);
        confirmButton.setText(authDescInfo.buttonDesc);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the checks below, for every view.
        super.onClick(v);
        if (v == confirmButton) {
            // The checkbox state is logged before validation, so a blocked tap is still recorded,
            // even when the checkbox is hidden.
            new LogEngine.Builder()
                    .put("selectprotocol", protocolCheck.isChecked())
                    .log("ConfirmAuth_Page_Confirm");
            // Blocks only when the checkbox is visible and unchecked; for example, a hidden,
            // unchecked checkbox still lets the confirmation go through.
            if (protocolCheck.getVisibility() == View.VISIBLE && !protocolCheck.isChecked()) {
                ToastMaker.showCenterToast("请勾选同意协议");
                return;
            }
            ((AuthAccountConfirmPresenter) getPresenter()).confirmAuth(true);
        } else if (v == refuseText || v == closeButton) {
            LogEngine.getInstance().log("ConfirmAuth_Page_IsNotMe");
            ((AuthAccountConfirmPresenter) getPresenter()).confirmAuth(false);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        LogEngine.getInstance().log("ConfirmAuth_Page_Close");
        // The cancel result with code 1 is set before super.onBackPressed finishes the activity,
        // so the caller receives it.
        setResult(RESULT_CANCELED, new Intent().putExtras(AuthAccountConfirmPresenter
                .createResultExtras(1)));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null extras is passed back; every other result is ignored and
        // the page stays open.
        if (resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                qBackForResult(resultCode, data.getExtras());
            }
        }
    }

    @Override
    protected final BaseDao createDataHolder(final BaseDao dao) {
        // Always returns a non-null dao; a null input leaves every field at its default, and a
        // BaseDao that is neither SMSVCodeVerifyDao nor LoginDao passes on only country and phone,
        // so authDescInfo stays null and onCreate takes its fallback path.
        AuthAccountConfirmDao resultDao = new AuthAccountConfirmDao();
        if (dao != null) {
            //传递给AuthAccount页面的参数
            resultDao.country = dao.country;
            resultDao.phone = dao.phone;
            if (dao instanceof SMSVCodeVerifyDao) {
                SMSVCodeVerifyDao oldDao = (SMSVCodeVerifyDao) dao;
                resultDao.authToken = oldDao.authToken;
                resultDao.operationProcess = ((SMSVCodeVerifyDao) dao).operationProcess;
                resultDao.accChannel = ((SMSVCodeVerifyDao) dao).accChannel;
                resultDao.validateType = ((SMSVCodeVerifyDao) dao).validateType;
                resultDao.authDescInfo = ((SMSVCodeVerifyDao) dao).authDescInfo;
            } else if (dao instanceof LoginDao) {
                LoginDao oldDao = (LoginDao) dao;
                resultDao.authToken = oldDao.authToken;
                resultDao.operationProcess = ((LoginDao) dao).operationProcess;
                resultDao.accChannel = ((LoginDao) dao).accChannel;
                resultDao.validateType = ((LoginDao) dao).validateType;
                resultDao.authDescInfo = ((LoginDao) dao).authDescInfo;
            }
        }
        return resultDao;
    }

    @Override
    protected final ActivityPresenter createPresenter2() {
        return new AuthAccountConfirmPresenter();
    }
}
