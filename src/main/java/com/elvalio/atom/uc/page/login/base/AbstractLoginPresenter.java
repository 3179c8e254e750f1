/*
 * Carries a login screen through the server's verdict. handleAccountInfoResponse saves user info,
 * then parseAccountInfo copies response fields into the shared LoginBaseDao. handleLoginError then
 * branches on the code into a risk check, a reject dialog, a bind-phone confirmation, account
 * selection or a failure toast. Risk outcomes return through handleRiskResult, which on success
 * stores a new check token and re-enters handleNeedBindCheck. The bind step ends in
 * handleBindResult, which either sends the login request through doLogin or opens the set-password
 * screen. Later steps read the dao fields that earlier steps write, so parsing must come before
 * handling.
 */
package com.elvalio.atom.uc.page.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.MultiAccountActivity;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.elvalio.atom.uc.page.spwd.ensure.SetPasswordActivity;
import com.elvalio.atom.uc.page.support.risk.RiskListActivity;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.widget.UCAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import user.login.LoginModel;
import session.TemporaryUserActivityBase;

/**
 * 登录页Presenter基类：处理登录结果、风控校验与绑定手机号确认
 */
public abstract class AbstractLoginPresenter<V extends UCBaseActivity, D extends LoginBaseDao>
        extends TemporaryUserActivityBase<V, D> implements UserLoginLogic.UserLoginController {
    /**
     * Created in attachActivity and set to null in detachView, so doLogin and handleActivityResult
     * only work while a view is attached.
     */
    protected UserLoginLogic userLoginLogic;
    /**
     * Has the same lifetime as userLoginLogic: built on attach and dropped on detach.
     */
    protected RiskLogic riskLogic;


    //------------------风控处理部分------------------


    /**
     * 获取登录结果子类应该做的处理
     *
     * @param errorCode   状态码
     * @param accountInfo 返回具体信息
     */
    public void handleLoginError(AccountInfoResponseData accountInfo, int errorCode, String msg) {
        // The bind and risk branches read dao fields that parseAccountInfo fills, such as
        // isRegistered, cDialogContent and cLogPhoneNo, so the response should be parsed first.
        switch (errorCode) {
            case 355://多项风控
                startRiskCheck(accountInfo);
                break;
            case 312://需要增强校验
                LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
                riskLogic.doAction((Activity) getView(), accountInfo.checkItemInfo, isTemporaryMode(), 51);
                break;
            case 306:
            case 313:
                //风控拒绝，弹窗提示，使用其他账号登录：回到loginPage
                showRiskRejectDialog(errorCode, msg, "登录失败提示", "使用其他账号登录");
                break;
            case 311: //检查是否需要绑定
                handleNeedBindCheck();
                break;

            case 350: //多账号
                // The account list goes to the chooser screen under the key accountList, and its
                // result comes back with request code 29.
                Bundle userListBundle = buildDataBundle(2);
                userListBundle.putSerializable("accountList", accountInfo.userList);
                startActivityForResult(MultiAccountActivity.class, userListBundle, 29);
                break;

            default://其他错误
                ToastMaker.showErrorToast(msg);
                onLoginFailed();
                break;
        }
    }

    /**
     * 启动风控
     *
     * @param accountInfoData 返回的账号信息，包含风控项
     */
    public void startRiskCheck(final AccountInfoResponseData accountInfoData) {
        // Expects checkItemInfo and its item list to be present in the response data.
        final ArrayList<CheckItemsInfo.CheckItem> checkItems = accountInfoData.checkItemInfo.checkItems;
        // 打点
        ArrayList<String> list = new ArrayList<>();
        // Only each item's type is logged; for example, two items give a two-element list in the
        // event.
        for (CheckItemsInfo.CheckItem checkItem : checkItems) {
            list.add(checkItem.type);
        }
        LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance_NEW", list, "finapp_login");

        // 当一次登录有多种风控时，需要使用风控列表
        if (checkItems.size() > 1) {
            // Two or more items send the whole response data to the list screen. One item, or an
            // empty list, runs riskLogic directly in the else branch.
            Bundle riskDataBundle = buildDataBundle(1);
            riskDataBundle.putSerializable("accountInfoData", accountInfoData);

            startActivityForResult(RiskListActivity.class, riskDataBundle, 30);
        } else {
            riskLogic.doAction((Activity) getView(), accountInfoData.checkItemInfo, isTemporaryMode(), 51);

            // The dao's operationProcess is stored in the shared temporary cache only on the
            // single-item path, after the check is started.
            TemporaryCache.getInstance().setTempProcess(((LoginBaseDao) getDataHolder()).operationProcess);
        }
    }

    /**
     * 处理风控结果，成功后重新检查绑定，失败或取消时调用onRiskFailed
     *
     * @param resultCode 回调码
     * @param data       结果数据
     */
    public void handleRiskResult(int resultCode, Intent data) {
        // Returns early when the view is gone, because detachView has already set riskLogic to
        // null.
        if (!isViewAttached()) return;
        riskLogic.dealWithResult(resultCode, data, new OnRiskListener() {
            // The new token replaces checkToken so the next doLogin sends it. Binding is then
            // checked again before the login continues.
            @Override
            public void onRiskSuccess(String newCheckToken) {
                ((LoginBaseDao) dataHolder).checkToken = newCheckToken;
                //需要重新校验绑定
                handleNeedBindCheck();
            }

            @Override
            public void onRiskFail(String callError) {
                // Keeps the listener's default failure handling, then notifies the subclass hook.
                super.onRiskFail(callError);
                onRiskFailed();
            }

            @Override
            public void onRiskCancel() {
                super.onRiskCancel();
                onRiskFailed();
            }
        });
    }

    /**
     * 登录成功
     *
     * @param addAccount 是否是添加账号
     */
    @Override
    public void onLoginActionEnd(boolean addAccount) {
        ToastMaker.showSuccessToast("登录成功");
        // When adding an account, the app goes back to home. Otherwise the user info is returned
        // to whoever opened this page.
        if (addAccount) {
            ((UCBaseActivity) getView()).qBackToHome();
        } else {
            finishWithUserInfo();
        }
    }

    /**
     * 完成当前登录页，返回UserInfo
     */
    public void finishWithUserInfo() {
        Bundle resultBundle = buildStatusBundle(0);
        // User info is serialized to a JSON string under the key userInfo in the result bundle.
        resultBundle.putString("userInfo", JsonUtils.toJsonString(getUserInfo()));
        backForResult(Activity.RESULT_OK, resultBundle);
    }

    //------------------风控处理部分 End------------------
    //------------------登录返回结果处理------------------

    /**
     * 处理验证结果
     */
    public int handleAccountInfoResponse(AccountInfoResponse accountInfoResponse) {
        AccountInfoResponseData accountInfo = accountInfoResponse.data;

        // User info is saved before parsing even when data is null; in that case null is passed.
        saveUserInfo(accountInfo != null ? accountInfo.userInfo : null);

        int handleResult = parseAccountInfo(accountInfoResponse);

        // The event name embeds the code; for example, a 311 response logs LoginVerifyResult_311.
        LogEngine.getInstance().logCustom("LoginVerifyResult_" + handleResult, null, "finapp_login");
        if (accountInfo != null) {
            LogEngine.getInstance().logCustom("MatchAuth_Channel_" + accountInfo.accChannel, null, "finapp_login");
        }
        return handleResult;
    }


    /**
     * 处理返回数据，记录返回参数
     *
     * @param accountInfoResponse
     */
    public int parseAccountInfo(AccountInfoResponse accountInfoResponse) {
        AccountInfoResponseData accountInfo = accountInfoResponse.data;

        //1. 获取该返回是否有效
        if (accountInfo == null) {
            // With no data body the dao is left untouched and only the raw code is returned to the
            // caller.
            return accountInfoResponse.errorCode;
        }
        //2. 处理注册
        ((LoginBaseDao) dataHolder).isRegistered = accountInfo.ifRegistered();

        //3. 处理复杂数据
        {
            // full channel
            ((LoginBaseDao) dataHolder).accChannel = accountInfo.accChannel;
            ((LoginBaseDao) dataHolder).cDialogContent = accountInfo.popContent;

            //用户信息
            UserInfo userInfo = accountInfo.userInfo;
            if (userInfo != null) {
                // A blank phone number does not overwrite one recorded earlier.
                if (!TextUtils.isEmpty(userInfo.loginPhoneNo))
                    ((LoginBaseDao) dataHolder).cLogPhoneNo = userInfo.loginPhoneNo;
            }

            //授权环境有弹窗提示，先记录
            if (accountInfo.isCAuth()) {
                AccountInfoResponseData.AuthDescInfo authDescInfo = accountInfo.authDescInfo;
                // The auth toast text is kept only when the response reports the auth case and
                // also carries a description.
                if (authDescInfo != null) {
                    ((LoginBaseDao) dataHolder).cAuthToastMsg = authDescInfo.authDesc;
                }
            }

        }

        //4. 按状态码保存数据
        switch (accountInfoResponse.errorCode) {
            // Only 311, 312 and 355 save the user info, device token and RSA data here; any other
            // code leaves them unsaved by this method.
            case 311:
                handleRiskPass(accountInfo);
                break;

            case 312:
            case 355:
                handleEnhanceVerify(accountInfo);
                break;
        }

        return accountInfoResponse.errorCode;
    }


    /**
     * 风控通过了
     *
     * @param accountInfo
     */
    public void handleRiskPass(AccountInfoResponseData accountInfo) {
        LogEngine.getInstance().logCustom("RiskCheck_Pass", null, "finapp_login");

        saveUserInfoAndDevToken(accountInfo.userInfo, accountInfo.devToken);

        saveRsaTokenAndRsaPK(accountInfo.rsaToken, accountInfo.rsaPK);

        // A missing checkItemInfo clears checkToken to null instead of keeping an older value.
        CheckItemsInfo checkItemInfo = accountInfo.checkItemInfo;
        ((LoginBaseDao) dataHolder).checkToken = checkItemInfo != null ? checkItemInfo.checkToken : null;
    }


    /**
     * 需要增强校验
     *
     * @param accountInfo
     */
    public void handleEnhanceVerify(AccountInfoResponseData accountInfo) {
        // Unlike handleRiskPass, this leaves checkToken alone. A successful risk check later sets
        // it in handleRiskResult.
        ToastMaker.showDebugToast("需要增强校验");

        saveUserInfoAndDevToken(accountInfo.userInfo, accountInfo.devToken);

        saveRsaTokenAndRsaPK(accountInfo.rsaToken, accountInfo.rsaPK);

        //不作处理，直接返回
    }

    //------------------绑定手机号处理------------------
    @Override
    public void onLoginError(int errorCode) {
    }

    /**
     * 检查是否要进行绑定：需要绑定时弹窗确认，否则继续登录或设置密码
     */
    public void handleNeedBindCheck() {
        // The dialog appears only when the key equals true ignoring case, e.g. TRUE or True. An
        // empty key or any other value skips it.
        if (!TextUtils.isEmpty(((LoginBaseDao) dataHolder).needBindNewUserKey)
                && ((LoginBaseDao) dataHolder).needBindNewUserKey.equalsIgnoreCase("true")) {
            showBindPhoneDialog(((LoginBaseDao) dataHolder).cDialogContent);
        } else {
            handleBindResult(((LoginBaseDao) dataHolder).isRegistered, false);
        }
    }

    /**
     * 不绑定新账号，继续登录流程
     *
     * @param needDirect 是否直接登录
     */
    public void continueLogin(boolean needDirect) {
        // goOnLogin is false here, so a non-empty bind key becomes the string false before the
        // next request.
        handleBindResult(needDirect, false);
    }

    private void handleBindResult(boolean needDirect, boolean goOnLogin) {
        // The key is rewritten only when the server set one. An empty key stays empty, so doLogin
        // then leaves needBindNewUser unset.
        if (!TextUtils.isEmpty(((LoginBaseDao) dataHolder).needBindNewUserKey)) {
            ((LoginBaseDao) dataHolder).needBindNewUserKey = String.valueOf(goOnLogin);
        }

        // When needDirect is true the login request is sent now. Otherwise the set-password screen
        // opens with request code 5.
        if (needDirect) {//需要直接登录
            doLogin();
        } else {
            startActivityForResult(SetPasswordActivity.class,
                    buildDataBundle(((UCBaseActivity) getView()).getCurActivityAnimationType()), 5);
        }
    }


    /**
     * 显示弹窗需要绑定手机号
     *
     * @param dialogContent
     */
    public void showBindPhoneDialog(String dialogContent) {
        // 打点：BindPhoneDialog_Show 弹窗展示，BindPhoneDialog_Confirm 确认登录，BindPhoneDialog_Cancel 切换账号
        LogEngine.getInstance().logCustom("BindPhoneDialog_Show", null, "finapp_login");
        String phoneNo = ((LoginBaseDao) dataHolder).cLogPhoneNo;

        // The phone number replaces the placeholder, and the span bolds its first occurrence by
        // index range.
        String alertText = "确认使用手机号**登录本账号？确认后将解除本手机号与其他示例平台账号的绑定关系".replace("**", phoneNo);
        //将手机号加粗后添加到提示信息
        int startIndex = alertText.indexOf(phoneNo);
        SpannableString styledText = new SpannableString(alertText);
        styledText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, startIndex + phoneNo.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Non-empty server content is shown instead of the built text, and in that case the bolded
        // text goes unused.
        new UCAlertDialog.Builder().setTitle("提示").setContent(TextUtils.isEmpty(dialogContent) ? styledText : dialogContent).
                setConfirmListener("确认登录", new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        LogEngine.getInstance().logAction("BindPhoneDialog_Confirm", null, "finapp_login");
                        // Confirming passes true, so an existing bind key becomes true and is sent
                        // as needBindNewUser.
                        handleBindResult(((LoginBaseDao) dataHolder).isRegistered, true);
                    }
                }).
                setCancelListener("切换账号", new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        LogEngine.getInstance().logAction("BindPhoneDialog_Cancel", null, "finapp_login");
                        onLoginFailed();
                    }
                }).show((Context) getView());
    }


    /**
     * 风控拒绝
     *
     * @param errorCode
     * @param msg
     * @param title
     * @param btnStr
     */
    public void showRiskRejectDialog(int errorCode, String msg, String title, String btnStr) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("errorCode", errorCode);
        LogEngine.getInstance().logCustom("RiskCheck_Reject", properties, "finapp_login");

        new UCAlertDialog.Builder().setTitle(title).setContent(msg).
                setConfirmListener(btnStr, new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // The only button takes the user back to the login activity, carrying a
                        // status bundle built from 1.
                        Bundle dataBundle = buildStatusBundle(1);

                        ((UCBaseActivity) getView()).qBackToActivity(LoginActivity.class, dataBundle);
                    }
                }).show((Context) getView());
    }

    /**
     * 登录过程中失败了，由子类处理
     */
    public void onLoginFailed() {
    }

    /**
     * Empty hook called when a risk check fails or is cancelled; subclasses override it.
     */
    public void onRiskFailed() {
    }

    @Override
    public void attachView(V view) {
        // Routes the framework attach through attachActivity, so both logic objects are created
        // with the view.
        attachActivity((V) (UCBaseActivity) view);
    }

    public void attachActivity(V loginView) {
        super.attachView(loginView);

        // New logic objects are built on every attach, replacing any left from an earlier one.
        userLoginLogic = new UserLoginLogic(this, this);
        riskLogic = new RiskLogic();
    }

    @Override
    public void detachView() {
        if (userLoginLogic != null) {
            userLoginLogic = null;
        }
        if (riskLogic != null) {
            riskLogic = null;
        }
        super.detachView();
    }

    @Override
    public LoginModel getLoginBaseModel() {
        // A new model is built on each call; none is cached.
        return new LoginModel(this);
    }


    public void doLogin() {
        // The request takes the device token, the current check token and, when set, the bind
        // flag. Their values depend on which earlier steps ran.
        UserLoginRequest loginRequest = new UserLoginRequest();
        loginRequest.devToken = getDevToken();
        loginRequest.checkToken = ((LoginBaseDao) dataHolder).checkToken;

        if (!TextUtils.isEmpty(((LoginBaseDao) dataHolder).needBindNewUserKey)) {
            loginRequest.needBindNewUser = ((LoginBaseDao) dataHolder).needBindNewUserKey;
        }
        userLoginLogic.requestLogin(loginRequest);
    }

    /**
     * Every activity result ends the flow through userLoginLogic, whatever the request or result
     * code.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        //最后的统一处理
        userLoginLogic.finishLogin();
    }

}
