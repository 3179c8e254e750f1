/*
 * Runs the shared login flow behind the login screens. attachView builds the UserLoginLogic and
 * RiskLogic helpers that later steps use, and detachView drops them. An account-info response
 * passes through handleAccountInfoResult, which saves user info, copies registration, channel,
 * dialog text, phone number and tokens into the LoginBaseDao data, and returns the error code.
 * handleRiskAction then branches on that code, and risk-check results come back through
 * dealWithRiskResult into doRiskLoginNextActionV2. From there the flow shows the phone-binding
 * dialog or goes on to doLoginRequest or the set-password page.
 */
package com.elvalio.atom.uc.page.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.base.temporary.BaseActivityTemporaryPresenter;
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * V is the hosting activity and D the LoginBaseDao that holds the flow's state. As a
 * UserLoginController, it is what UserLoginLogic calls back through onLoginError, onLoginActionEnd
 * and getLoginBaseModel. Subclasses fill in the empty hooks callRiskActionDefault, callRiskFail
 * and onLoginError.
 */
public abstract class BaseLoginPresenter<V extends UCBaseActivity, D extends LoginBaseDao>
        extends BaseActivityTemporaryPresenter<V, D>
        implements UserLoginLogic.UserLoginController {
    /**
     * Static redirect that PatchProxy checks at the top of most methods here; when a patch reports
     * the call as supported, the method returns at once or returns the patch's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created in attachView with this presenter as both arguments and set to null in detachView,
     * so login calls are only valid while a view is attached.
     */
    protected UserLoginLogic mUserLoginLogic;
    /**
     * Has the same lifetime as mUserLoginLogic; dealWithRiskResult checks isViewAttached before it
     * uses this.
     */
    protected RiskLogic riskLogic;

    /**
     * The request code, result code and intent are not used in the body; it only tells the login
     * logic that the guide step has returned.
     */
    public void dealWithGuideResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2721, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        mUserLoginLogic.onGuideResult();
    }

    @Override
    public void onLoginError(int errorCode) {
    }

    /**
     * The success toast is shown before the branch, so it appears in both cases. True goes back to
     * the home page; false returns the user info to the calling activity through qBackUserInfo.
     */
    @Override
    public void onLoginActionEnd(boolean hadLoginSuccess) {
        if (PatchProxy.proxy(new Object[]{new Byte(hadLoginSuccess ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2724, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ToastMaker.showSuccessToast("登录成功");
        if (hadLoginSuccess) {
            ((UCBaseActivity) getView()).qBackToHome();
        } else {
            qBackUserInfo();
        }
    }

    /**
     * super.attachView runs first so the view is in place before the helpers are built; each
     * attach replaces any earlier helpers with new instances.
     */
    public void attachView(V view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2706, new Class[]{UCBaseActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        super.attachView(view);
        this.mUserLoginLogic = new UserLoginLogic(this, this);
        this.riskLogic = new RiskLogic();
    }

    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2707, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The helpers are cleared before super.detachView, so later callbacks that reach them
        // without checking isViewAttached would find null.
        if (this.mUserLoginLogic != null) {
            this.mUserLoginLogic = null;
        }
        if (this.riskLogic != null) {
            this.riskLogic = null;
        }
        super.detachView();
    }

    /**
     * User info is saved even when data is null, in which case null is passed. The log event name
     * carries the code, so code 311 logs "LoginVerifyResult_311". The channel is logged only when
     * data exists. The returned code is what handleRiskAction branches on.
     */
    public int handleAccountInfoResult(AccountInfoResponse response) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2708, new Class[]{AccountInfoResponse.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        AccountInfoResponseData responseData = response.data;
        saveUserInfo(responseData != null ? responseData.userInfo : null);
        int errorCode = verifyResultPretreatment(response);
        LogEngine.getInstance().logCustom("LoginVerifyResult_" + errorCode, null, "finapp_login");
        if (responseData != null) {
            LogEngine.getInstance().logCustom("MatchAuth_Channel_" + responseData.accChannel, null, "finapp_login");
        }
        return errorCode;
    }

    /**
     * With null data it returns the error code without touching the DAO, so none of the fields
     * below are updated in that case.
     */
    public int verifyResultPretreatment(AccountInfoResponse response) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2709, new Class[]{AccountInfoResponse.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        AccountInfoResponseData responseData = response.data;
        if (responseData == null) {
            return response.errorCode;
        }
        ((LoginBaseDao) this.mData).isRegistered = responseData.ifRegistered();
        ((LoginBaseDao) this.mData).accChannel = responseData.accChannel;
        ((LoginBaseDao) this.mData).cDialogContent = responseData.popContent;
        UserInfo userInfo = responseData.userInfo;
        // An empty or missing phone number leaves the previously stored cLogPhoneNo in place;
        // showBindPhoneDialog depends on that field.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.loginPhoneNo)) {
            ((LoginBaseDao) this.mData).cLogPhoneNo = userInfo.loginPhoneNo;
        }
        // The auth toast text is stored only when the response is of the C-auth kind and carries
        // description info.
        if (responseData.isCAuth() && responseData.authDescInfo != null) {
            ((LoginBaseDao) this.mData).cAuthToastMsg = responseData.authDescInfo.authDesc;
        }
        int errorCode = response.errorCode;
        // Code 311 saves the tokens and also the checkToken; codes 312 and 355 save only the
        // tokens, because their checkToken comes later from the risk check. The code is returned
        // unchanged in every case.
        if (errorCode == 311) {
            riskCheckSuccess(responseData);
        } else if (errorCode == 312 || errorCode == 355) {
            riskCheckEnhance(responseData);
        }
        return response.errorCode;
    }

    /**
     * This is only reached after verifyResultPretreatment has checked that data is non-null. It
     * stores the user info, dev token, RSA token and key, which the enhanced check and the later
     * login use.
     */
    public void riskCheckEnhance(AccountInfoResponseData accountInfoResponseData) {
        if (PatchProxy.proxy(new Object[]{accountInfoResponseData}, this, changeQuickRedirect, false, 2711, new Class[]{AccountInfoResponseData.class}, Void.TYPE).isSupported) {
            return;
        }
        ToastMaker.showDebugToast("需要增强校验");
        saveUserInfoAndDevToken(accountInfoResponseData.userInfo, accountInfoResponseData.devToken);
        saveRsaTokenAndRsaPK(accountInfoResponseData.rsaToken, accountInfoResponseData.rsaPK);
    }

    /**
     * Does the same saves as riskCheckEnhance and then sets checkToken. When checkItemInfo is
     * absent the token becomes null, which overwrites any earlier token.
     */
    public void riskCheckSuccess(AccountInfoResponseData accountInfoResponseData) {
        if (PatchProxy.proxy(new Object[]{accountInfoResponseData}, this, changeQuickRedirect, false, 2710, new Class[]{AccountInfoResponseData.class}, Void.TYPE).isSupported) {
            return;
        }
        LogEngine.getInstance().logCustom("RiskCheck_Pass", null, "finapp_login");
        saveUserInfoAndDevToken(accountInfoResponseData.userInfo, accountInfoResponseData.devToken);
        saveRsaTokenAndRsaPK(accountInfoResponseData.rsaToken, accountInfoResponseData.rsaPK);
        CheckItemsInfo checkItemsInfo = accountInfoResponseData.checkItemInfo;
        String checkToken = null;
        if (checkItemsInfo != null) {
            checkToken = checkItemsInfo.checkToken;
        }
        ((LoginBaseDao) this.mData).checkToken = checkToken;
    }

    /**
     * Reads dev token, checkToken and the bind flag from the DAO. innerLoginNextAction has already
     * set needBindNewUserKey to "true" or "false", so the flag goes out as that string, and only
     * when it is not empty.
     */
    public void doLoginRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2719, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        UserLoginRequest userLoginRequest = new UserLoginRequest();
        userLoginRequest.devToken = getDevToken();
        userLoginRequest.checkToken = ((LoginBaseDao) this.mData).checkToken;
        if (!TextUtils.isEmpty(((LoginBaseDao) this.mData).needBindNewUserKey)) {
            userLoginRequest.needBindNewUser = ((LoginBaseDao) this.mData).needBindNewUserKey;
        }
        this.mUserLoginLogic.login(userLoginRequest);
    }

    /**
     * Returns early when the view is gone. Otherwise riskLogic reads the activity result and calls
     * exactly one of the listener methods below.
     */
    public void dealWithRiskResult(int requestCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), data}, this, changeQuickRedirect, false, 2720, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE).isSupported || !isViewAttached()) {
            return;
        }
        this.riskLogic.dealWithResult(requestCode, data, new OnRiskListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.elvalio.atom.uc.logic.risk.OnRiskListener
            public void onRiskSuccess(String checkToken) {
                if (PatchProxy.proxy(new Object[]{checkToken}, this, changeQuickRedirect, false, 2730, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(98506);
                ((LoginBaseDao) BaseLoginPresenter.this.mData).checkToken = checkToken;
                BaseLoginPresenter.this.doRiskLoginNextActionV2();
                AppMethodBeat.o(98506);
            }

            @Override // com.elvalio.atom.uc.logic.risk.OnRiskListener
            public void onRiskCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2731, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(98510);
                super.onRiskCancel();
                BaseLoginPresenter.this.callRiskFail();
                AppMethodBeat.o(98510);
            }

            @Override // com.elvalio.atom.uc.logic.risk.OnRiskListener
            public void onRiskFail(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 2732, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(98514);
                super.onRiskFail(errorMsg);
                BaseLoginPresenter.this.callRiskFail();
                AppMethodBeat.o(98514);
            }
        });
    }

    /**
     * The dialog appears only when needBindNewUserKey equals "true", ignoring case. Null, empty,
     * "false" or any other value proceeds with needBindNewUser set to false.
     */
    public void doRiskLoginNextActionV2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2716, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The isEmpty check comes first so that equalsIgnoreCase is never called on a null key.
        if (!TextUtils.isEmpty(((LoginBaseDao) this.mData).needBindNewUserKey) && ((LoginBaseDao) this.mData).needBindNewUserKey.equalsIgnoreCase("true")) {
            showBindPhoneDialog(((LoginBaseDao) this.mData).cDialogContent);
        } else {
            innerLoginNextAction(((LoginBaseDao) this.mData).isRegistered, false);
        }
    }

    /**
     * Server-sent content is used when it is non-empty; otherwise the built text with the bold
     * phone number is shown. Either way, confirm continues the login with binding and cancel calls
     * callRiskActionDefault.
     */
    public void showBindPhoneDialog(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 2717, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        LogEngine.getInstance().logCustom("BindPhoneDialog_Show", null, "finapp_login");
        String cLogPhoneNo = ((LoginBaseDao) this.mData).cLogPhoneNo;
        // The fallback text is built even when content will be used, so cLogPhoneNo must be set by
        // now: String.replace throws on a null replacement.
        String contentString = "确认使用手机号**登录本账号？确认后将解除本手机号与其他示例平台账号的绑定关系".replace("**", cLogPhoneNo);
        // For example, a number found at index 8 with 11 characters gives a bold span from 8 to
        // 19.
        int start = contentString.indexOf(cLogPhoneNo);
        SpannableString str = new SpannableString(contentString);
        // The span runs from the first place the number appears, over its full length.
        str.setSpan(new StyleSpan(Typeface.BOLD), start, cLogPhoneNo.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new UCAlertDialog.Builder().setTitle("提示").setContent(TextUtils.isEmpty(content) ? str : content).setConfirmListener("确认登录", new UCAlertDialog.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Re-enters innerLoginNextAction with needBindNewUser true, so the later login request
            // carries "true".
            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2729, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(98499);
                LogEngine.getInstance().logAction("BindPhoneDialog_Confirm", null, "finapp_login");
                BaseLoginPresenter baseLoginPresenter = BaseLoginPresenter.this;
                baseLoginPresenter.innerLoginNextAction(((LoginBaseDao) baseLoginPresenter.mData).isRegistered, true);
                AppMethodBeat.o(98499);
            }
        }).setCancelListener("切换账号", new UCAlertDialog.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2728, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(98490);
                LogEngine.getInstance().logAction("BindPhoneDialog_Cancel", null, "finapp_login");
                BaseLoginPresenter.this.callRiskActionDefault();
                AppMethodBeat.o(98490);
            }
        }).show((Context) getView());
    }

    /**
     * The flag is stored as the string "true" or "false" before branching. Registered users go
     * straight to the login request. Others open SetPasswordActivity with request code 5, using
     * the current activity's animation type.
     */
    private void innerLoginNextAction(boolean isRegister, boolean needBindNewUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isRegister ? (byte) 1 : 0), new Byte(needBindNewUser ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2718, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ((LoginBaseDao) this.mData).needBindNewUserKey = String.valueOf(needBindNewUser);
        if (isRegister) {
            doLoginRequest();
        } else {
            qStartActivityForResult(SetPasswordActivity.class, createBundleData(((UCBaseActivity) getView()).getCurActivityAnimationType()), 5);
        }
    }

    /**
     * Codes 306 and 313 show a reject dialog, and 311 continues the login directly. Code 312
     * starts a risk check with request code 51, whose result returns through dealWithRiskResult.
     * Code 350 opens the multi-account picker (request 29) with the user list, 355 goes to
     * doRiskActionCheckNew, and any other code shows errorMsg and calls callRiskActionDefault. For
     * 312, 350 and 355, data must be non-null.
     */
    public void handleRiskAction(AccountInfoResponseData data, int errorCode, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{data, new Integer(errorCode), errorMsg}, this, changeQuickRedirect, false, 2712, new Class[]{AccountInfoResponseData.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (errorCode == 306 || errorCode == 313) {
            showErrorDialog(errorCode, errorMsg, "登录失败提示", "使用其他账号登录");
        } else if (errorCode == 311) {
            doRiskLoginNextActionV2();
        } else if (errorCode == 312) {
            LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
            this.riskLogic.doAction((Activity) getView(), data.checkItemInfo, useTemporaryData(), 51);
        } else if (errorCode != 350) {
            if (errorCode != 355) {
                ToastMaker.showErrorToast(errorMsg);
                callRiskActionDefault();
                return;
            }
            doRiskActionCheckNew(data);
        } else {
            Bundle bundle = createBundleData(2);
            bundle.putSerializable("accountList", data.userList);
            qStartActivityForResult(MultiAccountActivity.class, bundle, 29);
        }
    }

    /**
     * An empty hook for subclasses; it runs on unknown error codes and when the bind dialog is
     * cancelled.
     */
    public void callRiskActionDefault() {
    }

    /**
     * An empty hook for subclasses; it runs after a risk check is cancelled or fails.
     */
    public void callRiskFail() {
    }

    /**
     * checkItemInfo and its checkItems list must be non-null. The type of each item is collected
     * for the log. More than one item opens RiskListActivity with the full data (request 30). One
     * item, or an empty list, runs the check directly with request 51 and stores operationProcess
     * in TemporaryCache.
     */
    public void doRiskActionCheckNew(AccountInfoResponseData data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 2714, new Class[]{AccountInfoResponseData.class}, Void.TYPE).isSupported) {
            return;
        }
        ArrayList<CheckItemsInfo.CheckItem> checkItems = data.checkItemInfo.checkItems;
        ArrayList<String> params = new ArrayList<>();
        Iterator<CheckItemsInfo.CheckItem> it = checkItems.iterator();
        while (it.hasNext()) {
            params.add(it.next().type);
        }
        LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance_NEW", params, "finapp_login");
        if (checkItems.size() > 1) {
            Bundle bundle = createBundleData(1);
            bundle.putSerializable("accountInfoData", data);
            qStartActivityForResult(RiskListActivity.class, bundle, 30);
            return;
        }
        this.riskLogic.doAction((Activity) getView(), data.checkItemInfo, useTemporaryData(), 51);
        TemporaryCache.getInstance().setTempProcess(((LoginBaseDao) getData()).operationProcess);
    }

    /**
     * The error code is logged in a one-entry map. The dialog has only a confirm button, which
     * returns to LoginActivity with createBundle(1).
     */
    public void showErrorDialog(int errorCode, String errorMsg, String dialogTitle, String btnSubmitTitleLabel) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorMsg, dialogTitle, btnSubmitTitleLabel}, this, changeQuickRedirect, false, 2713, new Class[]{Integer.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("errorCode", Integer.valueOf(errorCode));
        LogEngine.getInstance().logCustom("RiskCheck_Reject", params, "finapp_login");
        new UCAlertDialog.Builder().setTitle(dialogTitle).setContent(errorMsg).setConfirmListener(btnSubmitTitleLabel, new UCAlertDialog.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2727, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(98482);
                ((UCBaseActivity) BaseLoginPresenter.this.getView()).qBackToActivity(LoginActivity.class, BaseLoginPresenter.this.createBundle(1));
                AppMethodBeat.o(98482);
            }
        }).show((Context) getView());
    }

    /**
     * Finishes with RESULT_OK so the caller receives the current user info.
     */
    public void qBackUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = createBundle(0);
        bundle.putString("userInfo", JsonUtils.toJsonString(getUserInfo()));
        // The user info is passed as a JSON string under the key "userInfo".
        qBackForResult(Activity.RESULT_OK, bundle);
    }

    /**
     * A view that is not a UCBaseActivity throws ClassCastException here. After the cast,
     * attachView builds the helpers as usual.
     */
    @SuppressWarnings("unchecked")
    public void attachViewFrom(IView iView) {
        if (PatchProxy.proxy(new Object[]{iView}, this, changeQuickRedirect, false, 2725, new Class[]{IView.class}, Void.TYPE).isSupported) {
            return;
        }
        attachView((V) (UCBaseActivity) iView);
    }

    /**
     * Unless a patch supplies a model, each call builds a new LoginBaseModel bound to this
     * presenter.
     */
    @Override
    public LoginBaseModel getLoginBaseModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2723, new Class[0], LoginBaseModel.class);
        return proxyResult.isSupported ? (LoginBaseModel) proxyResult.result : new LoginBaseModel(this);
    }
}
