/*
 * Builds and opens payment web, wallet and RN page addresses for the pay flow, picking hosts by
 * environment and appending query parameters. The URL builders return strings, while the jump
 * methods pass the result to the URI manager from CtripPayInit, either directly or through the two
 * openUrl overloads. Each public method that starts with a PatchProxy check returns early, with
 * the proxy's result where it has one, when changeQuickRedirect reports the call as supported.
 * jumpToFastPayBindCardPage also registers a URI interceptor and removes it on the next resume of
 * a PayBaseActivity.
 */
package ctrip.android.pay.business.h5;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.listener.PayOnResumeListener;
import ctrip.android.pay.foundation.server.model.QuickPayRestrictEntityModel;
import ctrip.android.pay.foundation.util.PayKVStorageUtil;
import ctrip.android.pay.paybase.utils.password.IPayPassword;
import ctrip.android.pay.paybase.utils.password.IPayPasswordCallback;
import ctrip.android.pay.paybase.utils.uri.PayUriInterceptor;
import ctrip.android.pay.paybase.utils.uri.PayUriManager;
import ctrip.foundation.util.StringUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PayJumpUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Value sent as the source parameter; SOURCE below is an alias of it used by the wallet and
     * bind-card URLs.
     */
    private static final String SOURCE_CTRIP = "11";
    /**
     * Database key whose stored value, when present, overrides the environment-based agreement
     * host.
     */
    private static final String KEY_AGREEMENT = "31000102-Manpages-SafetyRN_QuickPay";

    /**
     * Appended last to the agreement query, so it must keep its leading '&'.
     */
    private static final String NAV_BAR_STYLE = "&navbarstyle=white";

    private static final String SOURCE = SOURCE_CTRIP;

    /**
     * 跳转 用户支付协议
     * @param buszType 业务线
     * @param agreementName 协议名称
     * @param agreementType 协议类型
     * @param agreementID 协议id
     */
    public static String buildAgreementUrl(int buszType, long orderId, String agreementName, long agreementType
            , String agreementID) {

        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{buszType,orderId,agreementName,agreementType,agreementID},null,changeQuickRedirect,true,14639,new Class[]{int.class,long.class,String.class,long.class,String.class});
        if(proxy.isSupported)return (String)proxy.result;
        String mUrl;
        StringBuilder param;

        // A non-empty stored URL wins over every environment branch below.
        String restLinkUrl = PaymentDBUtil.getStringFromDBByKey(KEY_AGREEMENT);
        if (StringUtil.isEmpty(restLinkUrl)) {
            // If the stored value is empty and no environment branch matches, restLinkUrl stays as
            // read from the database and only the query is appended to it.
            if (Env.isProductEnv()||Env.isBaolei()) { //正式环境以及保垒环境
                restLinkUrl = "https://secure.pay.example/webapp/payment2/agreement";
            } else if (Env.isUAT()) { //uat环境
                String fat ="uat";
                restLinkUrl = "https://secure."+fat+".qa.corp.example/webapp/payment2/agreement";
            } else if (Env.isFAT()) {//fat环境
                // The stored payment server address falls back to the same default that is
                // compared on the next line, so an unset value also picks the first host segment.
                String fatIp = PayKVStorageUtil.INSTANCE.getString("SystemParams","iphone_payment_server_Ip","10.3.2.86");
                String fat = "10.3.2.86".equals(fatIp)?"fat18" : "fat103";
                restLinkUrl = "https://secure."+fat+".qa.corp.example/webapp/payment2/agreement";
            }
        }
        mUrl = restLinkUrl;

        param = new StringBuilder();
        // Example: buszType 1, orderId 100, agreementName "A B", agreementType 2 and an empty
        // agreementID give "bustype=1&oid=100&agtitle=A+B&agtype=2&navbarstyle=white". Only the
        // title is URL-encoded, using the platform default charset of the single-argument encode.
        param.append("bustype=")
                .append(buszType)
                .append("&oid=")
                .append(orderId)
                .append("&agtitle=")
                .append(URLEncoder.encode(agreementName))
                .append("&agtype=")
                .append(agreementType)
                .append(TextUtils.isEmpty(agreementID) ? "" : ("&agid=" + agreementID))
                .append(NAV_BAR_STYLE);
        mUrl = mUrl + "?" + param.toString();
        return mUrl;
    }

    /**
     * 跳转 微信实名认证
     */
    public static String buildWechatRealNameUrl() {
        PatchProxyResult proxy=PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,14636,new Class[]{});
        if(proxy.isSupported)return (String)proxy.result;
        // The base address comes from the enum ordinal, so reordering eH5PayURLType changes which
        // URL is built.
        return H5PayURL.makeUrl(H5PayURL.eH5PayURLType.H5PayURLType_WeChatRealName.ordinal())
                + "?" + "source=" + SOURCE + "&callback=16001&from=backtolastpage&origin=" + SOURCE;
    }

    /**
     * 跳转 H5 Adv 页面
     */
    public static void goToH5AdvContainer(Context activity, H5PayURL.eH5PayURLType type) {
        if(PatchProxy.proxy(new Object[]{activity,type},null,changeQuickRedirect,true,14638,new Class[]{Context.class,H5PayURL.eH5PayURLType.class}).isSupported) return;
        // Opens modally without the slide-left animation through the three-argument openUrl.
        openUrl(activity, H5PayURL.makeH5AdvUrl(type), "");

    }

    /**
     * 跳转 H5的页面通用方法
     *
     */
    public static void goToH5Container(Context activity, H5PayURL.eH5PayURLType type, String params) {
        if(PatchProxy.proxy(new Object[]{activity,type,params},null,changeQuickRedirect,true,14637,new Class[]{Context.class,H5PayURL.eH5PayURLType.class,String.class}).isSupported) return;
        // params is concatenated without a separator, so callers must supply their own leading "?"
        // or "&".
        String url = H5PayURL.makeUrl(type.ordinal());
        if (!TextUtils.isEmpty(params)) {
            url = url + params;
        }
        CtripPayInit.INSTANCE.getUriManager().openUri(activity, url);

    }

    /**
     * 跳转 设置交易密码页
     */
    public static void jumpToSetTradingPasswordPage(Activity activity) {
        if(PatchProxy.proxy(new Object[]{activity},null,changeQuickRedirect,true,14630,new Class[]{Activity.class}).isSupported) return;
        PayUriManager manager = CtripPayInit.INSTANCE.getUriManager();
        // Nothing is opened when no URI manager is set; the manager is fetched again for the call.
        if (manager != null) {
            String url = manager.walletHybirdPath()+"index.html#chgpwd";
            CtripPayInit.INSTANCE.getUriManager().openUri(activity, url);
        }
    }

    /**
     * 跳转 设置交易密码页
     */
    public static void jumpToSetTradingPasswordPageFromPwdComponent(Activity activity) {
        if(PatchProxy.proxy(new Object[]{activity},null,changeQuickRedirect,true,14631,new Class[]{Activity.class}).isSupported) return;
        // Only two hosts exist here: test environments get the fixed test URL and all other
        // environments get the production one.
        String url = Env.isTestEnv() ?
                "https://secure.fat18.qa.corp.example/webapp/wallet/setpaypassword?from=backtolastpage&source=11&callback=11000&navBarStyle=white&bustype=1000"
                : "https://secure.pay.example/webapp/wallet/setpaypassword?from=backtolastpage&source=11&callback=11000&navBarStyle=white&bustype=1000";
        CtripPayInit.INSTANCE.getUriManager().openUri(activity, url);
    }

    /**
     * 显示加载协议内容界面
     */
    public static void jumpCardAgreementPage(Activity activity) {
        if(PatchProxy.proxy(new Object[]{activity},null,changeQuickRedirect,true,14633,new Class[]{Activity.class}).isSupported) return;
        // Delegates to goToH5AdvContainer, so the address comes from makeH5AdvUrl for the
        // card-agreement type.
        goToH5AdvContainer(activity, H5PayURL.eH5PayURLType.H5PayURLType_Used_Card_Agreement);
    }

    /**
     * 跳转 拿去花用户协议页
     */
    public static void jumpTakeSpendUserAgreementPage(Activity activity) {
        if(PatchProxy.proxy(new Object[]{activity},null,changeQuickRedirect,true,14634,new Class[]{Activity.class}).isSupported) return;
        String url = "https://jr.finance.example/m/nano/ious/zhixing/protocol/protocolList?key=cashier&navbarstyle=white&isHideNavBar=YES";
        openUrl(activity, url, "");
    }

    /**
     * 跳转 快捷支付的绑卡页
     *
     * @param activity activity
     * @param bustype  收银台传入的bustype
     * @param enterId  快捷支付业务入口
     */
    public static void jumpToFastPayBindCardPage(Activity activity, String bustype, int enterId, QuickPayRestrictEntityModel quickPayRestrictEntityModel, long orderPrice, String transform, final PayUriInterceptor interceptor) {
        if(PatchProxy.proxy(new Object[]{activity,bustype,enterId,quickPayRestrictEntityModel,orderPrice,transform,interceptor},null,changeQuickRedirect,true,14632,new Class[]{Activity.class,String.class,Integer.TYPE,QuickPayRestrictEntityModel.class,Long.TYPE,String.class,PayUriInterceptor.class}).isSupported) return;
        StringBuilder param = new StringBuilder();
        // Starts with "?" because goToH5Container appends this string directly to the base URL.
        param.append("?bustype=").append(bustype)
                .append("&scene=8&isown=1");

        // An enterId of 0 omits tolist entirely.
        if (enterId != 0) {
            param.append("&tolist=").append(enterId);
        }
        param.append("&source=").append(SOURCE).append("&callback=13001")
                .append("&from=backtolastpage")
                .append("&catalogcode=").append(getWalletPayRestrict(quickPayRestrictEntityModel))
                .append("&orderprice=").append(orderPrice)
                .append("&transform=").append(transform);
        // The interceptor is registered only for PayBaseActivity, which can remove it again on
        // resume; other activities open the page without an interceptor.
        if (activity instanceof PayBaseActivity) {
            CtripPayInit.INSTANCE.getUriManager().registerUriCallback(interceptor);
            // Runs when the activity resumes after the bind-card page and unregisters the
            // interceptor so it does not stay attached to the manager.
            PayOnResumeListener resumeListener = () -> {
                PatchProxyResult proxy=PatchProxy.proxy(new Object[]{interceptor},null,changeQuickRedirect,true,14648,new Class[]{PayUriInterceptor.class});
                if(proxy.isSupported)return (Boolean)proxy.result;
                CtripPayInit.INSTANCE.getUriManager().unRegisterUriCallback(interceptor);
                return true;
            };
            ((PayBaseActivity) activity).addOnResumeListener(resumeListener);
        }
        goToH5Container(activity, H5PayURL.eH5PayURLType.H5PayURLType_FastPay_Standard_BindCard_Process, param.toString());
    }

    /**
     * 触发指纹取证页
     */
    public static void jumpToFingerprintAgreementPage(Activity activity) {
        if(PatchProxy.proxy(new Object[]{activity},null,changeQuickRedirect,true,14640,new Class[]{Activity.class}).isSupported) return;
        String url = "/rn_wallet/_crn_config?CRNModuleName=rn_wallet&CRNType=1&initialPage=obligation";
        openUrl(activity, url, "");
    }

    /**
     * 跳转 设置交易密码页
     */
    public static void fastPaySetPassword(Activity activity, IPayPasswordCallback callback) {
        if(PatchProxy.proxy(new Object[]{activity,callback},null,changeQuickRedirect,true,14641,new Class[]{Activity.class,IPayPasswordCallback.class}).isSupported) return;
        try {
            JSONObject json = new JSONObject();
            // The source tag depends on the app flag from CtripPayInit; "sence" is the key name as
            // sent, with scene value 9.
            json.put("source", CtripPayInit.INSTANCE.isQunarApp() ? "qunar_authpay_pwdset" : "ctirp_authpay_pwdset");
            json.put("sence", 9);
            IPayPassword password = CtripPayInit.INSTANCE.getPasswordImpl();
            // With no password implementation the method returns silently and the callback is
            // never invoked.
            if (password == null)
                return;
            password.setPassword(activity, json.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动扣款协议签署页
     */
    public static void jumpAgreeWithHoldPage(Activity activity) {
        if(PatchProxy.proxy(new Object[]{activity},null,changeQuickRedirect,true,14642,new Class[]{Activity.class}).isSupported) return;
        String url;
        // Any environment that is neither production nor the Baolei environment, including UAT,
        // falls through to the test host in the else branch.
        if (Env.isProductEnv()) {
            url = "https://secure.pay.example/webapp/payment2/withhodeagreement?source=" + SOURCE_CTRIP;
        } else if (Env.isBaolei()) {
            url = "https://10.8.198.11/webapp/payment2/withhodeagreement?source=" + SOURCE_CTRIP;
        } else {
            url = "https://secure.fat103.qa.corp.example/webapp/payment2/withhodeagreement?source=" + SOURCE_CTRIP;
        }
        openUrl(activity, url, "");
    }

    /**
     * 自动扣款协议签署页
     */
    public static String getAgreeWithHoldPageURL() {
        // Makes the same host choice as jumpAgreeWithHoldPage but returns the URL instead of
        // opening it, so the two must change together.
        PatchProxyResult proxy=PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,14643,new Class[]{});
        if(proxy.isSupported)return (String)proxy.result;
        String url;
        if (Env.isProductEnv()) {
            url = "https://secure.pay.example/webapp/payment2/withhodeagreement?source=" + SOURCE_CTRIP;
        } else if (Env.isBaolei()) {
            url = "https://10.8.198.11/webapp/payment2/withhodeagreement?source=" + SOURCE_CTRIP;
        } else {
            url = "https://secure.fat103.qa.corp.example/webapp/payment2/withhodeagreement?source=" + SOURCE_CTRIP;
        }
        return url;
    }

    /**
     * Maps the restriction bitmap to a catalog code from bits 2 and 4 only. Example: bitMap 4
     * returns 1, bitMap 2 returns 2, and bitMap 6 or 0 returns 0. Other bits are ignored, so 12
     * still returns 1.
     */
    public static int getWalletPayRestrict(QuickPayRestrictEntityModel model) {

        int bitMap = model.subTypeBitMap;
        boolean onlyFlag4 = (bitMap & 2) == 0 && (bitMap & 4) == 4; // 仅置位 4
        boolean onlyFlag2 = (bitMap & 4) == 0 && (bitMap & 2) == 2; // 仅置位 2

        if (onlyFlag4) {
            return 1;
        }

        if (onlyFlag2) {
            return 2;
        }
        return 0;
    }

    /**
     * Convenience form that opens modally without the slide-left animation.
     */
    public static boolean openUrl(Context context, String url, String us) {
        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{context,url,us},null,changeQuickRedirect,true,14647,new Class[]{Context.class,String.class,String.class});
        if(proxy.isSupported)return (Boolean)proxy.result;
        return openUrl(context, url, us, true, false);
    }

    /**
     * 打开Uri
     */
    public static boolean openUrl(Context context, String url, String us, boolean isModal, boolean slideToLeftAnim) {
        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{context,url,us,(byte) (isModal ? 1 : 0),(byte) (slideToLeftAnim ? 1 : 0)},null,changeQuickRedirect,true,14646,new Class[]{Context.class,String.class,String.class,boolean.class,Boolean.TYPE});
        if(proxy.isSupported)return (Boolean)proxy.result;
        // The manager's parameter order differs from this method's: slideToLeftAnim is passed
        // before isModal, and both extra string arguments are empty.
        return CtripPayInit.INSTANCE.getUriManager().openUri(context, url, us, "", slideToLeftAnim, isModal, "");
    }

    /**
     * 跳转到自建rn页面
     *
     */
    public static boolean jumpToRNPage(Activity mActivity, String targetUrl) {
        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{mActivity,targetUrl},null,changeQuickRedirect,true,14644,new Class[]{Activity.class,String.class});
        if(proxy.isSupported)return (Boolean)proxy.result;
        // Delegates with empty custom parameters, so targetUrl is opened unchanged.
        return jumpToRNPage(mActivity, targetUrl, "");
    }

    public static boolean jumpToRNPage(Activity mActivity, String targetUrl, String cusParams) {
        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{mActivity,targetUrl,cusParams},null,changeQuickRedirect,true,14645,new Class[]{Activity.class,String.class,String.class});
        if(proxy.isSupported)return (Boolean)proxy.result;
        // cusparams is joined with '&', so targetUrl must already contain a query string for the
        // result to parse as one.
        if (!StringUtil.emptyOrNull(cusParams)) {
            try {
                cusParams = URLEncoder.encode(cusParams, "UTF-8");
                targetUrl += "&cusparams=" + cusParams;
            } catch (Throwable e) {
                // If UTF-8 encoding throws, the value is encoded again with the platform default
                // charset rather than being dropped.
                targetUrl += "&cusparams=" + URLEncoder.encode(cusParams);
            }
        }

        // RN pages always open modally with the slide-left animation.
        return openUrl(mActivity, targetUrl, "", true, true);
    }
}
