/*
 * Gives a web page three string transforms: Base64 encoding, a two-way encode/decode through
 * EncodeUtil wrapped in Base64, and an MD5 hash through StringUtil. Each method parses the command
 * string, reads its input field and replies under the command's callback tag with a JSON object
 * that echoes the input next to the output. When the argument object is missing, base64Encode
 * still replies with an empty object, while ctripEncrypt and md5Hash send nothing.
 */
package ctrip.android.view.h5v2.plugin;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5插件，加密操作
 */
public class H5EncryptPlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Identifier passed with each method name to permissionIsGranted.
     */
    public String TAG = "Encrypt_a";

    /**
     * base64Encode
     */
    @JavascriptInterface
    public void base64Encode(String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 29775, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "base64Encode")) {
            return;
        }
        writeLog(paramString);
        H5URLCommand command = new H5URLCommand(paramString);
        JSONObject paramJson = command.getArgumentsDict();
        JSONObject ret = new JSONObject();
        if (paramJson != null) {
            try {

                String toIncodeString = paramJson.optString("toIncodeString", "");
                // getBytes uses the platform default charset, and NO_WRAP keeps the output on one
                // line; e.g. "abc" encodes to "YWJj". An absent field encodes the empty string.
                String encodedStr = Base64.encodeToString(toIncodeString.getBytes(), Base64.NO_WRAP);

                try {
                    ret.put("inString", toIncodeString);
                    ret.put("encodedString", encodedStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sent even when arguments are missing or encoding failed, so ret may be empty.
        callBackToH5(command.getCallbackTagName(), ret);
    }

    /**
     * ctripEncrypt
     */
    @JavascriptInterface
    public void ctripEncrypt(String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 29777, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "ctripEncrypt")) {
            return;
        }
        writeLog(paramString);
        H5URLCommand command = new H5URLCommand(paramString);
        JSONObject paramJson = command.getArgumentsDict();

        JSONObject ret = new JSONObject();
        if (paramJson != null) {
            String inString = paramJson.optString("inString", "");
            // encType 1 encodes and 2 decodes. Any other value, including the default 0 when the
            // key is absent, returns only encType and inString with no outString.
            int encType = paramJson.optInt("encType", 0);

            try {
                ret.put("encType", encType);
                ret.put("inString", inString);

                if (encType == 1) {
                    // Encoding: the raw bytes go through EncodeUtil.Encode, then through Base64 so
                    // the binary result travels as text.
                    byte[] outBytes = EncodeUtil.Encode(inString.getBytes());
                    String outString = Base64.encodeToString(outBytes, Base64.NO_WRAP);
                    ret.put("outString", outString);
                } else if (encType == 2) {
                    // Decoding reverses that order: Base64 first, then EncodeUtil.Decode, then the
                    // bytes are read as UTF-8. Malformed Base64 throws, and the page then gets
                    // only encType and inString.
                    byte[] outBytes = EncodeUtil.Decode(Base64.decode(inString, Base64.NO_WRAP));
                    String outString = new String(outBytes, "utf-8");
                    ret.put("outString", outString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callBackToH5(command.getCallbackTagName(), ret);

        }
    }

    /**
     * md5Hash
     */
    @JavascriptInterface
    public void md5Hash(String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 29776, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "md5Hash")) {
            return;
        }
        writeLog(paramString);
        H5URLCommand command = new H5URLCommand(paramString);
        JSONObject paramJson = command.getArgumentsDict();
        JSONObject ret = new JSONObject();
        if (paramJson != null) {
            String inString = paramJson.optString("inString", "");
            // The hash covers the input's default-charset bytes; an absent inString hashes the
            // empty string.
            String md5All = StringUtil.getMD5(inString.getBytes());
            try {
                ret.put("inString", inString);
                ret.put("outString", md5All);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(command.getCallbackTagName(), ret);
        }
    }
}
