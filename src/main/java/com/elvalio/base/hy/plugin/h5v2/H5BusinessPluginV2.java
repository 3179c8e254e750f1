/*
 * Bridges JavaScript calls from an H5 web view to native features: contact and invoice-title
 * pickers, business jobs fetched over the Bus by type, mobile config and A/B lookups, date and
 * wheel pickers, CRN preloading, Alipay payment and UBT logging. Nearly every bridge method first
 * calls permissionIsGranted with TAG and its own name, then parses the raw string into an
 * H5URLCommand, and answers JS through callBackToH5 with the command's callback tag name. Most
 * work that touches UI or the Bus is posted through mHandler. Two fields hold a callback name
 * between a request and a later native result. init registers this object as the web view's
 * business event listener.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.Manifest;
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

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.elvalio.base.R;
import com.elvalio.base.hybrid.plugin.H5CommonBusinessJob;

import ctrip.android.basebusiness.activity.ActivityIdentifyInterface;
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
import ctrip.android.reactnative.preloadv2.CRNInstanceManagerV2;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.util.ContactPermissionUtilFix;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5BusinessEventListener;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.business.util.DeviceInfoUtil;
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

public class H5BusinessPluginV2 extends H5Plugin implements H5BusinessEventListener {
    /**
     * Permission checks pair this tag with the bridge method's name, so each call is checked as
     * TAG plus method.
     */
    public static final String TAG = "Business_a";
    /**
     * Holds the callback name of the pending chooseInvoiceTitle request while the Bus call is
     * outstanding. Only one request is tracked, so a newer request replaces the name.
     */
    private String selectInvoiceTitleCallbackName = null;
    /**
     * Set when JS asks for a contact. callbackAddressToHybrid reads it later, when the picked
     * contact's Uri comes back after readContact.
     */
    private String chooseContactFromAddressbookCallbackName = null;
    /**
     * Receives the invoice title chosen through the "myctrip/choose_invoice_title" Bus call
     * started in chooseInvoiceTitle. Nine fields are copied into an org.json object for JS, and
     * "title" is renamed to "selectedInvoiceTitle".
     */
    private BusObject.AsyncCallResultListener mChooseInvoiceTitleCallback = new BusObject.AsyncCallResultListener() {
        @Override
        public void asyncCallResult(String capability, Object... args) {
            JSONObject connectionParams = new JSONObject();
            try {
                // The first Bus result argument is expected to be a fastjson JSONObject. A null
                // result leaves connectionParams empty, and JS still receives that empty object.
                com.alibaba.fastjson.JSONObject titleJson = (com.alibaba.fastjson.JSONObject) args[0];
                if (titleJson != null) {
                    // org.json put with a null value removes the key rather than storing null, so
                    // any field missing from titleJson is absent from the answer.
                    connectionParams.put("selectedInvoiceTitle", titleJson.getString("title"));
                    connectionParams.put("taxpayerNumber", titleJson.getString("taxpayerNumber"));
                    connectionParams.put("inforID", titleJson.getString("inforID"));
                    connectionParams.put("titleType", titleJson.getString("titleType"));
                    //电子发票社会信用代码
                    connectionParams.put("socialCreditCode", titleJson.getString("socialCreditCode"));
                    connectionParams.put("companyAddress", titleJson.getString("companyAddress"));
                    connectionParams.put("companyTelephone", titleJson.getString("companyTelephone"));
                    connectionParams.put("bankName", titleJson.getString("bankName"));
                    connectionParams.put("bankAccount", titleJson.getString("bankAccount"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The name is cleared only after the answer is sent, so the next chooseInvoiceTitle
            // starts with a fresh callback.
            callBackToH5(selectInvoiceTitleCallbackName, connectionParams);
            selectInvoiceTitleCallbackName = null;
        }
    };

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void init(H5WebView h5WebView) {
        // Registering as business event listener ties the overridden hooks readContact,
        // getDeviceInfoByFragment and callbackAddressToHybrid to this web view.
        h5WebView.setBusinessEventListener(this);
    }

    @JavascriptInterface
    public void checkAppPackageInfo(String urlCommand) {
        // Logs the command and answers with a null result; none of the command's arguments are
        // read.
        if (!permissionIsGranted(TAG, "checkAppPackageInfo")) {
            return;
        }
        writeLog(urlCommand);
        H5URLCommand command = new H5URLCommand(urlCommand);
        callBackToH5(command.getCallbackTagName(), null);
    }

    @JavascriptInterface
    public void chooseContactFromAddressbook(String urlCommand) {
        if (!permissionIsGranted(TAG, "chooseContactFromAddressbook")) {
            return;
        }
        writeLog(urlCommand);
        H5URLCommand command = new H5URLCommand(urlCommand);
        // The callback name is stored before the dialog opens because the answer arrives much
        // later, through callbackAddressToHybrid.
        chooseContactFromAddressbookCallbackName = command.getCallbackTagName();
        // Without a parent activity no dialog is shown and JS gets no answer.
        if (parentActivity != null) {
            // The first listener runs when the user accepts and starts the contact pick. The
            // second runs on refusal and answers with the error "No Permissions".
            ContactPermissionUtilFix.showPermissionDialog(parentActivity, new IBaseDialogInterface.IbuttonOnClickListener() {
                @Override
                public void onClick() {
                    readContact();
                }
            }, new IBaseDialogInterface.IbuttonOnClickListener() {
                @Override
                public void onClick() {
                    callBackToH5(command.getCallbackTagName(), "No Permissions", null);
                }
            });
        }
    }

    @Override
    public void readContact() {
        // ACTION_PICK on the phone-data URI lets the user pick a single phone entry. Request code
        // 0xff01 (65281) marks this pick in the fragment's activity result.
        Intent intent =
                new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // With no H5 fragment nothing is started and the stored contact callback is never
        // answered.
        if (h5Fragment != null)
            h5Fragment.startActivityForResult(intent, 0xff01);
        return;
    }

    /**
     * H5请求选择发票抬头
     *
     * @param urlCommand
     */
    @SuppressLint("NewApi")
    @JavascriptInterface
    public void chooseInvoiceTitle(String urlCommand) {
        if (!permissionIsGranted(TAG, "chooseInvoiceTitle")) {
            return;
        }
        writeLog(urlCommand);

        // The command is parsed on the calling bridge thread. The callback name is stored inside
        // the posted runnable, just before the Bus call that uses it.
        final H5URLCommand command = new H5URLCommand(urlCommand);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                selectInvoiceTitleCallbackName = command.getCallbackTagName();
                JSONObject argumentsDict = command.getArgumentsDict();
                // A missing argument dictionary or key gives an empty title, which is passed as
                // the preselected value.
                String selectedInvoiceTitle = argumentsDict != null ? argumentsDict.optString("selectedInvoiceTitle", "") : "";
                // The Bus call needs both the fragment and the activity. If either is missing, no
                // call is made and JS gets no answer.
                if (h5Fragment != null) {
                    if (parentActivity != null) {
                        Bus.asyncCallData(parentActivity, "myctrip/choose_invoice_title", mChooseInvoiceTitleCallback, selectedInvoiceTitle);
                    }
                }
            }
        });
    }

    /**
     * @param urlcommand urlCommand params contain key "businessType" and "businessCode"
     */
    @JavascriptInterface
    public void doBusinessJob(String urlcommand) {
        // businessType selects where the job comes from: 1 builds an H5CommonBusinessJob locally,
        // and 2 to 9 fetch one from the Bus. For example,
        // {"businessType":3,"businessCode":"x","jsonParam":{}} asks "flight/hybridBusinessJob".
        if (!permissionIsGranted(TAG, "doBusinessJob")) {
            return;
        }
        writeLog(urlcommand);
        final H5URLCommand command = new H5URLCommand(urlcommand);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final JSONObject argumentsDict = command.getArgumentsDict();
                // With no argument dictionary the runnable does nothing and no callback is sent.
                if (argumentsDict != null) {
                    int businessType = argumentsDict.optInt("businessType", 0);
                    String businessCode = argumentsDict.optString("businessCode", "");
                    // sequenceId is echoed into the result so JS can match answers when several
                    // jobs are in flight.
                    final String sequenceId = argumentsDict.optString("sequenceId", "");
                    JSONObject jsonParam = argumentsDict.optJSONObject("jsonParam");
                    H5BusinessJob businessJob = null;
                    // The switch only runs when jsonParam is an object. Without it no job is built
                    // and no callback is sent, not even the -201 error for an unknown type.
                    if (jsonParam != null) {
                        switch (businessType) {
                            case 1:
                                //公共的Job
                                businessJob = new H5CommonBusinessJob();
                                break;
                            case 2:
                                //酒店
                                businessJob = (H5BusinessJob) Bus.callData(null, "hotel/hybridBusinessJob");
                                break;
                            case 3:
                                //机票
                                businessJob = (H5BusinessJob) Bus.callData(null, "flight/hybridBusinessJob");
                                break;
                            case 4:
                                //支付
                                businessJob = (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
                                break;
                            case 5:
                                //火车票
                                businessJob = (H5BusinessJob) Bus.callData(null, "train/hybridBusinessJob");
                                break;
                            case 6:
                                //旅游攻略
                                businessJob = (H5BusinessJob) Bus.callData(null, "destination/hybridBusinessJob");
                                break;
                            case 7:
                                //行程
                                businessJob = (H5BusinessJob) Bus.callData(null, "schedule/hybridBusinessJob");
                                break;
                            case 8:
                                //im
                                businessJob = (H5BusinessJob) Bus.callData(null, "chat/hybridBusinessJob");
                                break;
                            case 9:
                                //自由行
                                businessJob = (H5BusinessJob) Bus.callData(null, "tour/hybridBusinessJob");
                                break;
                            default:
                                callBackToH5(command.getCallbackTagName(), "(-201) businessType不支持", null);
                                break;
                        }
                    }
                    // A job receives h5Fragment when present, otherwise mfragment. Exceptions
                    // thrown by the job are swallowed, so JS then gets no answer.
                    if (businessJob != null) {
                        try {
                            businessJob.doBusinessJob(businessCode, h5Fragment != null ? h5Fragment : mfragment, jsonParam,
                                    new H5BusinessJob.BusinessResultListener() {
                                        @Override
                                        public void businessResult(H5BusinessJob.eBusinessResultCode code, JSONObject resultJson, String errMsg) {
                                            // The job may report its result from any thread, so
                                            // the answer is routed through
                                            // callbackBusinessResultToH5, which re-posts it
                                            // through mHandler.
                                            callbackBusinessResultToH5(sequenceId, command.getCallbackTagName(), code, resultJson, errMsg);
                                        }
                                    });
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Error precedence: a non-empty errorMessage becomes "(-204)" plus the message. Otherwise a
     * non-success code uses getBusinessResultCodeDesc, and success sends a null error. Example:
     * code Faild with an empty message gives "(-203) 业务处理失败".
     */
    private void callbackBusinessResultToH5(String sequenceId, String callbackName, H5BusinessJob.eBusinessResultCode code, JSONObject resultJson, String errorMessage) {
        // With no callback name there is nobody to answer, so the result is dropped.
        if (StringUtil.emptyOrNull(callbackName))
            return;
        // A null result is replaced by an empty object so sequenceId can always be attached.
        if (resultJson == null)
            resultJson = new JSONObject();
        try {
            resultJson.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!StringUtil.emptyOrNull(errorMessage))
            callbackToH5InMainThread(callbackName, "(-204)" + errorMessage, resultJson);
        else {
            if (code != H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess)
                callbackToH5InMainThread(callbackName, getBusinessResultCodeDesc(code), resultJson);
            else
                callbackToH5InMainThread(callbackName, null, resultJson);
        }
    }

    /**
     * Wraps callBackToH5 in a post through mHandler, so callers on other threads can answer JS.
     */
    private void callbackToH5InMainThread(final String callbackName, final String err, final JSONObject obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBackToH5(callbackName, err, obj);
            }
        });
    }

    /**
     * Only two codes have text. A null code or any other non-success code yields "", which is
     * still passed as the error string instead of null.
     */
    private String getBusinessResultCodeDesc(H5BusinessJob.eBusinessResultCode code) {
        if (code == null)
            return "";
        String result = "";
        if (code == H5BusinessJob.eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
            result = "(-202) businessCode不支持";
        } else if (code == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild) {
            result = "(-203) 业务处理失败";
        }
        return result;
    }

    @JavascriptInterface
    public void getMobileConfig(String urlCommand) {
        if (!permissionIsGranted(TAG, "getMobileConfig")) {
            return;
        }
        // The arguments are read on the bridge thread. The category is extracted inside the posted
        // runnable.
        final H5URLCommand command = new H5URLCommand(urlCommand);
        final JSONObject arguments = command.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String category;
                try {
                    // getString throws when "category" is missing; that throw is caught below, and
                    // the command is then answered with the -404 error.
                    category = arguments != null ? arguments.getString("category") : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    category = null;
                }
                if (StringUtil.emptyOrNull(category)) {
                    callBackToH5(command.getCallbackTagName(), "(-404)category参数为空", null);
                } else {
                    // Unknown categories give a null model. JS then receives {"content": null}
                    // rather than an error.
                    CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
                    HashMap<String, Object> result = new HashMap<>();
                    if (configModel != null) {
                        result.put("content", configModel.configContent);
                        callBackToH5(command.getCallbackTagName(), result);
                    } else {
                        result.put("content", null);
                        callBackToH5(command.getCallbackTagName(), result);
                    }
                }
            }
        });
    }

    @Override
    public void getDeviceInfoByFragment(H5URLCommand urlCommand) {
        // Called through the business event listener rather than from JS. It answers the given
        // command with DeviceInfoUtil's data.
        callBackToH5(urlCommand.getCallbackTagName(), DeviceInfoUtil.getDeviceInfo());
    }

    /**
     * 获取手机设备信息等
     *
     * @param urlCommand
     */
    @JavascriptInterface
    public void getDeviceInfo(String urlCommand) {
        // Stores the command in the inherited urlCommand field and requests READ_PHONE_STATE with
        // request code 3. It then answers at once with an empty JSON object, without waiting for
        // the permission outcome.
        if (!permissionIsGranted(TAG, "getDeviceInfo")) {
            return;
        }
        writeLog(urlCommand);
        H5URLCommand command = this.urlCommand = new H5URLCommand(urlCommand);
        if (h5Fragment != null)
            h5Fragment.checkPermissions(3, new String[]{Manifest.permission.READ_PHONE_STATE});
        callBackToH5(command.getCallbackTagName(), new JSONObject());
    }

    /**
     * 读取短信验证码
     *
     * @param urlCommand
     */
    @JavascriptInterface
    public void readVerificationCodeFromSMS(String urlCommand) {
        // Stores the command in the inherited urlCommand field and answers immediately with
        // {"verificationCode": ""}; no SMS content is read in this method.
        if (!permissionIsGranted(TAG, "readVerificationCodeFromSMS")) {
            return;
        }
        writeLog(urlCommand);
        H5URLCommand command = this.urlCommand = new H5URLCommand(urlCommand);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("verificationCode", "");
        } catch (Exception e) {
        }
        callBackToH5(command.getCallbackTagName(), jsonObject);
    }

    @JavascriptInterface
    public void selectDate(String urlCommand) {
        if (!permissionIsGranted(TAG, "selectDate")) {
            return;
        }
        // Every argument is read in its own try block, so a null dictionary or a missing or bad
        // value only falls back to that field's default.
        final H5URLCommand command = new H5URLCommand(urlCommand);
        final JSONObject arguments = command.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int minDisplayYear;
                try {
                    // getString coerces numbers to text, so both "1990" and 1990 parse. Anything
                    // unparsable gives 0.
                    minDisplayYear = Integer.parseInt(arguments.getString("minDisplayYear"));
                } catch (Exception e) {
                    e.printStackTrace();
                    minDisplayYear = 0;
                }
                int maxDisplayYear = 0;
                try {
                    maxDisplayYear = Integer.parseInt(arguments.getString("maxDisplayYear"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long date;
                try {
                    date = arguments.getLong("date");
                } catch (Exception e) {
                    e.printStackTrace();
                    date = -1;
                }
                String title;
                try {
                    title = arguments.getString("title");
                } catch (Exception e) {
                    e.printStackTrace();
                    title = "";
                }
                // minDate keeps today's month, day and time and only takes the requested year.
                Calendar minDate = Calendar.getInstance();
                minDate.set(Calendar.YEAR, minDisplayYear);
                Calendar maxDate = Calendar.getInstance();
                // maxDate stays at now unless the maximum is positive and above the minimum.
                // Example: min 1990 and max 2030 moves the year to 2030, while min 1990 and max
                // 1980 keeps today.
                if (maxDisplayYear > minDisplayYear && maxDisplayYear > 0) {
                    maxDate.set(Calendar.YEAR, maxDisplayYear);
                }
                Calendar selectedDate = Calendar.getInstance();
                // -1 is the "not given" marker, so today is preselected. Any other value is read
                // as epoch milliseconds.
                if (date != -1) {
                    selectedDate.setTimeInMillis(date);
                }
                CtripWheelDatePickDialog dialog = new CtripWheelDatePickDialog(parentActivity,
                        selectedDate, minDate, maxDate, new CtripWheelDatePickDialog.OnDateChangedListener() {
                    @Override
                    public void birthDateChanged(int year, int month, int day) {
                        Calendar result = Calendar.getInstance();
                        // The picker reports a 1-based month and Calendar months are 0-based, so
                        // month 3 becomes Calendar index 2 (March). The time of day stays the
                        // current time.
                        result.set(year, month - 1, day);
                        // The answer is epoch milliseconds sent as a Double.
                        callBackToH5(command.getCallbackTagName(), Double.valueOf(result.getTimeInMillis() * 1.0));
                    }
                });
                dialog.setTitle(title);
                dialog.show();
            }
        });
    }

    /**
     * 显示语音搜索
     *
     * @param urlCommand
     */
    @JavascriptInterface
    public void showVoiceSearch(String urlCommand) {
        // businessType defaults to 0 when absent. JS is answered with null whether or not the
        // activity existed for the Bus call.
        if (!permissionIsGranted(TAG, "showVoiceSearch")) {
            return;
        }
        writeLog(urlCommand);
        final H5URLCommand command = new H5URLCommand(urlCommand);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramJson = command.getArgumentsDict();
                int businessType = paramJson != null ? paramJson.optInt("businessType", 0) : 0;
                if (parentActivity != null)
                    Bus.callData(parentActivity, "voice/showVoiceFromInquire", businessType);
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void sendUBTLog(String urlCommand) {
        if (!permissionIsGranted(TAG, "sendUBTLog")) {
            return;
        }
        writeLog(urlCommand);
        final H5URLCommand command = new H5URLCommand(urlCommand);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramJson = command.getArgumentsDict();
                // JS is answered only when the command carries an argument dictionary.
                if (paramJson != null) {
                    JSONObject userInfo = paramJson.optJSONObject("tags");
                    hashMapFromJSONObject(userInfo);
                    callBackToH5(command.getCallbackTagName(), null);
                }
            }
        });

    }

    @JavascriptInterface
    public void sendUBTTrace(String urlCommand) {
        if (!permissionIsGranted(TAG, "sendUBTTrace")) {
            return;
        }
        // Reads "traceName" and string-valued "tags". The product name is appended before the
        // block check because the config decides by that entry.
        final H5URLCommand command = new H5URLCommand(urlCommand);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramJson = command.getArgumentsDict();
                if (paramJson != null) {
                    JSONObject userInfo = paramJson.optJSONObject("tags");
                    String code = paramJson.optString("traceName", "");
                    Map map = appendProductName(hashMapFromJSONObject(userInfo));
                    if (HybridConfigV2.getHybridBusinessConfig().blockUBTLogByProductName(map)) {
                        // A blocked log returns without any callback to JS.
                        return;
                    }
                    UBTLogUtil.logTrace(code, map);
                    callBackToH5(command.getCallbackTagName(), null);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendUBTEvent(String urlCommand) {
        if (!permissionIsGranted(TAG, "sendUBTEvent")) {
            return;
        }
        // Unlike the trace and metric calls, this reads "code" and "userInfo". Values keep their
        // JSON types through getMapFromJson instead of being turned into strings.
        writeLog(urlCommand);
        final H5URLCommand command = new H5URLCommand(urlCommand);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramJson = command.getArgumentsDict();
                if (paramJson != null) {
                    String code = paramJson.optString("code", "");
                    JSONObject userInfo = paramJson.optJSONObject("userInfo");
                    Map map = appendProductName(getMapFromJson(userInfo));
                    if (HybridConfigV2.getHybridBusinessConfig().blockUBTLogByProductName(map))
                        return;
                    UBTLogUtil.logAction(code, map);
                    callBackToH5(command.getCallbackTagName(), null);
                }
            }
        });

    }

    @JavascriptInterface
    public void sendUBTMetrics(String urlCommand) {
        if (!permissionIsGranted(TAG, "sendUBTMetrics")) {
            return;
        }
        // Reads "metricsName", "tags" and "numValue", which defaults to 0 when missing or not
        // numeric.
        final H5URLCommand command = new H5URLCommand(urlCommand);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramJson = command.getArgumentsDict();
                if (paramJson != null) {
                    JSONObject userInfo = paramJson.optJSONObject("tags");
                    String code = paramJson.optString("metricsName", "");
                    double numValue = paramJson.optDouble("numValue", 0);
                    Map map = appendProductName(hashMapFromJSONObject(userInfo));
                    if (HybridConfigV2.getHybridBusinessConfig().blockUBTLogByProductName(map)) {
                        return;
                    }
                    UBTLogUtil.logMetric(code, numValue, map);
                    callBackToH5(command.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * Time of the last accepted showPickerView call, used to drop calls that arrive too soon after
     * it.
     */
    private long mPickerLastTime = 0;

    @JavascriptInterface
    public void showPickerView(String urlCommand) {
        if (!permissionIsGranted(TAG, "showPickerView")) {
            return;
        }
        //避免在短时间内弹出多个picker
        if (System.currentTimeMillis() - mPickerLastTime < 500) {
            return;
        }
        mPickerLastTime = System.currentTimeMillis();
        writeLog(urlCommand);
        final H5URLCommand command = new H5URLCommand(urlCommand);
        JSONObject fromData = command.getArgumentsDict();
        // Without an argument dictionary nothing is posted and JS gets no answer.
        if (fromData != null) {
            final JSONObject rawDataDic = fromData.optJSONObject("rawDataDic");
            final JSONObject sortDataDic = fromData.optJSONObject("sortDataDic");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Raw data is required to build wheels. Without it JS is answered with null
                    // right away.
                    if (rawDataDic == null) {
                        callBackToH5(command.getCallbackTagName(), null);
                        return;
                    }

                    try {
                        final Dialog dlg = new Dialog(parentActivity, R.style.WheelPickerDialogStyle);
                        CombWheelPickerView pickerView = (CombWheelPickerView) View.inflate(parentActivity,
                                R.layout.common_wheel_picker_layout, null);
                        pickerView.setMinimumWidth(2000);
                        pickerView.setWheelDataJSON(rawDataDic, sortDataDic);
                        // Cancel and success both answer JS before dismissing. Cancel sends null,
                        // and success sends the picker's selected map.
                        pickerView.setOnWheelPickerCallback(new OnWheelPickerCallback() {
                            @Override
                            public void onWheelPickerCancel() {
                                callBackToH5(command.getCallbackTagName(), null);
                                dlg.dismiss();
                            }

                            @Override
                            public void onWheelPickerSuccess(Map<String, String> resultDict) {

                                callBackToH5(command.getCallbackTagName(), resultDict);
                                dlg.dismiss();
                            }
                        });

                        pickerView.updatePickerView();

                        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
                        lp.x = 0;
                        lp.y = -1000;
                        lp.gravity = Gravity.BOTTOM;
                        dlg.onWindowAttributesChanged(lp);
                        // Back-press and outside-touch cancel close the dialog directly. No cancel
                        // listener is set here, so these picker callbacks do not run then.
                        dlg.setCanceledOnTouchOutside(true);
                        dlg.setCancelable(true);
                        ViewGroup.LayoutParams layoutLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dlg.setContentView(pickerView, layoutLP);
                        dlg.show();
                    } catch (Throwable e) {
                        callBackToH5(command.getCallbackTagName(), null);
                        LogUtil.e("H5BusinessPlugin hybrid WheelViewPicker exception broke: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 不再支持此方法
     *
     * @param urlCommand
     */
    @JavascriptInterface
    @Deprecated
    public void preloadCRNInstanceForBusiness(String urlCommand) {
        // Only records the permission check; nothing is preloaded and no callback is sent.
        permissionIsGranted(TAG, "preloadCRNInstanceForBusiness");
    }

    @JavascriptInterface
    public void preloadRunCRNApplication(String urlCommand) {
        if (!permissionIsGranted(TAG, "preloadRunCRNApplication")) {
            return;
        }
        // This command uses the H5URLCommand class from ctrip.android.view.h5.plugin instead of
        // the h5v2 one imported above.
        final ctrip.android.view.h5.plugin.H5URLCommand command = new ctrip.android.view.h5.plugin.H5URLCommand(urlCommand);
        final JSONObject arguments = command.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Three cases answer with an empty string: no parent activity, an activity that is
                // not an ActivityIdentifyInterface, or an empty "crnurl".
                if (parentActivity == null) {
                    callBackToH5(command.getCallbackTagName(), "");
                    return;
                }

                if (!(parentActivity instanceof ActivityIdentifyInterface)) {
                    callBackToH5(command.getCallbackTagName(), "");
                    return;
                }
                ActivityIdentifyInterface aii = (ActivityIdentifyInterface) parentActivity;
                try {
                    // A missing "crnurl" or a non-object "paramJSON" throws JSONException. That is
                    // only logged, so JS gets no answer.
                    String crnurl = arguments.getString("crnurl");
                    if (TextUtils.isEmpty(crnurl)) {
                        callBackToH5(command.getCallbackTagName(), "");
                        return;
                    }
                    com.alibaba.fastjson.JSONObject paramJson = null;
                    if (arguments.has("paramJSON")) {
                        // The org.json object is converted to fastjson by serializing it and
                        // parsing the text back.
                        String paramJsonStr = arguments.getJSONObject("paramJSON").toString();
                        paramJson = JSON.parseObject(paramJsonStr);
                    }
                    // The string returned by runCRNApplication is passed to JS as the answer.
                    String result = CRNInstanceManagerV2.getInstance().runCRNApplication(aii, new CRNURL(crnurl), paramJson);
                    callBackToH5(command.getCallbackTagName(), result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @JavascriptInterface
    public void openAlipay(String urlCommand) {
        if (!permissionIsGranted(TAG, "openAlipay")) {
            return;
        }
        writeLog(urlCommand);

        final H5URLCommand command = new H5URLCommand(urlCommand);
        // With no argument dictionary no thread starts and JS gets no answer.
        JSONObject paramJson = command.getArgumentsDict();
        if (paramJson != null) {
            final String payInfo = paramJson.optString("payInfo");
            // PayTask.pay blocks until the payment flow returns, so it runs on its own thread. The
            // result is posted back through mHandler before answering JS.
            Thread thread = new Thread() {
                public void run() {
                    if (!TextUtils.isEmpty(payInfo)) {
                        // The SDK gets the current foreground activity from
                        // FoundationContextHolder, not parentActivity.
                        PayTask alipay = new PayTask(FoundationContextHolder.getCurrentActivity());
                        final String result = alipay.pay(payInfo, true);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackToH5(command.getCallbackTagName(), result);
                            }
                        });
                    } else {
                        // A missing or empty "payInfo" answers null without starting a payment.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackToH5(command.getCallbackTagName(), null);
                            }
                        });
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Returns null for null input. Every value becomes text through optString, so
     * {"a":1,"b":{"c":2}} gives {"a":"1","b":"{\"c\":2}"}.
     */
    private static HashMap<String, String> JSONObjectToHashMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, String> res = new HashMap<String, String>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = json.optString(key, "");
            res.put(key, value);
        }
        return res;
    }

    /**
     * Keeps raw values (nested JSONObject, JSONArray, JSONObject.NULL) as they are. An exception
     * is logged and the entries gathered so far are returned.
     */
    private static HashMap<String, Object> jsonObjectToMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                res.put(key, json.opt(key));
            }
        } catch (Exception e) {
            LogUtil.d("H5BusinessPlugin", "JSONObjectToMap exception", e);
        }
        return res;
    }

    @JavascriptInterface
    public void trackUBTJSLog(final String urlCommand) {
        if (!permissionIsGranted(TAG, "trackUBTJSLog")) {
            return;
        }
        // Runs on the bridge thread without posting. Tags are made string-valued and tagged with
        // the product name, then checked against the block list.
        final H5URLCommand command = new H5URLCommand(urlCommand);
        JSONObject paramJson = command.getArgumentsDict();
        Map<String, String> tag = null;
        if (paramJson != null) {
            String code = paramJson.optString("code", "");
            Map<String, Object> ubtTags = appendProductName(JSONObjectToHashMap(paramJson.optJSONObject("tags")));
            if (HybridConfigV2.getHybridBusinessConfig().blockUBTLogByProductName(ubtTags)) {
                return;
            }
            tag = UBTLogPrivateUtil.trackJSLog(code, ubtTags);
            // Only the "domain_lookup" code sends the tracker's returned map back to JS. Other
            // codes get no callback.
            if ("domain_lookup".equals(code)) {
                callBackToH5(command.getCallbackTagName(), tag);
            }
        }
    }

    @JavascriptInterface
    public void trackUBTJSLogV2(final String urlCommand) {
        if (!permissionIsGranted(TAG, "trackUBTJSLogV2")) {
            return;
        }
        // Unlike trackUBTJSLog, this neither appends the product name nor checks the block list.
        // It passes raw-typed tags plus their JSON text, or "" when there are none.
        final H5URLCommand command = new H5URLCommand(urlCommand);
        JSONObject paramJson = command.getArgumentsDict();
        if (paramJson != null) {
            String code = paramJson.optString("code", "");
            JSONObject tags = paramJson.optJSONObject("tags");
            Map<String, String> tag = UBTLogPrivateUtil.trackJSLogV2(code, jsonObjectToMap(tags),
                    tags != null ? tags.toString() : "");
            if ("domain_lookup".equals(code)) {
                callBackToH5(command.getCallbackTagName(), tag);
            }
        }
    }

    /**
     * Copies into a new map, so the caller's map is never modified, and the result is never null.
     * A "__product_name" from JS is overwritten when a load URL is known. Example: {"k":"v"}
     * becomes {"k":"v","__product_name":<module name>}.
     */
    private Map appendProductName(Map ubtTags) {
        Map kvPair;
        if (ubtTags != null) {
            kvPair = new HashMap();
            kvPair.putAll(ubtTags);
        } else {
            kvPair = new HashMap();
        }
        if (h5Fragment != null && h5Fragment.getLoadURL() != null) {
            String productName = PackageUtil.getHybridModuleNameByURL(h5Fragment.getLoadURL());
            kvPair.put("__product_name", productName);
        }
        return kvPair;
    }

    /**
     * google remarking 埋点
     *
     * @param URLCommand params contain screenName and optional userInfo
     */
    @JavascriptInterface
    public void logGoogleRemarking(String URLCommand) {
        // Each remarketing call needs a non-empty page. The command is never answered.
        if (!permissionIsGranted(TAG, "logGoogleRemarking")) {
            return;
        }
        writeLog(URLCommand);
        H5URLCommand command = new H5URLCommand(URLCommand);
        JSONObject paramJson = command.getArgumentsDict();
        if (paramJson != null) {
            JSONObject userInfo = paramJson.optJSONObject("userInfo");
            String pageId = paramJson.optString("screenName", "");
            // screenName is reduced to a path relative to the package files before use as the page
            // id.
            pageId = PackageFilePath.getRelativeFilePath(pageId);
            // With userInfo the event goes to logHybridMarketing as "page_id". Without it,
            // logPage4Hybrid records it as "url".
            if (userInfo != null) {
                if (!StringUtil.emptyOrNull(pageId))
                    logHybridMarketing(pageId, getMapFromJson(userInfo));
            } else {
                if (!StringUtil.emptyOrNull(pageId))
                    logPage4Hybrid(pageId, null);
            }
        }
    }

    @NonNull
    private HashMap<String, Object> getMapFromJson(JSONObject userInfo) {
        // The returned map is never null and keeps each value's JSON type. A JSONException stops
        // the loop, leaving the entries read so far.
        HashMap<String, Object> tempMap = new HashMap<>();
        if (userInfo != null) {
            Iterator<String> keys = userInfo.keys();
            if (keys != null) {
                try {
                    while (keys.hasNext()) {
                        String tempKey = keys.next();
                        tempMap.put(tempKey, userInfo.get(tempKey));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempMap;
    }

    @JavascriptInterface
    public void getABTestingInfo(final String callback) {
        // The parameter is the raw URL command despite its name.
        if (!permissionIsGranted(TAG, "getABTestingInfo")) {
            return;
        }
        writeLog(callback);

        final H5URLCommand command = new H5URLCommand(callback);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final JSONObject args = command.getArgumentsDict();
                JSONObject resultJson = null;
                if (args != null) {
                    // A missing expCode gives "". statisticsMeta, when present, is passed to the
                    // A/B manager as extra info.
                    String expCode = args.optString("expCode", "");
                    Map<String, Object> extrasInfo = null;
                    final JSONObject info = args.optJSONObject("statisticsMeta");
                    if (info != null) {
                        extrasInfo = new HashMap<String, Object>();
                        Iterator<String> keys = info.keys();
                        while (keys.hasNext()) {
                            String key = keys.next().trim();
                            try {
                                extrasInfo.put(key, info.get(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    CtripABTestingManager.CtripABTestResultModel testResultModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode, extrasInfo);
                    // JS receives null when there are no arguments or no result model. Otherwise
                    // it gets an object with eight capitalized keys copied from the model.
                    if (testResultModel != null) {
                        resultJson = new JSONObject();
                        try {
                            resultJson.put("ExpCode", testResultModel.expCode);
                            resultJson.put("BeginTime", testResultModel.beginTime);
                            resultJson.put("EndTime", testResultModel.endTime);
                            resultJson.put("ExpVersion", testResultModel.expVersion);
                            resultJson.put("ExpDefaultVersion", testResultModel.expDefaultVersion);
                            resultJson.put("State", testResultModel.state);
                            resultJson.put("Attrs", testResultModel.attrs);
                            resultJson.put("ExpResult", testResultModel.expResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callBackToH5(command.getCallbackTagName(), resultJson);
            }
        });

    }

    /**
     * Returns null for null input, unlike getMapFromJson. Values are stringified, so {"n":2} gives
     * {"n":"2"} and a JSON null becomes "null".
     */
    private HashMap<String, String> hashMapFromJSONObject(JSONObject tags) {
        HashMap<String, String> tag = null;
        if (tags != null) {
            tag = new HashMap<String, String>();
            Iterator<String> keys = tags.keys();
            if (keys != null) {
                try {
                    while (keys.hasNext()) {
                        String tempKey = keys.next();
                        tag.put(tempKey, tags.get(tempKey).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return tag;
    }

    @Override
    public void callbackAddressToHybrid(Uri uri) {
        // A null Uri answers the stored contact callback with null instead of contact data.
        if (uri == null) {
            callBackToH5(chooseContactFromAddressbookCallbackName, null);
            return;
        }
        callBackToH5(chooseContactFromAddressbookCallbackName, wrapContactJson(parentActivity, uri));
    }

    /**
     * Produces the same shape as wrapContactJson, but the contacts lookup runs inside the try.
     * Only JSONException is caught, so other failures still propagate.
     */
    public static JSONObject wrapContactJsonNotV2(Context activity, Uri uri) {
        JSONObject invoiceJson = new JSONObject();
        try {
            Map<String, String> constactNameAndNum = ContactsUtil.getConstactNameAndNum(activity, uri);
            String mobileNum = constactNameAndNum.get("tel");
            invoiceJson.putOpt("name", constactNameAndNum.get("username"));
            JSONArray jsonArray = new JSONArray();
            JSONObject phoneJson = new JSONObject();
            phoneJson.put("电话", mobileNum);
            jsonArray.put(phoneJson);
            invoiceJson.put("phoneList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON Exception");
        }
        LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON :" + invoiceJson.toString());
        return invoiceJson;
    }

    public static JSONObject wrapContactJson(Context activity, Uri uri) {
        JSONObject invoiceJson = new JSONObject();
        // Result shape: {"name": username, "phoneList": [{"电话": tel}]}. putOpt skips a null name,
        // and a null tel leaves the phone entry empty.
        Map<String, String> constactNameAndNum = ContactsUtil.getConstactNameAndNum(activity, uri);
        try {
            invoiceJson.putOpt("name", constactNameAndNum.get("username"));
            String mobileNum = constactNameAndNum.get("tel");

            JSONArray jsonArray = new JSONArray();
            JSONObject phoneJson = new JSONObject();
            phoneJson.put("电话", mobileNum);
            jsonArray.put(phoneJson);
            invoiceJson.put("phoneList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON Exception");
        }
        LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON :" + invoiceJson.toString());
        return invoiceJson;
    }

    /**
     * 记录Hybrid页面的remarketing埋点
     *
     * @param pageName H5页面名称
     */
    public static void logPage4Hybrid(String pageName, Map<String, Object> param) {
        // param is replaced by whatever appendRemarketingParams returns, and the page is then
        // added under "url" before tracing "o_remarking".
        if (StringUtil.emptyOrNull(pageName))
            return;
        param = UBTLogPrivateUtil.appendRemarketingParams(param);
        param.put("url", pageName);
        UBTMobileAgent.getInstance().trace("o_remarking", param);
    }

    /**
     * @param pageID pageID
     * @param param2 参数
     */
    public static void logHybridMarketing(String pageID, Map<String, Object> param2) {
        // Same flow as logPage4Hybrid, but the page goes under "page_id" and the trace name is
        // "o_remarking_hybrid".
        if (StringUtil.emptyOrNull(pageID))
            return;
        param2 = UBTLogPrivateUtil.appendRemarketingParams(param2);
        param2.put("page_id", pageID);
        UBTMobileAgent.getInstance().trace("o_remarking_hybrid", param2);
    }
}
