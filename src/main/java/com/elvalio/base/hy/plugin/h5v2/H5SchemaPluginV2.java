/*
 * Runs a router scheme for an H5 page and sends the outcome back to the page's callback tag.
 * schemeForResult checks permission, reads "scheme" from the command arguments and, for CF scheme
 * URLs only, hands it to RouterManager with a callback. Success results pass through
 * resultWrapFilter, which for the two camera schemes reads the captured image file and adds base64
 * data as the scheme's resultType query parameter asks. The V2 camera path also lifts the back and
 * front sides to the top level and logs a copy without image data.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.elvalio.base.router.BusiAction;
import com.elvalio.base.router.BusiActionCallback;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.router.RouterManager;
import com.elvalio.base.util.IntentUtils;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class H5SchemaPluginV2 extends H5Plugin {
    /**
     * Used as the log tag, and passed with the method name to permissionIsGranted.
     */
    public String TAG = "CFUtil_a";

    private static final String SUCCESS = "0";
    private static final String FAIL = "1";
    /**
     * CANCEL shares "1" with FAIL, so the H5 side tells them apart by ret: it is true on cancel
     * and false when the action could not be started.
     */
    private static final String CANCEL = "1";
    /**
     * Both scheme constants are matched by substring, and this one is checked before SCHEME_OCR_V2
     * in resultWrapFilter.
     */
    private static final String SCHEME_OCR = "://finance/opencustomcamera";
    public static final String SCHEME_OCR_V2 = "://finance/openidcamera";

    @JavascriptInterface
    public void schemeForResult(String arg) {
        // When permission is refused, the method returns and no callback reaches H5.
        if (!permissionIsGranted(TAG, "schemeForResult")) {
            return;
        }

        H5URLCommand cmd = new H5URLCommand(arg);
        // optString gives an empty string when "scheme" is absent. Any scheme that isCFSchemeUrl
        // rejects gets no callback at all.
        final String schemeStr = cmd.getArgumentsDict().optString("scheme");
        if (CFURLUtil.isCFSchemeUrl(schemeStr)) {
            // executeAction returning false means the action was not started, so FAIL is sent at
            // once from this thread.
            if (!RouterManager
                    .getInstance()
                    .executeAction(parentActivity, new BusiAction(schemeStr), new BusiActionCallback() {
                        @Override
                        public void onActionResult(String result) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // If the result text is not a JSON object, or the camera rewrite
                                // throws, the exception is only printed. H5 then still gets
                                // SUCCESS, with whatever keys were set before the throw, possibly
                                // an empty object.
                                JSONObject data1 = new JSONObject(result);
                                // Rewrites data1 in place before it is stored under "data".
                                resultWrapFilter(data1, schemeStr);
                                jsonObject.put("data", data1);
                                jsonObject.put("ret", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.d(TAG, "schemeForResult success: " + jsonObject.toString());
                            callBackToH5(cmd.getCallbackTagName(), SUCCESS, jsonObject);
                        }

                        @Override
                        public void onActionCancel(String result) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // An empty cancel result is sent as an empty string rather than an
                                // object.
                                Object data1 = TextUtils.isEmpty(result) ? "" : new JSONObject(result);
                                jsonObject.put("data", data1);
                                jsonObject.put("ret", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callBackToH5(cmd.getCallbackTagName(), CANCEL, jsonObject);
                        }
                    })) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject data1 = new JSONObject();
                    jsonObject.put("data", data1);
                    jsonObject.put("ret", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), FAIL, jsonObject);
            }
        }
    }

    private void resultWrapFilter(JSONObject result, String schemeStr) throws JSONException {
        if (result != null && schemeStr.contains(SCHEME_OCR)) {
            wrapCameraDataV1(result, schemeStr);
        } else if (result != null && schemeStr.contains(SCHEME_OCR_V2)) {
            wrapCameraDataV2(result, schemeStr);
        }
    }

    // resultType "1": replace sourcePath with base64 data, "2": keep sourcePath only, otherwise add base64 data
    private void wrapCameraDataV1(JSONObject result, String schemeStr) throws JSONException {
        // resultType falls back to "0" when the parameter is missing or null. "0" takes the last
        // branch below: sourcePath is kept and sourceBase64Data is added.
        HashMap<String, String> para = IntentUtils.splitParams1(Uri.parse(schemeStr));
        String resultType;

        if (para.containsKey("resultType") && para.get("resultType") != null) {
            resultType = para.get("resultType");
        } else {
            resultType = "0";
        }

        // getString throws when "result" is absent. The exception reaches the catch in
        // onActionResult, so no image data is added.
        String resultJson = result.getString("result");
        if (!TextUtils.isEmpty(resultJson)) {
            JSONObject resultObj = new JSONObject(resultJson);
            // Only resultCode "0" gets image data. Other results are written back re-serialized
            // but unchanged.
            if (SUCCESS.equals(resultObj.optString("resultCode"))) {
                JSONObject resultData = resultObj.getJSONObject("resultData");
                String ocrSourceFilePath = resultData.getString("sourcePath");

                if ("1".equals(resultType)) {
                    resultData.remove("sourcePath");
                    resultData.put("sourceBase64Data", encodeToBase64(ocrSourceFilePath));
                } else if (!"2".equals(resultType)) {
                    resultData.put("sourceBase64Data", encodeToBase64(ocrSourceFilePath));
                }

                resultObj.put("resultData", resultData);
            }
            // The field stays a JSON string, as it came in, not a nested object.
            result.put("result", resultObj.toString());
        }
    }

    /**
     * Unlike V1, the "result" string is replaced by its back and front side objects set directly
     * on result. For example, {"result":"{\"front\":{...}}"} becomes {"front":{...}}.
     */
    private void wrapCameraDataV2(JSONObject result, String schemeStr) throws JSONException {
        HashMap<String, String> para = IntentUtils.splitParams1(Uri.parse(schemeStr));
        String resultType;

        if (para.containsKey("resultType") && para.get("resultType") != null) {
            resultType = para.get("resultType");
        } else {
            resultType = "0";
        }

        String resultJson = result.getString("result");
        if (!TextUtils.isEmpty(resultJson)) {
            JSONObject resultObj = new JSONObject(resultJson);

            if (resultObj.has("back")) {
                // A side that lacks "camera" makes getJSONObject throw. That aborts the whole
                // rewrite, and front is then never processed.
                JSONObject cameraJson = resultObj.getJSONObject("back").getJSONObject("camera");
                if (SUCCESS.equals(cameraJson.optString("resultCode"))) {
                    JSONObject resultData = cameraJson.getJSONObject("resultData");
                    String ocrSourceFilePath = resultData.getString("sourcePath");

                    if ("1".equals(resultType)) {
                        resultData.remove("sourcePath");
                        resultData.put("sourceBase64Data", encodeToBase64(ocrSourceFilePath));
                    } else if (!"2".equals(resultType)) {
                        resultData.put("sourceBase64Data", encodeToBase64(ocrSourceFilePath));
                    }

                    // resultData was already changed in place, so this put stores the same object
                    // again.
                    cameraJson.put("resultData", resultData);
                }

                // The whole side entry is lifted to the top level, so keys beside "camera" (such
                // as "upload") are kept.
                result.put("back", resultObj.getJSONObject("back"));
            }
            // The front side gets the same resultType handling as back.
            if (resultObj.has("front")) {
                JSONObject cameraJson = resultObj.getJSONObject("front").getJSONObject("camera");
                if (SUCCESS.equals(cameraJson.optString("resultCode"))) {
                    JSONObject resultData = cameraJson.getJSONObject("resultData");
                    String ocrSourceFilePath = resultData.getString("sourcePath");

                    if ("1".equals(resultType)) {
                        resultData.remove("sourcePath");
                        resultData.put("sourceBase64Data", encodeToBase64(ocrSourceFilePath));
                    } else if (!"2".equals(resultType)) {
                        resultData.put("sourceBase64Data", encodeToBase64(ocrSourceFilePath));
                    }

                    cameraJson.put("resultData", resultData);
                }

                result.put("front", resultObj.getJSONObject("front"));
            }

            // "result" is removed even when neither side was present, leaving result without it.
            result.remove("result");

            // Logged after the rewrite, with any base64 image data left out of the logged copy.
            JSONObject logResult = withoutBase64Data(result);
            // The org.json text is re-parsed into a fastjson object for the trace log.
            UBTLogUtil.logTrace("o_finance_idcamera_result",
                    JSON.parseObject(logResult.toString()));


            // The same base64-free copy is also sent over Bus as a custom log.
            Bus.callData(FoundationContextHolder.getContext(), "userCenter/SEND_CUSTOM_LOG",
                    "o_finance_idcamera_result", logResult);
        }
    }

    /**
     * The toString round trip makes a separate copy, so removing keys here leaves the object sent
     * to H5 intact. Missing sides or levels are skipped through the null checks.
     */
    private static JSONObject withoutBase64Data(JSONObject result) throws JSONException {
        JSONObject copy = new JSONObject(result.toString());
        for (String side : new String[]{"back", "front"}) {
            JSONObject sideObj = copy.optJSONObject(side);
            JSONObject camera = sideObj == null ? null : sideObj.optJSONObject("camera");
            JSONObject resultData = camera == null ? null : camera.optJSONObject("resultData");
            if (resultData != null) {
                resultData.remove("sourceBase64Data");
            }
        }
        return copy;
    }

    private String encodeToBase64(String path) {
        // When the read yields null, the field gets an empty string instead of image data.
        byte[] data = FileUtil.readBinaryFromFile(path);
        String base64String = "";

        if (data != null) {
            try {
                // NO_WRAP keeps the base64 text on one line with no line breaks, so it sits as a
                // single JSON string value.
                base64String = Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return base64String;
    }
}
