/*
 * Builds the web page addresses the payment flow opens, choosing on every call between a
 * test-environment host and the production host through Env.isTestEnv(). makeUrl turns an integer
 * into an eH5PayURLType constant by position and picks a path for that type. For several types it
 * uses a hash route under the hybrid wallet path when the host-app check in CtripPayInit is true,
 * and otherwise a page path under the wallet module base built by makeH5Url; the bind-card types
 * reuse makeH5BindCardUrl. makeH5AdvUrl builds the card help and tip pages from a
 * database-configured base, an environment default, or a separate host when SMS verification with
 * take-spend is supported. Every public method first offers its call to PatchProxy and returns the
 * proxied result when one is supported, and no state is kept between calls.
 */
package ctrip.android.pay.business.h5.url;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.foundation.util.StringUtil;

/**
 * H5 URL 拼接工具类
 * @Description M站Url 拼接
 */
public class H5PayURL {

    public static final String SOURCE_NATIVE_PAY = "11";
    /**
     * Passed to every PatchProxy.proxy call in this class; a method's own body runs only when the
     * proxy result is not marked isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 这里只根据目前的H5拼接情况的业务，需新接入的需自己完成
     * @param typeIndex eH5PayURLType 的序号，决定拼接的URL
     */
    public static String makeUrl(int typeIndex) {
        // Without a supported proxy result this delegates to the two-argument form with an empty
        // suffix, which TextUtils.isEmpty skips, so only the base URL comes back.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(typeIndex)}, null, changeQuickRedirect, true, 14649, new Class[]{int.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return makeUrl(typeIndex, "");
    }

    public static String makeUrl(int typeIndex, String extendStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(typeIndex), extendStr}, null, changeQuickRedirect, true, 14650, new Class[]{int.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The integer is an ordinal into eH5PayURLType.values(), so an index outside 0 to 12
        // throws ArrayIndexOutOfBoundsException. Types with no case below (None and the tip types)
        // leave sb empty, so the result is just extendStr, or an empty string.
        eH5PayURLType type = eH5PayURLType.values()[typeIndex];
        StringBuilder sb = new StringBuilder();
        String hybridUrl = CtripPayInit.INSTANCE.getUriManager().walletHybirdPath();
        // Both bases are computed before the switch for every type; moudleName is the webapp root
        // plus the module name and a slash, or the bare root when the module name is empty.
        String moudleName = H5PayURL.makeH5Url(CtripPayInit.INSTANCE.getUriManager().walletMoudleName());
        switch (type) {
            // APP2wallet路由到#切换
            case H5PayURLType_FastPay_Set_Password:
                // 设置支付密码
                if(CtripPayInit.INSTANCE.isCtripAPP()) {
                    sb.append(hybridUrl).append("index.html").append("#setpaypassword");
                }else{
                    sb.append(moudleName).append("setpaypassword?");
                }
                break;
            case H5PayURLType_WeChatRealName:
                //微信实名认证
                if(CtripPayInit.INSTANCE.isCtripAPP()) {
                    sb.append(hybridUrl).append("index.html").append("#wechatrealname");
                }else{
                    sb.append(moudleName).append("wechatrealname?");
                }
                break;
            case H5PayURLType_RealName_BindCard:
            case H5PayURLType_FastPay_Standard_BindCard_Process:
                // Replaces sb with a new builder from makeH5BindCardUrl; that builder has no
                // trailing ?, so extendStr is appended directly after the walletmanicard path.
                sb = makeH5BindCardUrl();
                break;
            case H5PayURLType_Set_Password:
                //设置支付密码
                sb.append(H5PayURL.makeH5Url(""));
                sb.append("paywallet/setpwd?");
                break;
            case H5PayURLType_QRCode_Set_Password:
                if(CtripPayInit.INSTANCE.isCtripAPP()) {
                    sb.append(hybridUrl).append("index.html").append("#setpaypassword2");
                }else{
                    sb.append(moudleName).append("setpaypassword2?");
                }
                break;
            case H5PayURLType_QRCode_Pay_Set:
                //扫码支付设置
                if(CtripPayInit.INSTANCE.isCtripAPP()) {
                    sb.append(hybridUrl).append("index.html").append("#paymentset");
                }else{
                    sb.append(moudleName).append("paymentset?");
                }
                break;
        }

        //继续拼接其他必须参数
        if (!TextUtils.isEmpty(extendStr)) {
            sb.append(extendStr);
        }
        return sb.toString();
    }

