/*
 * Holds the shared state and network calls for a flow that authorizes password-free payment
 * through WeChat or Alipay. One process-wide instance keeps the WeChat API handle, the auth
 * parameters (AuthInfo), the auth-page result and a UI action listener. The request methods copy
 * fields from the stored AuthInfo into parameter objects and send them to the contract-auth
 * endpoints through startRequest. Callers register the WeChat API before using the install and
 * support checks, and set AuthInfo (through setAuthInfo or getAuthInfo) before any request,
 * because the request methods read it without a null check.
 */
package com.lantalio.pay.inner.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.AuthContractParam;
import com.lantalio.pay.inner.data.param.GetAuthPageParam;
import com.lantalio.pay.inner.data.param.GetThirdAuthInfoParam;
import com.lantalio.pay.inner.data.param.GetThirdAuthStatusParam;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayCookieUtils;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.OnActionListener;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.log.QLog;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.acra.ACRA;

/**
 * Lazily created singleton; its public flags and stored data live for the whole process unless a
 * caller overwrites them.
 */
public class AuthUtils {

    /**
     * Volatile together with the double-checked lock in getInstance makes the constructed instance
     * visible to other threads.
     */
    private static volatile AuthUtils instance = null;
    public boolean isAlreayBindCard = false;
    public boolean isAlreayRealName = false;

    /**
     * Set to true after WeChat or Alipay is launched; no method shown here resets it.
     */
    public boolean isThirdAuthClicked = false;
    public int retryCount = 0;

    /**
     * Application context taken in the constructor; used for lazy WeChat registration and the
     * Alipay install check.
     */
    private Context mContext;
    /**
     * Null until registerWXAPI succeeds and again after unRegisterWXAPI; every WeChat check treats
     * null as not installed or unsupported.
     */
    private IWXAPI mWxApi;
    private AuthPageInfoResult mAuthPageInfoResult;
    private String mNaquhuaH5Data;
    private AuthInfo mAuthInfo;
    private OnActionListener mOnActionListener;

    private AuthUtils() {
        mContext = QApplication.getContext();
    }

    public static AuthUtils getInstance() {
        if(null == instance) {
            synchronized (AuthUtils.class) {
                if(null == instance) {
                    instance = new AuthUtils();
                }
            }
        }
        return instance;
    }

    public void registerWXAPI(Context ct){
        // Only Error is caught, so an SDK class-loading failure is logged instead of crashing; if
        // creation itself fails, mWxApi keeps its previous value.
        try {
            mWxApi = WXAPIFactory.createWXAPI(ct, WeChatUtils.getWechatAppID());
            mWxApi.registerApp(WeChatUtils.getWechatAppID());
        }catch (Error e){
            ExceptionUtils.printLog(e);
        }
    }

    public void unRegisterWXAPI(){
        if(null != mWxApi){
            try {
                mWxApi.unregisterApp();
                // Detaches after unregistering and clears the field, so a later goWeChatAuth
                // registers a fresh API object.
                mWxApi.detach();
                mWxApi = null;
            }catch (Exception e){
                QLog.e(e);
            }
        }
    }

    public boolean isWexinInstalled(){
        return (null != mWxApi && mWxApi.isWXAppInstalled());
    }

    public boolean supportWXMINIPROGRAMAPI(){
        // Needs a non-empty app ID, a registered API and a reported API level at or above this
        // higher threshold; any client passing this check also passes supportWXAPI.
        return !TextUtils.isEmpty(WeChatUtils.getWechatAppID())
                && null != mWxApi
                && mWxApi.getWXAppSupportAPI() >= 0x25000001;// for wxMiniProgramAPI
    }

    public boolean supportWXAPI(){
        return !TextUtils.isEmpty(WeChatUtils.getWechatAppID())
                && null != mWxApi
                && mWxApi.getWXAppSupportAPI() >= 0x22000001;
    }

    //拉起微信界面
    public boolean goWeChatAuth(String url) {
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        // Registers on demand when no API object exists yet, for example after unRegisterWXAPI.
        if (null == mWxApi && mContext != null) {
            registerWXAPI(mContext);
        }
        if (null != mWxApi) {
            try{
                LogEngineAuth.log("auth_goWechat");
                // The flag is raised before sendReq, so it stays true even when sendReq returns
                // false or throws.
                AuthUtils.getInstance().isThirdAuthClicked = true;
                return mWxApi.sendReq(req);
            }catch (Exception e){
                QLog.e(e);
            }
        }
        // Reached when registration produced no API object or sendReq threw.
        return false;
    }

