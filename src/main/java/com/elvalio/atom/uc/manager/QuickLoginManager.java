/*
 * Wraps the carrier one-tap login SDK (AuthnHelper) behind a single shared instance that owns one
 * lazily built helper. Callers ask it for a masked phone number, a loginAuth token or a mobileAuth
 * token. Each request's asynchronous TokenListener parses the SDK's JSON into QuickLoginResultInfo
 * and reports the phone, the token or a failure code to the QuickLoginCallback. Phone info from a
 * successful getPhoneInfo is cached and handed out once by getMaskMobile. The operator code from
 * the SDK's network-type JSON selects the agreement text and URL and decides whether quick login
 * is offered.
 */
package com.elvalio.atom.uc.manager;

import com.alibaba.fastjson.JSON;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.manager.protocol.QuickLoginCallback;
import com.elvalio.atom.uc.model.net.cell.resp.QuickLoginResultInfo;
import com.elvalio.atom.uc.scheme.SchemeConstants;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app2.AppFlavor;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

public class QuickLoginManager {

    /**
     * Handed to every PatchProxy.proxy call below; when proxy reports isSupported, the guarded
     * method returns the proxy's result, or nothing, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Timeout that getLoginToken passes through doGetToken to setOverTime.
     */
    private static final int TIME_OUT_LONG = 3000;

    private static final int TIME_OUT_SHORT = 2000;

    private static final int TIME_OUT_MAX = 4000;

    public static final int CODE_0 = 0; //未知

    public static final int CODE_1 = 1; //移动

    public static final int CODE_2 = 2; //联通

    public static final int CODE_3 = 3; //电信

    public static final String OPERATOR_UNKNOWN = "未知";

    public static final String OPERATOR_CMCC = "移动";

    public static final String OPERATOR_UNICOM = "联通";

    public static final String OPERATOR_TELECOM = "电信";

    /**
     * Each agreement link is an app-scheme deep link whose url parameter holds a percent-encoded
     * page address, with type=browser; getAgreementUrl picks one by operator code.
     */
    public static final String URL_CONTRACT_CMCC = SchemeConstants.SCHEME + "://hy?url=https%3A%2F%2Fwap.cmpassport.com%2Funi-access%2FcontactCm.html&type=browser";

    public static final String URL_CONTRACT_WO = SchemeConstants.SCHEME + "://hy?url=https%3A%2F%2Fwap.cmpassport.com%2Funi-access%2FcontactCu.html&type=browser";

    public static final String URL_CONTRACT_E = SchemeConstants.SCHEME + "://hy?url=https%3A%2F%2Fwap.cmpassport.com%2Funi-access%2FcontactCt.html&type=browser";

    /**
     * Set by a successful getPhoneInfo response, then given out once and cleared by getMaskMobile,
     * so a later call fetches fresh phone info.
     */
    private String mSecurityPhone;
    /**
     * Operator type string copied from the same successful phone-info response.
     */
    private String mOperatorType;

    /**
     * Key read from the SDK's network-type JSON by getOperatorTypeCode.
     */
    private static final String KEY_OPERATOR = "operatortype";
    private static final String KEY_NETTYPE = "networktype";

    private QuickLoginManager() {
        // mAuthnHelper has no initializer, so it is still null here and getAuthnHelper builds the
        // helper during construction.
        mAuthnHelper = getAuthnHelper();
    }

    public static QuickLoginManager getInstance() {
        return QuickLoginManager.SingletonInstance.getInstance3();
    }

    public static class SingletonInstance {
        /**
         * The JVM initializes this holder class once, on the first getInstance3 call, so exactly
         * one manager and one SDK helper are created.
         */
        private static final QuickLoginManager INSTANCE = new QuickLoginManager();

        private SingletonInstance() {}

        static QuickLoginManager getInstance3() {
            return INSTANCE;
        }
    }

    public AuthnHelper getAuthnHelper() {
        PatchProxyResult proxyResult;
        if((proxyResult = PatchProxy.proxy(new Object[0] , this , changeQuickRedirect , false , 2147 , new Class[0])).isSupported)
        return (AuthnHelper) proxyResult.result;
        // Builds the helper only on first use, which is the constructor's call.
        if (mAuthnHelper == null) {
            // Debug mode must be switched on before getInstance creates the helper, and only
            // outside the production environment.
            if (!Env.isProductEnv()) {
                AuthnHelper.setDebugMode(true);
            }
            mAuthnHelper = AuthnHelper.getInstance(FoundationContextHolder.getContext());
        }
        return mAuthnHelper;
    }

    /**
     * Declared after the constructor but assigned inside it; every SDK call in this class goes
     * through this one helper.
     */
    private AuthnHelper mAuthnHelper;