    public static String makeH5AdvUrl(eH5PayURLType eH5PayURLType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{eH5PayURLType}, null, changeQuickRedirect, true, 14654, new Class[]{eH5PayURLType.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        // A non-empty database value under this key replaces the built-in host and gets ?
        // appended; a null or empty value falls back to the environment's default paytips page.
        String registerWebUrl = PaymentDBUtil.getStringFromDBByKey("31000102-Manpages-Safety");
        if (StringUtil.emptyOrNull(registerWebUrl)) {
            if (Env.isTestEnv()) {
                sb.append("https://secure.fat18.test.payhost.example/webapp/payment2/paytips?");
            } else {
                sb.append("https://secure.payhost.example/webapp/payment2/paytips?");
            }
        } else {
            sb.append(registerWebUrl).append("?");
        }

        // When this flag is set the builder is replaced, discarding whichever base was chosen
        // above, including a database value.
        if (CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()) {
            sb = new StringBuilder();
            if (Env.isTestEnv()) {
                //测试
                sb.append("https://jpay.fat18.test.payhost.example/webapp/payment/paytips?");
            } else {
                //线上
                sb.append("https://pay.payhost.example/webapp/payment/paytips?");
            }
        }

        // Each help type maps to a fixed pathid value, e.g. H5PayURLType_Cvv2_Help gives
        // base?pathid=tips_2&navbarstyle=white. Any other type, including None and the makeUrl
        // types, leaves pathid empty but still gets the navbarstyle parameter.
        sb.append("pathid=");

        switch (eH5PayURLType) {
            case H5PayURLType_Credit_Security_Tip:
                sb.append("tips_1");
                break;
            case H5PayURLType_Cvv2_Help:
                sb.append("tips_2");
                break;
            case H5PayURLType_Cvv2_AMEX_Help:
                sb.append("tips_5");
                break;
            case H5PayURLType_Card_Expire_Tip:
                sb.append("tips_3");
                break;
            case H5PayURLType_Used_Card_Agreement:
                sb.append("tips_4");
                break;
            default:
                break;
        }

        sb.append("&navbarstyle=white");
        return sb.toString();
    }

    // 绑卡h5
    public static StringBuilder makeH5BindCardUrl() {
        // Returns a mutable StringBuilder rather than a String so makeUrl can keep appending to
        // it. Its test host differs from the one makeH5Url and makeH5SetPwdUrl use.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14651, new Class[0]);
        if (proxyResult.isSupported) {
            return (StringBuilder) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        if (Env.isTestEnv()) {
            sb.append("https://secure.fat103.test.payhost.example/webapp/wallet/walletmanicard");
        } else {
            sb.append("https://secure.payhost.example/webapp/wallet/walletmanicard");
        }
        return sb;
    }

    // 设置密码h5
    public static StringBuilder makeH5SetPwdUrl() {
        // Returns the full set-password page without a trailing ?, unlike the Set_Password branch
        // of makeUrl, which ends in ?; anyone appending parameters here has to add the separator.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14652, new Class[0]);
        if (proxyResult.isSupported) {
            return (StringBuilder) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        if (Env.isTestEnv()) {
            sb.append("https://secure.fat18.test.payhost.example/webapp/paywallet/setpwd");
        } else {
            sb.append("https://secure.payhost.example/webapp/paywallet/setpwd");
        }
        return sb;
    }

    /**
     * 拼接内部页面H5定制化URL头部，后面可以根据不同的URL片段进行定制化
     */
    public static String makeH5Url(String id) {
        // A null or empty id returns only the webapp root with its trailing slash; otherwise the
        // id and one more slash follow, e.g. id wallet gives root + wallet/.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id}, null, changeQuickRedirect, true, 14653, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        if (Env.isTestEnv()) {
            sb.append("https://secure.fat18.test.payhost.example/webapp/");
        } else {
            sb.append("https://secure.payhost.example/webapp/");
        }
        if (!TextUtils.isEmpty(id)) {
            sb.append(id);
            sb.append("/");
        }
        return sb.toString();
    }

    /**
     * 此类记录H5拼接的每个要拼接的类型，根据类型决定URL的拼接
     */
    public enum eH5PayURLType {
        /**
         * Constant order is part of the contract: makeUrl looks types up by ordinal, so inserting
         * or reordering constants changes which page an integer index opens. None sits at index 0
         * and has no URL path in either builder.
         */
        H5PayURLType_None,
        //信用卡安全性提示
        H5PayURLType_Credit_Security_Tip,
        //常规CVV是什么
        H5PayURLType_Cvv2_Help,
        //厚（美国运通卡）CVV是什么
        H5PayURLType_Cvv2_AMEX_Help,
        //有效期是什么
        H5PayURLType_Card_Expire_Tip,
        //用卡协议
        H5PayURLType_Used_Card_Agreement,
        //快捷支付－标准绑卡流程页面
        H5PayURLType_FastPay_Standard_BindCard_Process,
        //快捷支付－设置支付密码
        H5PayURLType_FastPay_Set_Password,
        //实名制绑卡
        H5PayURLType_RealName_BindCard,
        //微信实名制
        H5PayURLType_WeChatRealName,
        //扫码支付－设置支付密码
        H5PayURLType_QRCode_Set_Password,
        //扫码支付设置
        H5PayURLType_QRCode_Pay_Set,
        //钱包密码设置
        H5PayURLType_Set_Password;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

}
