/*
 * Answers page requests for app identity, device identifiers and network type. Each reply is
 * wrapped in the same envelope of ret, data, errmsg and errcode and sent through callBackToH5.
 * getAppInfo and getNetworkType build their replies on the main thread through mHandler.
 * getDeviceInfo first asks for READ_PHONE_STATE; once it is granted, getDeviceInfoByFragment
 * replies to the callback name that getDeviceInfo saved in the tagname field, so the two must run
 * in that order. init registers the plugin as the web view's HyAppEventListener.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.hy.H5HyAppEventListener;
import ctrip.android.view.h5v2.view.H5WebView;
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

/**
 * 基于Hy的App扩展插件
 */

public class H5HyAppPluginV2 extends H5Plugin implements H5HyAppEventListener {

    public static final String TAG = "HyApp_a";
    /**
     * Bound to the main looper, so posted runnables run on the UI thread rather than on the thread
     * that called into the interface.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(H5WebView h5Webview) {
        h5Webview.setHyAppEventListener(this);
    }

    @JavascriptInterface
    public void getAppInfo(String msg) {
        if (!permissionIsGranted(TAG, "getAppInfo")) {
            return;
        }
        // The command is parsed on the calling thread; only building and sending the reply is
        // posted.
        final H5URLCommand cmd = new H5URLCommand(msg);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String callbackID = cmd.getCallbackTagName();

                JSONObject jsonData = new JSONObject();
                // A JSONException stops filling the remaining fields, but the reply below is still
                // sent with whatever was added.
                try {
                    jsonData.put("clientID", ClientID.getClientID());
                    jsonData.put("appID", ConfigConstantsHolder.APP_ID);
                    jsonData.put("version", ConfigConstantsHolder.VERSION_NAME);
                    jsonData.put("sourceID", ConfigConstantsHolder.SOURCEID);
                    jsonData.put("systemCode", ConfigConstantsHolder.SYSTEMCODE);
                    jsonData.put("userID", CTBaseConfig.getmLoginBusinessConfig().getUserID());
                    // deviceToken and auth are always sent as empty strings.
                    jsonData.put("deviceToken", "");
                    jsonData.put("telephoneNumber", CTBaseConfig.getmLoginBusinessConfig().getUserModelTelephone());
                    jsonData.put("auth", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject returnDic = new JSONObject();
                try {
                    returnDic.put("ret", true);
                    returnDic.put("data", jsonData);
                    returnDic.put("errmsg", "");
                    returnDic.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(callbackID, returnDic);
            }
        });

    }

    @JavascriptInterface
    public void getDeviceInfo(String msg) {
        if (!permissionIsGranted(TAG, "getDeviceInfo")) {
            return;
        }
        writeLog(msg);
        final H5URLCommand cmd = new H5URLCommand(msg);
        // Saved for getDeviceInfoByFragment, which replies to this field rather than to its cmd
        // argument.
        tagname = cmd.getCallbackTagName();
        // 增加UBT打点，记录哪个URL调用了H5HyAppPlugin
        Map mUBTMap = new HashMap<>();
        mUBTMap.put("from", "H5HyAppPlugin");
        mUBTMap.put("currentUrl", getCurrentLoadUrl());
        UBTLogUtil.logDevTrace("app_h5_getDeviceInfo", mUBTMap);
        // The reply is deferred to the permission result; this method itself never calls back to
        // the page.
        CTPermissionHelper.requestPermissions(parentActivity, new String[] {Manifest.permission.READ_PHONE_STATE},
                true, new CTPermissionHelper.CTPermissionCallback() {

                    @Override
                    public void onPermissionCallback(String[] permissions,
                                                     CTPermissionHelper.PermissionResult[] permissionResult) {
                        // Null or empty results return without any reply to the page.
                        if (permissions == null || permissions.length <= 0 || permissionResult == null
                                || permissionResult.length <= 0) {
                            return;
                        }
                        // Only the first permission entry is checked; a denial replies with the
                        // "No Permissions" message and null data.
                        if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permissions[0])
                                && permissionResult[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                            getDeviceInfoByFragment(cmd);
                        } else {
                            callBackToH5(cmd.getCallbackTagName(), "No Permissions", null);
                        }
                    }

                    @Override
                    public void onPermissionsError(String errorMsg, String[] permissions,
                                                   CTPermissionHelper.PermissionResult[] permissionResult) {
                        // Errors are only logged, so the page gets no callback in this case.
                        LogUtil.e(TAG, "request permission error:" + errorMsg);
                    }
                });
    }


    @Override
    public void getDeviceInfoByFragment(final H5URLCommand cmd) {
        // model, osVersion and idfa are always empty; mac, imei and platform come from the mac,
        // IMEI and OS keys of this result and default to empty strings when a key is absent.
        JSONObject retDic = DeviceInfoUtil.getDeviceInfo();

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("model","");
            jsonData.put("osVersion","");
            jsonData.put("mac",retDic.optString("mac",""));
            jsonData.put("idfa","");
            jsonData.put("imei",retDic.optString("IMEI",""));
            jsonData.put("platform",retDic.optString("OS",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject returnDic = new JSONObject();
        try {
            returnDic.put("ret", true);
            returnDic.put("data", jsonData);
            returnDic.put("errmsg", "");
            returnDic.put("errcode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the tagname field set by getDeviceInfo, not the callback name of cmd.
        callBackToH5(tagname, returnDic);
    }

    /**
     * One field shared by all calls and overwritten by each getDeviceInfo, so it holds the most
     * recent callback name.
     */
    private String tagname;


    @JavascriptInterface
    public void getNetworkType(String msg) {
        if (!permissionIsGranted(TAG, "getNetworkType")) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(msg);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The type string is passed through unchanged as data.type.
                String type = NetworkStateUtil.getNetworkTypeInfo();
                JSONObject jsonData = new JSONObject();
                JSONObject returnDic = new JSONObject();
                try {
                    jsonData.put("type", type);

                    returnDic.put("ret", true);
                    returnDic.put("data", jsonData);
                    returnDic.put("errmsg", "");
                    returnDic.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), returnDic);
            }
        });
    }



}
