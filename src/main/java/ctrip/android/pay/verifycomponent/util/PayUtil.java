/*
 * Formats a country calling code and phone number for display. showCountryCodeAndPhone adds a '+'
 * when the code lacks one, then two spaces, then the number. It drops the code entirely when it is
 * empty, "86" or "+86". For the number part it always relies on showCountryPhoneNO, which turns
 * null or empty input into "". Each method first asks PatchProxy whether it handles the call, and
 * if so returns that result instead of running its own body.
 */
package ctrip.android.pay.verifycomponent.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

public class PayUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 拼接国家区号与手机号，区号为86时只显示手机号
     */
    public static String showCountryCodeAndPhone(String countryCode,String countryPhoneNO) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{countryCode, countryPhoneNO}, null, changeQuickRedirect, true, 21526, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // TextUtils.isEmpty is true for both null and "", so a missing code shows only the number.
        if(TextUtils.isEmpty(countryCode)){
            return showCountryPhoneNO(countryPhoneNO);
        }
        // For example, code "44" with number "7700" gives "+44  7700", while "+1" keeps its own
        // sign and gives "+1  7700".
        if(!TextUtils.equals("86",countryCode) && !TextUtils.equals("+86",countryCode)){
            StringBuilder sb=new StringBuilder();
            // The check finds '+' anywhere in the code, so a code that already carries it is not
            // prefixed a second time.
            if(!countryCode.contains("+")){
                sb.append("+");
            }
            sb.append(countryCode).append("  ").append(showCountryPhoneNO(countryPhoneNO));
            return sb.toString();
        }
        return showCountryPhoneNO(countryPhoneNO);
    }

    /**
     * 显示手机号
     * */
    public static String showCountryPhoneNO(String countryPhoneNO){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{countryPhoneNO}, null, changeQuickRedirect, true, 21527, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Anything StringUtil.emptyOrNull flags becomes "", so the caller above can append the
        // result directly.
        if(!StringUtil.emptyOrNull(countryPhoneNO)){
            return countryPhoneNO;
        }
        return "";
    }

}
