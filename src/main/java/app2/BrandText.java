package app2;

import android.text.TextUtils;

import com.elvalio.base.util.CommonUtils;

import ctrip.foundation.FoundationContextHolder;

/**
 * The texts that name the brand (the app's label) on the upgrade notification, password, phone,
 * fingerprint, rating, push and About screens. The customer service number is not in the code: it
 * is read from the manifest meta-data SERVICE_PHONE_NUMBER.
 */
public class BrandText {

    public static String getBrandName() {
        return AppFlavor.getAppName();
    }

    public static String getUpgradeTip() {
        return getBrandName() + "正在下载";
    }

    public static String getPasswordTip() {
        return "请输入" + getBrandName() + "支付密码";
    }

    public static String getPaymentLoginTip() {
        return "设置" + getBrandName() + "支付密码";
    }

    public static String getFingerprintTip() {
        return "验证指纹登录" + getBrandName();
    }

    public static String getPhoneLoginTip() {
        return "绑定手机号登录" + getBrandName();
    }

    public static String getBindPhoneTip() {
        return "该手机号已绑定其他" + getBrandName() + "账号";
    }

    public static String getRateTip() {
        return "喜欢" + getBrandName() + "吗？给个好评吧";
    }

    public static String getMessageSourceTip() {
        return "来自" + getBrandName() + "的消息";
    }

    public static String getServicePhoneNumber() {
        String number = CommonUtils.getMetaData(FoundationContextHolder.getContext(), "SERVICE_PHONE_NUMBER");
        return number == null ? "" : number;
    }

    public static String getServiceHotlineTip() {
        String number = getServicePhoneNumber();
        return TextUtils.isEmpty(number) ? getBrandName() + "客服热线" : getBrandName() + "客服热线 " + number;
    }
}
