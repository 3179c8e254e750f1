/*
 * Answers page requests for device, app and network details, each as an envelope of ret, data,
 * errmsg and errcode sent back through callBackToH5 under the command's callback tag. A
 * device-info request first asks for the phone-state permission, and only a grant leads to
 * getDeviceInfoByFragment, which replies to the tag that getDeviceInfo stored in the shared
 * tagname field, so the two must run in that order. App and network requests build their replies
 * inside runnables posted to a main-looper handler. init registers the plugin as the web view's
 * HyApp event listener.
 */
package com.elvalio.base.hybrid.plugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.interfaces.H5HyAppEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.CTBaseConfig;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5HyAppPlugin extends H5Plugin implements H5HyAppEventListener {

    /**
     * H5 HyApp 适配
     */

    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the callback tag from the latest getDeviceInfo call, and getDeviceInfoByFragment
     * replies to this value rather than to its argument's tag.
     */
    private String tagname = null;


    /**
     * Log tag used when the permission request reports an error.
     */
    public static final String TAG = "HyApp_a";

    public H5HyAppPlugin() {
    }

    public H5HyAppPlugin(H5WebView view) {
        super(view);
    }

    @Override
    public void init(H5WebView h5WebView) {
        // Registers this plugin with the web view so that it receives HyApp events.
        h5WebView.setHyAppEventListener(this);
    }


    @JavascriptInterface
    public void getDeviceInfo(String url) {
        // Logs the raw command URL before it is parsed.
        writeLog(url);
        final H5URLCommand cmd = new H5URLCommand(url);
        // Stored in the field before the permission request, because the reply is sent later from
        // getDeviceInfoByFragment.
        tagname = cmd.getCallbackTagName();
        Map<String, String> map = new HashMap<>();
        map.put("from", "H5BusinessPluginBase");
        UBTLogUtil.logDevTrace("app_h5_getDeviceInfo", map);

        // Requests only READ_PHONE_STATE, so the callback below examines just the first entry of
        // each array.
        CTPermissionHelper
                .requestPermissions(h5Activity, new String[]{ Manifest.permission.READ_PHONE_STATE }, true, new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        // If either array is null or empty, the page gets no reply at all.
                        if(permissions!=null&&permissions.length>0&& results!=null&&results.length>0){
                            if(Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permissions[0])
                                    && results[0].grantResult == PackageManager.PERMISSION_GRANTED){
                                getDeviceInfoByFragment(cmd);
                            }else{
                                // A denial is returned through the three-argument callBackToH5
                                // with the message "No Permissions" instead of a data envelope.
                                callBackToH5(cmd.getCallbackTagName(), "No Permissions", null);
                            }
                        }
                    }

                    @Override
                    public void onPermissionsError(String message, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        // The error path only logs, so the page gets no reply.
                        LogUtil.e(TAG, "request permission error:" + message);
                    }

                });
    }


    @Override
    public void getDeviceInfoByFragment(H5URLCommand mH5URLCommand) {
        // The device JSON is read with the keys mac, IMEI and OS, and each defaults to an empty
        // string when absent.
        JSONObject deviceInfo = DeviceInfoUtil.getDeviceInfo();

        JSONObject obj = new JSONObject();
        try {
            // model, osVersion and idfa are always sent as empty strings.
            obj.put("model", "");
            obj.put("osVersion", "");
            obj.put("mac", deviceInfo.optString("mac", ""));
            obj.put("idfa", "");
            obj.put("imei", deviceInfo.optString("IMEI", ""));
            obj.put("platform", deviceInfo.optString("OS", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The reply always reports success with errcode 0, even if building the data object
            // threw.
            jsonObject.put("ret", true);
            jsonObject.put("data", obj);
            jsonObject.put("errmsg", "");
            jsonObject.put("errcode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackToH5(tagname, jsonObject);
    }

    @JavascriptInterface
    public void getAppInfo(String url) {
        final H5URLCommand cmd = new H5URLCommand(url);
        // The reply is built on the main looper; JavascriptInterface methods are invoked off the
        // UI thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The tag is read inside the runnable because only the final cmd is captured.
                final String callbackTagName = cmd.getCallbackTagName();

                JSONObject obj = new JSONObject();
                try {
                    obj.put("clientID", ClientID.getClientID());
                    obj.put("appID", ConfigConstantsHolder.APP_ID);
                    obj.put("version", ConfigConstantsHolder.VERSION_NAME);
                    obj.put("sourceID", ConfigConstantsHolder.SOURCEID);
                    obj.put("systemCode", ConfigConstantsHolder.SYSTEMCODE);
                    // The user ID and telephone number come from the login business config, while
                    // deviceToken and auth are always empty.
                    obj.put("userID", CTBaseConfig.getmLoginBusinessConfig().getUserID());
                    obj.put("deviceToken", "");
                    obj.put("telephoneNumber", CTBaseConfig.getmLoginBusinessConfig().getUserModelTelephone());
                    obj.put("auth", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", true);
                    jsonObject.put("data", obj);
                    jsonObject.put("errmsg", "");
                    jsonObject.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success is reported unconditionally, like the other replies in this class.
                callBackToH5(callbackTagName, jsonObject);
            }
        });
    }

    @JavascriptInterface
    public void getNetworkType(String url) {
        final H5URLCommand cmd = new H5URLCommand(url);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The network type string is passed through unchanged under the data key "type".
                String networkTypeInfo = NetworkStateUtil.getNetworkTypeInfo();
                JSONObject dataObj = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    dataObj.put("type", networkTypeInfo);
                    jsonObject.put("ret", true);
                    jsonObject.put("data", dataObj);
                    jsonObject.put("errmsg", "");
                    jsonObject.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), jsonObject);
            }
        });
    }
}
