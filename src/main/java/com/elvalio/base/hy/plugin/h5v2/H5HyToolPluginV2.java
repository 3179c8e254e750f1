/*
 * Exposes two bridge commands that a hybrid web page can call: checkInstalledApp maps friendly app
 * names to Android package names and reports which apps are installed, and chooseContact asks for
 * contact permission and then opens the system phone-contact picker. init registers this plugin as
 * the web view's tool event listener, so the picker's result later comes back through
 * callbackAddressToHybrid. chooseContact saves its callback name in a field that
 * callbackAddressToHybrid reads, so the two must run in that order. Each method first lets the
 * Robust patch proxy take over, and returns at once if a patch handles the call.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.elvalio.base.hybrid.plugin.H5BusinessPlugin;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.view.h5.util.ContactPermissionUtilFix;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.hy.H5HyToolEventListener;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5HyToolPluginV2 extends H5Plugin implements H5HyToolEventListener {
    /**
     * Robust hot-patch hook: when a patch is loaded, PatchProxy.proxy reports isSupported and the
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Given to permissionIsGranted as the plugin name when checking whether the page may call a
     * command.
     */
    public String TAG = "HyTool_a";
    /**
     * Maps lower-case friendly names to package names; filled by initPackage and read only with
     * lower-cased keys.
     */
    private HashMap<String, String> packageIdlist = new HashMap<>();//app包名

    /**
     * Callback name of the latest chooseContact call; a second call before the picker returns
     * overwrites it, so only the latest page callback gets the contact.
     */
    private String chooseContactFromAddressbookCallbackName = null;

    @Override
    public void init(final H5WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView},this,changeQuickRedirect,false,3740,new Class[]{H5WebView.class}).isSupported){
            return;
        }
        // This registration is what routes readContact and callbackAddressToHybrid from the web
        // view to this plugin.
        webView.setHyToolEventListener(this);
    }

    @JavascriptInterface
    public void checkInstalledApp(String jsonString) {
        if (PatchProxy.proxy(new Object[]{jsonString},this,changeQuickRedirect,false,3741,new Class[]{String.class}).isSupported){
            return;
        }
        if (!permissionIsGranted(TAG,"checkInstalledApp")) return;
        final H5URLCommand cmd = new H5URLCommand(jsonString);
        // Refilling the table on every call is harmless because the same keys are put again with
        // the same values.
        initPackage();
        // Package lookups and the reply run on the handler's thread, not on the JavaScript bridge
        // thread that called this method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Expects arguments such as {"apps":[{"name":"WeChat"}]}; the reply is then
                // {"WeChat":true} when the package under key "wechat" is installed, keyed by the
                // name exactly as it was sent.
                JSONObject dict = cmd.getArgumentsDict();
                JSONObject json = new JSONObject();
                try {
                    JSONArray arr = dict.getJSONArray("apps");
                    for (int i = 0; i < arr.length(); i++) {
                        String appName = (String) arr.getJSONObject(i).get("name");
                        // Starts at false, so names missing from the table still appear in the
                        // reply.
                        json.put(appName, false);
                        if(!StringUtil.emptyOrNull(appName)) {
                            String appPackageName = packageIdlist.get(appName.toLowerCase());
                            if (!StringUtil.emptyOrNull(appPackageName)) {
                                boolean isAppInstalled = DeviceUtil.isAppInstalled(mContext, appPackageName);
                                json.put(appName, isAppInstalled);
                            }
                        }else {
                            // With an empty or null name, the element's own string form is used as
                            // the package to test.
                            String target = arr.get(i).toString();
                            json.put(appName, DeviceUtil.isAppInstalled(mContext, target));
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error stops the loop, but the reply below is still sent with whatever
                    // entries were filled so far.
                    e.printStackTrace();
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", true);
                    jsonObject.put("data", json);
                    jsonObject.put("errmsg", "");
                    jsonObject.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply always carries ret true and errcode 0; the result for each app is only
                // in data.
                callBackToH5(cmd.getCallbackTagName(), jsonObject);
            }
        });
    }

    @JavascriptInterface
    public void chooseContact(String jsonString) {
        if (PatchProxy.proxy(new Object[]{jsonString},this,changeQuickRedirect,false,3742,new Class[]{String.class}).isSupported){
            return;
        }
        if (!permissionIsGranted(TAG,"chooseContact")) return;
        final H5URLCommand cmd = new H5URLCommand(jsonString);
        // Saved before the dialog so callbackAddressToHybrid can answer this same page callback
        // once the picker returns.
        chooseContactFromAddressbookCallbackName = cmd.getCallbackTagName();
        ContactPermissionUtilFix.showPermissionDialog(parentActivity, new IBaseDialogInterface.IbuttonOnClickListener() {
            @Override
            public void onClick() {
                readContact();
            }
        }, new IBaseDialogInterface.IbuttonOnClickListener() {
            @Override
            public void onClick() {
                // Declining the dialog answers the page at once with an error and never opens the
                // picker.
                callBackToH5(cmd.getCallbackTagName(), "No Permissions", null);
            }
        });
    }

    /**
     * Keys must be lower case because checkInstalledApp lower-cases the requested name before the
     * lookup.
     */
    public void initPackage() {
        if (PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,3743,new Class[0]).isSupported){
            return;
        }
        packageIdlist.put("wechat", "com.tencent.mm");//微信
        packageIdlist.put("sinaweibo", "com.sina.weibo");//新浪微博
        packageIdlist.put("slipay", "com.eg.android.AlipayGphone");//支付宝
        packageIdlist.put("aaidumap", "com.baidu.BaiduMap");//百度地图
        packageIdlist.put("amap", "com.autonavi.minimap");//高德地图
        packageIdlist.put("qq", "com.tencent.mobileqq");//QQ
        packageIdlist.put("ctriptravel", "ctrip.android.view");//携程
        packageIdlist.put("qunartravel", "com.Qunar");//去哪旅行
        packageIdlist.put("googlemaps", "com.google.android.apps.maps");//谷歌地图
    }

    //读取联系人
    @Override
    public void readContact() {
        if (PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,3745,new Class[0]).isSupported){
            return;
        }
        // Picks from phone-number rows, so the returned URI points at a single phone entry.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Without a fragment nothing is started, and the stored page callback is never answered.
        if (h5Fragment != null){
            h5Fragment.startActivityForResult(intent, 0X0FF02);
        }
    }

    @Override
    public void callbackAddressToHybrid(Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri},this,changeQuickRedirect,false,3744,new Class[]{Uri.class}).isSupported){
            return;
        }
        JSONObject result = new JSONObject();
        // A null URI is answered with ret false and errcode 1, using the stored callback name.
        if (uri == null) {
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
            // H5BusinessPlugin reads the contact fields from the URI through the parent activity.
            result.put("data", H5BusinessPlugin.wrapContactJsonNotV2(parentActivity, uri));
            result.put("errmsg", "");
            result.put("errcode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackToH5(chooseContactFromAddressbookCallbackName, result);
    }
}
