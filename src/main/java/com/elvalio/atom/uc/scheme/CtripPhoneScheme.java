/*
 * Routes incoming scheme URIs, already split by the Scheme base class into a scheme name and a
 * parameter map, to user-center, payment, push, web-container, finance and QR-scanning features.
 * Each deal* override compares the scheme name case-insensitively and either opens a page through
 * schemeStartActivityForResult or schemeStartFragmentForResult, or calls a helper manager. Some
 * handlers report straight back to the hosting activity through onBackResult or qBackForResult
 * instead. Every path uses mContext, which the code casts to Activity or SchemeControl, so the
 * host must be both. Parameter maps are turned into typed beans with castBean before pages are
 * launched.
 */
package com.elvalio.atom.uc.scheme;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.restore.SceneRestoreManager;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.about.AboutUsActivity;
import com.elvalio.atom.uc.page.score.ScoreFragment;
import com.elvalio.atom.uc.page.spwd.phone.FindPwdByPhoneActivity;
import com.elvalio.atom.uc.page.spwd.phone.model.CheckInfoRequest;
import com.elvalio.atom.uc.page.spwd.phone.model.CheckInfoResponse;
import com.elvalio.atom.uc.page.spwd.retrieve.CalteRelSupportActivity;
import com.elvalio.atom.uc.page.spwd.verify.VerifyPwdFragment;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.SwitchFingerprintVerifyActivity;
import com.elvalio.atom.uc.page.support.risk.RiskSupportActivity;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.page.support.smshalf.SMSVCodeVerifyHalfFragment;
import com.elvalio.atom.uc.push.PushMsgManager;
import com.elvalio.atom.uc.scheme.model.AuthUserSchemeParam;
import com.elvalio.atom.uc.scheme.model.FindPasswordSchemeParam;
import com.elvalio.atom.uc.scheme.model.RegisterOrLoginSchemeParam;
import com.elvalio.atom.uc.scheme.model.RiskSchemeParam;
import com.elvalio.atom.uc.scheme.model.ScoreSchemeParam;
import com.elvalio.atom.uc.scheme.model.SwitchFingerVerifySchemeParam;
import com.elvalio.atom.uc.scheme.model.VerifyVcodeSchemeParam;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.alipay.AliPayTask;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.widget.UCAlertDialog;

import ctrip.android.basebusiness.login.LoginThirdCallback;
import ctrip.android.basebusiness.login.LoginThirdResponse;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.bus.Bus;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import app.auth2.ThirdAuthManager;
import app2.AppFlavor;

/**
 * Each override returns a boolean to the base class; dealUC and dealCommonBiz return true for
 * handled schemes and false for unknown ones, while several other overrides return false even
 * after starting work.
 */
public class CtripPhoneScheme extends Scheme {

    /**
     * Package-private, so only code in this package can build it; all three arguments go straight
     * to the base class, which supplies mContext and getIntent.
     */
    CtripPhoneScheme(Context context, Intent intent, Bundle bundle){
        super(context, intent, bundle);
    }

    @Override
    public boolean dealUC(Uri uri, String scheme, Map<String, String> params) {
        LogUtil.d(uri.toString() + "---" + scheme);
        boolean deal = true;

        if ("userlogin".equalsIgnoreCase(scheme)) {
            toLogin(params, 777);
        } else if ("userlogout".equalsIgnoreCase(scheme)) {
            toLogout(params);
        } else if ("authuser".equalsIgnoreCase(scheme)) {
            toAuthUser(params, 777);
        } else if ("findpassword".equalsIgnoreCase(scheme)) {
            toFindPassword(params);
        } else if ("modifypassword".equalsIgnoreCase(scheme)) {
            LoginHelper.getInstance().toModifyPwd((Activity) mContext);
        } else if ("aboutus".equalsIgnoreCase(scheme)) {
            schemeStartActivityForResult(AboutUsActivity.class, null, 777);
        } else if ("verifyvcode".equalsIgnoreCase(scheme)) {
            toVerifyVcode(params);
        } else if ("riskcheck".equalsIgnoreCase(scheme)) {
            toRiskCheck(params);
        } else if ("getpushswitch".equalsIgnoreCase(scheme)) {
            // Reports the system notification setting synchronously as 1 when notifications are
            // enabled and 0 otherwise, with no page opened.
            boolean on = SysUtils.areNotificationsEnabled();
            int result = on ? 1 : 0;
            getActivity().onBackResult(result);
        } else if ("opensystempushswitch".equalsIgnoreCase(scheme)) {
            // Opens the system notification settings and returns 0 at once, without waiting for
            // the user to change anything.
            SysUtils.openAppNoticeInfo((SchemeControl) mContext);
            getActivity().onBackResult(0);
        } else if ("checkdevicebiometricidstate".equalsIgnoreCase(scheme)) {
            // The fingerprint status for the current platform open id is packed into a Bundle and
            // returned with RESULT_OK, whatever that status is.
            Bundle result = FingerprintUtils.getDeviceFingerStatus((SchemeControl) mContext, UCDataCache.getCurPlatOpenId());
            //将结果res值传回
            getActivity().qBackForResult(Activity.RESULT_OK, result);
        } else if ("openbiometricid".equalsIgnoreCase(scheme)) {
            toSwitchFingerVerify(params, 777);
        } else if ("changeaccount".equalsIgnoreCase(scheme)) {
            LoginHelper.getInstance().changeAccount((SchemeControl) mContext);
        } else if ("updateuserinfo".equalsIgnoreCase(scheme)) {
            // updateUserInfo only sends a request, so the caller gets 0 before the refreshed user
            // info is saved.
            updateUserInfo();
            getActivity().onBackResult(0);
        } else if ("thirdAuth".equalsIgnoreCase(scheme)) {
            authThirdLogin(params);
        } else {
            deal = false;
            LogUtil.e("未知scheme，" + scheme);
        }
        return deal;
    }