    /**
     * 拉起支付宝界面
     * @param activity
     */
    public void goAlipayAuth(Activity activity, String url) {
        LogEngineAuth.log("auth_goAlipay");
        Uri uri = Uri.parse(url);
        // The URL comes from the caller; the flag is only raised if startActivity returns without
        // throwing.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        AuthUtils.getInstance().isThirdAuthClicked = true;
    }

    /**
     * 判断支付宝是否安装
     * @param context
     * @return
     */
    public boolean isAlipayInstalled(Context context) {
        if (context != null) {
            // Alipay counts as installed when some activity resolves its URI scheme; a null
            // context gives false.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            return componentName != null;
        }
        return false;
    }

    public void requestGetAuthPage(PatchTaskCallback callBack) {
        // Adds the cookie before the page request only when it is missing or empty.
        if (TextUtils.isEmpty(PayCookieUtils.getCookieQN241())) {
            PayCookieUtils.addHyCookie();
        }

        GetAuthPageParam param = new GetAuthPageParam();
        param.merchantCode = mAuthInfo.merchantCode;
        param.token = mAuthInfo.token;
        param.version = mAuthInfo.version;

        // Builds a comma list of missing apps: both missing gives "ALI_PAY,WECHAT", only WeChat
        // missing gives "WECHAT", and none missing gives "". The comma is added only when both
        // parts are non-empty.
        String aliPayNotInstalled = isAlipayInstalled(mContext) ? "" : "ALI_PAY";
        String wechatNotInstalled = isWexinInstalled() ? "" : "WECHAT";
        StringBuilder notInstalledAppBuilder = new StringBuilder();
        notInstalledAppBuilder.append(aliPayNotInstalled);
        if (!TextUtils.isEmpty(aliPayNotInstalled) && !TextUtils.isEmpty(wechatNotInstalled)) {
            notInstalledAppBuilder.append(",");
        }
        notInstalledAppBuilder.append(wechatNotInstalled);

        String notInstalledApp = notInstalledAppBuilder.toString();
        QLog.e("notInstalledApp", notInstalledApp);

        param.notInstalledApp = notInstalledApp;

        // Each request method follows the same steps: a service key, a progress message, a data
        // builder for its endpoint, then startRequest.
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.AUTH_PAGE);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getContractAuthUrl() + "/api/protocolAuth/getAuthPage", true, true);
        startRequest(callBack, networkParam);
        LogEngineAuth.log("getAuthPage");
    }

    /**
     * getThirdAuthUrl微信or支付宝授权页面的接口
     *
     * @param callBack
     * @param curType  authType
     */
    public void requestThirdAuthUrl(PatchTaskCallback callBack, String curType) {
        GetThirdAuthInfoParam param = new GetThirdAuthInfoParam();
        param.token = mAuthInfo.token;
        param.version = mAuthInfo.version;
        param.merchantCode = mAuthInfo.merchantCode;
        param.authType = curType;

        // The appId depends on the auth type; for a type that is neither WeChat nor Alipay, appId
        // is left unset.
        if (AuthInfo.isWechatAuthType(curType)) {
            param.appId = WeChatUtils.getWechatAppID();
        } else if (AuthInfo.isAlipayAuthType(curType)) {
            param.appId = Constants.SCHEME_QUNARAPHONE() + "://pay/alipayauth";
        }

        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.AUTH_GET_THIRD_INFO);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getContractAuthUrl() + "/api/protocolAuth/getOuterAuthUrl", true, true);
        startRequest(callBack, networkParam);
        LogEngineAuth.log("getThirdAuthUrl=" + curType);
    }

    /**
     * 拉取 getAuthResult授权结果接口
     *
     * @param callBack
     * @param curType  authType
     */
    public void requestThirdAuthResult(PatchTaskCallback callBack, String curType) {
        GetThirdAuthStatusParam param = new GetThirdAuthStatusParam();
        param.token = mAuthInfo.token;
        param.version = mAuthInfo.version;
        param.merchantCode = mAuthInfo.merchantCode;
        param.authType = curType;

        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.AUTH_GET_THIRD_STATUS);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getContractAuthUrl() + "/api/protocolAuth/getAuthContractResult", true, true);
        startRequest(callBack, networkParam);
        LogEngineAuth.log("getThirdAuthResult=" + curType);
    }

    /**
     * 授权签约, selectRealName 与 selectActiveNQH 默认为 "false"
     *
     * @param callBack
     * @param curToken
     * @param curType
     * @param isQJSign 作为 confirmedPwd 上传
     */
    public void requestAuthContract(PatchTaskCallback callBack, String curToken, String curType, boolean isQJSign) {
        // Passes "false" for both selection flags, so those fields are always sent from this
        // overload.
        requestAuthContract(callBack, curToken, curType, isQJSign, "false", "false");
    }

    public void requestAuthContract(PatchTaskCallback callBack, String curToken, String curType, boolean isQJSign, String isYSTSelectRealName, String isYSTSelectActiveNQH) {
        AuthContractParam param = new AuthContractParam();
        param.merchantCode = mAuthInfo.merchantCode;
        param.pwdToken = curToken;
        param.token = mAuthInfo.token;
        param.busiOrderNo = mAuthInfo.busiOrderNo;
        param.version = mAuthInfo.version;
        param.directPayStatus = mAuthInfo.directPayStatus;
        param.authType = curType;
        // The boolean is sent as the string "true" or "false".
        param.confirmedPwd = String.valueOf(isQJSign);
        // A null or empty selection string leaves the parameter object's default value in place.
        if (!TextUtils.isEmpty(isYSTSelectRealName)) {
            param.selectRealName = isYSTSelectRealName;
        }
        if (!TextUtils.isEmpty(isYSTSelectActiveNQH)) {
            param.selectActiveNQH = isYSTSelectActiveNQH;
        }


        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.AUTH_CONTRACT);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getContractAuthUrl() + "/api/protocolAuth/authContract", true, true);
        startRequest(callBack, networkParam);
        LogEngineAuth.log("authContractConfirm=" + curType);
    }

    public void startRequest(PatchTaskCallback callBack, NetworkParam networkParam) {
        // All four request methods go through here, so they share the BLOCK and ADD_CANCELSAMET
        // features.
        Request.startRequest(callBack, networkParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
    }

    public String getAuthTypeTitle(String authType){
        // An unknown or empty type gives a title with an empty middle part.
        return "开通" + getCurTypeCN(authType) + "免密支付";
    }

    private String getCurTypeCN(String authType) {
        String res = "";
        if (!TextUtils.isEmpty(authType)) {
            if (AuthInfo.isWechatAuthType(authType)) {
                res = "微信";
            } else if (AuthInfo.isAlipayAuthType(authType)) {
                res = "支付宝";
            }
        }
        return res;
    }

    //存/取 页面接口返回的自定义页面信息
    public AuthPageInfoResult getAuthInfoData() {
        return mAuthPageInfoResult;
    }

    public void setAuthInfoData(AuthPageInfoResult result) {
        mAuthPageInfoResult = result;
        // The result must be non-null. The stored H5 data is replaced only when the NAQUHUA entry
        // has non-empty data, so an earlier value survives otherwise.
        AuthPageInfoResult.AuthAccount naquhua = mAuthPageInfoResult.getAuthInfoByType("NAQUHUA");
        if (naquhua != null && !TextUtils.isEmpty(naquhua.getNaquhuaH5Data())) {
            setNaquhuaH5Data(naquhua.getNaquhuaH5Data());
        }
    }

    //存/取 授权参数
    public AuthInfo getAuthInfo() {
        // Creates an empty AuthInfo on first access, so callers can fill it in place before the
        // request methods read it.
        if (null == mAuthInfo)
            mAuthInfo = new AuthInfo();
        return mAuthInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    public void setNaquhuaH5Data(String data) {
        mNaquhuaH5Data = data;
    }

    public String getNaquhuaH5Data() {
        return mNaquhuaH5Data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public void onActionCallback() {

        // With no listener, nothing is triggered: a synthetic NullPointerException is reported
        // silently through ACRA and the event is logged.
        if (mOnActionListener != null) {
            mOnActionListener.onAction();
        } else {
            ACRA.getErrorReporter().handleSilentException(new NullPointerException("OnActionListener is null , AuthorizeFragment can not be finish!"));
            LogEngineAuth.log("NPE_OnActionListener");
        }
    }

    public float getDisplayPercent() {
        // Returns the configured height ratio only if it parses and lies in [0.6, 0.9]: "0.8"
        // gives 0.8, "0.95" gives 0.72, and "abc" logs and gives 0.72.
        float result = 0.72f;

        String viewHeight;
        if(mAuthInfo != null){
            viewHeight = mAuthInfo.viewHeight;
            if (!TextUtils.isEmpty(viewHeight)) {
                try {
                    Float tempResult = Float.parseFloat(viewHeight);
                    if(tempResult >= 0.6 && tempResult <= 0.9){
                        result = tempResult;
                    }
                }catch (Exception e){
                    QLog.e("viewHeight NumberFormatException");
                }
            }
        }

        return result;
    }

    /**
     * 异业授权跳到个人中心
     */
    public void goVerifyAuthPsw(Fragment fragment) {
        LogEngineAuth.log("auth_showPswPage");

        // Reads source and businessType from mAuthInfo, so AuthInfo must already be set; the
        // remaining arguments are passed as fixed values.
        StartComponent.gotoPCenterAuthUser(fragment, mAuthInfo.source, mAuthInfo.businessType, "2", null, "authContract"
                , 275);
    }
}
