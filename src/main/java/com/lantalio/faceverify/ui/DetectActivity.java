/*
 * Runs one face-verification session. On creation it reads the request from the intent extras into
 * the shared FaceVerifyManager. It then fetches the protocol from the server and starts a preload,
 * and it takes the error-code mappings from a preference cache or fetches them. Callback and
 * listener classes in this package report back through the static accessors at the bottom, and
 * checkPermissions leads through the permission dialogs to startVerify. Detection results arrive
 * in handleLiveDetectResult, which either ends the session or posts the images for a server check,
 * and finishWithResult builds the Intent returned to the caller. A static flag, cleared two
 * seconds after a fresh launch, drops a second fresh launch made within that window.
 */
package com.lantalio.faceverify.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.R;
import com.lantalio.faceverify.channel.AliFaceChannel;
import com.lantalio.faceverify.channel.FaceChannel;
import com.lantalio.faceverify.channel.TencentChannel;
import com.lantalio.faceverify.channel.TencentFaceChannel;
import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.data.info.ErrorCodeMappingsData;
import com.lantalio.faceverify.data.info.ExtendData;
import com.lantalio.faceverify.data.info.FaceResultBean;
import com.lantalio.faceverify.data.info.LiveDetectData;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.data.req.CheckFaceParam;
import com.lantalio.faceverify.data.req.ProtocolParam;
import com.lantalio.faceverify.data.req.ReqParam;
import com.lantalio.faceverify.data.res.ProtocolResult;
import com.lantalio.faceverify.manager.DetectCallback;
import com.lantalio.faceverify.manager.FaceVerifyManager;
import com.lantalio.faceverify.manager.VerifyStateListener;
import com.lantalio.faceverify.net.HttpExecutor;
import com.lantalio.faceverify.net.NetworkResponse;
import com.lantalio.faceverify.permission.PermissionRequester;
import com.lantalio.faceverify.permission.PermissionUtils2;
import com.lantalio.faceverify.permission.ProceedClickListener;
import com.lantalio.faceverify.permission.SettingsOrRequestClickListener;
import com.lantalio.faceverify.permission.notify.HideAllNotifyTask;
import com.lantalio.faceverify.permission.notify.MainThreadHandler;
import com.lantalio.faceverify.permission.notify.PermsNotifyManager;
import com.lantalio.faceverify.ui.view.AlertDialogFragment;
import com.lantalio.faceverify.ui.view.ProgressView;
import com.lantalio.faceverify.utils.AliFacePreloader;
import com.lantalio.faceverify.utils.EnvChecker;
import com.lantalio.faceverify.utils.FaceUtils;
import com.lantalio.faceverify.utils.MainHandlerHolder;
import com.lantalio.faceverify.utils.TalneLioSender;
import com.lantalio.faceverify.utils.PreferenceStore;
import com.lantalio.faceverify.utils.RetryProtocolCallback;
import com.lantalio.faceverify.utils.SignUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetectActivity extends Activity implements VerifyStateListener {
    /**
     * Zero passed as both animations to overridePendingTransition, so the activity opens and
     * closes without animation.
     */
    public static final int NO_TRANSITION = 0;

    /**
     * Shared by all instances: a fresh launch sets it and ResetFlagRunnable clears it two seconds
     * later, and a fresh launch that finds it set finishes at once.
     */
    private static volatile boolean launched = false;

    private ProgressView progressView;
    private PermissionRequester permissionRequester;
    /**
     * Set by other classes through setDetectTask; onDestroy cancels it.
     */
    private DetectCallback detectTask;
    /**
     * Holds only the network-error dialog, so a new one can first dismiss the one still showing.
     */
    private AlertDialogFragment alertDialog;

    private VerifyInfo verifyInfo;
    private ProtocolResult.ResultData protocolData;
    /**
     * Last detection result; finishWithResult reads its video path from here.
     */
    private LiveDetectData liveDetectData;
    /**
     * Only its errorType is used, and it is added to the result Intent for non-success statuses.
     */
    private FaceResultBean faceResult;

    /**
     * Counts back presses only for the tracking event; the count is never reset.
     */
    private int backPressCount = 0;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(NO_TRANSITION, NO_TRANSITION);

        // A null bundle means a fresh start; an instance recreated by the system skips the
        // duplicate-launch check.
        if (savedInstanceState == null) {
            if (launched) {
                finish();
                return;
            }
            launched = true;

            // The Handler is bound to the main looper of onCreate, so the flag is cleared on the
            // main thread after 2000 ms.
            new Handler().postDelayed(new ResetFlagRunnable(), 2000L);
        }

        // Must run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Lets the layout extend under the status bar, which the lines below make fully
        // transparent.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //强制全透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // onDestroy compares against this reference, so only the registered instance releases the
        // channel.
        FaceVerifyManager.getInstance().activityRef = new WeakReference<>(this);
        AppConfig.getInstance().flag = false;
        // Clears the previous session's request and channel before the new request is read.
        FaceVerifyManager.getInstance().verifyInfo = null;
        FaceVerifyManager.getInstance().faceChannel = null;
        Bundle extras = getIntent().getExtras();
        VerifyInfo newVerifyInfo = new VerifyInfo();
        FaceVerifyManager.getInstance().verifyInfo = newVerifyInfo;
        // The object is stored in the manager before it is filled, so the manager and this
        // activity share one instance.
        newVerifyInfo.readBundle(extras);

        verifyInfo = FaceVerifyManager.getInstance().verifyInfo;
        if (verifyInfo != null && !TextUtils.isEmpty(verifyInfo.token)) {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("terminalInfo", verifyInfo.terminalInfo);
            if (verifyInfo.terminalInfoModel != null) {
                dataMap.put("talneLioId", verifyInfo.terminalInfoModel.talneLioId);
            }
            TalneLioSender.trackEvent(this, verifyInfo.token, "o_face_sdk_enter", dataMap);
        }

        // An invalid request finishes without setResult, so the caller gets RESULT_CANCELED with
        // no data.
        if (!verifyInfo.isValid()) {
            if (AppConfig.getInstance().flag) {
                Toast.makeText(this, "出错了,缺少必要参数", Toast.LENGTH_SHORT).show();
            }
            finish();
            return;
        }
        setContentView(R.layout.facelib_detect_activity_layout);

        progressView = (ProgressView) findViewById(R.id.facelib_detect_progressbar);

        ProtocolParam param = new ProtocolParam();
        param.token = verifyInfo.token;

        // A channel list passed by the caller takes precedence over the default from FaceUtils.
        if (verifyInfo.sdkSupportChannels != null && !verifyInfo.sdkSupportChannels.isEmpty()) {
            param.sdkSupportChannels = verifyInfo.sdkSupportChannels;
        } else {
            param.sdkSupportChannels = FaceUtils.getSdkSupportChannels();
        }
        param.sdkSupportVersion = "1.0.0";
        param.sdkVersion = "v2";

        // The signature covers the fields set above, so any new field must be set before this
        // line.
        param.hmac = SignUtils.buildSign(param);
        ProtocolFetchCallback callback = new ProtocolFetchCallback(this);
        String url = AppConfig.getInstance().baseUrl + "/nemoweb/face/queryFaceAgreement.do";
        Handler mainHandler = MainHandlerHolder.MAIN_HANDLER;
        // The wrapper is given the URL and the signed param as well as ProtocolFetchCallback,
        // which gets the outcome.
        HttpExecutor.request(url, param, "result_fetch_protocol", new RetryProtocolCallback(
                callback, 2, url, this, param));
        // Starts while the protocol request is still in flight; the holder gives the preload a
        // reference back to this activity.
        AliFacePreloader.preload(getApplicationContext(), new HashMap<>(), new DetectActivityHolder(this));

        // 错误码映射：缓存有效时直接使用，否则重新请求
        VerifyInfo mappingVerifyInfo = verifyInfo;
        if (mappingVerifyInfo == null) {
            return;
        }
        SharedPreferences preferences = PreferenceStore.getInstance(this).preferences;
        // Stays empty when no preferences are available, which leads straight to the network
        // fetch.
        String cachedMappings = "";
        if (preferences != null) {
            cachedMappings = preferences.getString("error_code_mappings_key", "");
        }
        if (!TextUtils.isEmpty(cachedMappings)) {
            try {
                ErrorCodeMappingsData data = JSON.parseObject(cachedMappings, ErrorCodeMappingsData.class);
                long lastFetchTime = data.lastFetchTime;
                // Cache age is compared in milliseconds, and the long literal keeps the product
                // from overflowing int. For example, cacheMinutes 30 gives 1,800,000 ms, so a
                // fetch made 10 minutes (600,000 ms) ago is still valid.
                if (System.currentTimeMillis() - lastFetchTime < data.cacheMinutes * 60000L) {
                    List<ErrorCodeMappingsData.ErrorMappingInfo> errorMapping = data.errorMapping;
                    // A valid but empty list is treated like an expired cache and is fetched
                    // again.
                    if (errorMapping != null && !errorMapping.isEmpty()) {
                        ErrorCodeMappingCache.getInstance().errorMappings = data.errorMapping;
                        TalneLioSender.trackEventSimple(this, "o_face_sdk_errorCodeMappings_cache", "错误码映射缓存有效");
                        // Returning here skips the network fetch below.
                        return;
                    }
                }
                TalneLioSender.trackEventSimple(this, "o_face_sdk_errorCodeMappings_expire", "错误码映射缓存过期");
            } catch (Exception e) {
                TalneLioSender.trackEventSimple(this, "o_face_parse_saveErrorCodeMappings_error", e.getLocalizedMessage());
            }
        }
        // Reached on a missing, expired, empty or unreadable cache.
        ReqParam reqParam = new ReqParam();
        reqParam.token = mappingVerifyInfo.token;
        ErrorCodeMappingsCallback mappingsCallback = new ErrorCodeMappingsCallback(this);
        HttpExecutor.request(AppConfig.getInstance().baseUrl + "/nemoweb/face/fetchErrorCodeMappings.do",
                reqParam, "result_fetch_error_code_mappings", mappingsCallback);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester requester = permissionRequester;
        if (requester != null) {
            // Drops every pending callback and message on that shared main handler before the
            // notify views are hidden.
            MainThreadHandler.mainHandler.removeCallbacksAndMessages(null);
            PermsNotifyManager notifyManager = PermsNotifyManager.getInstance();
            notifyManager.runOnMainThread(new HideAllNotifyTask(notifyManager));
            if (requestCode == 201) {
                ArrayList<String> deniedPermissions = new ArrayList<>();
                // permissions and grantResults are parallel arrays; an empty result array, as
                // after an interrupted request, leaves this list empty.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }
                if (deniedPermissions.size() > 0) {
                    // 用户选择了不再询问时引导去设置页
                    boolean neverAskAgain = false;
                    // Stops at the first denied permission without a rationale. For example, if
                    // one permission is denied with a rationale and another without, neverAskAgain
                    // ends true.
                    for (String permission : deniedPermissions) {
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                                requester.activity, permission);
                        neverAskAgain = !showRationale;
                        if (!showRationale) {
                            break;
                        }
                    }
                    // The button and message texts switch between the go-to-settings set and the
                    // ask-again set.
                    String positiveText = requester.activity.getString(neverAskAgain
                            ? R.string.facelib_permission_dialog_go_setting
                            : R.string.facelib_permission_dialog_allow);
                    String negativeText = requester.activity.getString(neverAskAgain
                            ? R.string.facelib_permission_dialog_cancel
                            : R.string.facelib_permission_dialog_not_allow);
                    String message = requester.activity.getString(neverAskAgain
                            ? R.string.facelib_error_no_permission_setting
                            : R.string.facelib_error_no_permission_request);
                    AlertDialogFragment dialog = new AlertDialogFragment();
                    dialog.message = message;
                    dialog.positiveText = positiveText;
                    // The positive listener gets neverAskAgain so it can act on the same case the
                    // texts describe.
                    dialog.positiveListener = new SettingsOrRequestClickListener(requester, neverAskAgain);
                    dialog.negativeText = negativeText;
                    dialog.negativeListener = new ProceedClickListener(requester);
                    dialog.showDialog(requester.activity.getFragmentManager());
                    return;
                }
                // Reached when nothing was denied, including an empty result array.
                requester.startVerify();
            }
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 202 re-checks the permissions and ignores resultCode: anything still
        // missing is requested again, otherwise verification starts.
        if (permissionRequester != null && 202 == requestCode) {
            if (!PermissionUtils2.hasPermissions(permissionRequester.activity, permissionRequester.permissions)) {
                permissionRequester.requestPermissions();
                return;
            }
            permissionRequester.startVerify();
        }
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so the back key only logs an event and does not close the activity.
        backPressCount++;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("backPressCount", backPressCount);
        params.put("desc", "用户在人脸sdk点击退出按钮");
        TalneLioSender.trackEventForToken(this, "o_pay_facesdk_backPressed", params);
    }

    public final void checkPermissions() {
        // The requester is created once and reused, so later calls keep the same
        // NoPermissionHandler.
        if (permissionRequester == null) {
            NoPermissionHandler handler = new NoPermissionHandler(this);
            permissionRequester = new PermissionRequester(this, handler);
        }
        if (!PermissionUtils2.hasPermissions(permissionRequester.activity, permissionRequester.permissions)) {
            permissionRequester.requestPermissions();
            return;
        }
        permissionRequester.startVerify();
    }

    /**
     * The tips page has been left (its countdown ran out or the user tapped start): goes on with
     * the permission check and the detection, as when no tips are shown.
     */
    public final void onCountdownFinished() {
        // The tips page can finish after the activity is closing, and then nothing more should
        // start.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        checkPermissions();
    }

    public final void showLoading() {
        // Guards against callbacks that arrive after the activity has started closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressView.showMessage("正在初始化");
    }

    public final void hideProgress() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressView.setVisibility(View.GONE);
    }

    private void showNetworkErrorDialog(NetworkResponse networkResponse) {
        // Dismisses an older dialog first, so only one retry dialog is shown;
        // dismissAllowingStateLoss also works after the state has been saved.
        if (alertDialog != null) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
        alertDialog = new AlertDialogFragment();
        alertDialog.message = getString(R.string.facelib_error_network);
        alertDialog.positiveText = getString(R.string.facelib_dialog_retry);
        // Retry keeps the failed response so that request can be re-sent; cancel goes to
        // CheckFaceCancelListener.
        alertDialog.positiveListener = new RetryRequestListener(networkResponse);
        alertDialog.negativeText = getString(R.string.facelib_dialog_cancel);
        alertDialog.negativeListener = new CheckFaceCancelListener(this);
        alertDialog.showDialog(getFragmentManager());
    }

    @Override
    public final void handleLiveDetectResult(LiveDetectData liveDetectData) {
        this.liveDetectData = liveDetectData;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("errorCode", liveDetectData.errorCode);
        params.put("errorMessage", liveDetectData.errorMessage);
        params.put("imageList", liveDetectData.base64Images != null ? liveDetectData.base64Images.size() : 0);
        TalneLioSender.trackEventForToken(this, "FaceSDK_detect_result", params);
        // Only error code "1000" counts as a successful detection.
        boolean success = "1000".equals(liveDetectData.errorCode);
        if (success) {
            // In photo mode without phoneModeAndCheckFace the capture alone is the result, so the
            // session ends with status 1 and no server check.
            if (verifyInfo.isPhotoMode() && !liveDetectData.phoneModeAndCheckFace) {
                TalneLioSender.trackEventSimple(this, "o_face_sdk_phoneMode_success", "仅采集模式成功");
                finishWithResult("1", liveDetectData.errorCode, liveDetectData.errorMessage, "", "");
            } else {
                // 请求服务器，二次校验
                TalneLioSender.trackEventSimple(this, "o_face_sdk_start_check", "开始请求服务校验人脸信息");
                CheckFaceParam checkFaceParam = new CheckFaceParam();
                checkFaceParam.token = verifyInfo.token;
                checkFaceParam.accessMode = "SDK";

                // Images are joined with commas in the map's key iteration order.
                if (liveDetectData.base64Images != null && !liveDetectData.base64Images.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    boolean first = true;
                    for (String key : liveDetectData.base64Images.keySet()) {
                        if (!first) {
                            builder.append(",");
                        }
                        builder.append(liveDetectData.base64Images.get(key));
                        first = false;
                    }
                    checkFaceParam.images = builder.toString();

                    // Labels each image position in that order. For example, four images give
                    // "best,env,1,2": index 0 is best, 1 is env, and each later index i is
                    // labelled i-1.
                    StringBuilder actionBuilder = new StringBuilder();
                    for (int i = 0; i < liveDetectData.base64Images.size(); i++) {
                        if (i == 0) {
                            actionBuilder.append("best");
                        } else if (i == 1) {
                            actionBuilder.append(",env");
                        } else {
                            actionBuilder.append(",").append(i - 1);
                        }
                    }
                    checkFaceParam.actions = actionBuilder.toString();
                }

                checkFaceParam.live = liveDetectData.liveData;

                checkFaceParam.terminalInfo = verifyInfo.terminalInfo;
                checkFaceParam.checkChannel = verifyInfo.channel;
                // The signature covers only token, accessMode and actions, not the images or live
                // data.
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("token", checkFaceParam.token);
                paramsMap.put("accessMode", checkFaceParam.accessMode);
                paramsMap.put("actions", checkFaceParam.actions);

                String hmacKey = "HMAC_KEY_PLACEHOLDER";
                // checkFaceUrl only selects the signing key by matching "beta" or "qa.nt"; the
                // request itself goes to baseUrl.
                String baseCheckFaceUrl = FaceVerifyManager.getInstance().verifyInfo.checkFaceUrl;
                if (baseCheckFaceUrl.contains("beta") || baseCheckFaceUrl.contains("qa.nt")) {
                    hmacKey = "HMAC_BETA_KEY_PLACEHOLDER";
                }
                checkFaceParam.hmac = SignUtils.signParams(paramsMap, hmacKey);

                CheckFaceCallback callback = new CheckFaceCallback(this);
                HttpExecutor.request(AppConfig.getInstance().baseUrl + "/nemoweb/face/checkFace.do",
                        checkFaceParam, "result_check_face", callback);
            }
        } else {
            // What counts as a user cancel depends on the channel class: a specific error code for
            // each of the first two classes, either of two error messages for the third, and the
            // message USER_CANCEL for any other channel, including a null one.
            boolean cancel = FaceVerifyManager.getInstance().faceChannel instanceof TencentChannel ? "41000".equals(liveDetectData.errorCode) :
                    FaceVerifyManager.getInstance().faceChannel instanceof TencentFaceChannel ? "212".equals(liveDetectData.errorCode) : FaceVerifyManager.getInstance().faceChannel instanceof AliFaceChannel ?
                            "Z1008".equals(liveDetectData.errorMessage) || "Z1009".equals(liveDetectData.errorMessage) : "USER_CANCEL".equals(liveDetectData.errorMessage);
            if (cancel) {
                TalneLioSender.sendTalneLio(this, verifyInfo.token, "FACE_DETECT_CANCEL", liveDetectData.errorCode + "=" + liveDetectData.errorMessage, "3");
                faceResult = new FaceResultBean();
                faceResult.errorType = FaceResultBean.FACE_SDK_NOT_DETECT_ERROR;
                // Status 3 marks a cancel; the debug text adds the environment check.
                finishWithResult("3", liveDetectData.errorCode, liveDetectData.errorMessage, EnvChecker.getEnvError(verifyInfo, "活体检测过程中，点击取消"), "");
            } else {
                HashMap<String, Object> failParams = new HashMap<String, Object>();
                failParams.put("errorCode", liveDetectData.errorCode);
                failParams.put("errorMessage", liveDetectData.errorMessage);
                failParams.put("faceData", verifyInfo.faceData);
                failParams.put("status", "2");
                TalneLioSender.trackEventForToken(this, "FACE_DETECT_FAIL", failParams);
                if (verifyInfo != null && verifyInfo.isPhotoMode()) {
                    TalneLioSender.trackEventSimple(this, "o_face_sdk_phoneMode_fail", "仅采集模式失败");
                }
                faceResult = new FaceResultBean();
                faceResult.errorType = FaceResultBean.FACE_SDK_NOT_DETECT_ERROR;
                // Status 2 marks a detection failure.
                finishWithResult("2", liveDetectData.errorCode,
                        liveDetectData.errorMessage,
                        EnvChecker.getEnvError(verifyInfo, "活体检测失败"), "");
            }
        }
    }

    /**
     * returnStatus is "1" for success, "2" for failure and "3" for cancel, as used in this class.
     */
    public final void finishWithResult(String returnStatus, String errorCode, String errorMessage, String debugMessage, String errorTips) {
        // Mapping runs only for a non-success result that has an error code and no tips from the
        // caller. After a miss, errorTips becomes "" even if it was null.
        if (TextUtils.isEmpty(errorTips) && !TextUtils.isEmpty(errorCode) && !"1".equals(returnStatus)) {
            // One channel class reports its error in the message, so the mapping is keyed on
            // errorMessage for it and on errorCode otherwise.
            String mappingKey = FaceVerifyManager.getInstance().faceChannel instanceof AliFaceChannel ? errorMessage : errorCode;
            String mappedMessage = null;
            List<ErrorCodeMappingsData.ErrorMappingInfo> mappings = ErrorCodeMappingCache.getInstance().errorMappings;
            if (mappings != null && !mappings.isEmpty()) {
                for (ErrorCodeMappingsData.ErrorMappingInfo info : mappings) {
                    // The first matching entry wins.
                    if (info.errorCode.equals(mappingKey)) {
                        mappedMessage = info.errorTips;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(mappedMessage)) {
                errorTips = mappedMessage;
            } else {
                errorTips = "";
            }
        }
        // Channel name used only in the debug text; a null channel falls through to the last name.
        String currentChannel = FaceVerifyManager.getInstance().faceChannel instanceof TencentFaceChannel ? "tencent_v2" : FaceVerifyManager.getInstance().faceChannel instanceof AliFaceChannel ? "aliFace" :
                FaceVerifyManager.getInstance().faceChannel instanceof TencentChannel ? "tencent" : "megvii";
        String printTxt = currentChannel + ":errCode=" + errorCode + ",errMsg=" + errorMessage + ",debugMessage" +
                "=" + debugMessage + ",errTips=" + errorTips;
        // The debug toast appears only when the AppConfig flag is set.
        if (AppConfig.getInstance().flag) {
            Toast.makeText(this, printTxt, Toast.LENGTH_SHORT).show();
        }

        if (verifyInfo != null && !TextUtils.isEmpty(verifyInfo.token)) {
            if ("1".equals(returnStatus)) {
                TalneLioSender.sendTalneLio(this, verifyInfo.token, "o_face_facecheck_suc", "", "");
            } else if ("3".equals(returnStatus)) {
                TalneLioSender.sendTalneLio(this, verifyInfo.token, "o_face_facecheck_cancel", "", "");
            } else {
                TalneLioSender.sendTalneLio(this, verifyInfo.token, "o_face_facecheck_fail", "", "");
            }
        }

        HashMap<String, Object> exitParams = new HashMap<String, Object>();
        exitParams.put("errorCode", errorCode);
        exitParams.put("errorMessage", errorMessage);
        exitParams.put("status", returnStatus);
        exitParams.put("debugMessage", debugMessage);
        exitParams.put("errTips", errorTips);
        TalneLioSender.trackEventForToken(this, "o_face_sdk_exit", exitParams);

        // 命中告警错误码时上报告警
        if (!TextUtils.isEmpty(errorCode)) {
            ArrayList<String> alarmCodes = ErrorCodeMappingCache.getInstance().errorCodeWhitelist;
            if (alarmCodes != null && alarmCodes.contains(errorCode)) {
                HashMap<String, Object> alarmParams = new HashMap<String, Object>();
                alarmParams.put("errorCode", errorCode);
                alarmParams.put("desc", "人脸识别失败告警");
                TalneLioSender.trackEventForToken(this, "o_face_sdk_verify_fail_alarm", alarmParams);
                if ("1014".equals(errorCode)) {
                    TalneLioSender.trackEventSimple(this, "o_face_sdk_init_fail", "人脸识别初始化失败告警");
                }
            }
        }

        ExtendData extendData = new ExtendData();
        // The video path and channel are copied only when non-empty; otherwise the JSON keeps
        // ExtendData's defaults.
        if (liveDetectData != null && !TextUtils.isEmpty(liveDetectData.videoFilePath)) {
            extendData.videoFilePath = liveDetectData.videoFilePath;
        }
        if (verifyInfo != null && !TextUtils.isEmpty(verifyInfo.channel)) {
            extendData.channel = verifyInfo.channel;
        }

        Intent result = new Intent();
        result.putExtra("status", returnStatus);
        result.putExtra("token", verifyInfo.token);
        result.putExtra("errorCode", errorCode);
        result.putExtra("errorMessage", errorMessage);
        result.putExtra("errTips", errorTips);
        // The Intent carries only fixed strings for the face image, not image data.
        result.putExtra("faceDataPath", "com.lantalio.faceverify.utils.DataHolder_getFaceImage");
        result.putExtra("faceDataPathV2", "com.lantalio.faceverify.utils.DataHolder_getFaceImageV2");
        // Numeric channel code for the caller; any other channel, or none, gives "1".
        result.putExtra("channel", FaceVerifyManager.getInstance().faceChannel instanceof TencentChannel ? "2" :
                FaceVerifyManager.getInstance().faceChannel instanceof TencentFaceChannel ? "3" :
                        FaceVerifyManager.getInstance().faceChannel instanceof AliFaceChannel ? "4" : "1");
        result.putExtra("extend", JSON.toJSONString(extendData));

        if (!"1".equals(returnStatus) && faceResult != null
                && !TextUtils.isEmpty(faceResult.errorType)) {
            result.putExtra("errorType", faceResult.errorType);
        }
        // RESULT_OK is set for every status, so the caller must read "status" to tell success,
        // failure and cancel apart.
        setResult(RESULT_OK, result);
        // Calls the superclass finish directly and sets the no-animation transition here.
        super.finish();
        overridePendingTransition(NO_TRANSITION, NO_TRANSITION);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Cancels detection work that is still running before the shared state is released.
        if (detectTask != null) {
            detectTask.onCancel();
        }
        FaceVerifyManager manager = FaceVerifyManager.getInstance();
        FaceChannel channel = manager.faceChannel;
        Reference<?> activityRef = manager.activityRef;
        // The channel is released and the manager references are cleared only if this instance is
        // still the registered one, so state belonging to a newer instance is kept.
        if (activityRef != null && activityRef.get() == this) {
            if (channel != null) {
                channel.release();
            }
            manager.faceChannel = null;
            manager.activityRef = null;
        }
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(NO_TRANSITION, NO_TRANSITION);
    }

    /**
     * These package-level static accessors let other classes in this package read and write this
     * activity's private fields.
     */
    static ProtocolResult.ResultData getProtocolData(DetectActivity activity) {
        return activity.protocolData;
    }

    static VerifyInfo getVerifyInfo(DetectActivity activity) {
        return activity.verifyInfo;
    }

    static ProgressView getProgressView(DetectActivity activity) {
        return activity.progressView;
    }

    static DetectCallback getDetectTask(DetectActivity activity) {
        return activity.detectTask;
    }

    static FaceResultBean getFaceResult(DetectActivity activity) {
        return activity.faceResult;
    }

    static void setProtocolData(DetectActivity activity, ProtocolResult.ResultData protocolData) {
        activity.protocolData = protocolData;
    }

    static void setDetectTask(DetectActivity activity, DetectCallback detectTask) {
        activity.detectTask = detectTask;
    }

    static void setFaceResult(DetectActivity activity, FaceResultBean faceResult) {
        activity.faceResult = faceResult;
    }

    /**
     * Shows the retry dialog for a failed request reported by a callback.
     */
    static void onNetworkError(DetectActivity activity, NetworkResponse networkResponse) {
        activity.showNetworkErrorDialog(networkResponse);
    }

    /**
     * Called by ResetFlagRunnable to clear the launch flag.
     */
    static void setLaunching(boolean launching) {
        launched = launching;
    }

}
