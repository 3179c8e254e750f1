/*
 * Gives the page two tools: checking whether named apps are installed, and picking a phone
 * contact. checkInstalledApp fills a lowercase name-to-package table with initPackage and replies
 * with a map from each requested name to a boolean. chooseContact stores its callback tag in a
 * field and shows a permission dialog, and its confirm button calls readContact, which starts a
 * phone-number picker from h5Fragment. callbackAddressToHybrid later answers that stored tag with
 * either the contact JSON or a failure envelope. The private requestPermission also asks for
 * READ_CONTACTS and calls readContact on a grant.
 */
package com.elvalio.base.hybrid.plugin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.view.h5.interfaces.H5HyToolEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.util.ContactPermissionUtilFix;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5混合工具
 */

public class H5HyToolPlugin extends H5Plugin implements H5HyToolEventListener {

    public String TAG = "HyTool_a";

    /**
     * Maps lowercase app names to package IDs, and initPackage refills it on every
     * checkInstalledApp call.
     */
    private HashMap<String, String> packageIdlist = new HashMap<>();

    /**
     * Shared by chooseContact, the permission callbacks and callbackAddressToHybrid, and a later
     * chooseContact call overwrites it.
     */
    private String chooseContactFromAddressbookCallbackName = null;

    public H5HyToolPlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    @Override
    public void init(H5WebView h5WebView) {
        h5WebView.setHyToolEventListener(this);
    }

    private void requestPermission() {
        CTPermissionHelper.requestPermissions(h5Activity, new String[]{ Manifest.permission.READ_CONTACTS }, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                // Only the first result is checked, and a denial sends no reply, while only the
                // error callback answers "No Permissions".
                if (Manifest.permission.READ_CONTACTS.equalsIgnoreCase(permissions[0])
                        && results[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                    readContact();
                }
            }

            @Override
            public void onPermissionsError(String message, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                callBackToH5(chooseContactFromAddressbookCallbackName, "No Permissions", null);
            }
        });
    }


    @JavascriptInterface
    public void checkInstalledApp(String url) {
        final H5URLCommand cmd = new H5URLCommand(url);
        // Puts the same nine entries again on every call, so repeated calls leave the table
        // unchanged.
        initPackage();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject dataObj = cmd.getArgumentsDict();
                JSONObject jsonObject = new JSONObject();
                try {
                    // A missing apps array throws, and the catch still sends ret true with an
                    // empty data map.
                    JSONArray apps = dataObj.getJSONArray("apps");
                    for (int i = 0; i < apps.length(); i++) {
                        // Each element must be an object with a string name. A bad element throws,
                        // which ends the loop but keeps the results already collected.
                        JSONObject object = apps.getJSONObject(i);
                        String appName = (String) object.get("name");
                        // Each name defaults to false, so names that are not in the table are
                        // reported as not installed.
                        jsonObject.put(appName, false);
                        if (!StringUtil.emptyOrNull(appName)) {
                            // Names are lowercased before lookup because every key in the table is
                            // lowercase, which makes matching case-insensitive.
                            String packageId = packageIdlist.get(appName.toLowerCase());
                            if (!StringUtil.emptyOrNull(packageId)) {
                                jsonObject.put(appName, DeviceUtil.isAppInstalled(mContext, packageId));
                            }
                        } else {
                            // With an empty name, the element's string form is used as the package
                            // ID, and the result is stored under the empty-string key.
                            String packageId = apps.get(i).toString();
                            jsonObject.put(appName, DeviceUtil.isAppInstalled(mContext, packageId));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("ret", true);
                    obj.put("data", jsonObject);
                    obj.put("errmsg", "");
                    obj.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success is reported even if parsing stopped early.
                callBackToH5((cmd.getCallbackTagName()), obj);
            }
        });
    }

    @JavascriptInterface
    public void chooseContact(String url) {

        final H5URLCommand cmd = new H5URLCommand(url);
        // Stored so that callbackAddressToHybrid can reply after the picker returns.
        chooseContactFromAddressbookCallbackName = cmd.getCallbackTagName();
        // Confirming launches the picker directly, and declining replies "No Permissions" to the
        // page.
        ContactPermissionUtilFix.showPermissionDialog(h5Activity,
                new IBaseDialogInterface.IbuttonOnClickListener() {
                    @Override
                    public void onClick() {
                        readContact();
                    }
                },
                new IBaseDialogInterface.IbuttonOnClickListener() {
                    @Override
                    public void onClick() {
                        callBackToH5(cmd.getCallbackTagName(), "No Permissions", null);
                    }
                });

    }

    @Override
    public void callbackAddressToHybrid(Uri contactData) {

        JSONObject result = new JSONObject();

        // A null contact URI means nothing was picked, and it is answered with ret false, errcode
        // 1 and empty data.
        if (contactData == null) {
            try {
                result.put("ret", false);
                result.put("data", "");
                result.put("errmsg", "");
                result.put("errcode", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(chooseContactFromAddressbookCallbackName, result);
            return;
        }

        try {
            result.put("ret", true);
            // The contact is converted to JSON by H5BusinessPlugin.wrapContactJsonNotV2, using the
            // activity to resolve the URI.
            result.put("data", H5BusinessPlugin.wrapContactJsonNotV2(h5Activity, contactData));
            result.put("errmsg", "");
            result.put("errcode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackToH5(chooseContactFromAddressbookCallbackName, result);
    }

    @Override
    public void readContact() {
        // Picks from phone-number rows, so the result URI points at a phone entry.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Started from the fragment with request code 65282, and with no fragment nothing launches
        // and the page gets no reply.
        if (null != h5Fragment) {
            h5Fragment.startActivityForResult(intent, 65282);
        }
    }

    /**
     * Uses HashMap.put, so each call overwrites the same nine keys and never adds duplicates.
     */
    public void initPackage() {

        packageIdlist.put("wechat", "com.tencent.mm");// 微信
        packageIdlist.put("sinaweibo", "com.sina.weibo");// 微博
        packageIdlist.put("slipay", "com.eg.android.AlipayGphone");// 支付宝
        packageIdlist.put("aaidumap", "com.baidu.BaiduMap");// 百度
        packageIdlist.put("amap", "com.autonavi.minimap");// 高德
        packageIdlist.put("qq", "com.tencent.mobileqq");// QQ
        packageIdlist.put("ctriptravel", "ctrip.android.view");// 携程
        packageIdlist.put("qunartravel", "com.Qunar");// 去哪儿
        packageIdlist.put("googlemaps", "com.google.android.apps.maps");// 谷歌地图
    }
}