    public void doGetToken(final QuickLoginCallback quickLoginCallback, int timeOut) {
        PatchProxyResult patchProxyResult;
        if ((patchProxyResult = PatchProxy.proxy(new Object[]{quickLoginCallback, new Integer(timeOut)}, this, changeQuickRedirect, false, 2149, new Class[]{QuickLoginCallback.class, Integer.TYPE})).isSupported) {
            return;
        }
        // Converts the SDK's reply into exactly one callback: a token on success, otherwise a
        // failure reason.
        TokenListener listener = new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 2158, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                LogUtil.e("QuickLoginManager", ": loginAuth= " + jsonObject);
                // A null reply ends here without telling the callback anything, so the caller gets
                // neither success nor failure.
                if (jsonObject == null) {
                    return;
                }
                QuickLoginResultInfo info;

                // fastjson maps the reply's fields onto QuickLoginResultInfo, and isTokenValid
                // decides success.
                info = JSON.parseObject(jsonObject.toString(), QuickLoginResultInfo.class);
                if (info != null && info.isTokenValid()) {
                    if (quickLoginCallback != null) {
                        quickLoginCallback.onQuickLoginToken(info.token);
                    }
                } else {
                    if (quickLoginCallback != null) {
                        // The failure reason is the SDK's resultCode, or the fixed text "data is
                        // null" when parsing yields no object.
                        quickLoginCallback.onQuickLoginFailed(info != null ? info.resultCode : "data is null");
                    }
                }

            }
        };

        // The timeout is set on the shared helper just before loginAuth; doGetMobileToken sets
        // none of its own.
        getAuthnHelper().setOverTime(timeOut);
        // The service phone and secret key from AppFlavor identify the app to the SDK.
        getAuthnHelper().loginAuth(AppFlavor.getServicePhone(), AppFlavor.getSecretKey(), listener);

    }

    public void getLoginToken(QuickLoginCallback quickLoginCallback) {
        PatchProxyResult patchProxyResult;
        if ((patchProxyResult = PatchProxy.proxy(new Object[]{quickLoginCallback}, this, changeQuickRedirect, false, 2155, new Class[]{QuickLoginCallback.class})).isSupported) return;
        doGetToken(quickLoginCallback, TIME_OUT_LONG);
    }

    public void getMaskMobile(QuickLoginCallback quickLoginCallback) {
        PatchProxyResult patchProxyResult;
        if ((patchProxyResult = PatchProxy.proxy(new Object[]{quickLoginCallback}, this, changeQuickRedirect, false, 2154, new Class[]{QuickLoginCallback.class})).isSupported) {
            return;
        }
        // A cached number from an earlier getPhoneInfo is answered at once without another SDK
        // round trip.
        if (TextComUtil.isStringNotEmpty(mSecurityPhone)) {
            if (quickLoginCallback != null) {
                quickLoginCallback.onQuickLoginPhone(mSecurityPhone);
                // Cleared only when a callback received it, so with a null callback the cached
                // number stays for the next call.
                mSecurityPhone = "";
            }
        } else {
            // With no cached number, an asynchronous getPhoneInfo request answers the callback
            // instead.
            doGetPhoneInfo(quickLoginCallback);
        }
    }

    public int getOperatorTypeCode() {
        PatchProxyResult patchProxyResult;
        if ((patchProxyResult = PatchProxy.proxy(new Object[0] , this , changeQuickRedirect , false , 2156 , new Class[0])).isSupported)
        return (Integer) patchProxyResult.result;

        // Reads mAuthnHelper directly; the constructor has already filled it.
        JSONObject object = mAuthnHelper.getNetworkType(FoundationContextHolder.getContext());
        if (object != null) {
            try {
                // Example: operatortype "3" yields 3; a missing key falls back to "0" and yields
                // 0; a non-numeric value throws, is caught, and also yields CODE_0.
                return Integer.parseInt(object.optString(KEY_OPERATOR, String.valueOf(CODE_0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return CODE_0;
    }

    public String getAgreementText(int irdMaster) {
        PatchProxyResult patchProxyResult;
        if ((patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(irdMaster)}, this, changeQuickRedirect, false, 2152, new Class[]{Integer.TYPE})).isSupported) {
            return (String) patchProxyResult.result;
        }
        String liabilityStatement = "";
        // Codes 0 and 1 share the default agreement string, 2 and 3 each have their own, and any
        // other code returns the empty string.
        switch (irdMaster) {
            case CODE_1:
            case CODE_0:
                liabilityStatement = FoundationContextHolder.getContext().getString(R.string.atom_uc_quick_login_agreement);
                break;
            case CODE_2:
                liabilityStatement = FoundationContextHolder.getContext().getString(R.string.atom_uc_quick_login_agreement_wo);
                break;
            case CODE_3:
                liabilityStatement = FoundationContextHolder.getContext().getString(R.string.atom_uc_quick_login_agreement_e);
                break;
        }
        return liabilityStatement;
    }

    public boolean quickLoginSwitch() {
        PatchProxyResult patchProxyResult;
        if ((patchProxyResult = PatchProxy.proxy(new Object[0] , this , changeQuickRedirect , false , 2151 , new Class[0])).isSupported)
        return (Boolean) patchProxyResult.result;
        InitInfoResponse.UserSettingsConfig config = InitDataManager.getInstance().getUserSettingsConfig();
        // Follows the server-supplied supportSimLogin flag; with no settings config loaded, quick
        // login defaults to enabled.
        if (config != null) {
            return config.supportSimLogin;
        }
        return true;
    }

    public String getAgreementUrl(int irdMaster) {
        String url = "";
        // Same code mapping as getAgreementText: 0 and 1 both give the CMCC link, for example, and
        // an unlisted code such as 5 gives "".
        switch (irdMaster) {
            case CODE_1:
            case CODE_0:
                url = URL_CONTRACT_CMCC;
                break;
            case CODE_2:
                url = URL_CONTRACT_WO;
                break;
            case CODE_3:
                url = URL_CONTRACT_E;
                break;
        }
        return url;
    }

    public boolean supportCurrentNetworkType() {
        PatchProxyResult patchProxyResult;
        if ((patchProxyResult = PatchProxy.proxy(new Object[0] , this , changeQuickRedirect , false , 2153 , new Class[0])).isSupported)
        return (Boolean) patchProxyResult.result;
        // Example: an operatortype of "1" gives true, while a missing or unparsable value maps to
        // CODE_0 and gives false.
        return getOperatorTypeCode() != CODE_0;
    }

    private void doGetPhoneInfo(final QuickLoginCallback quickLoginCallback) {
        PatchProxyResult proxyResult;
        if((proxyResult = PatchProxy.proxy(new Object[]{quickLoginCallback} , this , changeQuickRedirect , false , 2148 , new Class[]{QuickLoginCallback.class}))
        .isSupported)
            return;

        // On a valid reply the masked number and operator type are stored before the callback
        // fires, so getMaskMobile can reuse them.
        getAuthnHelper().getPhoneInfo(AppFlavor.getServicePhone(), AppFlavor.getSecretKey(), new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 2157, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                LogUtil.e("QuickLoginManager", ": getPhoneInfo= " + jsonObject);
                if (jsonObject == null) {
                    return;
                }
                QuickLoginResultInfo info;
                info = JSON.parseObject(jsonObject.toString(), QuickLoginResultInfo.class);
                if (info != null && info.isPhoneInfoValid()) {
                    // This sets the cache, but the number is also sent straight to the callback,
                    // so one more getMaskMobile call gets the same number again without a request.
                    mSecurityPhone = info.securityphone;
                    mOperatorType = info.operatorType;

                    if (quickLoginCallback != null) {
                        quickLoginCallback.onQuickLoginPhone(mSecurityPhone);
                    }
                } else {
                    if (quickLoginCallback != null) {
                        quickLoginCallback.onQuickLoginFailed(info != null ? info.resultCode : "data is null");
                    }
                }
            }
        });
    }

    public void doGetMobileToken(final QuickLoginCallback quickLoginCallback) {
        PatchProxyResult patchProxyResult;
        if ((patchProxyResult = PatchProxy.proxy(new Object[]{quickLoginCallback}, this, changeQuickRedirect, false, 2150, new Class[]{QuickLoginCallback.class})).isSupported) {
            return;
        }
        // Uses mobileAuth rather than loginAuth and reports through the same token-or-failure
        // callbacks, including the silent return on a null reply.
        getAuthnHelper().mobileAuth(AppFlavor.getServicePhone(), AppFlavor.getSecretKey(), new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 2159, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                LogUtil.e("QuickLoginManager", ": loginAuth= " + jsonObject);
                if (jsonObject == null) {
                    return;
                }
                QuickLoginResultInfo info;
                info = JSON.parseObject(jsonObject.toString(), QuickLoginResultInfo.class);
                if (info != null && info.isTokenValid()) {
                    if (quickLoginCallback != null) {
                        quickLoginCallback.onQuickLoginToken(info.token);
                    }
                } else {
                    if (quickLoginCallback != null) {
                        quickLoginCallback.onQuickLoginFailed(info != null ? info.resultCode : "data is null");
                    }
                }
            }
        });
    }
}
