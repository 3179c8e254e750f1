/*
 * Runs password recovery through an external authorization page and an optional risk check.
 * createData fills the dao from the launch bundle, and startAuth opens the authorization page that
 * matches authType. The activity hands the page's result to dealAuthRes, which on success sends a
 * recovery request through AuthRecoverPwdModel. onResponse then routes the reply: code 311 ends in
 * doNextAction, and code 312 starts a risk challenge whose result comes back through
 * dealWithRiskResult. The flags isRunAuthCode, isOpenedAuthPage and getAuthRes, together with a
 * delayed runnable driven by onWindowHasFocus, make the flow fail when focus returns and no
 * authorization result has arrived.
 */
package com.elvalio.atom.uc.page.spwd.retrieve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.temporary.BaseActivityTemporaryPresenter;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.dataholder.CalteRelSupportDao;
import com.elvalio.atom.uc.page.auth.AuthHelper;
import com.elvalio.atom.uc.page.auth.AuthRes;
import com.elvalio.atom.uc.page.spwd.GartaTraActivity;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdModel;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdRequest;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdResponse;
import com.elvalio.atom.uc.scheme.model.FindPasswordSchemeParam;
import com.elvalio.atom.uc.utils.ToastMaker;

import java.io.Serializable;

/**
 * description：授权找回密码
 */
public class CalteRelSupportPresenter extends BaseActivityTemporaryPresenter<CalteRelSupportActivity, CalteRelSupportDao> {

    /**
     * The same instance starts the risk challenge in onAuthRecoverPwdResponse and parses its
     * outcome in dealWithRiskResult.
     */
    private RiskLogic riskLogic = new RiskLogic();
    /**
     * Set only when startAuth launches an authorization page and cleared in dealAuthRes; it lets
     * onWindowHasFocus tell that an authorization page is being opened.
     */
    private boolean isRunAuthCode = false;
    //标识是否获取到统一授权的结果。
    private boolean getAuthRes = false;
    //标识是否已经打开统一授权页面了。
    private boolean isOpenedAuthPage = false;

