/*
 * Connects JavaScript calls from an H5 page to native features: device info, contact picking, UBT
 * logging, A/B-test and mobile-config lookups, wheel and date pickers, CRN preloading and
 * pluggable business jobs. Each @JavascriptInterface method receives a command string and checks
 * permissionIsGranted for its own method name. It then parses the string into an H5URLCommand and
 * answers through callBackToH5, using the command's callback tag name. Most of the work is posted
 * to mHandler so that it leaves the JavaScript bridge thread before touching UI or shared
 * managers. Contact picking spans two calls: chooseContactFromAddressbook stores a callback name
 * in a field, and callbackAddressToHybrid, part of the H5BusinessEventListener interface that init
 * registers on the web view, reads that field.
 */
package ctrip.android.view.h5v2.plugin;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.ActivityIdentifyInterface;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.ui.wheel.CombWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.OnWheelPickerCallback;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.basebusiness.utils.ContactsUtil;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.preloadv2.CRNInstanceManagerV2;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.util.ContactPermissionUtil;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5BusinessEventListener;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5BusinessPluginBase extends H5Plugin implements H5BusinessEventListener {
    /**
     * Every PatchProxy.proxy guard below reads this field. When a guard reports isSupported, the
     * method returns at once, returning the proxy's result where the method has one, and its own
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the callback tag saved by chooseContactFromAddressbook and read by
     * callbackAddressToHybrid. It is null until the first choose call, and each new choose call
     * overwrites it, so only the most recent request receives the contact.
     */
    private String chooseContactFromAddressbookCallbackName = null;
    /**
     * Epoch milliseconds of the last showPickerView call that passed the 500 ms throttle. Because
     * it starts at 0, the first call always passes.
     */
    private long mPickerLastTime = 0;

    /**
     * Builds the reply for a picked contact in the shape {"name": username, "phoneList": [{"电话":
     * tel}]}, taking values from ContactsUtil's map under "username" and "tel". putOpt leaves out
     * "name" when it is null, and Android's JSONObject.put drops the phone key when tel is null,
     * leaving an empty object in the list. A JSONException is logged, and the partly filled object
     * is still returned, never null.
     */
    public static JSONObject wrapContactJson(Context context, Uri contactData) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, contactData}, null, changeQuickRedirect, true, 29716, new Class[]{Context.class, Uri.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject jsonContact;
        jsonContact = new JSONObject();
        try {
            // parentActivity is passed in as the context by callbackAddressToHybrid, and
            // ContactsUtil uses it to resolve the contact Uri into a name and number.
            Map<String, String> map = ContactsUtil.getConstactNameAndNum(context, contactData);
            jsonContact.putOpt("name", map.get("username"));
            String phoneNum = map.get("tel");
            JSONArray phoneList = new JSONArray();
            JSONObject phone = new JSONObject();
            phone.put("电话", phoneNum);
            phoneList.put(phone);
            jsonContact.put("phoneList", phoneList);
        } catch (JSONException e1) {
            e1.printStackTrace();
            LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON Exception");
        }
        LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON :" + jsonContact.toString());
        return jsonContact;
    }

    @Override
    public void init(H5WebView webview) {
        if (PatchProxy.proxy(new Object[]{webview}, this, changeQuickRedirect, false, 29709, new Class[]{H5WebView.class}).isSupported) {
            return;
        }
        // Registers this plugin as the web view's H5BusinessEventListener, the interface whose
        // callbackAddressToHybrid, readContact and getDeviceInfoByFragment are overridden here.
        webview.setBusinessEventListener(this);
    }

    @Override
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29710, new Class[0]).isSupported) {
            return;
        }
        super.clear();
    }

    @Override
    public void callbackAddressToHybrid(Uri contactData) {
        if (PatchProxy.proxy(new Object[]{contactData}, this, changeQuickRedirect, false, 29711, new Class[]{Uri.class}).isSupported) {
            return;
        }
        // A null Uri still answers the stored callback, with a null result, so the page is not
        // left waiting for the contact request.
        if (contactData == null) {
            callBackToH5(chooseContactFromAddressbookCallbackName, null);
            return;
        }
        // Uses whatever callback name the most recent chooseContactFromAddressbook stored. If none
        // was stored, the tag passed on is null.
        callBackToH5(chooseContactFromAddressbookCallbackName, wrapContactJson(parentActivity, contactData));
    }

    @Override
    public void readContact() {
    }

    @Override
    public void getDeviceInfoByFragment(H5URLCommand cmd) {
        if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 29715, new Class[]{H5URLCommand.class}).isSupported) {
            return;
        }
        // Sends the value of H5BusinessJob.getDeviceInfo straight to the command's callback.
        // Within this class, getDeviceInfo calls this only after READ_PHONE_STATE is reported as
        // granted.
        callBackToH5(cmd.getCallbackTagName(), H5BusinessJob.getDeviceInfo());
    }

    /**
     * 把JSONObject转换为值为字符串的HashMap
     *
     * @param jsonObject
     * @return
     */
    private static HashMap<String, String> JSONObjectToHashMap(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 29721, new Class[]{JSONObject.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, String>) proxyResult.result;
        }
        // A null input yields null, unlike getMapFromJson. Every value is flattened to a string by
        // optString with "" as the fallback, so {"a":1,"b":true} becomes {"a":"1","b":"true"}.
        // trackUBTJSLog uses this method for its "tags" object.
        if (jsonObject == null) {
            return null;
        }

        HashMap<String, String> tags = new HashMap<String, String>();
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = jsonObject.optString(key, "");
            tags.put(key, value);
        }
        return tags;
    }

    /**
     * 获取设备信息
     *
     * @param url
     */
    @JavascriptInterface
    public void getDeviceInfo(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29712, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "getDeviceInfo";
        // Each bridge method first checks that the page may call this method name. A refusal
        // returns without any callback.
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        writeLog(url);
        // The command is also stored in the inherited urlCommand field. The permission callback
        // captures the final local, so a later call that overwrites the field does not change
        // which callback tag this request answers.
        final H5URLCommand urlCommand = this.urlCommand = new H5URLCommand(url);
        Map ext = new HashMap<>();
        ext.put("from", "H5BusinessPluginBase");
        ext.put("currentUrl", getCurrentLoadUrl());
        // A dev trace records the call and the current page URL before the permission prompt
        // appears.
        UBTLogUtil.logDevTrace("app_h5_getDeviceInfo", ext);
        // 申请 READ_PHONE_STATE 权限
        CTPermissionHelper.requestPermissions(HybridConfigV2.getHybridBusinessConfig().getCurrentActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, true, new CTPermissionHelper.CTPermissionCallback() {
            // Each anonymous class carries its own changeQuickRedirect, so its methods are guarded
            // separately from the outer class.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionCallback(@NonNull String[] permissions, @NonNull CTPermissionHelper.PermissionResult[] grantResult) {
                if (PatchProxy.proxy(new Object[]{permissions, grantResult}, this, changeQuickRedirect, false, 29737, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                // Only the first entry is examined, since a single permission was requested. Null
                // or empty arrays are treated as a denial and answered with "No Permissions".
                if (permissions != null && permissions.length > 0 && grantResult != null && grantResult.length > 0) {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[0]) && grantResult[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                        getDeviceInfoByFragment(urlCommand);
                    } else {
                        callBackToH5(urlCommand.getCallbackTagName(), "No Permissions", null);
                    }
                } else {
                    callBackToH5(urlCommand.getCallbackTagName(), "No Permissions", null);
                }
            }

            @Override
            public void onPermissionsError(@NonNull String errorMessage,
                                           @NonNull String[] getPermissions,
                                           @NonNull CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{errorMessage, getPermissions, permissionResults}, this, changeQuickRedirect, false, 29738, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                // In this path only an error log is written; the page receives no callback from
                // here.
                LogUtil.e(TAG, "onPermissionsError----" + errorMessage);
            }


        });

    }

    /**
     * js当前用户选择联系人
     *
     * @param url
     */
    @JavascriptInterface
    public void chooseContactFromAddressbook(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29714, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "chooseContactFromAddressbook";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        // Saved before the dialog is shown so that callbackAddressToHybrid can later answer this
        // request by name.
        chooseContactFromAddressbookCallbackName = urlCommand.getCallbackTagName();
        // Without a parent activity, no dialog is shown and nothing is called back.
        if (null != parentActivity) {
            ContactPermissionUtil.showPermissionDialog(parentActivity, new IBaseDialogInterface.IbuttonOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29747, new Class[0]).isSupported) {
                        return;
                    }
                    // The first listener belongs to the dialog's confirm choice and calls
                    // readContact, the overridable hook declared above.
                    readContact();
                }
            }, new IBaseDialogInterface.IbuttonOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29748, new Class[0]).isSupported) {
                        return;
                    }
                    // The second listener handles a refusal and answers with the "No Permissions"
                    // error and no result.
                    callBackToH5(urlCommand.getCallbackTagName(), "No Permissions", null);
                }
            });
        }
    }

    /**
     * 通用ubt action统计
     *
     * @param params
     */
    @JavascriptInterface
    public void sendUBTEvent(String params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 29717, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "sendUBTEvent";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        writeLog(params);
        final H5URLCommand urlCommand = new H5URLCommand(params);
        // Posted to mHandler, so the logging and the callback run on that handler's thread instead
        // of the JavaScript bridge thread that invokes @JavascriptInterface methods.
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29749, new Class[0]).isSupported) {
                    return;
                }
                JSONObject jsonDict = urlCommand.getArgumentsDict();
                // A command without an arguments dictionary produces neither a log entry nor a
                // callback.
                if (jsonDict != null) {
                    String code = jsonDict.optString("code", "");
                    JSONObject userInfo = jsonDict.optJSONObject("userInfo");
                    // code defaults to "". userInfo goes through getMapFromJson, which returns an
                    // empty map for a missing object, so logAction always receives a non-null map
                    // whose values keep their JSON types.
                    UBTLogUtil.logAction(code, getMapFromJson(userInfo));
                    // A null result tells the page the action was logged and there is nothing to
                    // return.
                    callBackToH5(urlCommand.getCallbackTagName(), null);
                }
            }
        });

    }

    /**
     * 通用ubt trace统计
     *
     * @param params
     */
    @JavascriptInterface
    public void sendUBTTrace(String params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 29723, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "sendUBTTrace";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        writeLog(params);
        final H5URLCommand urlCommand = new H5URLCommand(params);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29751, new Class[0]).isSupported) {
                    return;
                }
                // Read inside the posted task, so parsing the arguments also happens off the
                // bridge thread.
                JSONObject jsonDict = urlCommand.getArgumentsDict();
                if (jsonDict != null) {
                    JSONObject tags = jsonDict.optJSONObject("tags");
                    String traceName = jsonDict.optString("traceName", "");
                    // traceName defaults to "". hashMapFromJSONObject returns null when "tags" is
                    // absent, and that null is passed on to logTrace. Tags that are present arrive
                    // with every value converted to its string form.
                    UBTLogUtil.logTrace(traceName, hashMapFromJSONObject(tags));
                    callBackToH5(urlCommand.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * 日志参数埋点
     *
     * @param params
     */
    @JavascriptInterface
    public void sendUBTLog(String params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 29719, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "sendUBTLog";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        writeLog(params);
        final H5URLCommand urlCommand = new H5URLCommand(params);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29750, new Class[0]).isSupported) {
                    return;
                }
                JSONObject jsonDict = urlCommand.getArgumentsDict();
                if (jsonDict != null) {
                    JSONObject tags = jsonDict.optJSONObject("tags");
                    hashMapFromJSONObject(tags);
                    // As with the other UBT methods, the reply carries a null result and is sent
                    // only when the arguments dictionary exists.
                    callBackToH5(urlCommand.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * 发送metrics指标
     *
     * @param url
     */
    @JavascriptInterface
    public void sendUBTMetrics(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29724, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "sendUBTMetrics";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }
        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);

        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29752, new Class[0]).isSupported) {
                    return;
                }
                JSONObject jsonDict = urlCommand.getArgumentsDict();
                if (jsonDict != null) {
                    JSONObject tags = jsonDict.optJSONObject("tags");
                    String metricsName = jsonDict.optString("metricsName", "");
                    // A missing or non-numeric numValue falls back to 0, so {"metricsName":"m"}
                    // still logs metric m with value 0.0. Tag values are stringified by
                    // hashMapFromJSONObject.
                    double numValue = jsonDict.optDouble("numValue", 0);
                    HashMap map = hashMapFromJSONObject(tags);
                    UBTLogUtil.logMetric(metricsName, numValue, map);
                    callBackToH5(urlCommand.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * 获取ABTesting信息
     *
     * @param url
     */
    @JavascriptInterface
    public void getABTestingInfo(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29728, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "getABTestingInfo";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);

        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29739, new Class[0]).isSupported) {
                    return;
                }
                // Stays null, and is sent as a null result, when the dictionary is missing or the
                // manager returns no model for expCode.
                JSONObject resultJson = null;
                JSONObject jsonDic = urlCommand.getArgumentsDict();
                if (jsonDic != null) {
                    String expCode = jsonDic.optString("expCode", "");
                    JSONObject statisticsMetaJsonObject = jsonDic.optJSONObject("statisticsMeta");
                    HashMap<String, Object> statisticsMeta = null;
                    // statisticsMeta stays null when the page sends none, and the manager receives
                    // that null. Otherwise values keep their JSON types, and a key whose lookup
                    // throws JSONException is printed and left out.
                    if (statisticsMetaJsonObject != null) {
                        statisticsMeta = new HashMap<String, Object>();
                        Iterator keys = statisticsMetaJsonObject.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            key = key.trim();
                            try {
                                statisticsMeta.put(key, statisticsMetaJsonObject.get(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // expCode defaults to "" when absent, and the lookup still runs with that
                    // empty code.
                    CtripABTestingManager.CtripABTestResultModel model = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode, statisticsMeta);
                    if (model != null) {
                        // The model's fields are copied under capitalised keys such as ExpCode,
                        // ExpVersion and ExpResult. A JSONException stops the copying, and
                        // whatever was already put is sent.
                        resultJson = new JSONObject();
                        try {
                            resultJson.put("ExpCode", model.expCode);
                            resultJson.put("BeginTime", model.beginTime);
                            resultJson.put("EndTime", model.endTime);
                            resultJson.put("ExpVersion", model.expVersion);
                            resultJson.put("ExpDefaultVersion", model.expDefaultVersion);
                            resultJson.put("State", model.state);
                            resultJson.put("Attrs", model.attrs);
                            resultJson.put("ExpResult", model.expResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                callBackToH5(urlCommand.getCallbackTagName(), resultJson);

            }
        });
    }

    /**
     * Always returns a map, empty for a null object, and keeps each value's JSON type, so {"n":2}
     * yields n mapped to the Integer 2 rather than "2". A JSONException stops the copying, and the
     * entries read so far are returned.
     */
    @NonNull
    private HashMap<String, Object> getMapFromJson(JSONObject userInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 29718, new Class[]{JSONObject.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, Object>) proxyResult.result;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (userInfo == null) {
            return map;
        }

        Iterator keys = userInfo.keys();
        if (keys == null) {
            return map;
        }
        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = userInfo.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取CRN configs信息
     *
     * @param url
     */
    @SuppressWarnings("FinalPrivateMethod")
    @JavascriptInterface
    public void getMobileConfig(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29730, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "getMobileConfig";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        final H5URLCommand urlCommand = new H5URLCommand(url);
        // Parsed on the bridge thread before posting. It may be null when the command carries no
        // arguments.
        final JSONObject arguments = urlCommand.getArgumentsDict();

        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29743, new Class[0]).isSupported) {
                    return;
                }
                String category = null;
                // getString throws when "category" is missing, and catch (Exception) also covers
                // the NullPointerException from a null arguments object. Both cases leave category
                // null and lead to the "(-404)" error callback below.
                try {
                    category = arguments.getString("category");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtil.emptyOrNull(category)) {
                    callBackToH5(urlCommand.getCallbackTagName(), "(-404)category参数为空", null);
                } else {
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
                    HashMap<String, String> map = new HashMap<>();
                    // An unknown category still gets a normal reply, a map whose "content" is
                    // null, rather than an error.
                    if (model != null) {
                        map.put("content", model.configContent);
                        H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), map);
                    } else {
                        map.put("content", null);
                        H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), map);
                    }
                }
            }
        });
    }

    /**
     * 添加UBT统计日志
     *
     * @param url
     */
    @JavascriptInterface
    public void trackUBTJSLog(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29720, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "trackUBTJSLog";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        // Unlike most methods here, this one works synchronously on the calling thread, without
        // going through mHandler.
        final JSONObject jsonDict = urlCommand.getArgumentsDict();
        if (jsonDict != null) {
            String code = jsonDict.optString("code", "");
            // code defaults to "". Tags are flattened to string values by JSONObjectToHashMap, or
            // passed as null when absent, before trackJSLog runs.
            Map<String, String> map = UBTLogPrivateUtil.trackJSLog(code, JSONObjectToHashMap(jsonDict.optJSONObject("tags")));
            // Only the "domain_lookup" code sends the map returned by trackJSLog back to the page.
            // Every other code gets no callback, and a missing dictionary gets none either.
            if ("domain_lookup".equals(code)) {
                callBackToH5(urlCommand.getCallbackTagName(), map);
            }
        }

    }


    @JavascriptInterface
    public void showPickerView(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29729, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "showPickerView";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        // 添加节流：500ms
        long currentTime = System.currentTimeMillis();
        // Calls arriving less than 500 ms after the last accepted one are dropped without a
        // callback. For example, after a call accepted at 10000, a call at 10300 gives 300 < 500
        // and returns, while one at 10600 gives 600 and passes.
        if (currentTime - mPickerLastTime < 500) {
            return;
        }
        // Updated before the arguments are parsed, so an accepted call that has no arguments
        // dictionary still starts a new 500 ms window and gets no callback.
        mPickerLastTime = currentTime;

        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        final JSONObject argumentsDict = urlCommand.getArgumentsDict();
        if (null != argumentsDict) {
            final JSONObject rawDataDic = argumentsDict.optJSONObject("rawDataDic");
            // sortDataDic may be null and is handed to setWheelDataJSON as it is. Only rawDataDic
            // is required.
            final JSONObject sortDataDic = argumentsDict.optJSONObject("sortDataDic");
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29740, new Class[0]).isSupported) {
                        return;
                    }
                    // A missing rawDataDic is answered at once with a null result, and no dialog
                    // is built.
                    if (rawDataDic == null) {
                        H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), null);
                        return;
                    }
                    // Everything from creating the dialog to showing it is wrapped, so any
                    // Throwable ends in a null callback and an error log rather than leaving the
                    // page unanswered.
                    try {
                        final Dialog dlg = new Dialog(H5BusinessPluginBase.this.parentActivity, R.style.WheelPickerDialogStyle);
                        CombWheelPickerView pickerView = (CombWheelPickerView) View.inflate(H5BusinessPluginBase.this.parentActivity, R.layout.common_wheel_picker_layout, null);
                        pickerView.setMinimumWidth(2000);
                        pickerView.setWheelDataJSON(rawDataDic, sortDataDic);
                        pickerView.setOnWheelPickerCallback(new OnWheelPickerCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onWheelPickerSuccess(Map<String, String> map) {
                                if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 29742, new Class[]{Map.class}).isSupported) {
                                    return;
                                }
                                // A confirmed selection sends the picker's values map and then
                                // dismisses the dialog. A cancel, handled below, sends a null
                                // result before dismissing.
                                H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), map);
                                dlg.dismiss();
                            }

                            @Override
                            public void onWheelPickerCancel() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29741, new Class[0]).isSupported) {
                                    return;
                                }
                                H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), null);
                                dlg.dismiss();
                            }
                        });
                        // Runs after the wheel data and the callback are set, so the picker is
                        // refreshed with both in place.
                        pickerView.updatePickerView();
                        // The window is anchored to the bottom of the screen, and the attributes
                        // are applied through onWindowAttributesChanged before the content view is
                        // set and the dialog is shown.
                        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
                        p.x = 0; // 新位置X坐标
                        p.y = -1000; // 新位置Y坐标
                        p.gravity = Gravity.BOTTOM;
                        dlg.onWindowAttributesChanged(p);
                        // Lets the user dismiss the dialog by touching outside it or pressing
                        // back.
                        dlg.setCanceledOnTouchOutside(true);
                        dlg.setCancelable(true);
                        dlg.setContentView(pickerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        dlg.show();
                    } catch (Throwable e) {
                        H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), null);
                        LogUtil.e("H5BusinessPlugin hybrid WheelViewPicker exception broke: " + e.getMessage());
                    }
                }
            });
        }

    }


    @JavascriptInterface
    public void selectDate(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29731, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "selectDate";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }
        // argumentsDict may be null. Every read below sits in its own try block, so a null
        // dictionary or a missing key just leaves that value at its default.
        final H5URLCommand urlCommand = new H5URLCommand(url);
        final JSONObject argumentsDict = urlCommand.getArgumentsDict();

        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29744, new Class[0]).isSupported) {
                    return;
                }
                // Defaults to 0 when minDisplayYear is missing or is not an integer string.
                int minDiaplayYear = 0;
                try {
                    minDiaplayYear = Integer.parseInt(argumentsDict.getString("minDisplayYear"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int maxDisplayYear = 0;
                try {
                    maxDisplayYear = Integer.parseInt(argumentsDict.getString("maxDisplayYear"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // -1 means no date was given and keeps the picker on the current time.
                long dateLong = -1;

                try {
                    dateLong = argumentsDict.getLong("date");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String title = "";
                try {
                    title = argumentsDict.getString("title");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The minimum is the current date moved to minDisplayYear, so the default of 0
                // places it at year 0.
                Calendar calendarMin = Calendar.getInstance();
                calendarMin.set(Calendar.YEAR, minDiaplayYear);

                Calendar calendarMax = Calendar.getInstance();

                // The maximum stays at now unless maxDisplayYear is positive and greater than the
                // minimum year. With min 1950 and max 2030, the maximum year becomes 2030; with
                // min 1950 and max 1900, it stays at the current year.
                if (maxDisplayYear > minDiaplayYear && maxDisplayYear > 0) {
                    calendarMax.set(Calendar.YEAR, maxDisplayYear);
                }

                Calendar calendar = Calendar.getInstance();
                if (dateLong != -1) {
                    // "date" is read as epoch milliseconds, the same unit the callback below
                    // returns.
                    calendar.setTimeInMillis(dateLong);
                }

                CtripWheelDatePickDialog wheelDatePickDialog = new CtripWheelDatePickDialog(
                        H5BusinessPluginBase.this.parentActivity, calendar,
                        calendarMin, calendarMax,
                        new CtripWheelDatePickDialog.OnDateChangedListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void birthDateChanged(int year, int month, int day) {
                                if (PatchProxy.proxy(new Object[]{year, month, day}, this, changeQuickRedirect, false, 29745, new Class[]{int.class, int.class, int.class}).isSupported) {
                                    return;
                                }

                                Calendar calendarr = Calendar.getInstance();

                                // The listener's month is 1-based while Calendar months are
                                // 0-based, so month 1 becomes Calendar.JANUARY (0). Hour, minute,
                                // second and milliseconds keep the current time's values.
                                calendarr.set(year, month - 1, day);

                                // The result is epoch milliseconds, sent as a double because of
                                // the multiplication by 1.0.
                                callBackToH5(urlCommand.getCallbackTagName(), calendarr.getTimeInMillis() * 1.0);
                            }
                        });

                // The title defaults to "" when it is absent.
                wheelDatePickDialog.setTitle(title);
                wheelDatePickDialog.show();
            }
        });

    }


    @JavascriptInterface
    public void preloadCRNInstanceForBusiness(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29732, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "preloadCRNInstanceForBusiness";
        permissionIsGranted(TAG, methodName);
    }

    @JavascriptInterface
    public void preloadRunCRNApplication(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29733, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "preloadRunCRNApplication";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        final H5URLCommand urlCommand = new H5URLCommand(url);
        // Parsed on the bridge thread, while the activity and URL checks below run on mHandler's
        // thread.
        final JSONObject argumentsDict = urlCommand.getArgumentsDict();
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29746, new Class[0]).isSupported) {
                    return;
                }
                // Each failure before the launch answers with an empty string in place of an
                // instance id: no activity, an activity that does not implement
                // ActivityIdentifyInterface, or an empty "crnurl".
                if (H5BusinessPluginBase.this.parentActivity == null) {
                    H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), "");
                    return;
                }

                ActivityIdentifyInterface activity =
                        H5BusinessPluginBase.this.parentActivity instanceof ActivityIdentifyInterface ? (ActivityIdentifyInterface) H5BusinessPluginBase.this.parentActivity
                                : null;
                if (activity == null) {
                    H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), "");
                    return;
                }

                // A JSONException, such as a missing "crnurl" key or a "paramJSON" that is not an
                // object, is only printed, and the page gets no callback.
                try {
                    String crnURLString = argumentsDict.getString("crnurl");
                    if (TextUtils.isEmpty(crnURLString)) {
                        H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), "");
                        return;
                    }
                    com.alibaba.fastjson.JSONObject paramJSON = null;
                    // paramJSON is serialised from org.json and re-parsed with fastjson because
                    // runCRNApplication takes a fastjson JSONObject. It stays null when the key is
                    // absent.
                    if (argumentsDict.has("paramJSON")) {
                        String jsonString = argumentsDict.getJSONObject("paramJSON").toString();
                        paramJSON = JSON.parseObject(jsonString);
                    }
                    CRNURL crnurl = new CRNURL(crnURLString);
                    // The string returned by runCRNApplication is passed to the page as the
                    // callback result.
                    String uuid = CRNInstanceManagerV2.getInstance().runCRNApplication(activity, crnurl, paramJSON);
                    H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void checkAppPackageInfo(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29713, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "checkAppPackageInfo";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        // After the permission check, answers with a null result without reading any arguments.
        callBackToH5(urlCommand.getCallbackTagName(), null);


    }

    /**
     * 校验businessCode,通过businessCode找到具体的实现类，来执行业务需求.
     *
     * @param url
     */
    @JavascriptInterface
    public void doBusinessJob(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29725, new Class[]{String.class}).isSupported) {
            return;
        }
        String methodName = "doBusinessJob";
        if (!permissionIsGranted(TAG, methodName)) {
            return;
        }

        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29753, new Class[0]).isSupported) {
                    return;
                }
                JSONObject jsonDict = urlCommand.getArgumentsDict();
                // Missing arguments end the call with no callback.
                if (jsonDict == null) {
                    return;
                }
                // businessType defaults to 0 and selects the job implementation, and businessCode
                // selects the action within that job. sequenceId is echoed in the reply so the
                // page can match it to this request.
                int businessType = jsonDict.optInt("businessType", 0);// 业务类型
                String businessCode = jsonDict.optString("businessCode", "");// 具体结果的code
                final String sequenceId = jsonDict.optString("sequenceId", "");// 序列
                JSONObject jsonParam = jsonDict.optJSONObject("jsonParam");// 参数


                H5BusinessJob businessJob = null;
                // With no jsonParam, the job is never looked up, so the call falls through to the
                // "(-201)" reply.
                if (jsonParam != null) {
                    // 通过hybrid的相关配置来找执行类
                    businessJob = HybridConfigV2.getHybridBusinessConfig().getBusinessJob(businessType);
                }

                if (businessJob != null) {
                    try {
                        // The job receives h5Fragment when it is set, otherwise mfragment. Its
                        // result may arrive later through the listener, which passes it to
                        // callbackBusinessResultToH5.
                        businessJob.doBusinessJob(businessCode, H5BusinessPluginBase.this.h5Fragment != null ? H5BusinessPluginBase.this.h5Fragment : mfragment, jsonParam, new H5BusinessJob.BusinessResultListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void businessResult(H5BusinessJob.eBusinessResultCode resultCode, JSONObject callbackJson, String errMessage) {
                                if (PatchProxy.proxy(new Object[]{resultCode, callbackJson, errMessage}, this, changeQuickRedirect, false, 29754, new Class[]{H5BusinessJob.eBusinessResultCode.class, JSONObject.class, String.class}).isSupported) {
                                    return;
                                }
                                H5BusinessPluginBase.this.callbackBusinessResultToH5(sequenceId, urlCommand.getCallbackTagName(), resultCode, callbackJson, errMessage);
                            }
                        });
                    } catch (Exception e) {

                    }
                } else {// businessType不支持
                    H5BusinessPluginBase.this.callBackToH5(urlCommand.getCallbackTagName(), "(-201) businessType不支持", null);
                }
            }
        });
    }

    /**
     * 返回结果给H5.
     *
     * @param sequenceId  序列
     * @param resultCode  返回结果码
     * @param callbackSelectorName    call back selector
     * @param jsonResult  返回结果json
     * @param errResult   错误信息
     */
    private void callbackBusinessResultToH5(final String sequenceId, final String callbackSelectorName, H5BusinessJob.eBusinessResultCode resultCode, final JSONObject jsonResult, String errResult) {
        if (PatchProxy.proxy(new Object[]{sequenceId, callbackSelectorName, resultCode, jsonResult, errResult}, this, changeQuickRedirect, false, 29726, new Class[]{String.class, String.class, H5BusinessJob.eBusinessResultCode.class, JSONObject.class, String.class}).isSupported) {
            return;
        }
        // Without a callback name, nothing is sent.
        if (StringUtil.emptyOrNull(callbackSelectorName)) {
            return;
        }
        // The result object, which may be the caller's own jsonResult, gains a "sequenceId" entry
        // before it is sent.
        final JSONObject resultJson = jsonResult == null ? new JSONObject() : jsonResult;
        try {
            resultJson.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An error message takes precedence over the result code: errResult "timeout" gives
        // "(-204)timeout". Otherwise a non-success code is described by getBusinessResultCodeDesc,
        // so BusinessResultCode_Faild gives "(-203) 业务处理失败", and success sends a null error.
        if (!StringUtil.emptyOrNull(errResult)) {
            callbackToH5InMainThread(callbackSelectorName, "(-204)" + errResult, resultJson);
        } else if (resultCode != H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess) {
            callbackToH5InMainThread(callbackSelectorName, getBusinessResultCodeDesc(resultCode), resultJson);
        } else {
            callbackToH5InMainThread(callbackSelectorName, null, resultJson);
        }

    }

    private void callbackToH5InMainThread(final String callbackSelectorName, final String errorCode, final JSONObject resultJson) {
        if (PatchProxy.proxy(new Object[]{callbackSelectorName, errorCode, resultJson}, this, changeQuickRedirect, false, 29727, new Class[]{String.class, String.class, JSONObject.class}).isSupported) {
            return;
        }
        // The reply is posted to mHandler rather than sent on whatever thread the job's listener
        // was called from.
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29756, new Class[0]).isSupported) {
                    return;
                }
                H5BusinessPluginBase.this.callBackToH5(callbackSelectorName, errorCode, resultJson);
            }
        });
    }

    /**
     * 转化业务结果码为中文.
     *
     * @param resultCode
     * @return
     */
    private String getBusinessResultCodeDesc(H5BusinessJob.eBusinessResultCode resultCode) {
        // Null, and any code other than the two below, map to "". callbackBusinessResultToH5 never
        // passes the success code here.
        String codeDesc = "";
        if (resultCode == null) {
            return codeDesc;
        }

        if (resultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
            codeDesc = "(-202) businessCode不支持";
        } else if (resultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild) {
            codeDesc = "(-203) 业务处理失败";
        }
        return codeDesc;
    }

    /**
     * this method is to change jsonObject to hashMap
     *
     * @param jsonObject
     * @return HashMap<String, Object>
     */

    private HashMap<String, Object> hashMapFromJSONObject(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 29722, new Class[]{JSONObject.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, Object>) proxyResult.result;
        }
        // A null input returns null, unlike getMapFromJson. Every value is stored through
        // toString, so {"n":2} yields "2". A JSONException stops the loop, and the entries read so
        // far are returned.
        if (jsonObject == null) {
            return null;
        }
        HashMap<String, Object> tags = new HashMap<String, Object>();
        Iterator keys = jsonObject.keys();
        if (keys != null) {
            try {
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = jsonObject.get(key).toString();
                    tags.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tags;
    }

}