    /**
     * The authType parameter picks the third-party login; a missing or empty value, an unknown
     * value, or a response without accessStr all end in commonFailCallback.
     */
    private void authThirdLogin(Map<String, String> param) {
        String authType = param.get("authType");
        if (TextUtils.isEmpty(authType)) {
            commonFailCallback();
            return;
        }

        // The comparison ignores case, so "alipay" also works; on success the caller gets
        // statusCode 0 and the access string as authCode.
        if (authType.equalsIgnoreCase("ALIPAY")) {
            ThirdAuthManager.getInstance().loginWithAlipay(new LoginThirdCallback() {
                @Override
                public void onResponse(LoginThirdResponse response) {
                    if (response != null && !TextUtils.isEmpty(response.accessStr)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("statusCode", 0);
                        bundle.putString("authCode", response.accessStr);
                        getActivity().qBackForResult(Activity.RESULT_OK, bundle);
                    } else {
                        commonFailCallback();
                    }
                }
            });
        } else if (authType.equalsIgnoreCase("WECHAT")) {
            // Same success bundle shape as the ALIPAY branch, so the caller can read the result
            // without knowing which provider was used.
            ThirdAuthManager.getInstance().loginWithWeChat(new LoginThirdCallback() {
                @Override
                public void onResponse(LoginThirdResponse response) {
                    if (response != null && !TextUtils.isEmpty(response.accessStr)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("statusCode", 0);
                        bundle.putString("authCode", response.accessStr);
                        getActivity().qBackForResult(Activity.RESULT_OK, bundle);
                    } else {
                        commonFailCallback();
                    }
                }
            });
        } else {
            commonFailCallback();
        }
    }

    /**
     * Shared failure reply; status 2 is also what toFindPassword returns on each of its failure
     * paths.
     */
    private void commonFailCallback() {
        getActivity().onBackResult(2);
    }

    @Override
    public boolean dealPayBiz(Uri uri, String scheme, Map<String, String> params) {
        if (scheme.equalsIgnoreCase("payTask")) {
            //支付宝流程
            if (AppFlavor.isJrApp()) {
                // payUrl is passed to AliPayTask.start as read, with no empty check here.
                String payUrl = params.get("payUrl");
                AliPayTask task = new AliPayTask((Activity) mContext);
                task.start(payUrl);
            } else {
                ToastMaker.showToast("功能暂不支持");
                return false;
            }
            return true;
        }

        //交给支付模块打开
        if (scheme.equalsIgnoreCase("pay_ordinary") || scheme.equalsIgnoreCase("pay_fast")) {
            HashMap<String, String> queryMap = CtripURLUtil.getValueMap(uri);
            Bus.callData(mContext, "payment/pay_ordinary", uri.toString(), scheme, queryMap);
            return false;
        }
        // Scheme names other than the three above fall through and return true without doing
        // anything.
        return true;
    }

    @Override
    public boolean dealPushBiz(Uri uri, String scheme, Map<String, String> params) {
        // All push schemes go to PushMsgManager with the original intent, so the scheme name
        // itself plays no part here.
        PushMsgManager.getInstance().handPushJump(uri, params, getIntent());
        return false;
    }

