/*
 * Exposes native features to web pages in a hybrid WebView through @JavascriptInterface methods:
 * each one parses its command string into an H5URLCommand, reads the argument JSON and answers
 * through callBackToH5 under the command's callback tag. Most handlers post their work onto
 * mHandler, so dialogs, bus calls and replies run from that handler's queue rather than from the
 * JavaScript bridge thread. Two flows span more than one call. Invoice title selection keeps its
 * tag in selectInvoiceTitleCallbackName until the bus listener or emptyInvoiceTitleCallback
 * replies, and contact picking keeps its tag in chooseContactFromAddressbookCallbackName for
 * callbackAddressToHybrid. The tracking handlers turn JSON tags into maps, add the product name,
 * and send nothing when the hybrid business config blocks that product. Most methods first ask
 * PatchProxy whether a redirect handles the call and return early if so.
 */
package com.elvalio.base.hybrid.plugin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.wheel.CombWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.OnWheelPickerCallback;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.basebusiness.utils.ContactsUtil;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.util.ContactPermissionUtilFix;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;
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

/**
 * H5业务插件
 */
public class H5BusinessPlugin extends H5Plugin implements H5BusinessEventListener {
    public static final String TAG = "Business_a";

    /**
     * Static redirect hook passed to PatchProxy.proxy at the top of the guarded methods. When the
     * proxy result reports isSupported, the method returns at once, handing back
     * proxyResult.result where it has a return value, and its own body does not run. Each
     * anonymous class below declares its own field of the same name for the same purpose.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Callback tag of the invoice title request that is waiting for an answer. chooseInvoiceTitle
     * sets it on the handler thread, and both mChooseInvoiceTitleCallback and
     * emptyInvoiceTitleCallback reset it to null once they have replied, so a second reply for the
     * same request would go to a null tag.
     */
    private String selectInvoiceTitleCallbackName = null;
    /**
     * Callback tag of the latest address book request. chooseContactFromAddressbook sets it before
     * the permission dialog appears, and callbackAddressToHybrid reads it. The code here does not
     * reset it after a reply, so it keeps the last tag until the next request overwrites it.
     */
    private String chooseContactFromAddressbookCallbackName = null;
    /**
     * Result listener handed to Bus for "myctrip/choose_invoice_title". It copies the first result
     * object, a fastjson JSONObject, into an org.json object for the page. The source key "title"
     * is renamed to "selectedInvoiceTitle" and the other keys keep their names. After replying, it
     * clears the fragment's invoice title tag and the stored callback name.
     */
    private BusObject.AsyncCallResultListener mChooseInvoiceTitleCallback = new BusObject.AsyncCallResultListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void asyncCallResult(String s, Object... objects) {
            if (PatchProxy.proxy(new Object[]{s, objects}, this, changeQuickRedirect, false, 4022, new Class[]{String.class, Object[].class}).isSupported) {
                return;
            }
            com.alibaba.fastjson.JSONObject jsonObject;
            JSONObject json = new JSONObject();
            try {
                // Only objects[0] is read. A null first element skips the copy, and the page then
                // receives an empty JSON object.
                jsonObject = ((com.alibaba.fastjson.JSONObject) objects[0]);
                if (jsonObject != null) {
                    // fastjson getString yields null for a missing key, and org.json put with a
                    // null value removes the key. A result that has only a title therefore reaches
                    // the page as {"selectedInvoiceTitle": ...} with the other fields absent, not
                    // set to null.
                    json.put("selectedInvoiceTitle", jsonObject.getString("title"));
                    json.put("taxpayerNumber", jsonObject.getString("taxpayerNumber"));
                    json.put("inforID", jsonObject.getString("inforID"));
                    json.put("titleType", jsonObject.getString("titleType"));
                    json.put("socialCreditCode", jsonObject.getString("socialCreditCode"));
                    json.put("companyAddress", jsonObject.getString("companyAddress"));
                    json.put("companyTelephone", jsonObject.getString("companyTelephone"));
                    json.put("bankName", jsonObject.getString("bankName"));
                    json.put("bankAccount", jsonObject.getString("bankAccount"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply goes out even after a JSONException, carrying whatever fields were put
            // before the failure.
            callBackToH5(selectInvoiceTitleCallbackName, json);
            h5Fragment.setInvoiceTitleFragmentTAG("");
            // The name is cleared only after the reply, because callBackToH5 needs it as the
            // target tag.
            selectInvoiceTitleCallbackName = null;
        }
    };
    /**
     * 防止频繁触发选择器
     */
    private long mPickerLastTime = 0L;

    public H5BusinessPlugin() {
    }

    public H5BusinessPlugin(H5Fragment fragment) {
        super(fragment);
    }

    public H5BusinessPlugin(H5WebView webview) {
        super(webview);
    }

    /**
     * Static accessor that lets the Runnable in chooseInvoiceTitle pass this instance's listener
     * to Bus.asyncCallData.
     */
    static BusObject.AsyncCallResultListener getChooseInvoiceTitleCallback(H5BusinessPlugin x0) {
        return x0.mChooseInvoiceTitleCallback;
    }

    /**
     * Turns a JSON object into a map of strings, converting each value with optString and a
     * fallback of "". For example, {"a":1,"b":true} becomes {"a":"1","b":"true"}, and a nested
     * object becomes its JSON text. A null input returns null. trackUBTJSLog uses this for its
     * tags.
     */
    private static HashMap<String, String> JSONObjectToHashMap(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 4013, new Class[]{JSONObject.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, String>) proxyResult.result;
        }
        if (jsonObject == null) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.optString(key, "");
            hashMap.put(key, value);
        }

        return hashMap;
    }

    /**
     * 为埋点参数追加产品名
     */
    private Map<String, Object> appendProductName(Map<String, ?> map) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 4007, new Class[]{Map.class});
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        if (map != null) {
            hashMap.putAll(map);
        }

