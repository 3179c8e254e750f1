/*
 * Parses the raw authorization result string returned by the Alipay SDK into a JSON view and
 * exposes its fields. The constructor splits the string on ";" into key={value} entries; the
 * "result" entry is further split on "&" into key=value pairs, stored as a one-element JSONArray,
 * and its raw text is also kept in mResultInfo. The getters read from mAuthResultJson and return
 * "" when parsing failed or a key is missing. getResultJson swaps the parsed "result" array back
 * to the raw text, so the "result"-based getters should be called before it.
 */
package ctrip.android.pay.business.auth.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayAuthResult extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String AUTHRESULT_SPLIT_TYPE = ";";
    /**
     * Stays null when the input is empty or parsing throws, which makes every getter fall back to
     * "".
     */
    private JSONObject mAuthResultJson = null;
    /**
     * Raw text inside the "result" braces, kept so getResultJson can return the unsplit string.
     */
    private String mResultInfo = null;

    /**
     * 截取指定string
     */
    private String gatValue(String authInfo, String splitType) {
        // Returns the text between splitType + "={" and the last "}", e.g. "result={a=1&b=2}" with
        // "result" gives "a=1&b=2". Any exception, such as null input or an end index before the
        // start, is logged and "" is returned.
        String value = "";
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{authInfo, splitType}, this, changeQuickRedirect, false, 13223, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String splitStr = splitType + "={";
        try {
            int start = authInfo.indexOf(splitStr) + splitStr.length();
            int rEnd = authInfo.lastIndexOf("}");
            value = authInfo.substring(start, rEnd);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

        return value;
    }

    /**
     * 截取指定string
     */
    private String gatValue(String authInfo) {
        String value = "";
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{authInfo}, this, changeQuickRedirect, false, 13224, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // Same as the two-argument form but matches the first "={" whatever its key, e.g.
            // "memo={ok}" gives "ok".
            int start = authInfo.indexOf("={") + 2;
            int rEnd = authInfo.lastIndexOf("}");
            value = authInfo.substring(start, rEnd);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

        return value;
    }


    public PayAuthResult(String authResult) {
        // Empty or null input skips parsing, so mAuthResultJson stays null.
        if (TextUtils.isEmpty(authResult)) {
            return;
        }
        parseAuthResult2JSON(authResult, AUTHRESULT_SPLIT_TYPE);
    }

    /**
     * Turns the "result" entry into a single JSONObject wrapped in a JSONArray; getters read
     * element 0. Any exception, including a pair without "=", yields an empty array.
     */
    private JSONArray getChildJsonStr(String authInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{authInfo}, this, changeQuickRedirect, false, 13222, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (JSONArray) proxyResult.result;
        }
        if (!TextUtils.isEmpty(authInfo)) {
            try {
                JSONObject authJson = new JSONObject();
                String childInfo = gatValue(authInfo, "result");
                // Saved before splitting so getResultJson can later restore the raw text.
                mResultInfo = childInfo;
                String[] childArray = childInfo.split("&");
                for (int i = 0; i < childArray.length; i++) {
                    // The key is the text before the first "=". The value is everything after
                    // "key=", so values keep further "=" signs: "user_id=7&auth_code=x=y" gives
                    // {"user_id":"7","auth_code":"x=y"}. A later duplicate key overwrites an
                    // earlier one.
                    String[] keyValues = childArray[i].split("=");
                    String key = keyValues[0];
                    String value = childArray[i].substring(key.length() + 1);
                    authJson.put(key, value);
                }
                return new JSONArray().put(authJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    /**
     * Builds the top-level JSON: "result" maps to the array from getChildJsonStr, and every other
     * key maps to its brace content as a string.
     */
    private void parseAuthResult2JSON(String authResult, String splitType) {
        if (PatchProxy.proxy(new Object[]{authResult, splitType}, this, changeQuickRedirect, false, 13221, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        try {
            Object value;
            JSONObject authJson = new JSONObject();
            String[] paramArray = authResult.split(splitType);
            for (int i = 0; i < paramArray.length; i++) {
                // Only the part before the first "=" is used as the key; the full entry is passed
                // on so the brace content can be cut out.
                String[] keyValues = paramArray[i].split("=");
                if (keyValues[0].equals("result")) {
                    value = getChildJsonStr(paramArray[i]);
                } else {
                    value = gatValue(paramArray[i]);
                }
                //截取{XXXXXX} args[0]:key  value:args[1]
                authJson.put(keyValues[0], value);
            }
            // Assigned only after the whole loop succeeds, so a failure part-way leaves the field
            // null instead of half-filled.
            mAuthResultJson = authJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return String
     * @brief 从Json中解析阿里UID
     */
    public String getAliUID() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13228, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String aliUID = "";
        if (mAuthResultJson != null) {
            try {
                // Reading "result" as an array fails once getResultJson has replaced it with a
                // string; the exception is caught and "" is returned.
                JSONArray childJSONArray = mAuthResultJson.getJSONArray("result");
                JSONObject childJson = childJSONArray.getJSONObject(0);
                aliUID = childJson.getString("user_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return aliUID;
    }

    /**
     * @return String
     * @brief 从Json中解析阿里 授权码
     */
    public String getAuthCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13229, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String authCode = "";
        if (mAuthResultJson != null) {
            try {
                JSONArray childJSONArray = mAuthResultJson.getJSONArray("result");
                JSONObject childJson = childJSONArray.getJSONObject(0);
                authCode = childJson.getString("auth_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return authCode;
    }

    /**
     * @return string
     * @brief 从Json中解析阿里返回信息
     */
    public String getMemo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13226, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String memo = "";
        if (mAuthResultJson != null) {
            try {
                // "memo" is a top-level key, so this keeps working after getResultJson.
                memo = mAuthResultJson.getString("memo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return memo;
    }

    /**
     * @return string
     * @brief 从Json中解析阿里返回码
     */
    public String getResultCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13227, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String resultCode = "";
        if (mAuthResultJson != null) {
            try {
                JSONArray childJSONArray = mAuthResultJson.getJSONArray("result");
                JSONObject childJson = childJSONArray.getJSONObject(0);
                resultCode = childJson.getString("result_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }

    /**
     * With errorCode 0 and a parsed result this returns
     * {"payResultCode":0,"thirdResultInfo":{...}}; with 0 and no parsed result it returns an empty
     * object; any other code gives only payResultCode. An exception yields an empty object.
     */
    public JSONObject getResultJson(int errorCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 13230, new Class[]{int.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject resultJson;
        try {
            resultJson = new JSONObject();
            if (errorCode == 0) {
                if (mAuthResultJson != null) {
                    resultJson.put("payResultCode", errorCode);
                    // isNull is also true when the key is absent, so the swap only happens when a
                    // "result" entry was parsed.
                    if (!mAuthResultJson.isNull("result")) {
                        // This changes mAuthResultJson itself, so getAliUID, getAuthCode and
                        // getResultCode return "" after this call.
                        mAuthResultJson.remove("result");
                        mAuthResultJson.put("result", mResultInfo);
                    }
                    resultJson.put("thirdResultInfo", mAuthResultJson);
                }
            } else {
                resultJson.put("payResultCode", errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultJson = new JSONObject();
        }
        return resultJson;
    }

    /**
     * @return string
     * @brief 从Json中解析阿里返回状态
     */
    public String getResultStatus() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13225, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String resultStatus = "";
        if (mAuthResultJson != null) {
            try {
                // Top-level key, unaffected by getResultJson.
                resultStatus = mAuthResultJson.getString("resultStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultStatus;
    }
}