    @Override
    public boolean dealCRNBiz(Uri uri, String scheme, Map<String, String> params) {
        // checkRequest sees the url before the router opens it, so that order is kept for every
        // CRN jump.
        String url = params.get("url");
        SceneRestoreManager.getInstance().checkRequest(url);
        CTRouter.openUri(mContext, url);
        return false;
    }

    @Override
    public boolean dealCFHY(Uri uri, String scheme, Map<String, String> params) {
        // Same order as dealCRNBiz: the scene-restore check comes first, then the hybrid page
        // opens with the full parameter map.
        String url = params.get("url");
        SceneRestoreManager.getInstance().checkRequest(url);
        CFURLUtil.openCFHyUrl((Activity) mContext, url, params);
        return false;
    }

    @Override
    public boolean dealCTHY(Uri uri, String scheme, Map<String, String> params) {
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Each flag is added with "?" or "&" depending on whether the URL already has a query,
        // e.g. "home/index" with showNaviBar=0 and showStatusBar=1 becomes
        // "home/index?showNaviBar=0&showStatusBar=1".
        if (params.containsKey("showNaviBar")) {
            String seg = url.contains("?") ? url + "&" : url + "?";
            url = seg + "showNaviBar=" + params.get("showNaviBar");
        }

        if (params.containsKey("showStatusBar")) {
            String seg = url.contains("?") ? url + "&" : url + "?";
            url = seg + "showStatusBar=" + params.get("showStatusBar");
        }
        String title = params.get("title");
        // If no title parameter is given, the title comes from the intent extra "url title", which
        // may also be null.
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("url title");
        }

        boolean isHidden = false;
        String type = params.get("type");

