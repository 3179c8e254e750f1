/*
 * Wraps the raw map returned after a payment and checks the signature on its result. The
 * constructor keeps only the status, result and memo entries. checkPayResult then checks the
 * result as JSON if it parses, or as &-separated text if it does not, using Rsa.doCheck with the
 * caller's public key. A failed check turns a "9000" status into "-512", so callers should run
 * checkPayResult before reading getResultStatus.
 */
package com.lantalio.pay.inner.utils.chanel.alipay;

import android.text.TextUtils;

import com.lantalio.pay.inner.utils.ExceptionUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResult
{
    /**
     * Status as received; checkPayResult may rewrite a "9000" here to "-512".
     */
    private String resultStatus;
    
    private String result;
    
    private String memo;
    
    public static final String STATUS_SUCCESS = "9000";
    
    public static final String STATUS_ONPAY = "8000";
    
    public static final String STATUS_FAIL = "4000";
    
    public static final String STATUS_CANCEL = "6001";
    
    public static final String STATUS_NET_ERROR = "6002";
    
    public static final String STATUS_NET_UNKNOWN = "6004";
    
    /**
     * A null map, or a missing key, leaves the matching field null; other keys are ignored.
     */
    public PayResult(Map<String, String> rawResult)
    {
        if (rawResult == null)
        {
            return;
        }
        
        for (String key : rawResult.keySet())
        {
            if (TextUtils.equals(key, "resultStatus"))
            {
                resultStatus = rawResult.get(key);
            }
            else if (TextUtils.equals(key, "result"))
            {
                result = rawResult.get(key);
            }
            else if (TextUtils.equals(key, "memo"))
            {
                memo = rawResult.get(key);
            }
        }
    }
    
    public void checkPayResult(String pubKey)
    {
        try
        {
            // Text that does not parse as a JSON object, such as success="true"&sign_type=...,
            // raises JSONException and takes the &-separated path.
            checkV2PayResult(pubKey, new JSONObject(result));
        }
        catch (JSONException e)
        {
            checkV1PayResult(pubKey);
        }
    }
    
    public String getResultStatus()
    {
        return resultStatus;
    }
    
    public String getMemo()
    {
        return memo;
    }
    
    public String getResult()
    {
        return result;
    }
    
    @Override
    public String toString()
    {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
    
    /**
     * 验证&分隔格式结果的签名，验证失败时将成功状态改为-512
     */
    private void checkV1PayResult(String pubKey)
    {
        try
        {
            // success starts empty, so an empty result fails the "true" test below and Rsa.doCheck
            // is never reached.
            String success = "";
            String resultContent = null;
            String signType = null;
            String signature = null;
            if (!TextUtils.isEmpty(result))
            {
                JSONObject json = AlipayUtils.string2JSON(result, "&");
                success = json.getString("success").replace("\"", "");
                // The signed content is everything before "&sign_type="; for
                // a=1&success="true"&sign_type="RSA"&sign="x" it is a=1&success="true". A missing
                // marker gives -1, substring throws, and the catch downgrades the status.
                int ix1 = result.indexOf("&sign_type=");
                resultContent = result.substring(0, ix1);
                signType = json.getString("sign_type");
                signature = json.getString("sign").replace("\"", "");
            }
            
            // Short-circuit: a status other than "9000" skips verification and stays unchanged.
            boolean isCheck = "9000".equals(resultStatus) && (success.equalsIgnoreCase("true"))
                    && Rsa.doCheck(resultContent, signature, pubKey, signType);
            if (!isCheck)
            {
                if ("9000".equals(resultStatus))
                {
                    resultStatus = "-512";
                }
            }
        }
        catch (Exception ex)
        {
            // Any parse or verification exception counts as a failed check.
            ExceptionUtils.printLog(ex);
            if ("9000".equals(resultStatus))
            {
                resultStatus = "-512";
            }
        }
    }
    
    /**
     * 验证JSON格式结果的签名，验证失败时将成功状态改为-512
     */
    private void checkV2PayResult(String pubKey, JSONObject json)
    {
        try
        {
            String resultContent = null;
            String signType = null;
            String signature = null;
            if (json != null)
            {
                // Only the first of the three response keys found is taken as signed content; if
                // none is present resultContent stays null and is still passed to Rsa.doCheck.
                if (json.has("alipay_trade_app_pay_response"))
                {
                    resultContent = json.getString("alipay_trade_app_pay_response");
                }
                else if (json.has("alipay_trade_app_merge_pay_response"))
                {
                    resultContent = json.getString("alipay_trade_app_merge_pay_response");
                }
                else if (json.has("alipay_fund_auth_order_app_freeze_response"))
                {
                    resultContent = json.getString("alipay_fund_auth_order_app_freeze_response");
                }
                // getString throws JSONException when sign or sign_type is absent, which the catch
                // below treats as a failed check.
                signature = json.getString("sign");
                signType = json.getString("sign_type");
            }
            
            boolean isCheck = "9000".equals(resultStatus) && (Rsa.doCheck(resultContent, signature, pubKey, signType));
            if (!isCheck)
            {
                if ("9000".equals(resultStatus))
                {
                    resultStatus = "-512";
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionUtils.printLog(ex);
            if ("9000".equals(resultStatus))
            {
                resultStatus = "-512";
            }
        }
    }
}
