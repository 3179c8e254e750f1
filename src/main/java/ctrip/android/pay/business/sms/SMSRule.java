/*
 * Builds an SMS filter rule from a JSON string that holds a sender pattern and a content pattern,
 * and compiles each one into a regex Pattern. getSmsRule is the parsing entry point. It returns
 * null, never a half-built rule, whenever the input cannot supply both patterns.
 */
package ctrip.android.pay.business.sms;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SMSRule
 * @Description: 短信验证码规则
 */
public class SMSRule {

    private static final String SMS_SENDER_FILTER_KEY = "SenderFilterRule";
    private static final String SMS_CONTENT_FILTER_KEY = "ContentFilterRule";
    private static final int VERIFY_CODE_GROUP_POSITION = 2;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 短信验证码发送号码 过滤规则
     */
    private Pattern senderNumber;
    /**
     * 短信裁剪规则
     */
    public Pattern symbol;

    /**
     * Leaves both patterns null, so a caller using this form must set symbol before any matching.
     */
    public SMSRule() {

    }

    /**
     * @param senderNumber 发送人过滤规则
     * @param symbol       验证码裁剪规则
     *                     <p/>
     *                     说明: 需要注意的是裁剪规则 如 ：(4519|7713)  如果使用"|"时候，
     *                     请在最外添加小括号 因为正则匹配问题
     */
    public SMSRule(String senderNumber, String symbol) {
        // Compiling here means an invalid regex throws PatternSyntaxException from this
        // constructor, and getSmsRule does not catch that exception.
        this.senderNumber = Pattern.compile(senderNumber);
        this.symbol = Pattern.compile(symbol);
    }

    public static SMSRule getSmsRule(String rule) {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // body below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{rule}, null, changeQuickRedirect, true, 15170, new Class[]{String.class});
        if (result.isSupported) {
            return (SMSRule) result.result;
        }
        if (!TextUtils.isEmpty(rule)) {
            try {
                JSONObject json = new JSONObject(rule);
                // getString throws JSONException when a key is missing, so an absent field ends in
                // the empty catch and the method returns null.
                String senderNumber = json.getString(SMS_SENDER_FILTER_KEY);
                String symbol = json.getString(SMS_CONTENT_FILTER_KEY);
                // Both values must be non-empty: {"SenderFilterRule":"x","ContentFilterRule":""}
                // yields null.
                if (!TextUtils.isEmpty(senderNumber) && !TextUtils.isEmpty(symbol)) {
                    return new SMSRule(senderNumber, symbol);
                }
            } catch (JSONException e) {
            }

        }
        // Reached for null or empty input, malformed JSON, missing keys or empty values.
        return null;
    }
}