        // "navibar-none" hides the container's bar through the isHidden flag, and "browser" adds
        // navbarstyle=white to the URL; any other type changes nothing.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("navibar-none")) {
                isHidden = true;
            } else if (type.equals("browser")) {
                url = url + (url.indexOf("?") > 0 ? "&" : "?") + "navbarstyle=white";
            }
        }

        CtripH5Manager.goToH5Container(mContext, url, title, null, isHidden, true);
        return false;
    }

    @Override
    public boolean dealCommonBiz(Uri uri, String scheme, Map<String, String> params) {
        if ("aboutus".equalsIgnoreCase(scheme)) {
            schemeStartActivityForResult(AboutUsActivity.class, null, 777);
        } else if ("score".equalsIgnoreCase(scheme)) {
            toAppScore(params);
        } else if ("scanQrcode".equalsIgnoreCase(scheme)) {
            toScanQrcode((Activity) mContext, params);
        } else {
            return false;
        }
        return true;
    }

    private void toAppScore(Map map) {
        // The score parameters are logged as JSON before the score fragment opens, so the log
        // records what the page received.
        ScoreSchemeParam scoreSchemeParam = this.castBean(map, ScoreSchemeParam.class);
        LogEngine.getInstance().logCustom("Score_Enter", JSON.toJSONString(scoreSchemeParam), "");
        schemeStartFragmentForResult(ScoreFragment.class, scoreSchemeParam, 777);
    }

    @Override
    public boolean dealFinance(Uri uri, String scheme, Map<String, String> params) {
        if ("toappsetting".equalsIgnoreCase(scheme)) {
            FinanceUtil.toAppSetting((Activity) mContext);
        } else if ("opencustomcamera".equalsIgnoreCase(scheme)) {
            FinanceUtil.processCamera((Activity) mContext, params);
        } else if ("openidcamera".equalsIgnoreCase(scheme)) {
            FinanceUtil.openIDCameraV2((Activity) mContext, params);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean dealFaceVerify(Uri uri, String scheme, Map<String, String> params) {
        if ("detector".equalsIgnoreCase(scheme)) {
            FinanceUtil.openFaceVerify((Activity) mContext, params);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean dealThirdPartyBiz(Uri uri, String scheme, Map<String, String> params) {
        if ("qrcodepay".equalsIgnoreCase(scheme)) {
            ToastMaker.showToast("功能暂不支持");
        }
        return false;
    }

    /**
     * Asks for camera permission, then opens the scanner page by class name; denial either offers
     * the settings dialog or closes the host activity.
     */
    private void toScanQrcode(final Activity activity, final Map<String, String> params) {
        // Passed as the neverNotice argument on every call, since nothing in this method sets it
        // to true.
        boolean neverNotice = false;

        //请求照相机权限
        CTPermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, neverNotice, new CTPermissionHelper.CTPermissionCallback() {    //结果回调参数
            @Override
            public void onPermissionCallback(String[] permission, CTPermissionHelper.PermissionResult[] result) {

                // The callback acts only when both arrays are non-empty, and it looks at the first
                // entry only, because a single permission was asked for.
                if (permission != null && permission.length > 0 && result != null && result.length > 0) {
                    CTPermissionHelper.PermissionResult permissionResult = result[0];

                    // A grantResult of 0 is treated as granted, and the permission name must also
                    // be CAMERA.
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(permission[0]) && permissionResult.grantResult == 0) {
                        Intent scanIntent = new Intent();
                        // The scanner activity is named by a string, so this class needs no
                        // compile-time reference to it.
                        scanIntent.setClassName(activity, "com.elvalio.atom.qrcode.QrScanActivity");
                        //相机权限通过，继续扫描
                        if (params.containsKey("needResult")) {
                            // needResult is forwarded as an int only when present; a non-numeric
                            // value makes Integer.parseInt throw NumberFormatException.
                            scanIntent.putExtra("needResult", Integer.parseInt(params.get("needResult")));
                        }
                        activity.startActivityForResult(scanIntent, 777);
                    } else if (permissionResult.foreverDenied) { //相机禁用，启动设置页->申请权限
                        showCustomPermissionDialog(activity);
                    } else {
                        activity.finish();
                    }
                }
            }

            @Override
            public void onPermissionsError(String type, String[] permissions, CTPermissionHelper.PermissionResult[] result) {
                // Any permission error closes the host activity, like a plain denial.
                activity.finish();
            }
        });
    }

    private void showCustomPermissionDialog(final Activity activity) {
        // Skips the dialog when the activity is null or already finishing, so nothing is shown on
        // a closing page.
        if (activity != null && !activity.isFinishing()) {
            String cancel = "取消";
            String comfirm = "去设置";
            String content = "您关闭了相机访问权限，为了保证功能的正常使用，请前往系统设置页面开启";
            String title = "提示";
            // setCancelable(false) means only the two buttons close the dialog: confirm opens app
            // settings and cancel finishes the activity.
            new UCAlertDialog.Builder().setTitle(title).setContent(content).setConfirmListener(comfirm, new UCAlertDialog.OnClickListener() {
                @Override
                public void onClick() {
                    SysUtils.toAppSetting(activity, 777);
                }
            }).setCancelListener(cancel, new UCAlertDialog.OnClickListener() {
                @Override
                public void onClick() {
                    activity.finish();
                }
            }).setCancelable(false).show(activity);
        }
    }

    private void toFindPassword(Map<String, String> params) {
        // A null bean from castBean fails at once with status 2, before the switch reads
        // param.type.
        FindPasswordSchemeParam param = castBean(params, FindPasswordSchemeParam.class);
        if (param == null) {
            getActivity().onBackResult(2);
            return;
        }

        switch (param.type) {
            // Type 1 verifies by phone: it uses the bound mobile from the cache that matches the
            // operation process, or asks for a phone number when none is bound.
            case 1: //通过手机号找回密码
                String operationProcess = param.operationProcess;
                // An empty operationProcess parameter is replaced by the process held in
                // TemporaryCache, and the same value goes on to the SMS page.
                if (TextComUtil.isStringEmpty(operationProcess)) {
                    operationProcess = TemporaryCache.getInstance().getTempProcess();
                }
                LogUtil.d("operationProcess---"+operationProcess);
                String phone;
                // useTemporaryCache picks which cache supplies the bound mobile, so a process that
                // is still running reads its own user info.
                if (TemporaryCache.getInstance().useTemporaryCache(operationProcess)) {
                    phone = TemporaryCache.getInstance().getUserInfo().bindMobile;
                } else {
                    phone = UCDataCache.getUserInfo().bindMobile;
                }
                if (TextUtils.isEmpty(phone)) {
                    // With no bound mobile, the phone-based find-password page receives the
                    // original parameters.
                    schemeStartActivityForResult(FindPwdByPhoneActivity.class, param, 777);
                } else {
                    // With a bound mobile, the code skips phone entry and opens SMS verification
                    // with area "86" and scene "3", and also passes on the success-navigation
                    // flag.
                    VerifyVcodeSchemeParam vcodeParam = new VerifyVcodeSchemeParam();
                    vcodeParam.mobile = phone;
                    vcodeParam.mobileArea = "86";
                    vcodeParam.scene = "3";
                    vcodeParam.needBackToHomeIfSucc = param.backToHomeIfSuccess();
                    vcodeParam.operationProcess = operationProcess;
                    schemeStartActivityForResult(SMSVCodeVerifyActivity.class, vcodeParam, 777);
                }
                break;
            case 2:
            // Types 2 and 3 share one path; it is only taken when the init info has an auth
            // config, otherwise a toast shows and status 2 is returned.
            case 3:
                if (InitDataManager.getInstance().getInitInfo().hasAuthConfig()) {
                    schemeStartActivityForResult(CalteRelSupportActivity.class, param, 777);
                } else {
                    ToastMaker.showToast("没有授权信息,暂不支持此方式找回密码");
                    getActivity().onBackResult(2);
                }
                break;
            // Any other type value fails with status 2.
            default:
                getActivity().onBackResult(2);
        }
    }

    private void toVerifyVcode(Map params) {
        VerifyVcodeSchemeParam param = castBean(params, VerifyVcodeSchemeParam.class);
        // isOnlyVerifyVcode is forced on whatever the caller sent, and then isHalf chooses between
        // the half-screen fragment and the full activity.
        param.isOnlyVerifyVcode = true;

        if (param.isHalf()) {
            schemeStartFragmentForResult(SMSVCodeVerifyHalfFragment.class, param, 777);
        } else {
            schemeStartActivityForResult(SMSVCodeVerifyActivity.class, param, 777);
        }
    }

    private void toSwitchFingerVerify(Map params, int callbackId) {
        // The parameter bean is logged before the fingerprint-switch page opens; callbackId is
        // passed through, and dealUC always supplies 777.
        SwitchFingerVerifySchemeParam schemeParam = castBean(params, SwitchFingerVerifySchemeParam.class);
        LogEngine.getInstance().logCustom("Scheme_openbiometricid", schemeParam, "");
        schemeStartActivityForResult(SwitchFingerprintVerifyActivity.class, schemeParam, callbackId);
    }

    private void toAuthUser(Map<String, String> params, int callbackId) {
        // Password re-verification runs in a fragment, not an activity, and gets the parsed
        // AuthUserSchemeParam.
        AuthUserSchemeParam authUserSchemeParam = castBean(params, AuthUserSchemeParam.class);
        schemeStartFragmentForResult(VerifyPwdFragment.class, authUserSchemeParam, callbackId);
    }

    private void toRiskCheck(Map params) {
        // Risk parameters are decoded by CheckItemsInfo.decodeCheckItemsInfo rather than castBean,
        // and the resulting RiskSchemeParam is what the risk page receives.
        RiskSchemeParam info = CheckItemsInfo.decodeCheckItemsInfo(params);
        schemeStartActivityForResult(RiskSupportActivity.class, info, 777);
    }

    private void toLogin(Map<String, String> param, int callbackId) {
        // mResumeCheck is set before the login page opens, so it is already true when the host
        // resumes.
        mResumeCheck = true;
        ToastMaker.showDebugToast("scheme登录请求");
        RegisterOrLoginSchemeParam registerOrLoginSchemeParam = castBean(param, RegisterOrLoginSchemeParam.class);
        LoginHelper.getInstance().toLogin((Activity) mContext, registerOrLoginSchemeParam, callbackId);
    }

    private void toLogout(Map<String, String> params) {
        // Only the scene value "1" marks the logout as a token expiry; any other value or a
        // missing one passes false.
        String logoutScene = params.get("scene");
        boolean tokenExpire = StringUtil.equals(logoutScene, "1");
        LoginHelper.getInstance().toLogout(true, tokenExpire);
        getActivity().onBackResult(0);
    }

    private void updateUserInfo() {
        // Request type "2" asks the check-info endpoint for user info, as the inline comment
        // notes; the bean supplies its own URL.
        CheckInfoRequest request = new CheckInfoRequest();
        request.type = "2"; //用户信息更新
        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, CheckInfoResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<CheckInfoResponse>() {
            @Override
            public void onError(CTHTTPError error) {
            }

            @Override
            public void onResponse(CTHTTPResponse<CheckInfoResponse> response) {
                // The cache is updated only when the response, its bean and the extracted UserInfo
                // are all non-null; errors are ignored and leave the cache unchanged.
                if (response != null && response.responseBean != null) {
                    UserInfo userInfo = response.responseBean.obtainUserInfo();
                    if (userInfo != null) {
                        ToastMaker.showDebugToast("scheme触发:更新了用户信息");
                        UCDataCache.saveUserInfo(userInfo);
                    }
                }
            }
        });
    }
}
