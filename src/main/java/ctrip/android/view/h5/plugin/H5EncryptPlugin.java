/*
 * Exposes three JavaScript-callable methods to the H5 page, each taking one command string. Each
 * parses the string with H5URLCommand, transforms an input string from its argument object, and
 * replies through callBackToH5 using the callback tag carried in the same command. base64Encode
 * Base64-encodes text, ctripEncrypt runs EncodeUtil in the direction chosen by encType, and
 * md5Hash hashes with StringUtil.getMD5. Each public method first asks Robust's PatchProxy whether
 * a hot patch replaces it, and returns early if so.
 */
package ctrip.android.view.h5.plugin;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 加密算法js通信类
 */
public class H5EncryptPlugin extends H5Plugin {
    /**
     * The Robust patch runtime fills this in when a patch is loaded, and every PatchProxy.proxy
     * call in this class consults it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "Encrypt_a";

    public H5EncryptPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5EncryptPlugin() {
    }

    @JavascriptInterface
    public void base64Encode(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28867, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        H5URLCommand urlCommand = new H5URLCommand(param);
        JSONObject inJsonObj = urlCommand.getArgumentsDict();
        JSONObject jsonObj = new JSONObject();
        try {
            if (inJsonObj != null) {
                String inStr = inJsonObj.optString("toIncodeString", "");
                // The bytes come from the platform default charset, and NO_WRAP keeps the output
                // on one line, so "abc" becomes "YWJj". A missing key encodes the empty default
                // and yields "".
                String outStr = Base64.encodeToString(inStr.getBytes(), Base64.NO_WRAP);
                //封装json返回给H5
                try {
                    jsonObj.put("inString", inStr);
                    jsonObj.put("encodedString", outStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when the command had no arguments, so the page then receives an empty
        // object rather than no reply.
        callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
    }

    @JavascriptInterface
    public void ctripEncrypt(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28869, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        H5URLCommand urlCommand = new H5URLCommand(param);
        JSONObject inJsonObj = urlCommand.getArgumentsDict();
        JSONObject jsonObj = new JSONObject();
        // Unlike base64Encode, this method and md5Hash send no callback at all when the argument
        // object is missing.
        if (inJsonObj != null) {
            String inString = inJsonObj.optString("inString", "");
            int encType = inJsonObj.optInt("encType", 0);

            //封装json返回给H5
            try {
                jsonObj.put("encType", encType);
                jsonObj.put("inString", inString);
                // encType 1 encodes and then Base64-wraps the result, and encType 2 reverses those
                // steps and reads the bytes as UTF-8. Any other value replies with only encType
                // and inString echoed back.
                if (encType == 1) {
                    byte[] iso88591Data = EncodeUtil.Encode(inString.getBytes());
                    String outString = Base64.encodeToString(iso88591Data, Base64.NO_WRAP);
                    jsonObj.put("outString", outString);
                } else if (encType == 2) {
                    byte[] result = Base64.decode(inString, Base64.NO_WRAP);
                    byte[] iso88591Data = EncodeUtil.Decode(result);
                    String outString = new String(iso88591Data, "utf-8");
                    jsonObj.put("outString", outString);
                }
            } catch (Exception e) {
                // Bad Base64 input or a failing conversion lands here after encType and inString
                // were already put, so the page still gets those two fields without outString.
                e.printStackTrace();
            }
            callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
        }
    }

    @JavascriptInterface
    public void md5Hash(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28868, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        H5URLCommand urlCommand = new H5URLCommand(param);
        JSONObject inJsonObj = urlCommand.getArgumentsDict();
        JSONObject jsonObj = new JSONObject();
        if (inJsonObj != null) {
            String inString = inJsonObj.optString("inString", "");
            String outString = StringUtil.getMD5(inString.getBytes());

            //封装json返回给H5
            try {
                jsonObj.put("inString", inString);
                jsonObj.put("outString", outString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
        }
    }

}
