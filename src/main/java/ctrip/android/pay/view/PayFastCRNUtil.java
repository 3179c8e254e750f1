/*
 * Checks a fast-pay parameter object field by field. It returns the first failing field's error
 * code as a string, or null when every check passes. requestid and bustype must be present,
 * non-null and non-empty. paytype, payee, oamount and recall may be missing or JSON null, but when
 * present they must not be empty.
 */
package ctrip.android.pay.view;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

/**
 * 快速支付参数校验工具类
 */
public class PayFastCRNUtil {
    /**
     * Hot-patch hook consulted before the checks run. When a patch supports the call, its result
     * is returned instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 请求ID为空
     */
    public static final int ERROR_EMPTY_REQUESTID = 2001;
    /**
     * 支付方式
     */
    public static final int ERROR_EMPTY_PAYTYPE = 2002;
    /**
     * 收款方
     */
    public static final int ERROR_EMPTY_PAYEE = 2003;
    /**
     * 业务类型为空
     */
    public static final int ERROR_EMPTY_BUSTYPE = 2004;
    /**
     * 回调函数为空
     */
    public static final int ERROR_EMPTY_RECALL = 2006;
    /**
     * 金额为空
     */
    public static final int ERROR_EMPTY_OAMOUNT = 2012;

    /**
     * 校验参数合法性
     */
    public static String verifyFastPayParam(JSONObject jo) {
        // jo must not be null: a null argument throws NullPointerException at the first isNull
        // call.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jo}, null, changeQuickRedirect, true, 22145, new Class[]{JSONObject.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // 校验 requestId 不可空
        if (jo.isNull("requestid") || TextUtils.isEmpty(jo.optString("requestid"))) {
            return String.valueOf(ERROR_EMPTY_REQUESTID);
        }
        // 校验 paytype 不可空
        if ((!jo.isNull("paytype")) && TextUtils.isEmpty(jo.optString("paytype"))) {
            return String.valueOf(ERROR_EMPTY_PAYTYPE);
        }
        // 校验 payee 不可空
        if ((!jo.isNull("payee")) && TextUtils.isEmpty(jo.optString("payee"))) {
            return String.valueOf(ERROR_EMPTY_PAYEE);
        }
        // 校验 bustype 不可空
        if (jo.isNull("bustype") || TextUtils.isEmpty(jo.optString("bustype"))) {
            return String.valueOf(ERROR_EMPTY_BUSTYPE);
        }
        // 校验 oamount 不可空
        if ((!jo.isNull("oamount")) && TextUtils.isEmpty(jo.optString("oamount"))) {
            return String.valueOf(ERROR_EMPTY_OAMOUNT);
        }
        // 校验 recall 不可空
        if ((!jo.isNull("recall")) && TextUtils.isEmpty(jo.optString("recall"))) {
            return String.valueOf(ERROR_EMPTY_RECALL);
        }
        // null means every check passed.
        return null;
    }
}