        // A plugin attached only to a web view has no h5Fragment, so its tags go out without a
        // product name.
        if (h5Fragment != null && h5Fragment.getLoadURL() != null) {
            hashMap.put("__product_name", PackageUtil.getHybridModuleNameByURL(h5Fragment.getLoadURL()));
        }

        return hashMap;
    }

    /**
     * Static getter and setter for the pending invoice tag, for use by the nested classes.
     */
    static String getSelectInvoiceTitleCallbackName(H5BusinessPlugin x0) {
        return x0.selectInvoiceTitleCallbackName;
    }

    static void setSelectInvoiceTitleCallbackName(H5BusinessPlugin x0, String x1) {
        x0.selectInvoiceTitleCallbackName = x1;
    }

    /**
     * Sends a business job's result to the page under tagName, adding "sequenceId" to the payload
     * so the page can match the reply to its request. An empty or null tagName sends nothing. A
     * non-null obj from the job is changed in place rather than copied.
     */
    private void callbackBusinessResultToH5(final String sequenceId, final String tagName, final H5BusinessJob.eBusinessResultCode businessResultCode, final JSONObject obj, final String errorMsg) {
        if (PatchProxy.proxy(new Object[]{sequenceId, tagName, businessResultCode, obj, errorMsg}, this, changeQuickRedirect, false, 4010, new Class[]{String.class, String.class, H5BusinessJob.eBusinessResultCode.class, JSONObject.class, String.class}).isSupported) {
            return;
        }
        if (! StringUtil.emptyOrNull(tagName)) {
            JSONObject objResult;
            if (obj !=null) {
                objResult = obj;
            } else {
                objResult= new JSONObject();
            }
            try {
                objResult.put("sequenceId", sequenceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The error text is chosen in a fixed order. A non-empty errorMsg wins and gets the
            // "(-204)" prefix, so "timeout" becomes "(-204)timeout". Next, any result code other
            // than success is turned into its description. Only a success code with no message
            // sends a null error.
            if (! StringUtil.emptyOrNull(errorMsg)) {
                final String errMsg = "(-204)" + errorMsg;
                callbackToH5InMainThread(tagName, errMsg, objResult);
            } else if(businessResultCode != H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess){
                final String errMsg = getBusinessResultCodeDesc(businessResultCode);
                callbackToH5InMainThread(tagName, errMsg, objResult);
            } else {
                final String errMsg = null;
                callbackToH5InMainThread(tagName, errMsg, objResult);
            }
        }
    }

    /**
     * Defers callBackToH5 to mHandler, so the reply goes out from the handler's queue whatever
     * thread the business job reported on. The captured arguments are final so the Runnable can
     * use them later.
     */
    private void callbackToH5InMainThread(final String tagName, final String errorCode, final JSONObject obj){
        if (PatchProxy.proxy(new Object[]{tagName, errorCode, obj}, this, changeQuickRedirect, false, 4009, new Class[]{String.class, String.class, JSONObject.class}).isSupported) {
            return;
        }
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4023, new Class[0]).isSupported) {
                    return;
                }
                callBackToH5(tagName, errorCode, obj);
            }
        });
    }

    /**
     * Static bridges like this one and the three below let the anonymous Runnables and listeners
     * reach private methods through an explicit plugin instance.
     */
    static Map appendProductNameTo(H5BusinessPlugin x0, Map x1) {
        return x0.appendProductName(x1);
    }

    static void callbackBusinessResultTo(H5BusinessPlugin x0, String x1, String x2, H5BusinessJob.eBusinessResultCode x3, JSONObject x4, String x5) {
        x0.callbackBusinessResultToH5(x1, x2, x3, x4, x5);
    }

    static HashMap toMapFromJson(H5BusinessPlugin x0, JSONObject x1) {
        return x0.getMapFromJson(x1);
    }

    static HashMap toHashMapFromJson(H5BusinessPlugin x0, JSONObject x1) {
        return x0.hashMapFromJSONObject(x1);
    }

    /**
     * Maps a failure code to the text the page receives: "(-202) businessCode不支持" for an unknown
     * business code and "(-203) 业务处理失败" for a failed job. A null code, a success code or any other
     * code gives an empty string. In callbackBusinessResultToH5, an unlisted failure code
     * therefore sends an empty error string rather than null.
     */
    private String getBusinessResultCodeDesc(H5BusinessJob.eBusinessResultCode eBusinessResultCode) {
        String description = "";
        if (eBusinessResultCode == null) {
            return description;
        } else {
            if (eBusinessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
                description = "(-202) businessCode不支持";
            }else if (eBusinessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild) {
                description = "(-203) 业务处理失败";
            }
            return description;
        }
    }

    @NonNull
    private HashMap<String, Object> getMapFromJson(final JSONObject json) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 4004, new Class[]{JSONObject.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, Object>) proxyResult.result;
        }
        HashMap<String, Object> result = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            if (keys != null) {
                try {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        result.put(key, json.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Like getMapFromJson, but it stores each value's toString(), so {"n":2,"o":{"x":1}} becomes
     * {"n":"2","o":"{\"x\":1}"}. Unlike getMapFromJson, a null input returns null. sendUBTMetrics
     * and sendUBTTrace use it, and appendProductName then treats that null as an empty map.
     */
    private HashMap<String, String> hashMapFromJSONObject(final JSONObject json) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 4002, new Class[]{JSONObject.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, String>) proxyResult.result;
        }
        if (json == null) {
            return null;
        } else {
            HashMap<String, String> result = new HashMap<>();
            Iterator<String> keys = json.keys();
            if (keys != null) {
                try {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        result.put(key, json.get(key).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * trackUBTJSLogV2调用
     */
    private static HashMap<String, Object> jsonObjectToMap(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 4016, new Class[]{JSONObject.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, Object>) proxyResult.result;
        }
        if (jsonObject == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();

        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.opt(key));
            }
        } catch(Exception e) {
            LogUtil.d("H5BusinessPlugin", "JSONObjectToMap exception", e);
        }

        return map;
    }

    /**
     * Sends a remarketing trace named "o_remarking_hybrid" with the page id under "page_id". The
     * tags first pass through appendRemarketingParams. An empty or null pageId sends nothing.
     */
    private static void logHybridMarketing(String pageId, Map<String, Object> tags) {
        if (PatchProxy.proxy(new Object[]{pageId, tags}, null, changeQuickRedirect, true, 3995, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        if (!StringUtil.emptyOrNull(pageId)) {
            Map<String, Object> paramsContainer = UBTLogPrivateUtil.appendRemarketingParams(tags);
            paramsContainer.put("page_id", pageId);
            UBTMobileAgent.getInstance().trace("o_remarking_hybrid", paramsContainer);
        }
    }

    /**
     * Same as logHybridMarketing, but the page id goes under "url" and the trace is named
     * "o_remarking". logGoogleRemarking calls it with null tags when the page gives no user info.
     */
    private static void logPage4Hybrid(String pageId, Map<String, Object> tags) {
        if (PatchProxy.proxy(new Object[]{pageId, tags}, null, changeQuickRedirect, true, 3996, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        if (!StringUtil.emptyOrNull(pageId)) {
            Map<String, Object> paramsContainer = UBTLogPrivateUtil.appendRemarketingParams(tags);
            paramsContainer.put("url", pageId);
            UBTMobileAgent.getInstance().trace("o_remarking", paramsContainer);
        }
    }

    /**
     * Reads a contact's name and number from a picker URI and shapes them as {"name": name,
     * "phoneList": [{"电话": number}]}. putOpt leaves "name" out when it is null. put with a null
     * number removes the phone key, so that list then holds one empty object. JSON errors are
     * logged and the partly built object is still returned.
     */
    public static JSONObject wrapContactJson(Context context, Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, uri}, null, changeQuickRedirect, true, 3999, new Class[]{Context.class, Uri.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject retJson = new JSONObject();
        // The contact lookup here runs before the try block, so only errors from building the JSON
        // are caught below.
        Map<String, String> map = ContactsUtil.getConstactNameAndNum(context, uri);

        try {
            String number = map.get("tel");
            String name = map.get("username");
            retJson.putOpt("name", name);
            JSONArray jsonArray = new JSONArray();

            JSONObject phoneObject = new JSONObject();
            phoneObject.put("电话", number);
            jsonArray.put(phoneObject);
            retJson.put("phoneList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->" + "JSON Exception");
        }

        LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON :" + retJson.toString());
        return retJson;
    }

    /**
     * Produces the same JSON shape as wrapContactJson, with the contact lookup placed inside the
     * try block. The catch handles only JSONException.
     */
    public static JSONObject wrapContactJsonNotV2(Context context, Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, uri}, null, changeQuickRedirect, true, 3998, new Class[]{Context.class, Uri.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject retJson = new JSONObject();

        try {
            Map<String, String> map = ContactsUtil.getConstactNameAndNum(context, uri);
            String num = map.get("tel");
            String name = map.get("username");
            retJson.putOpt("name", name);
            JSONArray jsonArray = new JSONArray();

            JSONObject phoneObject = new JSONObject();
            phoneObject.put("电话", num);
            jsonArray.put(phoneObject);
            retJson.put("phoneList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->" + "JSON Exception");
        }

        LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON :" + retJson.toString());
        return retJson;
    }

    @Override
    public void callbackAddressToHybrid(Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 3997, new Class[]{Uri.class}).isSupported) {
            return;
        }
        if (uri == null) {
            callBackToH5(chooseContactFromAddressbookCallbackName, null);
        } else {
            callBackToH5(chooseContactFromAddressbookCallbackName, wrapContactJson(h5Activity, uri));
        }
    }

    @JavascriptInterface
    public void checkAppPackageInfo(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 3993, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        H5URLCommand urlCommand = new H5URLCommand(command);
        callBackToH5(urlCommand.getCallbackTagName(), null);
    }

    @JavascriptInterface
    public void chooseContactFromAddressbook(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4000, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand urlCommand = new H5URLCommand(command);
        // The tag is stored before the dialog so that the later picker result can reach
        // callbackAddressToHybrid. The refusal path uses urlCommand's tag directly.
        this.chooseContactFromAddressbookCallbackName = urlCommand.getCallbackTagName();
        if (h5Activity != null) {
            ContactPermissionUtilFix.showPermissionDialog(h5Activity, new IBaseDialogInterface.IbuttonOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4040, new Class[0]).isSupported) {
                        return;
                    }
                    readContact();
                }
            }, new IBaseDialogInterface.IbuttonOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4041, new Class[0]).isSupported) {
                        return;
                    }
                    callBackToH5(urlCommand.getCallbackTagName(), "No Permissions", null);
                }
            });
        }
    }

    @JavascriptInterface
    @SuppressLint("NewApi")
    public void chooseInvoiceTitle(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 3988, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4038, new Class[0]).isSupported) {
                    return;
                }
                selectInvoiceTitleCallbackName = cmd.getCallbackTagName();
                JSONObject jsonObject = cmd.getArgumentsDict();
                String selectedInvoiceTitle = jsonObject != null ? jsonObject.optString("selectedInvoiceTitle", "") : "";
                // Without both a fragment and an activity the bus call is skipped. The tag then
                // stays set and no reply is sent.
                if (h5Fragment!=null && h5Activity != null) {
                    Bus.asyncCallData(h5Activity, "myctrip/choose_invoice_title", getChooseInvoiceTitleCallback(H5BusinessPlugin.this), selectedInvoiceTitle);
                }

            }
        });
    }

    @Override
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3984, new Class[0]).isSupported) {
            return;
        }
        super.clear();
    }

    @JavascriptInterface
    public void doBusinessJob(final String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4011, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4024, new Class[0]).isSupported) {
                    return;
                }
                JSONObject jsonObject = cmd.getArgumentsDict();
                if (jsonObject!=null) {
                    // Missing fields default to type 0, which is not supported, and to an empty
                    // code and sequence id.
                    int businessType = jsonObject.optInt("businessType", 0);
                    String businessCode = jsonObject.optString("businessCode", "");
                    final String sequenceId = jsonObject.optString("sequenceId", "");
                    JSONObject jsonParam = jsonObject.optJSONObject("jsonParam");
                    H5BusinessJob businessJob = null;
                    // Without a "jsonParam" object nothing is looked up and the page gets no
                    // reply, even for an unknown type.
                    if (jsonParam!=null) {
                        switch(businessType) {
                            case 1:
                                businessJob = new H5CommonBusinessJob();
                                break;
                            case 2:
                                businessJob = (H5BusinessJob) Bus.callData(null, "hotel/hybridBusinessJob");
                                break;
                            case 3:
                                businessJob = (H5BusinessJob)Bus.callData(null, "flight/hybridBusinessJob");
                                break;
                            case 4:
                                businessJob = (H5BusinessJob)Bus.callData(null, "payment/hybridBusinessJob");
                                break;
                            case 5:
                                businessJob = (H5BusinessJob)Bus.callData(null, "train/hybridBusinessJob");
                                break;
                            case 6:
                                businessJob = (H5BusinessJob)Bus.callData(null, "destination/hybridBusinessJob");
                                break;
                            case 7:
                                businessJob = (H5BusinessJob)Bus.callData(null, "schedule/hybridBusinessJob");
                                break;
                            case 8:
                                businessJob = (H5BusinessJob)Bus.callData(null, "chat/hybridBusinessJob");
                                break;
                            case 9:
                                businessJob = (H5BusinessJob)Bus.callData(null, "tour/hybridBusinessJob");
                                break;
                            default:
                                // Any type outside 1 to 9 answers at once with "(-201)
                                // businessType不支持" and runs no job.
                                callBackToH5(cmd.getCallbackTagName(), "(-201) businessType不支持", null);
                        }
                    }

                    // Bus.callData may give back null when no module answers that key. In that
                    // case the job is skipped without a reply.
                    if (businessJob != null) {
                        try {
                            if (h5Fragment != null) {
                            // Each job gets a listener that forwards the result code, payload and
                            // error message along with the request's sequenceId and callback tag.
                            businessJob.doBusinessJob(businessCode, h5Fragment, jsonParam, new H5BusinessJob.BusinessResultListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void businessResult(H5BusinessJob.eBusinessResultCode businessResultCode, JSONObject obj, String errorMsg) {
                                    if (PatchProxy.proxy(new Object[]{businessResultCode, obj, errorMsg}, this, changeQuickRedirect, false, 4025, new Class[]{H5BusinessJob.eBusinessResultCode.class, JSONObject.class, String.class}).isSupported) {
                                        return;
                                    }
                                    callbackBusinessResultTo(H5BusinessPlugin.this, sequenceId, cmd.getCallbackTagName(), businessResultCode, obj, errorMsg);
                                }
                            });
                            } else {
                            // When there is no h5Fragment, the job receives mfragment as its host
                            // fragment instead. Exceptions thrown by either call are caught and
                            // dropped, so the page gets no reply in that case.
                            businessJob.doBusinessJob(businessCode, mfragment, jsonParam, new H5BusinessJob.BusinessResultListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void businessResult(H5BusinessJob.eBusinessResultCode businessResultCode, JSONObject obj, String errorMsg) {
                                    if (PatchProxy.proxy(new Object[]{businessResultCode, obj, errorMsg}, this, changeQuickRedirect, false, 4026, new Class[]{H5BusinessJob.eBusinessResultCode.class, JSONObject.class, String.class}).isSupported) {
                                        return;
                                    }
                                    callbackBusinessResultTo(H5BusinessPlugin.this, sequenceId, cmd.getCallbackTagName(), businessResultCode, obj, errorMsg);
                                }
                            });
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }
        });
    }

    @Override
    public void emptyInvoiceTitleCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3987, new Class[0]).isSupported) {
            return;
        }
        callBackToH5(this.selectInvoiceTitleCallbackName, null);
        this.selectInvoiceTitleCallbackName = null;
    }

    @JavascriptInterface
    public void getABTestingInfo(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4012, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4027, new Class[0]).isSupported) {
                    return;
                }

                JSONObject jsonObject = cmd.getArgumentsDict();
                JSONObject argumentJson = null;
                if (jsonObject!=null) {
                    String expCode = jsonObject.optString("expCode", "");
                    // The optional "statisticsMeta" object becomes a raw-valued map that is passed
                    // along with the experiment code.
                    JSONObject statisticsMetaDict = jsonObject.optJSONObject("statisticsMeta");
                    HashMap<String, Object> statisticsMeta = null;
                    if (statisticsMetaDict!=null) {
                        statisticsMeta = new HashMap<String, Object>();
                        Iterator<String> iterator = statisticsMetaDict.keys();
                        String key;
                        Object value;
                        while(iterator.hasNext()) {
                            // Keys are trimmed before lookup. A key written as " a " is therefore
                            // fetched as "a", and if "a" does not exist get throws, the exception
                            // is caught and that entry is skipped.
                            key = iterator.next().trim();

                            try {
                                value = statisticsMetaDict.get(key);
                                statisticsMeta.put(key, value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // An absent "expCode" is looked up as the empty string.
                    CtripABTestingManager.CtripABTestResultModel model = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode, statisticsMeta);
                    if (model!=null) {
                        argumentJson = new JSONObject();

                        try {
                            argumentJson.put("ExpCode", model.expCode);
                            argumentJson.put("BeginTime", model.beginTime);
                            argumentJson.put("EndTime", model.endTime);
                            argumentJson.put("ExpVersion", model.expVersion);
                            argumentJson.put("ExpDefaultVersion", model.expDefaultVersion);
                            argumentJson.put("State", model.state);
                            argumentJson.put("Attrs", model.attrs);
                            argumentJson.put("ExpResult", model.expResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callBackToH5(cmd.getCallbackTagName(), argumentJson);

            }
        });
    }

    @JavascriptInterface
    public void getDeviceInfo(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 3990, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        H5URLCommand cmd = this.urlCommand = new H5URLCommand(command);
        if (h5Fragment != null) {
            h5Fragment.checkPermissions(3, new String[]{"android.permission.READ_PHONE_STATE"});
        }
        callBackToH5(cmd.getCallbackTagName(), new JSONObject());
    }

    @Override
    public void getDeviceInfoByFragment(H5URLCommand command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 3991, new Class[]{H5URLCommand.class}).isSupported) {
            return;
        }
        callBackToH5(command.getCallbackTagName(), DeviceInfoUtil.getDeviceInfo());
    }

    @JavascriptInterface
    public void getMobileConfig(final String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4019, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(command);
        final JSONObject arguments = cmd.getArgumentsDict();
        this.mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4034, new Class[0]).isSupported) {
                    return;
                }

                String category = null;

                try {
                    // getString throws when "category" is absent. The catch leaves category null,
                    // which leads to the error reply below.
                    category = arguments != null ? arguments.getString("category") : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (StringUtil.emptyOrNull(category)) {
                    callBackToH5(cmd.getCallbackTagName(), "(-404)category参数为空", null);

                } else {

                    HashMap mobileModel;
                    CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
                    mobileModel = new HashMap();
                    if (mobileConfigModel!=null) {
                        mobileModel.put("content", mobileConfigModel.configContent);
                        callBackToH5(cmd.getCallbackTagName(), mobileModel);
                    } else {
                        // 当业务请求的category不存在时，客户端callback给H5返回 content: null
                        mobileModel.put("content", null);
                        callBackToH5(cmd.getCallbackTagName(), mobileModel);
                    }

                }
            }
        });
    }

    @JavascriptInterface
    public void logGoogleRemarking(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 3994, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        H5URLCommand urlCommand = new H5URLCommand(command);
        JSONObject jsonObject = urlCommand.getArgumentsDict();
        if (jsonObject!=null) {
            JSONObject userInfoObject = jsonObject.optJSONObject("userInfo");
            String screenName = jsonObject.optString("screenName", "");
            screenName = PackageFilePath.getRelativeFilePath(screenName);
            // userInfo present with an empty screenName logs nothing, the same as when both are
            // missing.
            if (userInfoObject!=null) {
                if (!StringUtil.emptyOrNull(screenName)) {
                    Map<String, Object> tags = this.getMapFromJson(userInfoObject);
                    logHybridMarketing(screenName, tags);
                }
            } else if (!StringUtil.emptyOrNull(screenName)) {
                logPage4Hybrid(screenName, null);
            }
        }
    }

    @JavascriptInterface
    public void openAlipay(final String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4018, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        JSONObject argumentJson = cmd.getArgumentsDict();
        if (argumentJson!=null) {
            // optString returns "" for a missing key, so an absent "payInfo" leads to the null
            // reply below instead of a pay call.
            final String payInfo = argumentJson.optString("payInfo");
            Thread payThread = new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4031, new Class[0]).isSupported) {
                        return;
                    }
                    if (!TextUtils.isEmpty(payInfo)) {

                        // The SDK is given the current foreground activity from
                        // FoundationContextHolder, not h5Activity.
                        PayTask pay = new PayTask(FoundationContextHolder.getCurrentActivity());
                        final String result = pay.pay(payInfo, true);
                        mHandler.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4032, new Class[0]).isSupported) {
                                    return;
                                }
                                callBackToH5(cmd.getCallbackTagName(), result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4033, new Class[0]).isSupported) {
                                    return;
                                }
                                callBackToH5(cmd.getCallbackTagName(), null);
                            }
                        });
                    }

                }
            };
            payThread.start();
        }
    }

    @JavascriptInterface
    public void preloadCRNInstanceForBusiness(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4021, new Class[]{String.class}).isSupported) {
            return;
        }
        H5URLCommand cmd = new H5URLCommand(command);
        final JSONObject arguments = cmd.getArgumentsDict();
        this.mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4037, new Class[0]).isSupported) {
                    return;
                }
                try {
                    String crnURLString = arguments.getString("crnUrl");
                    if (CRNURL.isCRNURL(crnURLString)) {
                        CRNURL crnurl = new CRNURL(crnURLString);
                        CRNInstanceManager.preloadReactInstanceBusiness(crnurl);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void readContact() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4001, new Class[0]).isSupported) {
            return;
        }
        Intent intent = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if (h5Fragment != null) {
            h5Fragment.startActivityForResult(intent, 65281);
        }
    }

    @Override
    public void readSMS(H5URLCommand urlCommand) {
    }

    @JavascriptInterface
    public void readVerificationCodeFromSMS(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 3992, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        H5URLCommand cmd = urlCommand = new H5URLCommand(command);
        JSONObject obj = new JSONObject();

        try {
            obj.put("verificationCode", "");
        } catch (Exception e) {
        }

        callBackToH5(cmd.getCallbackTagName(), obj);
    }

    @JavascriptInterface
    public void selectDate(final String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4020, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(command);
        final JSONObject arguments = cmd.getArgumentsDict();
        this.mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4035, new Class[0]).isSupported) {
                    return;
                }
                int minYear = 0;
                int maxYear = 0;
                long timestamp = -1L;

                String title;
                try {
                    minYear = Integer.parseInt(arguments.getString("minDisplayYear"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    maxYear = Integer.parseInt(arguments.getString("maxDisplayYear"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    timestamp = arguments.getLong("date");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    title = arguments.getString("title");
                } catch (Exception e) {
                    title = "";
                    e.printStackTrace();
                }

                final Calendar minCalendar = Calendar.getInstance();
                // Field 1 is Calendar.YEAR. The lower bound keeps today's month, day and time,
                // with only the year replaced by minYear.
                minCalendar.set(1, minYear);
                final Calendar maxCalendar = Calendar.getInstance();
                // The upper bound takes maxYear only when it is positive and above minYear.
                // Otherwise it stays at the current moment, so a missing "maxDisplayYear" caps the
                // picker at today.
                if (maxYear > minYear && maxYear > 0) {
                    maxCalendar.set(1, maxYear);
                }

                Calendar defaultDate = Calendar.getInstance();
                // -1 marks a missing "date". Any other value, including 0, becomes the initial
                // selection.
                if (timestamp != -1L) {
                    defaultDate.setTimeInMillis(timestamp);
                }
                CtripWheelDatePickDialog pickDialog = new CtripWheelDatePickDialog(h5Activity, defaultDate, minCalendar, maxCalendar, new CtripWheelDatePickDialog.OnDateChangedListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void birthDateChanged(int year, int monthOfYear, int dayOfMonth) {
                        if (PatchProxy.proxy(new Object[]{year, monthOfYear, dayOfMonth}, this, changeQuickRedirect, false, 4036, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                            return;
                        }
                        Calendar date = Calendar.getInstance();
                        // The listener's month is 1-based while Calendar months start at 0, so
                        // monthOfYear 3 is set as index 2. Hour, minute and second come from the
                        // current clock.
                        date.set(year, monthOfYear - 1, dayOfMonth);
                        callBackToH5(cmd.getCallbackTagName(), Double.valueOf(1.0D * (double) date.getTimeInMillis()));

                    }
                });
                pickDialog.setTitle(title);
                pickDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void sendUBTEvent(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4003, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        this.mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4042, new Class[0]).isSupported) {
                    return;
                }
                JSONObject jsonObject = cmd.getArgumentsDict();
                if (jsonObject!=null) {
                    String eventCode = jsonObject.optString("code", "");
                    JSONObject tagsJsonObject = jsonObject.optJSONObject("userInfo");
                    // A missing "userInfo" gives an empty map from getMapFromJson, so the tags
                    // then hold only the product name.
                    Map<String, Object> tags = appendProductNameTo(H5BusinessPlugin.this, toMapFromJson(H5BusinessPlugin.this, tagsJsonObject));
                    if (!HybridConfig.getHybridBusinessConfig().blockUBTLogByProductName(tags)) {
                        UBTLogUtil.logAction(eventCode, tags);
                        callBackToH5(cmd.getCallbackTagName(), null);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void sendUBTLog(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4005, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        this.mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4043, new Class[0]).isSupported) {
                    return;
                }
                JSONObject jsonObject = cmd.getArgumentsDict();
                if (jsonObject!=null) {
                    JSONObject tagsJsonObject = jsonObject.optJSONObject("tags");
                    toHashMapFromJson(H5BusinessPlugin.this, tagsJsonObject);
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendUBTMetrics(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4008, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        this.mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4045, new Class[0]).isSupported) {
                    return;
                }
                JSONObject jsonObject = cmd.getArgumentsDict();
                if (jsonObject!=null) {
                    JSONObject tagsJsonObject = jsonObject.optJSONObject("tags");
                    String eventCode = jsonObject.optString("metricsName", "");
                    double value = jsonObject.optDouble("numValue", 0.0D);
                    Map<String, Object> tags = appendProductNameTo(H5BusinessPlugin.this, toHashMapFromJson(H5BusinessPlugin.this, tagsJsonObject));
                    if (!HybridConfig.getHybridBusinessConfig().blockUBTLogByProductName(tags)) {
                        UBTLogUtil.logMetric(eventCode, Double.valueOf(value), tags);
                        callBackToH5(cmd.getCallbackTagName(), null);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void sendUBTTrace(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4006, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        this.mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4044, new Class[0]).isSupported) {
                    return;
                }
                JSONObject jsonObject = cmd.getArgumentsDict();
                if (jsonObject!=null) {
                    JSONObject tagsJsonObject = jsonObject.optJSONObject("tags");
                    String eventCode = jsonObject.optString("traceName", "");
                    Map<String, Object> tags = appendProductNameTo(H5BusinessPlugin.this, toHashMapFromJson(H5BusinessPlugin.this, tagsJsonObject));
                    if (!HybridConfig.getHybridBusinessConfig().blockUBTLogByProductName(tags)) {
                        UBTLogUtil.logTrace(eventCode, tags);
                        callBackToH5(cmd.getCallbackTagName(), null);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void showPickerView(final String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4017, new Class[]{String.class}).isSupported) {
            return;
        }
        if (System.currentTimeMillis() - mPickerLastTime < 500) return;
        // The time is recorded before the arguments are checked, so even a call without arguments
        // starts a new 500 ms window.
        mPickerLastTime = System.currentTimeMillis();

        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        JSONObject arg = cmd.getArgumentsDict();
        if (arg!=null) {
            final JSONObject rawDataDic = arg.optJSONObject("rawDataDic");
            final JSONObject sortDataDic = arg.optJSONObject("sortDataDic");
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4028, new Class[0]).isSupported) {
                        return;
                    }
                    // When "rawDataDic" is missing, the page gets a null reply and no dialog
                    // appears.
                    if (rawDataDic == null) {
                        callBackToH5(cmd.getCallbackTagName(), null);
                    } else {
                        try {
                            final Dialog dlg = new Dialog(h5Activity, R.style.WheelPickerDialogStyle);
                            final CombWheelPickerView view = (CombWheelPickerView) View.inflate(h5Activity,
                                    R.layout.common_wheel_picker_layout, null);
                            view.setMinimumWidth(2000);
                            view.setWheelDataJSON(rawDataDic, sortDataDic);
                            view.setOnWheelPickerCallback(new OnWheelPickerCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onWheelPickerSuccess(Map<String, String> map) {
                                    if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 4030, new Class[]{Map.class}).isSupported) {
                                        return;
                                    }
                                    // The reply is sent before the dialog closes, and the same
                                    // applies on cancel.
                                    callBackToH5(cmd.getCallbackTagName(), map);
                                    dlg.dismiss();
                                }

                                @Override
                                public void onWheelPickerCancel() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4029, new Class[0]).isSupported) {
                                        return;
                                    }
                                    callBackToH5(cmd.getCallbackTagName(), null);
                                    dlg.dismiss();
                                }
                            });
                            view.updatePickerView();
                            // The window is anchored to the bottom, and the content view is added
                            // at full width and wrapped height.
                            WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
                            lp.x = 0;
                            lp.y = -1000;
                            lp.gravity = Gravity.BOTTOM;
                            dlg.onWindowAttributesChanged(lp);
                            dlg.setCanceledOnTouchOutside(true);
                            dlg.setCancelable(true);
                            dlg.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            dlg.show();
                        } catch (Throwable e) {
                            // Any Throwable while building or showing the dialog still answers the
                            // page with null and logs the message.
                            callBackToH5(cmd.getCallbackTagName(), null);
                            LogUtil.e("H5BusinessPlugin hybrid WheelViewPicker exception broke: " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void showVoiceSearch(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 3989, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        final H5URLCommand cmd = new H5URLCommand(command);
        this.mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4039, new Class[0]).isSupported) {
                    return;
                }

                JSONObject jsonObject = cmd.getArgumentsDict();
                int businessType = jsonObject != null ? jsonObject.optInt("businessType", 0) : 0;
                if (h5Activity!=null) {
                    Bus.callData(h5Activity, "voice/showVoiceFromInquire", businessType);
                }
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void trackUBTJSLog(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4014, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        H5URLCommand urlCommand = new H5URLCommand(command);
        JSONObject jsonObject = urlCommand.getArgumentsDict();
        if (jsonObject!=null) {
            String code = jsonObject.optString("code", "");
            Map<String, Object> tags = appendProductName(JSONObjectToHashMap(jsonObject.optJSONObject("tags")));
            if (!HybridConfig.getHybridBusinessConfig().blockUBTLogByProductName(tags)) {
                Map<String, String> result = UBTLogPrivateUtil.trackJSLog(code, tags);
                if ("domain_lookup".equals(code)) {
                    callBackToH5(urlCommand.getCallbackTagName(), result);
                }
            }
        }
    }

    @JavascriptInterface
    public void trackUBTJSLogV2(String command) {
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 4015, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(command);
        H5URLCommand urlCommand = new H5URLCommand(command);
        JSONObject jsonObject = urlCommand.getArgumentsDict();
        if (jsonObject!=null) {
            String code = jsonObject.optString("code", "");
            JSONObject tagsJsonObject = jsonObject.optJSONObject("tags");
            Map<String, String> tags = UBTLogPrivateUtil.trackJSLogV2(code, jsonObjectToMap(tagsJsonObject),
                    tagsJsonObject != null ? tagsJsonObject.toString() : "");
            if ("domain_lookup".equals(code)) {
                callBackToH5(urlCommand.getCallbackTagName(), tags);
            }
        }
    }

    @Override
    public void init(H5Fragment h5Fragment) {
        if (PatchProxy.proxy(new Object[]{h5Fragment}, this, changeQuickRedirect, false, 3985, new Class[]{H5Fragment.class}).isSupported) {
            return;
        }
        h5Fragment.setBusinessEventListener(this);
    }

    @Override
    public void init(H5WebView h5WebView) {
        if (PatchProxy.proxy(new Object[]{h5WebView}, this, changeQuickRedirect, false, 3986, new Class[]{H5WebView.class}).isSupported) {
            return;
        }
        h5WebView.setBusinessEventListener(this);
    }
}
