/*
 * Exposes native functions to H5 pages through JavascriptInterface methods. Each method wraps the
 * page's message in an H5URLCommand, checks permission, does its work and, in most cases, replies
 * through callBackToH5 under the command's callback tag. The mobile token and phone state are
 * fetched through Bus and DeviceStateManager, and both replies are also logged as events. Image
 * upload base64-encodes a local file into the request params and posts them with CTHTTPClient; the
 * trace methods forward to the page-trace layer without replying. The picture-in-picture methods
 * delegate to PipModelManager for the hosting activity, and init initializes the
 * DeviceStateManager that getPhoneStateInfo reads.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;
import com.elvalio.atom.pagetracev2.page.PageInfoProvider;
import com.elvalio.base.util.CommonUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.FoundationContextHolder;

import h5.trace.TalneLioManager;

import app.pip.PipModelManager;

import java.util.HashMap;

import app.DeviceStateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5FinanceUtilPluginV2 extends H5Plugin {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Passed together with the method name to permissionIsGranted in every bridge method.
     */
    public String TAG = "FinanceUtil_a";

    /**
     * Value of resultCode in replies; the picture-in-picture methods also send the literal codes
     * "1001" and "1002".
     */
    private static final String RESULT_CODE_SUCCESS = "0";
    private static final String RESULT_CODE_ERROR = "-1";

    @Override
    public void init(H5WebView h5View) {
        if (PatchProxy.proxy(new Object[]{h5View}, this, changeQuickRedirect, false, 3709, new Class[]{H5WebView.class}).isSupported) {
            return;
        }
        // Initializes the singleton that getPhoneStateInfo later reads; this runs again on each
        // init.
        super.init(h5View);

        // 初始化DeviceStateManager
        DeviceStateManager.getInstance().initialize();
    }

    /**
     * 获得移动端鉴权
     */
    @JavascriptInterface
    public void getMobileAuthToken(String callbackMessage) {
        // The patch check runs first, then the permission check; a denied call returns without any
        // callback, so the page gets no reply.
        if (PatchProxy.proxy(new Object[]{callbackMessage}, this, changeQuickRedirect, false, 3710, new Class[]{String.class}).isSupported || !permissionIsGranted(TAG, "getMobileAuthToken")) {
            return;
        }

        writeLog(callbackMessage);
        // Final so the asynchronous listener can still read the callback tag when the result
        // arrives later.
        final H5URLCommand cmd = new H5URLCommand(callbackMessage);
        cmd.getArgumentsDict();

        // The reply is sent from the listener after the bus finishes, not before this method
        // returns.
        Bus.asyncCallData(mContext, "userCenter/GET_MOBILE_TOKEN", new BusObject.AsyncCallResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void asyncCallResult(String s, Object... objects) {
                if (PatchProxy.proxy(new Object[]{s, objects}, this, changeQuickRedirect, false, 3719, new Class[]{String.class, Object[].class}).isSupported) {
                    return;
                }

                JSONObject post = new JSONObject();
                try {
                    // The bus's result string is passed through unchanged as resultCode; a result
                    // object is added only when values come back, with the first as the token and
                    // the second as the type. For example, "0" with ("abc", "1") gives
                    // {"resultCode":"0","result":{"mobileToken":"abc","mobileType":"1"}}.
                    post.put("resultCode", s);
                    if (objects != null && objects.length > 0) {
                        JSONObject result = new JSONObject();
                        result.put("mobileToken", objects[0].toString());
                        result.put("mobileType", objects[1].toString());
                        post.put("result", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same payload is logged as an event before it is returned to the page.
                Bus.callData(FoundationContextHolder.getContext(), "userCenter/SEND_EVENT_LOG", "getMobileAuthToken_callback", post);
                callBackToH5(cmd.getCallbackTagName(), post);

            }
        });
    }

    /**
     * 获取手机状态信息
     *
     * @param callbackMessage 回调消息
     */
    @JavascriptInterface
    public void getPhoneStateInfo(String callbackMessage) {
        if (PatchProxy.proxy(new Object[]{callbackMessage}, this, changeQuickRedirect, false, 3711, new Class[]{String.class}).isSupported || !permissionIsGranted(TAG, "getPhoneStateInfo")) {
            return;
        }

        writeLog(callbackMessage);
        final H5URLCommand cmd = new H5URLCommand(callbackMessage);
        // Expected to be JSON object text, which is parsed into the result field below.
        String phoneInfo = DeviceStateManager.getInstance().getPhoneStateInfo();

        JSONObject post = new JSONObject();
        try {
            if (!TextUtils.isEmpty(phoneInfo)) {
                post.put("resultCode", RESULT_CODE_SUCCESS);
                post.put("result", new JSONObject(phoneInfo));
            } else {
                // Empty or null phone info gives resultCode "-1" with no result field.
                post.put("resultCode", RESULT_CODE_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bus.callData(FoundationContextHolder.getContext(), "userCenter/SEND_EVENT_LOG", "getPhoneStateInfo_callback", post);
        callBackToH5(cmd.getCallbackTagName(), post);
    }

    /**
     * 上传图片接口
     *
     * @param callbackMessage 上传参数
     */
    @JavascriptInterface
    public void uploadImage(String callbackMessage) {
        if (PatchProxy.proxy(new Object[]{callbackMessage}, this, changeQuickRedirect, false, 3712, new Class[]{String.class}).isSupported || !permissionIsGranted(TAG, "uploadImage")) {
            return;
        }

        writeLog(callbackMessage);
        final H5URLCommand cmd = new H5URLCommand(callbackMessage);

        try {
            JSONObject args = cmd.getArgumentsDict();
            String imageType = args.optString("imageType");
            String imagePath = args.optString("imagePath");
            // Field name under which the base64 image is added to the request params; it defaults
            // to "images".
            String imageKey = args.optString("imageKey", "images");
            JSONObject requestParams = args.optJSONObject("requestParams");
            if (requestParams == null) {
                // Defaults to an empty object so the image can always be added.
                requestParams = new JSONObject();
            }
            String requestUrl = args.optString("requestUrl", "");
            String uA = args.optString("ua");

            // Both the image path and the target URL are required; if either is missing, errcode
            // "5" is returned.
            if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(requestUrl)) {
                callBackFailForUpload(cmd.getCallbackTagName(), "5", "缺少必要参数");
                return;
            }

            if (TextUtils.equals(imageType, "file")) {
                return;
            } else {
                String imgBase64 = CommonUtils.imageToBase64(imagePath);
                requestParams.put(imageKey, imgBase64);
                CTHTTPRequest<JSONObject> cthttpRequest = CTHTTPRequest.buildHTTPRequest(requestUrl, requestParams, JSONObject.class);
                cthttpRequest.setSendImmediately(true);
                cthttpRequest.disableSOTPProxy(true);
                // An optional ua argument overrides the User-Agent header only when it is
                // non-empty.
                if (!TextUtils.isEmpty(uA)) {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", uA);
                    cthttpRequest.httpHeaders(headers);
                }
                CTHTTPClient.getInstance().sendRequest(cthttpRequest, new CTHTTPCallback<JSONObject>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(CTHTTPResponse<JSONObject> cthttpResponse) {
                        if (PatchProxy.proxy(new Object[]{cthttpResponse}, this, changeQuickRedirect, false, 3720, new Class[]{CTHTTPResponse.class}).isSupported) {
                            return;
                        }

                        // The server's JSON body is forwarded to the page as-is; a null body
                        // becomes a "-1" failure.
                        if (cthttpResponse.responseBean != null) {
                            callBackToH5(cmd.getCallbackTagName(), cthttpResponse.responseBean);
                        } else {
                            callBackFailForUpload(cmd.getCallbackTagName(), RESULT_CODE_ERROR, "网络请求结果异常");
                        }
                    }

                    @Override
                    public void onError(CTHTTPError cthttpError) {
                        if (PatchProxy.proxy(new Object[]{cthttpError}, this, changeQuickRedirect, false, 3721, new Class[]{CTHTTPError.class}).isSupported) {
                            return;
                        }

                        // The HTTP status becomes the error code as a string; a 500 status gives
                        // errcode "500".
                        callBackFailForUpload(cmd.getCallbackTagName(), String.valueOf(cthttpError.statusCode), "网络请求失败");
                    }
                });
            }
        } catch (Exception e) {
            // Errors while reading the image or building the request are printed, and the page
            // gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * Builds the upload failure reply as {"ret":false,"errcode":...,"errmsg":...}, a different
     * shape from the resultCode replies of the other methods.
     */
    private void callBackFailForUpload(String callbackMsg, String errCode, String errMsg) {
        if (PatchProxy.proxy(new Object[]{callbackMsg, errCode, errMsg}, this, changeQuickRedirect, false, 3713, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }

        JSONObject callbackJson = new JSONObject();
        try {
            callbackJson.put("ret", false);
            callbackJson.put("errcode", errCode);
            callbackJson.put("errmsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callBackToH5(callbackMsg, callbackJson);
    }

    /**
     * 埋点日志上传
     */
    @JavascriptInterface
    public void traceLog(String callbackMsg){
        if (PatchProxy.proxy(new Object[]{callbackMsg}, this, changeQuickRedirect, false, 3714, new Class[]{String.class}).isSupported || !permissionIsGranted(TAG, "traceLog")) {
            return;
        }

        H5URLCommand h5Command = new H5URLCommand(callbackMsg);
        // A missing batchList yields null, which is passed on unchanged; the upload trigger then
        // runs and the page gets no reply.
        JSONArray batchList = h5Command.getArgumentsDict().optJSONArray("batchList");
        TalneLioLogV2.traceLogJs(batchList);
        TalneLioLogV2.uploadTimeTrigger();
    }

    /**
     *
     * 增加/更新pageid及pageinfo
     */
    @JavascriptInterface
    public void updatePageInfo(String callbackMsg){
        if (PatchProxy.proxy(new Object[]{callbackMsg}, this, changeQuickRedirect, false, 3715, new Class[]{String.class}).isSupported || !permissionIsGranted(TAG, "updatePageInfo")) {
            return;
        }

        H5URLCommand h5Command = new H5URLCommand(callbackMsg);
        JSONObject args = h5Command.getArgumentsDict();
        JSONObject pageInfo = args.optJSONObject("pageInfo");
        // Defaults to false when the page omits it.
        boolean onlyUpdate = args.optBoolean("onlyUpdate", false);

        // A missing pageInfo is sent as an empty string rather than null.
        String pageInfoJson = pageInfo != null ? pageInfo.toString() : "";
        // The page config is keyed by the hosting activity, or by its page token when the activity
        // implements PageInfoProvider.
        Object activity = this.parentActivity;
        if (activity instanceof PageInfoProvider) {
            activity = ((PageInfoProvider) activity).getPageToken();
        }

        TalneLioManager.getInstance().updatePageConfig(activity, pageInfoJson, onlyUpdate);
    }

    /**
     * 判断设备是否支持画中画功能
     * @param callbackMsg 回调消息
     */
    @JavascriptInterface
    public void isPipSupported(String callbackMsg) {
        if (PatchProxy.proxy(new Object[]{callbackMsg}, this, changeQuickRedirect, false, 3716, new Class[]{String.class}).isSupported || !permissionIsGranted(TAG, "isPipSupported")) {
            return;
        }

        H5URLCommand cmd = new H5URLCommand(callbackMsg);
        JSONObject resultJson = new JSONObject();
        try {
            // resultCode "0" means the check ran, so the reply can carry supported false with
            // success.
            boolean supported = PipModelManager.getInstance().isPipSupported(parentActivity);
            resultJson.put("supported", supported);
            resultJson.put("resultCode", RESULT_CODE_SUCCESS);
        } catch (JSONException e) {
            // Only a JSON error takes this path; the reply then carries "-1" and a message.
            e.printStackTrace();
            try {
                resultJson.put("resultCode", RESULT_CODE_ERROR);
                resultJson.put("message", "检查画中画支持失败");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        callBackToH5(cmd.getCallbackTagName(), resultJson);
    }

    /**
     * 进入画中画模式
     * @param callbackMsg 回调消息
     */
    @JavascriptInterface
    public void enterPipMode(String callbackMsg) {
        if (PatchProxy.proxy(new Object[]{callbackMsg}, this, changeQuickRedirect, false, 3717, new Class[]{String.class}).isSupported || !permissionIsGranted(TAG, "enterPipMode")) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(callbackMsg);
        final JSONObject args = cmd.getArgumentsDict();

        JSONObject resultJson = new JSONObject();
        try {
            // 检查是否支持画中画
            if (!PipModelManager.getInstance().isPipSupported(parentActivity)) {
                resultJson.put("resultCode", "1001");
                resultJson.put("message", "设备不支持画中画功能");
                callBackToH5(cmd.getCallbackTagName(), resultJson);
                return;
            }

            // 验证必要参数
            String videoUrl = args.optString("videoUrl", "");
            if (TextUtils.isEmpty(videoUrl)) {
                resultJson.put("resultCode", "1002");
                resultJson.put("message", "视频URL不能为空");
                callBackToH5(cmd.getCallbackTagName(), resultJson);
                return;
            }

            // 检查Activity状态
            if (parentActivity == null || parentActivity.isFinishing()) {
                resultJson.put("resultCode", RESULT_CODE_ERROR);
                resultJson.put("message", "Activity不可用");
                callBackToH5(cmd.getCallbackTagName(), resultJson);
                return;
            }

            // 进入画中画模式
            PipModelManager.getInstance().enterPipMode(parentActivity, args);

            resultJson.put("resultCode", RESULT_CODE_SUCCESS);
            resultJson.put("message", "成功进入画中画模式");

        } catch (JSONException e) {
            e.printStackTrace();
            try {
                resultJson.put("resultCode", RESULT_CODE_ERROR);
                // The message includes the exception text, such as "进入画中画失败: " followed by the
                // JSON error.
                resultJson.put("message", "进入画中画失败: " + e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Sends the success reply, or the error reply built in the catch block.
        callBackToH5(cmd.getCallbackTagName(), resultJson);
    }

    /**
     * 退出画中画模式
     * @param callbackMsg 回调消息
     */
    @JavascriptInterface
    public void exitPipMode(String callbackMsg) {
        if (PatchProxy.proxy(new Object[]{callbackMsg}, this, changeQuickRedirect, false, 3718, new Class[]{String.class}).isSupported || !permissionIsGranted(TAG, "exitPipMode")) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(callbackMsg);

        JSONObject resultJson = new JSONObject();

        // 退出画中画模式
        PipModelManager.getInstance().exitPipMode(parentActivity);
        callBackToH5(cmd.getCallbackTagName(), resultJson);
    }

}
