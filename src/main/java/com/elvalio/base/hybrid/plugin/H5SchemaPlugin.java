/*
 * Bridges a JavaScript call from an H5 page to the native router and reports the outcome back to
 * the page. schemeForResult reads a "scheme" argument, hands it to RouterManager with a callback,
 * and answers through callBackToH5 with a status code and a {data, ret} object. On success,
 * resultWrapFilter checks the scheme and, for the two camera routes, rewrites the returned image
 * data so the page gets a file path, a Base64 string, or both, as chosen by the scheme's
 * resultType query parameter. encodeToBase64 reads the image file for both camera rewrites.
 */
package com.elvalio.base.hybrid.plugin;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.elvalio.base.router.BusiAction;
import com.elvalio.base.router.BusiActionCallback;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.router.RouterManager;
import com.elvalio.base.util.IntentUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.foundation.util.FileUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理H5的scheme跳转，并且加工返回给H5的结果
 */
public class H5SchemaPlugin extends H5Plugin {

    /**
     * Robust hotfix hook: each method first asks PatchProxy whether a patch replaces it, and
     * returns the patch's outcome if so.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String TAG = "CFUtil_a";

    /**
     * Substring matched against the scheme to pick the single-image camera rewrite; the multi-side
     * camera route is matched inline in resultWrapFilter.
     */
    private static final String SCHEME_OCR = "://finance/opencustomcamera";
    /**
     * Status codes passed to callBackToH5; cancel and failure both carry "1", and the page tells
     * them apart by ret, which is true on cancel and false on failure.
     */
    private static final String SUCCESS = "0";
    private static final String FAIL = "1";
    private static final String CANCEL = "1";