    //  未拿到授权结果时回调失败的任务
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            callFail();
        }
    };

    @Override
    public void createData(Bundle bundle) {
        // If the bundle does not hold a FindPasswordSchemeParam, the dao keeps its own defaults,
        // and authType then decides which branch startAuth takes.
        CalteRelSupportDao data = new CalteRelSupportDao();
        Serializable bundleData = bundle.getSerializable("key_bundle_data_holder");
        if (null != bundleData && bundleData instanceof FindPasswordSchemeParam) {
            data.comeFrom = "come_from_scheme";
            FindPasswordSchemeParam param = (FindPasswordSchemeParam) bundleData;
            data.authType = param.type;
            data.scene = param.scene;
            data.openRnHomeIfSuccess = param.backToHomeIfSuccess();
            data.operationProcess = param.operationProcess;
        }

        attachData(data);
    }

    /**
     * The model is built lazily on the first recovery request and reused for later requests.
     */
    private void initModelIfNull() {
        if (mModel == null) {
            this.mModel = new AuthRecoverPwdModel(this);
        }
    }

    //开启统一授权
    public void startAuth() {
        CalteRelSupportDao data = mData;
        //3：携程，2：去哪儿
        if (3 == data.authType) {
            new LogEngine.Builder().put("source", "ctrip")
                    .put("scene", "findPwdList")
                    .page("finapp_login")
                    .log("ClickAuth");
            isRunAuthCode = true;
            // Clearing the result flag before each launch stops a result from an earlier attempt
            // from turning off the focus watchdog.
            getAuthRes = false;
            AuthHelper.startAuthPage(getView(), "CalteRel");
        } else if (2 == data.authType) {
            new LogEngine.Builder().put("source", "qunar")
                    .put("scene", "findPwdList")
                    .page("finapp_login")
                    .log("ClickAuth");
            isRunAuthCode = true;
            getAuthRes = false;
            AuthHelper.startQunarAuthPage(getView(), "CalteRel");
        } else {
            //其他类型的授权直接回调失败
            isRunAuthCode = false;
            // For any authType other than 2 or 3, no page is launched, so the watchdog can never
            // arm, and the flow fails at once.
            getAuthRes = false;
            ToastMaker.showDebugToast("授权找回密码_未知授权类型:" + mData.authType);
            callFail();
        }
    }

    //通过授权码请求找回密码
    private void toFindPwdByAuth(String channel, String authCode) {
        AuthRecoverPwdRequest request = new AuthRecoverPwdRequest();
        request.devToken = getDevToken();
        request.authChannel = channel;
        request.authCode = authCode;
        initModelIfNull();
        ((AuthRecoverPwdModel) mModel).recoverPwd(request);
    }

    //授权成功回调
    private void doNextAction() {
        // RN callers get the checkToken back as a result. Native callers go on to
        // GartaTraActivity with request code 7.
        if ("findPwdRNPage".equalsIgnoreCase(getData().scene)) {
            //如果是RN页面进来，进行授权后回到前一页面
            Bundle bundle = createBundle(0);
            // checkToken was stored just before this call, either from the 311 response or from
            // onRiskSuccess.
            bundle.putString("checkToken", mData.checkToken);
            qBackForResult(Activity.RESULT_OK, bundle);
        } else {
            //如果是客户端进来，进行授权后处理跳转
            qStartActivityForResult(GartaTraActivity.class, createBundleData(mView.getCurActivityAnimationType()), 7);
        }
    }

    private void callFail() {
        // A failure still returns RESULT_OK, so the caller tells outcomes apart by the bundle code
        // this file uses: 0 after success, 1 on cancel and 2 on failure.
        ToastMaker.showToast(getContext().getString(R.string.atom_uc_account_auth_fail));
        qBackForResult(Activity.RESULT_OK, createBundle(2));
    }

    /**
     * 用户取消授权回调
     */
    @Override
    public void callCancel2() {
        ToastMaker.showToast(getContext().getString(R.string.atom_uc_account_auth_cancel));
        qBackForResult(Activity.RESULT_CANCELED, createBundle(1));
    }


    //统一授权结果
    public void dealAuthRes(Intent intent) {
        isRunAuthCode = false;
        isOpenedAuthPage = false;
        // Removing the pending runnable matters when the result arrives inside the 300 ms window,
        // because otherwise callFail would run after this result had been handled.
        getView().getHandler().removeCallbacks(runnable);
        AuthRes res = AuthHelper.parseAuthRes(intent);
        if (null == res) {
            callFail();
            return;
        }

        // The flag is set only after a parse that is not null; a null parse fails straight away
        // without setting it.
        getAuthRes = true;

        // errCode 1 goes on to the server request, 2 counts as a user cancel, and every other
        // value fails.
        switch (res.errCode) {
            case 1:
                //SUCCESS
                toFindPwdByAuth(res.channel, res.authCode);
                break;
            case 2:
                //CANCEL
                callCancel2();
                break;
            default:
                callFail();
                break;
        }
    }

    //风控校验结果
    public void dealWithRiskResult(int requestCode, Intent data) {
        // Each outcome ends the flow: success stores the token and moves on, while cancel and fail
        // go back to the caller.
        riskLogic.dealWithResult(requestCode, data, new OnRiskListener() {
            @Override
            public void onRiskSuccess(String checkToken) {
                //保存checkToken
                mData.checkToken = checkToken;
                doNextAction();
            }

            @Override
            public void onRiskCancel() {
                callCancel2();
            }

            @Override
            public void onRiskFail(String errorMsg) {
                // An empty server message falls back to the local error string.
                ToastMaker.showToast(TextUtils.isEmpty(errorMsg) ? ((CalteRelSupportActivity) mView).getString(R.string.atom_uc_auth_find_pwd_error) : errorMsg);
                callFail();
            }
        });
    }

    @Override
    public void onResponse(UCBaseHttpResponse response) {
        if (response instanceof AuthRecoverPwdResponse) {
            onAuthRecoverPwdResponse((AuthRecoverPwdResponse) response);
        }
    }

    public void onAuthRecoverPwdResponse(AuthRecoverPwdResponse response) {
        switch (response.errorCode) {
            // The user info, device token and RSA values are saved before the challenge so that
            // later steps can use them; the challenge is started with the number 50, and its
            // outcome comes back through dealWithRiskResult.
            case 312://风控挑战，模拟风控逻辑
                saveUserInfoAndDevToken(response.data != null ? response.data.userInfo : null, response.data != null ? response.data.devToken : null);
                saveRsaTokenAndRsaPK(response.data != null ? response.data.rsaToken : null, response.data != null ? response.data.rsaPK : null);
                LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
                CheckItemsInfo checkItemsInfo = response.data != null ? response.data.checkItemInfo : null;
                riskLogic.doAction(getView(), checkItemsInfo, useTemporaryData(), 50);
                break;
            // No challenge is needed here, so the check token is taken from checkItemInfo, and it
            // stays null if either data or checkItemInfo is missing.
            case 311:
                //保存checkToken
                saveUserInfoAndDevToken(response.data != null ? response.data.userInfo : null, response.data != null ? response.data.devToken : null);
                saveRsaTokenAndRsaPK(response.data != null ? response.data.rsaToken : null, response.data != null ? response.data.rsaPK : null);
                mData.checkToken = response.data != null && response.data.checkItemInfo != null ? response.data.checkItemInfo.checkToken : null;
                doNextAction();
                break;
            // Any other code shows the server's message and then fails.
            default:
                ToastMaker.showToast(response.errorMsg);
                callFail();
                break;
        }

    }


    /**
     * Works as a watchdog for an authorization page that closes without a result. startAuth sets
     * isRunAuthCode, and the page opening takes focus away, which marks isOpenedAuthPage. When
     * focus comes back and getAuthRes is still false, callFail is scheduled 300 ms later. If
     * dealAuthRes runs inside that window, it removes the runnable, and losing focus again also
     * cancels it.
     */
    public void onWindowHasFocus(boolean isFocus) {
        if (isRunAuthCode && !isFocus && !isOpenedAuthPage) {
            isOpenedAuthPage = true;
        } else if (isOpenedAuthPage) {
            if (isFocus) {//window重新获取焦点
                if (!getAuthRes) {//如果没有拿到统一授权返回的结果，就在300ms后执行callFail();
                    getView().getHandler().removeCallbacks(runnable);
                    getView().getHandler().postDelayed(runnable, 300);
                }
            } else {
                getView().getHandler().removeCallbacks(runnable);
            }
        }

    }

}