    @JavascriptInterface
    public void schemeForResult(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 4192, new Class[]{String.class}).isSupported) {
            return;
        }
        // Parses the raw JavaScript argument; its callback tag name is passed to callBackToH5 with
        // every reply.
        final H5URLCommand cmd = new H5URLCommand(param);
        JSONObject obj = cmd.getArgumentsDict();
        // optString yields "" when the key is missing, so the later contains checks never see
        // null.
        final String schemeStr = obj.optString("scheme");
        // The failure reply is sent only when CFURLUtil recognises the scheme and the router
        // refuses it. A scheme that is not a CF scheme gets no reply, because the &&
        // short-circuits before executeAction.
        if (CFURLUtil.isCFSchemeUrl(schemeStr) && !RouterManager.getInstance().executeAction(h5Activity, new BusiAction(schemeStr), new BusiActionCallback() {
            @Override
            public void onActionResult(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4197, new Class[]{String.class}).isSupported) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Runs before data is attached, so if the rewrite throws, json stays empty and
                    // the page still receives SUCCESS with an empty object and no ret.
                    resultWrapFilter(obj, schemeStr);
                    json.put("data", obj);
                    json.put("ret", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), SUCCESS, json);
            }

            @Override
            public void onActionCancel(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4198, new Class[]{String.class}).isSupported) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    // An empty cancel result becomes an empty string rather than an object; a
                    // result that is not JSON throws and leaves json empty.
                    json.put("data", TextUtils.isEmpty(result) ? "" : new JSONObject(result));
                    json.put("ret", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), CANCEL, json);
            }
        })) { //Scheme跳转失败回调
            // The router rejected the scheme: reply with FAIL, empty data and ret false.
            JSONObject json = new JSONObject();
            try {
                json.put("data", new JSONObject());
                json.put("ret", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(cmd.getCallbackTagName(), FAIL, json);
        }
    }

    /**
     * 处理返回给H5的result数据，对资源文件路径做特殊处理
     */
    private void resultWrapFilter(JSONObject result, String scheme) throws JSONException {
        if (PatchProxy.proxy(new Object[]{result, scheme}, this, changeQuickRedirect, false, 4193, new Class[]{JSONObject.class, String.class}).isSupported) {
            return;
        }
        // The single-image route is tested first, so a scheme containing both paths gets only the
        // V1 rewrite; a null result skips both.
        if (result != null && scheme.contains(SCHEME_OCR)) {
            wrapCameraDataV1(result, scheme);
        } else if (result != null && scheme.contains("://finance/openidcamera")) {
            wrapCameraDataV2(result, scheme);
        }
    }

    /**
     * 多面拍摄 resultType 不为空根据类型返回，默认返回图片路径和图片base64
     */
    private void wrapCameraDataV2(JSONObject result, String scheme) throws JSONException {
        if (PatchProxy.proxy(new Object[]{result, scheme}, this, changeQuickRedirect, false, 4194, new Class[]{JSONObject.class, String.class}).isSupported) {
            return;
        }
        HashMap<String, String> params = IntentUtils.splitParams1(Uri.parse(scheme));
        // A missing or null resultType falls back to "0", which takes the default branch: keep
        // sourcePath and add sourceBase64Data. For example,
        // "...://finance/openidcamera?resultType=1" removes the path and sends only Base64, while
        // resultType=2 leaves the path alone.
        String resultType = params.containsKey("resultType") && params.get("resultType") != null ? params.get("resultType") : "0";

        // getString throws when "result" is absent, which aborts the wrap and leaves the reply in
        // onActionResult empty.
        String resultStr = result.getString("result");
        if (TextUtils.isEmpty(resultStr)) {
            return;
        }

        JSONObject json = new JSONObject(resultStr);
        // Each side, back then front, is rewritten on its own and only when its camera resultCode
        // is "0"; a side with any other code passes through untouched.
        if (json.has("back")) {
            JSONObject resultMakeUp = json.getJSONObject("back");
            JSONObject resultCamera = resultMakeUp.getJSONObject("camera");
            if ("0".equals(resultCamera.optString("resultCode"))) {
                JSONObject resultData = resultCamera.getJSONObject("resultData");
                String sourcePath = resultData.getString("sourcePath");

                switch (resultType) {
                    case "1":
                        //返回图片base64
                        resultData.remove("sourcePath");
                        resultData.put("sourceBase64Data", encodeToBase64(sourcePath));
                        break;
                    case "2":
                        //返回图片路径
                        break;

                    default:
                        //返回图片路径和图片base64
                        resultData.put("sourceBase64Data", encodeToBase64(sourcePath));
                }
            }
        }
        if (json.has("front")) {
            JSONObject resultMakeUp = json.getJSONObject("front");
            JSONObject resultCamera = resultMakeUp.getJSONObject("camera");
            if ("0".equals(resultCamera.optString("resultCode"))) {
                JSONObject resultData = resultCamera.getJSONObject("resultData");
                String sourcePath = resultData.getString("sourcePath");

                switch (resultType) {
                    case "1":
                        //返回图片base64
                        resultData.remove("sourcePath");
                        resultData.put("sourceBase64Data", encodeToBase64(sourcePath));
                        break;
                    case "2":
                        //返回图片路径
                        break;

                    default:
                        //返回图片路径和图片base64
                        resultData.put("sourceBase64Data", encodeToBase64(sourcePath));
                }
            }
        }
        // The nested result is stored as a parsed JSONObject here, while the single-image variant
        // stores it back as a string.
        result.put("result", json);
    }

    /**
     * resultType 不为空根据类型返回，默认返回图片路径和图片base64
     */
    private void wrapCameraDataV1(JSONObject result, String scheme) throws JSONException {
        if (PatchProxy.proxy(new Object[]{result, scheme}, this, changeQuickRedirect, false, 4195, new Class[]{JSONObject.class, String.class}).isSupported) {
            return;
        }
        HashMap<String, String> params = IntentUtils.splitParams1(Uri.parse(scheme));
        String resultType = params.containsKey("resultType") && params.get("resultType") != null ? params.get("resultType") : "0";

        String resultStr = result.getString("result");
        if (TextUtils.isEmpty(resultStr)) {
            return;
        }

        JSONObject json = new JSONObject(resultStr);
        // Only a successful capture ("0") is rewritten; otherwise the parsed object is serialised
        // back unchanged.
        if ("0".equals(json.optString("resultCode"))) {
            JSONObject resultData = json.getJSONObject("resultData");
            String sourcePath = resultData.getString("sourcePath");

            switch (resultType) {
                case "1":
                    //返回图片base64
                    resultData.remove("sourcePath");
                    resultData.put("sourceBase64Data", encodeToBase64(sourcePath));
                    break;
                case "2":
                    //返回图片路径
                    break;

                default:
                    //返回图片路径和图片base64
                    resultData.put("sourceBase64Data", encodeToBase64(sourcePath));
            }

            // resultData is the same object json already holds, so this put stores it under the
            // same key again.
            json.put("resultData", resultData);
        }
        // Stored back as a JSON string, not an object.
        result.put("result", json.toString());
    }

    private String encodeToBase64(String sourcePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sourcePath}, this, changeQuickRedirect, false, 4196, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns "" when the file can't be read (null bytes) or encoding throws, so the page gets
        // an empty sourceBase64Data rather than an error.
        byte[] srcData = FileUtil.readBinaryFromFile(sourcePath);
        String sourceBase64Data = "";
        if (srcData != null) {
            try {
                // NO_WRAP keeps the Base64 on a single line with no line breaks, so it fits
                // directly into the JSON value.
                sourceBase64Data = Base64.encodeToString(srcData, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sourceBase64Data;
    }
}
