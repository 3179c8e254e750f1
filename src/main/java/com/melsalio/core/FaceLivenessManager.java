/*
 * Runs one face liveness session on Android, from the start request to the final result.
 * startLiveness checks the configuration, loads the native libraries and the face model, and
 * checks the camera. It then gets a license and liveness configuration from a host, from the app's
 * own uploader or callback, or from data carried in the configuration. Replies are decoded by
 * FaceDelta, the license is installed through FaceAuth, liveness_config is written to preferences,
 * and startResultPage hands the session to a LivenessEngine. Results go to resultCallback through
 * onInitResult or to recorderListener through onUploadResult, and the static sdkRunning flag under
 * lock admits one session at a time on the shared instance.
 */
package com.melsalio.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.evvemex.csg.lv5.lib.jni.FaceAuth;
import com.evvemex.csg.lv5.lib.jni.FaceDelta;
import com.evvemex.csg.lv5.sdk.safe.NativeSafeDataUtil;
import com.evvemex.csg.lv5.sdk.safe.SafeConfigBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceLivenessManager {
    /**
     * Set in startLiveness once a non-null context is given, then read by every request,
     * preference write and upload for the session.
     */
    public Context context;
    /**
     * The accepted configuration; depending on its runtime type it is also kept as onlineConfig or
     * privateConfig.
     */
    public BaseConfig config;
    /**
     * Copied from config only after all start checks pass; it tags events and, in online mode 3,
     * is the source of the license decryption key.
     */
    public String bizToken;

    public boolean isPrivateConfig; // 是否使用私有配置(DetectOptions)
    public ExtendedConfig onlineConfig; // 公有云在线配置
    public DetectOptions privateConfig; // 私有配置

    /**
     * App-supplied transport used instead of DeltaUploader when the online mode is 5; without it a
     * mode-5 license request ends with NO_UPLOADER.
     */
    public Uploader uploader;

    public ValueCallback2 startListener;
    /**
     * Receives init results; onInitResult clears it after one delivery, except for code 1006,
     * which leaves it in place.
     */
    public ResultCallback3 resultCallback;
    /**
     * Receives the final detection result in onUploadResult and is cleared there after one use.
     */
    public RecorderCallback recorderListener;
    /** Detect pages registered for the running detection (set and cleared by the pages). */
    public FlashDetector.Callback flashCallback;
    public LivenessStateListener stateListener;
    public DetectCallback detectListener;
    public BooleanCallback requestHandler;
    /**
     * Set only for private mode 2; requestLicenseAndConfig gives it the request data and a
     * CallbackRunnable to answer with.
     */
    public ResultCallback4 networkClient;

    /**
     * Static monitor for the check-and-set of sdkRunning in startLiveness, so two concurrent
     * starts cannot both see it as false.
     */
    public static volatile Object lock = new Object();
    /**
     * Set by an accepted startLiveness; cleared by onInitResult for codes other than 1000 and
     * 1006, and by onUploadResult when a recorderListener is present.
     */
    public static volatile boolean sdkRunning;

    /**
     * Long-lived timer that runs the mode-5 request timeout task; DeskRunnable cancels that task
     * directly when a reply comes.
     */
    public Timer scheduler = new Timer();

    /**
     * Non-null only while a timed request in private mode 2 or online mode 5 is pending;
     * CallbackRunnable reads null as "the timeout already fired".
     */
    public Timer timeoutTimer = null;
    /**
     * In seconds; requestLicenseAndConfig overwrites it from configTimeout before each request.
     * Example: configTimeout 15 schedules the timeout task after 15000 ms.
     */
    public int timeoutSeconds = 30;

    /**
     * Stops any pending timeout and forgets the timer; a second call finds null and does nothing.
     */
    public final void cancelTimeout() {
        Timer timer = this.timeoutTimer;
        if (timer != null) {
            timer.cancel();
            this.timeoutTimer = null;
        }
    }

    /**
     * Filled from liveness_config's encrypt_liveness_video_key, with "" when the key is absent,
     * and copied into reportParams by startResultPage.
     */
    public String encryptVideoKey = "";
    /**
     * Holds the LivenessEngine created by startResultPage; null until a license step succeeds.
     */
    public DetectSession resultPage = null;
    /** Same session as resultPage, under the flash page's name. */
    public LivenessEngine engine = null;
    /**
     * One shared object that startResultPage fills before the engine starts; offline sessions do
     * not set host, mode or retryTimes.
     */
    public ReportParams reportParams = new ReportParams();
    /**
     * Reset to 0 on each start; onRetryableResponse adds one for each failed license request.
     */
    public int retryCount = 0;
    /**
     * Taken from liveness_config's liveness_type when present and used to tag detection events; 0
     * before that.
     */
    public int livenessType = 0;
    /**
     * Read from the decoded license reply (api_key, "" when absent) and passed to startResultPage.
     */
    public String apiKey;
    /**
     * Built only for online mode 3 from the primary host followed by backupHosts; grantAccess asks
     * it for the next host after each failure.
     */
    public HostPicker hostPicker;

    // 初始化结果回调
    public void onInitResult(int code, String message) {
        // Code 1006 is forwarded but keeps resultCallback and sdkRunning as they are, so the same
        // callback can still get a later result.
        if(code == 1006) {
            ResultCallback3 callback = this.resultCallback;
            if(callback != null) {
                callback.onResult(bizToken, code, message);
            }

            return;
        }
        else if(code == 1000) {
            // Code 1000 only logs pass_init; sdkRunning stays set because the session goes on to
            // detection.
            Tracker.pageName = "liveness-sdk";
            EventReporter.add(Tracker.Holder.instance.event("pass_init", bizToken, 4));
        }
        else {
            // Every other code ends the session: sdkRunning is released so a new startLiveness is
            // accepted, and the reason is logged as fail_init.
            sdkRunning = false;
            Tracker.pageName = "liveness-sdk";
            EventReporter.add(Tracker.Holder.instance.event(new StringBuilder().append("fail_init:").append(message).toString(), bizToken, 4));
            // Failure data is uploaded only for online configurations, and never for code 4200.
            if(!this.isPrivateConfig && code != 4200) {
                this.sendFailureDelta();
            }
        }

        // Clearing the callback after use means only the first result of a session reaches the
        // caller; later calls find null and do nothing.
        ResultCallback3 callback = this.resultCallback;
        if(callback != null) {
            callback.onResult(bizToken, code, message);
            this.resultCallback = null;
        }
    }

    // 认证流程结束，返回结果
    public void finishWith(ResultCode arg3) {
        // Unpacks a ResultCode into code and message, so all the rules of onInitResult apply.
        this.onInitResult(arg3.code, arg3.message);
    }

    /**
     * Failure path of the grant_access request once no host is left. For status 400 the body's
     * error field selects INVALID_BIZ_TOKEN, INVALID_BUNDLE_ID or a generic 1002; an unparsable
     * body reports 1005.
     */
    public static void handleAuthResponse(FaceLivenessManager arg4, int arg5, byte[] arg6, int arg7) {
        if(arg5 == 400) {
            try {
                JSONObject errorJson = new JSONObject(new String(arg6));
                String errorCode = errorJson.optString("error", "");
                if(errorCode.equals("BAD_ARGUMENTS: biz_token")) {
                    arg4.finishWith(ResultCode.INVALID_BIZ_TOKEN);
                }
                else if("BAD_ARGUMENTS: bundle_id".equals(errorCode) || "BAD_ARGUMENTS: auth_msg".equals(errorCode)) {
                    arg4.finishWith(ResultCode.INVALID_BUNDLE_ID);
                }
                else {
                    arg4.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_error"));
                }
            }
            catch(Throwable e) {
                arg4.onInitResult(1005, String.format("{%s}", LivenessUtils.describeException(e)));
            }
        }
        else {
            // Negative statuses are transport errors: -1001 maps to NETWORK_TIMEOUT and -1003 to
            // NETWORK_ERROR; other negatives and any other non-400 status map to REQUEST_FAILED.
            // Example: status 500 gives REQUEST_FAILED.
            ResultCode v0_2 = arg5 < 0 ? (arg5 == -1001 ? ResultCode.NETWORK_TIMEOUT : (arg5 == -1003 ? ResultCode.NETWORK_ERROR : ResultCode.REQUEST_FAILED)) : ResultCode.REQUEST_FAILED;
            // arg7 is the expired flag computed in grantAccess; finishWithResult uses it to decide
            // whether the failure still ends the session.
            arg4.finishWithResult(arg7, v0_2);
        }
    }

    /**
     * A flag of 0 means the stored license still has time, so the failed grant is ignored and the
     * result page starts with the current apiKey. Any other flag reports the mapped code. Example:
     * status -1003 with flag 1 reports NETWORK_ERROR.
     */
    public final void finishWithResult(int arg4, ResultCode arg5) {
        if(arg4 == 0) {
            this.startResultPage(this.apiKey);
        }
        else {
            this.onInitResult(arg5.code, arg5.message);
        }
    }

    // 客户端请求接口返回错误，按重试次数重新请求
    public static void onRetryableResponse(FaceLivenessManager arg3, int arg4, byte[] arg5) {
        try {
            // Private configurations pass their error straight to handleHttpError, without a
            // retry.
            if(SdkFlags.offline) {
                arg3.handleHttpError(arg4, arg5);
            }
            else {
                // Online failures are counted, and a retryLimit of zero or less is replaced by 2.
                // Example: with limit 2, the first failure (count 1) sends the request again and
                // the second (count 2) reports the error.
                ++arg3.retryCount;
                if(arg3.onlineConfig.retryLimit <= 0) {
                    arg3.onlineConfig.retryLimit = 2;
                }

                if(arg3.retryCount < arg3.onlineConfig.retryLimit) {
                    arg3.requestLicenseAndConfig();
                }
                else {
                    arg3.handleHttpError(arg4, arg5);
                }
            }
        }
        catch(Throwable v4) {
            // When error handling threw in offline mode, the same counting rule gives one more
            // request before giving up.
            if(SdkFlags.offline) {
                ++arg3.retryCount;
                if(arg3.onlineConfig.retryLimit <= 0) {
                    arg3.onlineConfig.retryLimit = 2;
                }

                if(arg3.retryCount < arg3.onlineConfig.retryLimit) {
                    arg3.requestLicenseAndConfig();
                    return;
                }
            }

            // Reached after an exception when online, or offline once the retries run out;
            // reported as 1005 with the exception text.
            v4.printStackTrace();
            arg3.onInitResult(1005, String.format("{%s}", LivenessUtils.describeException(v4)));
        }
    }

    /**
     * Success path of the license request. It logs success, takes the reply's result field, and
     * passes it to handleLicenseResponse with bizToken, which callers fill with the key generated
     * for the request. JSON errors report 1005.
     */
    public static void onLicenseResult(FaceLivenessManager manager, String response, String bizToken) {
        Tracker.pageName = "liveness-sdk";
        EventReporter.add(Tracker.Holder.instance.event("success_get_license_and_config", manager.bizToken, 4));
        // 请求结果处理
        try {
            JSONObject responseResultJson = new JSONObject(response);
            String responseResult = responseResultJson.optString("result");
            manager.handleLicenseResponse(responseResult, bizToken);
        } catch (Throwable e) {
            manager.onInitResult(1005, String.format("{%s}", LivenessUtils.describeException(e)));
        }
    }

    /**
     * Returns the one shared instance from SingletonHolder; Java class loading creates it on first
     * access.
     */
    public static FaceLivenessManager getInstance() {
        return FaceLivenessManager.SingletonHolder.instance;
    }

    // 开始认证流程
    public void startLiveness(final Context arg6, final BaseConfig arg7, ValueCallback2 arg8,
                                    ResultCallback3 arg9, ResultCallback4 arg10) {
        // Without both callbacks the call returns silently: nothing is reported and sdkRunning is
        // left as it is.
        if(arg8 == null || arg9 == null) {
            return;
        }

        // The old listeners and context are saved so a rejected duplicate start can restore them;
        // the new callbacks are installed first so the rejection itself reaches the new caller.
        ValueCallback2 prevStartListener = this.startListener;
        ResultCallback3 prevResultCallback = this.resultCallback;
        Context prevContext = this.context;
        this.startListener = arg8;
        this.resultCallback = arg9;

        // A null context is reported through the new callback, before the running check.
        if(arg6 == null) {
            this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "Context"));
            return;
        }

        this.context = arg6;
        if(arg7 == null) {
            this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessPrivateConfig"));
            return;
        }

        // Check-and-set under the static lock: only one caller gets past this point while a
        // session is active.
        synchronized(FaceLivenessManager.lock) {
            if(FaceLivenessManager.sdkRunning) {
                // onRequestFrequently reports REQUEST_FREQUENTLY to the new caller; afterwards the
                // running session's callbacks and context are put back.
                this.onRequestFrequently(arg7);
                this.startListener = prevStartListener;
                this.resultCallback = prevResultCallback;
                this.context = prevContext;
                return;
            }

            FaceLivenessManager.sdkRunning = true;
        }

        // The config's runtime type picks the path: ExtendedConfig is online, DetectOptions is
        // private.
        if(arg7 instanceof ExtendedConfig) {
            this.isPrivateConfig = false;
            this.onlineConfig = ((ExtendedConfig)arg7);
        }
        else if(arg7 instanceof DetectOptions) {
            this.isPrivateConfig = true;
            this.privateConfig = ((DetectOptions)arg7);
        }

        this.config = arg7;

        try {
            // Both native libraries are first loaded by name from the app's own library path.
            System.loadLibrary("csgface");
            System.loadLibrary("finauthlivenessv5Ex");
        }
        catch(Throwable v9) {
            // A private configuration has no fallback paths, so a load failure ends the session
            // here.
            if(this.isPrivateConfig) {
                this.finishWith(ResultCode.LOAD_LIBRARY_FAILED);
                return;
            }

            // Online fallback: libPath and extraLibPath must both be set. Whichever path contains
            // "csgface" is loaded first and the other second. Example: if libPath contains csgface
            // it goes before extraLibPath; otherwise extraLibPath goes first.
            try {
                if(TextUtils.isEmpty(onlineConfig.libPath) || TextUtils.isEmpty(onlineConfig.extraLibPath)) {
                    this.finishWith(ResultCode.LOAD_LIBRARY_FAILED);
                    return;
                }

                String libPath;
                if(onlineConfig.libPath.contains("csgface")) {
                    System.load(onlineConfig.libPath);
                    libPath = onlineConfig.extraLibPath;
                }
                else {
                    System.load(onlineConfig.extraLibPath);
                    libPath = onlineConfig.libPath;
                }
                System.load(libPath);
            } catch (Throwable t) {
                this.finishWith(ResultCode.LOAD_LIBRARY_FAILED);
                return;
            }
        }

        // Fresh retry budget for this session's license requests.
        this.retryCount = 0;

        // Private configurations: a given flash or action sequence must be valid, and its length
        // must equal any non-zero count; a missing count is filled from the sequence length or a
        // default.
        if(isPrivateConfig) {
            QualityConfig actionConfig = privateConfig.getQualityConfig();
            LightMode lightMode = privateConfig.lightMode;
            // Example for flash mode: a flashSequence of length 3 with flashCount 0 sets the count
            // to 3; with flashCount 2 it fails on configItem; with no sequence and no count the
            // count becomes 1.
            if(lightMode == LightMode.Initiative_Flash) {
                final Integer actionCount = actionConfig.flashCount;
                int[] configItem = actionConfig.flashSequence;
                if(configItem != null && configItem.length > 0) {
                    if(!ConfigFactory.isValidActionSequence(configItem)) {
                        onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "configItem"));
                        return;
                    }

                    if(actionCount != null && actionCount != 0) {
                        if(actionCount != configItem.length) {
                            onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "configItem"));
                            return;
                        }
                    } else {
                        actionConfig.setFlashCount(configItem.length);
                    }
                }else if(actionCount == null || actionCount == 0){
                    actionConfig.setFlashCount(1);
                }
            }else if(lightMode == LightMode.Active) {
                final Integer actionCount = actionConfig.actionCount;
                int[] configItem = actionConfig.actionSequence;
                if(configItem != null && configItem.length > 0) {
                    if(!ConfigFactory.isValidActionSequence(configItem)) {
                        onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "configItem"));
                        return;
                    }

                    if(actionCount != null && actionCount != 0) {
                        if(actionCount != configItem.length) {
                            onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "configItem"));
                            return;
                        }
                    } else {
                        actionConfig.setActionCount(configItem.length);
                    }
                }else if(actionCount == null || actionCount == 0){
                    actionConfig.setActionCount(3);
                }
            }

            // Private mode 1 needs a url for the license request, mode 2 needs the app's network
            // callback, and any other mode is rejected.
            if(this.privateConfig.mode == 1) {
                if(TextUtils.isEmpty(this.privateConfig.url)) {
                    this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessPrivateConfig:url"));
                    return;
                }
            }
            else if(this.privateConfig.mode == 2) {
                if(arg10 == null) {
                    this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "getConfigCallback"));
                    return;
                }

                this.networkClient = arg10;
            }
            else {
                this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessPrivateConfig:mode"));
                return;
            }
        }
        else {
            // Online configs need a bizToken. Mode 5 is the only online mode that may have no http
            // host, because it sends through the uploader.
            if(TextUtils.isEmpty(this.onlineConfig.bizToken)) {
                this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:bizToken"));
                return;
            }

            if(this.onlineConfig.mode != 5 && (TextUtils.isEmpty(this.onlineConfig.host) || !this.onlineConfig.host.startsWith("http"))) {
                this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:host"));
                return;
            }

            // Accepted online modes are 0, 3 and 5; mode 3 must also carry configData, which is
            // decoded locally instead of being fetched.
            if(this.onlineConfig.mode != 0 && this.onlineConfig.mode != 3 && this.onlineConfig.mode != 5) {
                this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:mode"));
                return;
            }

            if(this.onlineConfig.mode == 3 && TextUtils.isEmpty(this.onlineConfig.configData)) {
                this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:configData"));
                return;
            }
        }

        // A configured modelPath is loaded from that path; otherwise the raw resource named
        // facelivemodel is read into memory.
        if(!TextUtils.isEmpty(this.config.modelPath)) {
            if (!ConfigFactory.loadModel(arg6, this.config.modelPath, null)) {
                this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:modelPath"));
                return;
            }
        }
        else {
            byte[] modelBytes = null;
            InputStream is = null;
            // The resource id is looked up in ResourceHelper's package, while the stream is opened
            // from the caller's context resources.
            int resourceId = ResourceHelper.getInstance(arg6).context.getResources().getIdentifier("facelivemodel", "raw", ResourceHelper.packageName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;

            try {
                is = arg6.getResources().openRawResource(resourceId);
                // Reads in 1024-byte chunks until end of stream; a read failure is only printed,
                // and modelBytes then stays null for loadModel.
                while((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }

                baos.close();
                modelBytes = baos.toByteArray();
            }
            catch(Throwable e) {
                e.printStackTrace();
            }
            finally {
                // The stream is closed whether reading succeeded or not.
                if(is != null) {
                    try {
                        is.close();
                    } catch (IOException v2) {
                        v2.printStackTrace();
                    }
                }
            }

            if (!ConfigFactory.loadModel(arg6, null, modelBytes)) {
                this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "facelivemodel"));
                return;
            }
        }

        // verticalDetection must be 1, 2 or 3, and suggestVolume must be within 0 to 100. Example:
        // verticalDetection 4 or suggestVolume 101 is rejected.
        if(this.config.verticalDetection <= 0 || this.config.verticalDetection >= 4) {
            this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:verticalDetection"));
            return;
        }

        if(this.config.suggestVolume < 0 || this.config.suggestVolume > 100) {
            this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:suggestVolume"));
            return;
        }

        //相机状态检测
        if(!arg6.getPackageManager().hasSystemFeature("android.hardware.camera") || !arg6.getPackageManager().hasSystemFeature("android.hardware.camera.front") || !ConfigFactory.isDeviceSupported()) {
            // The device needs a camera, a front camera and ConfigFactory support; camera
            // permission is checked only after that.
            this.finishWith(ResultCode.DEVICE_NOT_SUPPORT);
            return;
        }
        else if(arg6.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            this.finishWith(ResultCode.NO_CAMERA_PERMISSION);
            return;
        }

        // From here the session is accepted: bizToken is fixed and the event log is emptied for
        // this run.
        this.bizToken = this.config.bizToken;
        EventReporter.eventsString = "";
        // The event array is replaced under the EventReporter class lock, the same lock used for
        // retryEvents.
        synchronized(EventReporter.class) {
            EventReporter.events = new JSONArray();
        }

        Tracker.pageName = "liveness-sdk";
        Tracker tracker = Tracker.Holder.instance;
        // Tracker counters restart at 0, so the device info record gets index 1 and later events
        // follow it.
        Tracker.flushed = false;
        Tracker.eventIndex = 0;
        Map<String, Object> deviceInfo = new DeviceInfo(this.context).buildInfo(this.bizToken);
        Tracker.pageName = "liveness-sdk";
        int index = Tracker.eventIndex + 1;
        deviceInfo.put("index", index);
        Tracker.pageName = "liveness-sdk";
        if(index == 0) {
            Tracker.flushed = false;
        }
        Tracker.eventIndex = index;
        EventReporter.add(tracker.eventFromMap(deviceInfo));
        Tracker.pageName = "liveness-sdk";
        EventReporter.add(tracker.event("start_init", this.bizToken, 4));
        Tracker.pageName = "liveness-sdk";
        // The argument's bizToken is the same object as this.bizToken at this point, since config
        // is arg7.
        EventReporter.add(tracker.event("start_get_license_and_config", arg7.bizToken, 4));

        // Native license storage is the tmp_data folder under the app's files directory.
        if (this.context == null){
            FaceAuth.nativeSetLicencePath("");
        } else {
            FaceAuth.nativeSetLicencePath(new File(this.context.getFilesDir(), "tmp_data").getAbsolutePath());
        }

        // SdkFlags.offline is a global flag set from the config type; later steps read it rather
        // than isPrivateConfig.
        if (this.config instanceof ExtendedConfig){
            SdkFlags.offline = false;
        }else if (this.config instanceof DetectOptions){
            SdkFlags.offline = true;
        }
        // Native code is told whether to use the cloud public key: 1 online, 0 offline.
        FaceAuth.nativeSetCloudPubkey(!SdkFlags.offline ? 1 : 0);

        // Codec probing runs on its own thread alongside the license request.
        new Thread(new CodecProbeRunnable(this)).start();

        // Private configs and online modes 0 and 5 fetch the license here; online mode 3 goes
        // through grantAccess, trying hosts in order.
        if(this.isPrivateConfig  || onlineConfig.mode != 3) {
            this.requestLicenseAndConfig();
        }
        else {
            ArrayList<String> serverArr = new ArrayList<>();
            serverArr.add(onlineConfig.host);
            List<String> backupHosts = onlineConfig.backupHosts;
            if (backupHosts != null && backupHosts.size() > 0) {
                serverArr.addAll(onlineConfig.backupHosts);
            }
            // The list holds the primary host first, then any backups; grantAccess asks for the
            // next host after each failed attempt.
            hostPicker = new HostPicker(serverArr);
            if (hostPicker.hasNext()) {
                grantAccess(this.onlineConfig, hostPicker.next());
            }
        }
    }

    /**
     * Mode-3 grant path: it decodes and applies the embedded configData, then asks the host to
     * grant access. Success installs the license and starts the result page; failure moves to the
     * next host.
     */
    public final void grantAccess(BaseConfig cfg, String host) {
        // v9 is 0 while the stored license still has time and 1 otherwise; it goes into the
        // request and decides the fallback in handleAuthResponse.
        int v9 = ConfigFactory.getLicenseRemainingTime(this.context) > 0 ? 0 : 1;
        String v0 = FaceAuth.nativeGetContext(UUID.randomUUID().toString(), "FaceliveStill 3.0.0A");
        // v1 is a fresh key for this request, and the grant reply is decoded with it.
        final String v1 = ConfigFactory.generateKey();
        String v0_2 =  DeltaInfoAssembler.assembleRequestData(this.context,
                cfg, this.privateConfig, v1, v9, v0);
        if(v0_2 == null) {
            this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_is_null"));
            return;
        }

        // Clears every value in the preference file currently named by PrefsUtils before the name
        // is switched to facelive_data.
        if(this.context != null) {
            SharedPreferences v1_2 = this.context.getSharedPreferences(PrefsUtils.prefsName, 0);
            SharedPreferences.Editor v1_3 = v1_2.edit();
            v1_3.clear();
            v1_3.commit();
        }

        LivenessUtils.isOfflineMode = false;
        PrefsUtils.prefsName = "facelive_data";
        // In online mode 3, handleLicenseResponse derives its own key from bizToken, so null is
        // passed as the key. It stores the config but neither installs a license nor starts the
        // page; false means an error was already reported.
        if(!this.handleLicenseResponse(this.onlineConfig.configData, null)) {
            return;
        }

        DeltaUploader v2 = DeltaUploader.getInstance();
        Context v3 = this.context;
        String v4 = cfg.bizToken;

        // onFailure tries the next host; when none is left, the status is mapped by
        // handleAuthResponse.
        DeltaCallback v5 = new DeltaCallback() {
            @Override
            public void onFailure(int arg8, byte[] arg9) {
                try {
                    if (hostPicker.hasNext()) {
                        grantAccess(onlineConfig, hostPicker.next());
                    } else {
                        handleAuthResponse(FaceLivenessManager.this, arg8, arg9, v9);
                    }
                } catch (Throwable e) {
                    // If handling threw, the next host is still tried; only with none left is 1005
                    // reported.
                    if (hostPicker.hasNext()) {
                        grantAccess(onlineConfig, hostPicker.next());
                    } else {
                        onInitResult(1005, String.format("{%s}", LivenessUtils.describeException(e)));
                    }
                }
            }

            @Override
            public void onSuccess(String arg6) {
                // The result field is Base64; decoded with v1, it yields JSON with license and
                // is_update_license, which defaults to 1.
                try {
                    JSONObject resultJsonObject = new JSONObject(arg6);
                    String result = resultJsonObject.optString("result");
                    byte[] licenseData = Base64.decode(result, 0);
                    byte[] data = FaceDelta.decodeParameter(false, v1, licenseData);
                    String licenseStr = new String(data);
                    JSONObject licenseJsonObj = new JSONObject(licenseStr);

                    final String license = licenseJsonObj.optString("license");
                    final int isUpdateLicense = licenseJsonObj.optInt("is_update_license", 1);

                    // The license is installed only when the reply asks for it; a native error
                    // becomes AUTHENTICATION_FAIL with its name. Example: code 101 gives
                    // AUTHENTICATION_FAIL{expire}.
                    if (isUpdateLicense == 1) {
                        int errorCode = FaceAuth.nativeSetLicence(license);
                        if (errorCode != 0) {
                            String errorMessage = getErrorMessage(errorCode);
                            onInitResult(1003, String.format("AUTHENTICATION_FAIL{%s}", errorMessage));
                            return;
                        }
                    }

                    // Native expiry is read in seconds and stored in milliseconds. Example: 100 is
                    // stored as 100000.
                    long expiretime = FaceAuth.nativeGetExpireTime("FaceliveStill 3.0.0A");
                    PrefsUtils.put(context, "face_liveness_expiretime", Long.valueOf(expiretime * 1000L));

                    // Remaining time is recomputed from the stored expiry; zero or less ends the
                    // session with AUTHENTICATION_FAIL{expire}.
                    if (ConfigFactory.getLicenseRemainingTime(context) <= 0) {
                        // 授权过期
                        onInitResult(1003, String.format("AUTHENTICATION_FAIL{%s}", "expire"));
                    }
                    else {
                        startResultPage(apiKey);
                    }
                } catch (JSONException e3) {
                    onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "jsonexception_200"));
                }
            }
        };
        // Only the presence of bizToken is logged, as ***.
        LogUtils.debug("grantAccess", "bizToken = " + (v4 == null ? null : "***"));
        LogUtils.debug("grantAccess", "data = " + v0_2);
        // Endpoint is the chosen host plus a fixed path; the POST carries biz_token and data, a
        // 2000 timeout and the device user agent.
        String url = host + "/faceid/v5/sdk/internal/grant_access";
        LogUtils.debug("grantAccess", "URL = " + url);

        HashMap<String, String> v13_1 = new HashMap<String, String>();
        v13_1.put("biz_token", v4);
        v13_1.put("data", v0_2);
        // 获取设备信息
        HashMap<String, String> requestHeaders = new HashMap<String, String>();

        requestHeaders.put("User-Agent", new DeviceInfo(v3).getUserAgent());

        v2.post(v3, url, 2000, v13_1, requestHeaders, v5);
    }

    // 重复启动：上报REQUEST_FREQUENTLY并结束
    public final void onRequestFrequently(BaseConfig cfg) {
        // Works out whether the rejected config is online (privateMode 0) or private (privateMode
        // 1).
        ExtendedConfig extendedConfig;
        int privateMode;
        if (cfg instanceof ExtendedConfig) {
            extendedConfig = (ExtendedConfig) cfg;
            privateMode = 0;
        } else if (cfg instanceof DetectOptions) {
            extendedConfig = null;
            privateMode = 1;
        } else {
            extendedConfig = null;
            privateMode = 0;
        }

        // A separate retry event log, apart from the running session's events, is built with
        // indices 0, 1 and 2: device info, start_init and fail_init:REQUEST_FREQUENTLY. For online
        // configs this happens only with a non-empty bizToken that differs from the running one
        // and a host.
        if (privateMode != 0 || privateMode == 0 && !TextUtils.isEmpty(cfg.bizToken) && !cfg.bizToken.equals(bizToken) && !TextUtils.isEmpty(extendedConfig.host)) {
            synchronized (EventReporter.class) {
                EventReporter.retryEvents = new JSONArray();
            }
            EventReporter.retryEventsString = "";
            Map<String, Object> deviceInfo = new DeviceInfo(context).buildInfo(cfg.bizToken);
            deviceInfo.put("index", 0);
            Tracker.pageName = "liveness-sdk";
            Tracker tracker = Tracker.Holder.instance;
            EventReporter.addRetryEvent(tracker.eventFromMap(deviceInfo));
            Tracker.pageName = "liveness-sdk";
            EventReporter.addRetryEvent(tracker.indexedEvent("start_init", cfg.bizToken, 4, 1));
            Tracker.pageName = "liveness-sdk";
            EventReporter.addRetryEvent(tracker.indexedEvent("fail_init:REQUEST_FREQUENTLY", cfg.bizToken, 4, 2));
        }

        // For online configs the retry log and a 3003 delta are uploaded unless the mode is 3 or
        // collectFailPhase is 0; mode 5 sends through the uploader, other modes through
        // DeltaUploader.
        if (privateMode == 0) {
            Context ctx = context;
            if (ctx != null && extendedConfig != null && extendedConfig.host != null && extendedConfig.bizToken != null) {
                LivenessConfig livenessCfg = LivenessUtils.getLivenessConfig(ctx);
                if (extendedConfig.mode != 3 && livenessCfg.collectFailPhase != 0) {
                    String deltaInfo = DeltaInfoAssembler.assembleDeltaInfo(4, 3003, null, null, 0, 0.0F, null, 0);
                    String eventLog;
                    synchronized (EventReporter.class) {
                        JSONArray retryEvents = EventReporter.retryEvents;
                        // An empty or missing retry log is sent as an empty JSON array.
                        if (retryEvents != null && retryEvents.length() > 0) {
                            eventLog = EventReporter.retryEvents.toString();
                            EventReporter.retryEventsString = eventLog;
                        } else {
                            eventLog = new JSONArray().toString();
                        }
                    }
                    byte[] deltaData = FaceDelta.getDeltaWithoutVideo(isPrivateConfig, eventLog, deltaInfo, "");
                    if (extendedConfig.mode == 5) {
                        String encode = Base64.encodeToString(deltaData, 0);
                        Uploader uploader = this.uploader;
                        if (uploader != null) {
                            uploader.upload(bizToken, 2, encode, new DeltaResponseCallback(this));
                        }
                    } else {
                        DeltaUploader.getInstance().uploadDelta(context, extendedConfig.host, extendedConfig.bizToken, 2, deltaData, null);
                    }
                }
            }
        }
        // Reported through the callback that startLiveness installed for this caller.
        finishWith(ResultCode.REQUEST_FREQUENTLY);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Thread.getName() has no effect here; the method only returns recorderListener under this
     * object's monitor.
     */
    public RecorderCallback getResultHandler() {
        synchronized(this) {
            Thread.currentThread().getName();
            return this.recorderListener;
        }
    }

    // 上报失败的delta数据
    public final void sendFailureDelta() {
        // Needs a context, an online config with a host, and a bizToken; mode 3 or a
        // collectFailPhase of 0 skips the upload.
        Context ctx = this.context;
        if(ctx != null) {
            ExtendedConfig online = this.onlineConfig;
            if(online != null && online.host != null && this.bizToken != null) {
                LivenessConfig livenessCfg = LivenessUtils.getLivenessConfig(ctx);
                if(this.onlineConfig.mode != 3 && livenessCfg.collectFailPhase != 0) {
                    // The delta carries code 3003 and the current event log, without video.
                    String deltaWithoutU = DeltaInfoAssembler.assembleDeltaInfo(4, 3003, null, null, 0, 0.0F, null, 0);
                    String eventLog = EventReporter.dump();
                    byte[] deltaData = FaceDelta.getDeltaWithoutVideo(this.isPrivateConfig, eventLog, deltaWithoutU, "");
                    // Mode 5 sends Base64 text through the app uploader and ignores the reply;
                    // other modes post the raw bytes through DeltaUploader as type 2.
                    if(this.onlineConfig.mode == 5) {
                        String encode = Base64.encodeToString(deltaData, 0);
                        Uploader uploader = this.uploader;
                        if(uploader != null) {
                            uploader.upload(this.bizToken, 2, encode, new SyncResponseListener() {
                                @Override
                                public void onResponse(int arg1, String arg2) {
                                }
                            });
                        }

                        return;
                    }

                    DeltaUploader.getInstance().uploadDelta(this.context, this.onlineConfig.host, this.bizToken, 2, deltaData, null);
                }
            }
        }
    }

    /**
     * Final result of detection. When a recorderListener is set, this is where a successful session
     * releases sdkRunning. With no handler the flag stays set.
     */
    public void onUploadResult(ResultCode arg3, SessionInfo arg4, byte[] arg5, HashMap<String, byte[]> arg6, String arg7) {
        // An upload failure is logged and its delta sent before the result is handed on.
        if(arg3 == ResultCode.UPLOAD_FAILED) {
            Tracker.pageName = "liveness-sdk";
            EventReporter.add(Tracker.Holder.instance.event("failed_upload", this.bizToken, this.livenessType));
            this.sendFailureDelta();
        }

        if(this.recorderListener != null) {
            // Metadata goes to the handler only for online sessions.
            if(!this.isPrivateConfig && arg6 != null) {
                this.recorderListener.putMetadata(arg6);
            }

            String resultMsg = arg3.message;
            // For DETAILED_ERROR the message is a format string, and a non-empty arg7 is its
            // argument.
            if(!TextUtils.isEmpty(arg7) && arg3 == ResultCode.DETAILED_ERROR) {
                resultMsg = String.format(resultMsg, arg7);
            }

            // The best image is read from the metadata key image_best; without metadata an empty
            // array is passed.
            if(arg6 != null) {
                byte[] imageBest = arg6.get("image_best");
                this.recorderListener.writeFrame(arg3.code, resultMsg, arg4, arg5, imageBest);
            }
            else {
                this.recorderListener.writeFrame(arg3.code, resultMsg, arg4, arg5, "".getBytes());
            }

            // The handler is used once per session.
            this.recorderListener = null;
            FaceLivenessManager.sdkRunning = false;
        }
    }

    /**
     * Holds the shared instance; the holder classes below all point to this same object.
     */
    public static final class SingletonHolder {
        public static final FaceLivenessManager instance = new FaceLivenessManager();
    }

    /** Other names callers use for the same singleton. */
    public static final class Holder {
        public static final FaceLivenessManager instance = SingletonHolder.instance;
        public static final FaceLivenessManager INSTANCE = SingletonHolder.instance;
    }

    /**
     * Same instance as SingletonHolder.instance.
     */
    public static final class SingleHolder {
        public static final FaceLivenessManager instance = SingletonHolder.instance;
    }

    /**
     * Same instance as SingletonHolder.instance.
     */
    public static final class InstanceHolder {
        public static final FaceLivenessManager instance = SingletonHolder.instance;
    }

    // 请求license和config
    public final void requestLicenseAndConfig() {
        // Picks the preference file by mode, facelive_data_pe offline and facelive_data online,
        // and copies the flag into LivenessUtils.isOfflineMode.
        PrefsUtils.prefsName = (LivenessUtils.isOfflineMode = SdkFlags.offline) ? "facelive_data_pe" : "facelive_data";
        // 1 when the stored license has run out and 0 otherwise; sent inside the request data.
        int prefLicExpired = ConfigFactory.getLicenseRemainingTime(this.context) > 0 ? 0 : 1;
        String apiName = FaceAuth.nativeGetContext(UUID.randomUUID().toString(), "FaceliveStill 3.0.0A");
        // headerName is this request's key; the reply's result is later decoded with it in
        // handleLicenseResponse.
        String headerName = ConfigFactory.generateKey();
        String licenseData = DeltaInfoAssembler.assembleRequestData(this.context, this.config, this.privateConfig, headerName, prefLicExpired, apiName);
        // The request data is also kept in RequestStore.
        RequestStore.requestData = licenseData;
        // Timeout seconds come from whichever configuration is active.
        if (this.isPrivateConfig) {
            this.timeoutSeconds = this.privateConfig.configTimeout;
        } else {
            this.timeoutSeconds = this.onlineConfig.configTimeout;
        }

        // Online mode 5: the app uploader sends the request, and a timeout task on scheduler ends
        // the session with NETWORK_TIMEOUT unless DeskRunnable cancels it first.
        if (!this.isPrivateConfig && this.onlineConfig != null && this.onlineConfig.mode == 5) {
            if (this.uploader != null) {
                cancelTimeout();
                this.timeoutTimer = new Timer();
                TimerTask v0_2 = new TimerTask() {
                    @Override
                    public void run() {
                        cancelTimeout();
                        finishWith(ResultCode.NETWORK_TIMEOUT);
                    }
                };

                // Example: timeoutSeconds 30 runs the task after 30000 ms.
                this.scheduler.schedule(v0_2, this.timeoutSeconds * 1000L);
                uploader.upload(bizToken, 1, licenseData, new FaceLivenessManager.DeskRunnable(v0_2, headerName));
            } else {
                finishWith(ResultCode.NO_UPLOADER);
            }
        } else if (licenseData != null) {
            // Private mode 1 posts to the configured url through the request queue with a 2000 ms
            // timeout; failures go through onRetryableResponse.
            if (SdkFlags.offline) {
                if (privateConfig.mode == 1) {
                    Context v2 = this.context;
                    DetectOptions v3 = this.privateConfig;
                    String v1 = v3.url;
                    String v0 = v3.bizToken;
                    final String v7 = headerName;
                    DeltaCallback v3_1 = new DeltaCallback() {
                        @Override
                        public void onFailure(int arg8, byte[] arg9) {
                            onRetryableResponse(FaceLivenessManager.this, arg8, arg9);
                        }

                        @Override
                        public void onSuccess(String arg2) {
                            FaceLivenessManager.onLicenseResult(FaceLivenessManager.this, arg2, v7);
                        }
                    };

                    DeltaUploader deltaUploader = DeltaUploader.getInstance();
                    JSONObject v5 = new JSONObject();
                    // An empty token is sent as "default-token" in the request body.
                    if (PrefsUtils.isEmpty(v0)) {
                        v0 = "default-token";
                    }

                    // A JSON error here is only printed, and the request goes out with the fields
                    // already added.
                    try {
                        v5.put("biz_token", v0);
                        v5.put("data", licenseData);
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }

                    HashMap<String, String> v9 = new HashMap<String, String>();
                    v9.put("User-Agent", new DeviceInfo(v2).getUserAgent());
                    AuthRequest request = new AuthRequest(deltaUploader, v1, v5, new SuccessListener(deltaUploader, v3_1), new FailureListener(deltaUploader, v3_1), v9);
                    RequestQueueManager.getInstance(v2).timeoutMs = 2000;
                    RequestQueueManager.getInstance(v2).add(request);
                } else if (privateConfig.mode == 2) {
                    this.timeoutTimer = new Timer();
                    TimerTask v0_2 = new TimerTask() {
                        @Override
                        public void run() {
                            cancelTimeout();
                            finishWith(ResultCode.NETWORK_TIMEOUT);
                        }
                    };

                    this.timeoutTimer.schedule(v0_2, this.timeoutSeconds * 1000L);
                    networkClient.onResult(licenseData, new FaceLivenessManager.CallbackRunnable(headerName));
                } else {
                    this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_is_null"));
                }
            } else {
                // Remaining online requests post to the host's get_license_and_config path. A
                // requestTimeout of zero or less becomes 10 seconds and is sent in milliseconds,
                // e.g. 10 becomes 10000.
                DeltaUploader v1_2 = DeltaUploader.getInstance();
                Context v3_2 = this.context;
                String v4 = onlineConfig.host;
                String v2_1 = this.onlineConfig.bizToken;
                if (this.onlineConfig.requestTimeout <= 0) {
                    this.onlineConfig.requestTimeout = 10;
                }

                int v5_1 = this.onlineConfig.requestTimeout;
                final String v8 = headerName;
                DeltaCallback v7_1 = new DeltaCallback() {
                    @Override
                    public void onFailure(int arg8, byte[] arg9) {
                        onRetryableResponse(FaceLivenessManager.this, arg8, arg9);
                    }

                    @Override
                    public void onSuccess(String arg2) {
                        FaceLivenessManager.onLicenseResult(FaceLivenessManager.this, arg2, v8);
                    }
                };

                HashMap<String, String> v9_1 = new HashMap<String, String>();
                // biz_token is added only when present; data is always sent.
                if (v2_1 != null) {
                    v9_1.put("biz_token", v2_1);
                }

                v9_1.put("data", licenseData);
                HashMap<String, String> v5_2 = new HashMap<String, String>();
                v5_2.put("User-Agent", new DeviceInfo(v3_2).getUserAgent());
                String v0 = v4 + "/faceid/v5/sdk/internal/get_license_and_config";
                v1_2.post(v3_2, v0, v5_1 * 1000, v9_1, v5_2, v7_1);
            }
        } else {
            // No request data could be built, so the session ends with 1002.
            this.onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_is_null"));
        }
    }

    /**
     * Reply handler for online mode 5, holding the timeout task and the request key.
     */
    final class DeskRunnable implements SyncResponseListener {
        private String apiName;
        private TimerTask task;

        DeskRunnable(TimerTask task, String apiName) {
            this.task = task;
            this.apiName = apiName;
        }

        @Override
        public void onResponse(int code, String responseString) {
            // Both timeouts are stopped before any parsing, so the timeout task cannot also finish
            // the session after a response arrived. A response arriving after the timeout task
            // already ran is ignored.
            if (!this.task.cancel()) {
                return;
            }
            FaceLivenessManager.this.cancelTimeout();
            try {
                final JSONObject response = new JSONObject(responseString);
                final String result = response.optString("result");

                // A non-empty result goes to handleLicenseResponse with the request key; otherwise
                // the whole body is read as an error reply.
                if (!TextUtils.isEmpty(result)) {
                    handleLicenseResponse(result, apiName);
                } else {
                    FaceLivenessManager.this.handleLicenseError(responseString);
                }
            } catch (Throwable e) {
                // Unparsable replies and any exception during handling report 1005.
                onInitResult(1005, String.format("{%s}", LivenessUtils.describeException(e)));
            }
        }
    }

    /**
     * Reply handler for private mode 2, holding the request key.
     */
    class CallbackRunnable implements CallbackData {
        private String apiName;

        CallbackRunnable(String str) {
            this.apiName = str;
        }

        @Override
        public void onResult(String response) {
            // A response arriving after the timeout already ended the session is ignored.
            if (timeoutTimer == null) {
                return;
            }
            try {
                // The timer is cancelled before parsing, so the timeout task cannot also end the
                // session.
                cancelTimeout();
                final JSONObject responseJson = new JSONObject(response);

                // The result is looked for at data.result first, then at top-level result.
                // Example: {"data":{"result":"A"},"result":"B"} uses A, and {"result":"B"} uses B.
                String nestedData = null;
                if (responseJson.has("data")) {
                    final JSONObject dataJson = responseJson.optJSONObject("data");
                    if (dataJson != null) {
                        nestedData = dataJson.optString("result", null);
                    }
                }
                if (TextUtils.isEmpty(nestedData)) {
                    nestedData = responseJson.optString("result", null);
                }

                if (!TextUtils.isEmpty(nestedData)) {
                    // 成功，处理结果
                    handleLicenseResponse(nestedData, apiName);
                }
                else {
                    // No result in either place means the body is read as an error reply.
                    handleLicenseError(response);
                }
            } catch (Throwable e) {
                FaceLivenessManager.this.onInitResult(1005, String.format("{%s}", LivenessUtils.describeException(e)));
            }
        }
    }

    /**
     * Serializes the object, then turns escaped quote, newline and tab sequences back into raw
     * characters. Example: a value a"b serializes as "a\"b" and comes out as "a"b". Null gives
     * null, and an exception gives "".
     */
    public static String jsonToString(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            return object.toString().replace("\\\"", "\"").replace("\\n", "\n").replace("\\t", "\t");
        } catch (Throwable e) {
            return "";
        }
    }

    // License结果处理
    public final boolean handleLicenseResponse(String responseResult, String bizToken) {
        // Decodes and applies a license and config reply. true lets the caller go on; each failure
        // is reported through onInitResult and returns false.
        try {
            if (responseResult == null || "".equals(responseResult)) {
                // 结果为空
                onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "response_result_is_null"));
                return false;
            }

            // The result is Base64 text holding the encoded reply.
            final byte[] byteArray = Base64.decode(responseResult, Base64.DEFAULT);
            // Online mode 3 derives the key from the first 32 characters of bizToken: each is
            // XORed with 1, taken mod 62 and mapped into the 62-character table. Example: 'a' (97)
            // becomes 96, 96 mod 62 is 34, giving 'y'. A token under 32 characters throws and is
            // reported as 1005.
            if (!SdkFlags.offline && onlineConfig.mode == 3) {
                // 由bizToken的前32位派生解密key
                String bizToken32 = this.bizToken.substring(0,32);
                StringBuilder builder = new StringBuilder(bizToken32);
                for (int i=0; i<32; i++){
                    builder.setCharAt(i, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNWPQRSTUVWXYZ".charAt((builder.charAt(i)^1)%62));
                }
                bizToken = builder.toString();
            }
            // Decoded with the offline flag and the chosen key: the caller's request key, or the
            // derived key in mode 3.
            final byte[] decodeParameter = FaceDelta.decodeParameter(SdkFlags.offline, bizToken, byteArray);
            final String jsonResult = new String(decodeParameter);

            // 解析json
            final JSONObject jsonObject = new JSONObject(jsonResult);
            final String license = jsonObject.optString("license");

            // Offline replies always install the license; online replies skip it when
            // is_update_license is 0.
            final int isUpdateLicense = SdkFlags.offline ? 1 : jsonObject.optInt("is_update_license", 1);
            String bundleId = jsonObject.optString("bundle_id", "");
            apiKey = jsonObject.optString("api_key", "");
            // Stores the bundle id, the current time under the bundle id itself as key, and
            // option_code, which is 0 when missing.
            PrefsUtils.put(this.context, "face_liveness_bundle_id", bundleId);
            PrefsUtils.put(this.context, bundleId, Long.valueOf(System.currentTimeMillis()));

            int optionCode = jsonObject.has("option_code") ? jsonObject.optInt("option_code", 0) : 0;
            PrefsUtils.put(this.context, "face_liveness_option_code", Integer.valueOf(optionCode));
            // 应用liveness_config
            if (!applyLivenessConfig(jsonObject)) {
                return false;
            }

            // The session's bizToken is stored, and start_detect is logged with the livenessType
            // just read.
            PrefsUtils.put(this.context, "face_liveness_bizToken", this.bizToken);
            Tracker.pageName = "liveness-sdk";
            EventReporter.add(Tracker.Holder.instance.event("start_detect", this.bizToken, livenessType));

            // License install and page start happen here only offline or in online modes 0 and 5;
            // mode 3 leaves both to grantAccess.
            if (SdkFlags.offline || onlineConfig.mode == 0 || onlineConfig.mode == 5) {
                if (isUpdateLicense == 1) {

                    int errorCode = FaceAuth.nativeSetLicence(license);
                    if (errorCode != 0) {
                        onInitResult(1003, String.format("AUTHENTICATION_FAIL{%s}", getErrorMessage(errorCode)));
                        return false;
                    }
                }

                // As in grantAccess, native seconds are stored as milliseconds and the remaining
                // time is checked against them.
                long expireTime = FaceAuth.nativeGetExpireTime("FaceliveStill 3.0.0A");
                PrefsUtils.put(this.context, "face_liveness_expiretime", Long.valueOf(expireTime * 1000L));

                if (ConfigFactory.getLicenseRemainingTime(this.context) <= 0) {
                    // 授权过期
                    onInitResult(1003, String.format("AUTHENTICATION_FAIL{%s}", "expire"));
                    return false;
                }

                startResultPage(this.apiKey);
            }
        } catch (Throwable e) {
            // Any decode, JSON or native failure reports 1005 and returns false.
            e.printStackTrace();
            onInitResult(1005, String.format("{%s}", LivenessUtils.describeException(e)));
            return false;
        }
        return true;
    }

    // 配置liveness_config
    public final boolean applyLivenessConfig(JSONObject resultJson) throws JSONException {
        // A reply without liveness_config is reported as a configData error.
        if (!resultJson.has("liveness_config")) {
            // 配置信息为空
            onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "configData"));
            return false;
        }

        final JSONObject livenessConfig = resultJson.getJSONObject("liveness_config");
        livenessConfig.toString();

        // 动作配置信息
        if (SdkFlags.offline) {
            DetectOptions qualityConfig = privateConfig;
            final int livenessType = livenessConfig.optInt("liveness_type");
            if (livenessType == 2) { // 指定幅数
                final int livenessActionCount = livenessConfig.optInt("liveness_action_count");
                if (qualityConfig.getQualityConfig().actionCount.intValue() != livenessActionCount) {
                    onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "INCORRECT_ACTION_SEQUENCE"));
                    return false;
                }
            } else if (livenessType == 5) { // 任意动作组合

                JSONArray livenessActionQueue = livenessConfig.optJSONArray("liveness_action_queue");
                final int arrayCount = livenessActionQueue != null ? livenessActionQueue.length() : 0;

                if (qualityConfig.getQualityConfig().flashCount.intValue() != arrayCount) {
                    onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "INCORRECT_ACTION_SEQUENCE"));
                    return false;
                }
            }
        }

        // 解析风险配置信息
        final JSONObject deviceRiskConfigObj = livenessConfig.has("device_risk_config") ? livenessConfig.optJSONObject("device_risk_config") : null;
        // Risk configuration is processed on a background thread that is not awaited; errors there
        // are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject exec;
                    // Online, a built-in Base64 payload is decoded by FaceDelta and parsed as the
                    // exec rule JSON; offline, null is passed instead.
                    if (!SdkFlags.offline) {
                        byte[] execData = FaceDelta.decodeParameter(false, "",
                                Base64.decode("Cz6Q+VKmVu9eLSNoiRb+J6gBTzEG9XSsjlrYaexySVd1kC39QtPPTKLagRCvOySrmwvaPW5UAkfq\nT7fJoehzKQEMPOjGbZDkUBLflL0sEw9qiE/ekE/2C/s9RLeJHCDuLKwsRYQYCNDRT7WRk5V51O93\nYwu/k7YzQnv3DxH3h6gHTU8Crxw6h6e6WcPxeCOk8Zz8K7n4rJcVZ2b9I6ldkes+jjwn8f8REzvR\nmfAMpLx0t2iQqOrpktQk5j3Nn9cAhuEWvFJq1A8uApICCblvUNv8Ri46kgeN1VaWAQYTAvIlUVYP\nOJXDQOuqmbQj68WgdiiEznMDVNrM68H+0VjR98tUUiqO42b7TTAep6VoAb0wTRNG87TAqVp2xODZ\nWPKlhyc0ngh2230ACPkUIhzLRHLcJMo67TVDjb/YJ+lsUZ8p4pSNhEXYiO7Z3hEro3x5YCWn0dR0\nkg699+3b9CzAHj1y4gRwOjeggNSrSNCrpNKvmZAEa1erMkwuLk0esxupA1O8gVDrWNRvPh873mEY\n0xAI8eXyINd5/ZGzcqZqmvVQIPHx3MwsdCW8nUPrQiOFHmpUYdW8UeCGoq2+KmbvaANP+CkxUvvi\nyQ+VpZ4JjkTK89X/L39SRkoVdYHFJkO7NxwIxy/+vAnzPe3gYoEwFplA+y0Rx4xAxWtm8yVKv6Je\nNLtUxFk5Om1PvFNK+B1+uRyqLpxHLLqWsegknbs2XKrjpb4725PpV7F7lrfzOUXShpw30ThLPIgH\nu9gNo9vWb3TRuDcauej7/gIYLX0dxQaRPH+lCXJ15fOsvFfL9gVp21soLIZ2Uxz+I1PBFQns4SBH\nu0/hXvG/+o8dc4tqfqqkpMFGaj8ldeTw88vpv22uREmNhq5IQwSU3T+X/oqKs/ZaxuuyqVLhiDf3\nrXvSWp+aMygscH3LsjcXgdtJpookUciEtMDAF4NSXNsHhz+vC/QpYwNCP2qHWyhhIiRRCw9hxwo3\nhnTCvocZJMdcnpqVbyrDev8bDaQVNGNGggB01tgIk+HV5zmnMqZ8xhqDzs8zmnqFWE3af51wwabH\ngVUX/E4e91yuHDs1L952aNcXzz6XZXiPEcwmwXfk3p0xziXHjgQ1rQzmLzNmr1b0rYPHW1+lik4Q\nBIr07o7LhAmdxoSlgB74NY+YyDaCyIwkgCvz0aSrlz674lSZMNdyxmb9c3rdDGnCmdFwXzK9JgyN\nW4gpiWtz500fpF0f1eVxSVBLTVKl2qDU9TjsQ3lk5W/M6asloY8EulJfGi3LNgCFVh8RpQgOydHj\nspdPKnIVZqRMLz9Z0omvNnP4eDMK+MEUoLuoU8Zq0eMWwA+Dm0rQlAdNhLoZ4nI+6zc3l5Azru0f\nWjSUQJAywrVFTjFoX1QXd2EUBwYtWbMS+/ZAEIrWkcmkJO3BzNf9qvzYvLstRTxtZAKrN/+YpUmP\n8w4rkVHaJAKW+XlypX+iyN3mt25d8gWSTJkoQN/78laJqjZeZfeWUiSbc1NltJfitdifl0+sAz3z\n7MZXwJazJ6H+eQJmCCryZ4x3G965jVLvVW0qQ1lpZvEs/U+04IEH/o+sCZEn1uE1xM6cJg5lDH/a\nUOlj39Z2pUopQ37M4jheypoLtwQ4QQF0Dv+MvFH4a5LUGZVzD7K573rhzGm+pM1VWg49cEbhGlVN\neUi3dcTAtYLvaNf5Y7MxCge5Bz6BSpCqE8LCWKSaYcpr7GTstk9G1tFJoyyQrp1zz6CV9/MO9Ppq\nOxReHIr3pCKO4K9rQCA2p4s8Rcg5sy4IH5et2fXKfAlr7y1kqng4Y86d6ZtI74GOz72yV9c9OwOL\nf1tCbivbCjJ5Am2QqXidGi2X+l51LOGtsUM0YrE8Dy9JxxvIHH5AUXWUVDpjYiEq6MzmglCY5dXz\nOX3q7DpH/TwPl5AtQVsefcmt0fF8/6okDbQQV65aj0/lZAKD1wIPm81vBtlnekmW9dW90bsVdnn3\nzwywyWq2iwVNGBVzxkpDhJaGSolg/7i6T8FFsn1V+7FcZ32cZ3UPVAentwehH0LeHuPjHrnKfCwl\nIVf3mMt8JKrlhZUY6HyNyULam4RFzZmQZA9sxQHAi+maRzGXSfSi29sfRp5D0unir3mfGTPTAGsM\ndDJP9FADG711VHMyEGCt9JiYqcj2ZMxQA1FwOK0BdNJgSszvkIPbTac4NgVJilVtIsplSd68PMsX\nyaJmenkCS1YVigUjvfvQ1nVMoIXlQ7mBgvpCLh9Ht1bfrKeXriauqcNNFMNoN/Ury5PA7W+11+qp\n9nhc0uh3piHbO4hLl4GKZfGLVBUpuLU2FBzd8dB1RZWyo+9zzJ/02BNzKwpp8EnlB1xkZz+9yw6r\n+ra32dwrW2Eg91544HBmOo26VU8ROyBQbxolBKOitf0IU5SmXRAiR8a7cwW9ERb6pHQ+h4Z4ve6Y\nJUbqg+xVzDondDfunqmb27s0nUBaREIH3+UAZsecIixZ23UJ1TRAwfwCjiGae+USEWFd+Lyq/CGH\nyL4ph/cljdOTDU+NX9g0OPO1ODZdcSn++YAutD/2/QlAcE2sYWDCtKtOTVFLMmPNENgM1RXLJQsq\nDzRZ9PVqSmrFxocDrFgb9CBODmn9bbivQKpsPOFnJbc4NJZG6F5zX8279WoTKXIbLwuXKh4fQdhS\nv3q+yy/VTl/53cT7JzhERRgy0JQbS72OMAoFp60Be6cdiEaIKQyrIJX6VZHDL4MENjROWmsFIGQF\nlagjU9AV3sng6V68A+Z/dcpzxNUPpKdNVoG5GIMIOX2KSX7LNoe7rGt5o8CtG4PFLq9lN/NCWrgB\nXqphoLwqDj6nSXa2Qh8+hmK1qPBFZHaXaZmsKOCu9HjH61Ass9PJqp6ySkyg6CbG8dHLvUAXpouW\nExSkD4CbzlXuKzwA1KaYUcrKkuv/3kQmLL5oDUZCo3E00ruzx1aTN0Y7i1HLpSBo2dZkioOKg/ei\nzNWeB3vdcV/259qbYgnrdY/vuZEFJTUYcoikdE9o+Ne5r7NKiOGxP9XEw31PCKZQdVY3YTV2RtlC\n9qzy3f2zm1AbGV7n/Imbc3WqSMox6htXBILUBwjux1RHy7NtaVy4dCrvH2qXUUs+/7rqtPivCXj/\nXKgEvV07xUPZ8VJFUhTteEEUmjUqAV36uFdkBWxk4rCbOXkyh1UFQVl9m4CXG+5JyycjlxLxoHpT\nV9HAGrTOuzUN3nIVaZvFSvFJrxYMWEuNQddI4rRVGHkRat3Is7bL/ADAI7pSheF2DoOBooAg4R3S\n3DKNH20Ds+T1hHjmBQC+x/CJMHckDJaSi1IGD4RwP5XUiSGHxQypnE0eWJovRIsWj/ZfTB+x/n3B\nCg6YJ8WSyzzNxHGKYWEPHk4/a+54GSeZnQvpRtqNzgrgw+727Xx0JfseUwTTE0YUCAvWW+x5Jebk\n162KS0iMjpj1JypgtAQti8E6F8Sbcl3VnJgi0jQ7e0QBol4pk6Gjg7IlJrXTB4lrRXtIt2oHng+3\nGtp3Uyh1MXrRuKRO/Xi46Ou6dCYH/LHSt+Q0a6PIBlymZQeqJH6SVSJc5sjIl8jGjSVtHAj89dUt\n4aNpX/zM9sIlaiv9Dsb7Wl3JGxu6H5yXs1VVGeg30lNm+uryt6VqBleU+c2v6UH81nDTj3S3RtWN\n8MrgZ3jV7M/pZm5W8TD/Zz4WdIEGVz/bQbD7/b5kt/dtjuDghqgHQp6YvD+e94QjWMsoTjIi0q8b\nPsfu3j179YAXeUhgoCSDVM1yHs/QfGoK/TUrrcMZVusk08FjOqA2f02LRsslbO3IZLjXvJsLy5Yw\n4spUj1veJLWV+JO4AkucXRqDyQIZTp8pKuKyYS5zeb29YJKG2qpp+6JVPXmJESUPMb27E7QHH15C\nKep4/Gf8Hp+9Eda272OqX+aZdINxWVxh/zlD7u4WQDzohbNxziFWRZoEK5om+u9kvueHmXhZ+2wz\n2qszql95e+hOoB21Vu4XIQEuN3VYdYUqFpAUbANYwk674AdBBdriDuxlbDK3zQimdI3vjo83Kpl8\ngYhbXE8hXQwd0jVmScl4gr1gjVPXaedNHnq4H7Vzr4nP/6STes9eh6DGxk3t4877DR0W7ywI2OoW\n821mnbv67sZfsCEIPr2Qdet1WKnVv9mhJ+FuSF2CEl9CHS3Jh/toRaKAQjLurIJArm8zrKsmTcjZ\naA84KVL+0ZhVj1+9HdzoIoz4doome/zinDiaeKo6OsFLDrQLaCiiFAekYSiDp7MhXGxvbsCl7Eyl\nWwDFapGk1an0QhAjo7WKcPYDeYRgNcg+wgVCcaaQdRVlIuTNZ54Edw==\n"
                                        .getBytes(), 0));
                        exec = new JSONObject(new String(execData));
                    } else {
                        exec = null;
                    }
                    // NativeSafeDataUtil combines the exec rules and the device risk config. A
                    // rule named CHECK_USB_CONNECT sets its initialized flag, and the checked
                    // result is published to SafeConfigChecker.safeConfig.
                    SafeConfigBean safeConfigBean = NativeSafeDataUtil.decodeNative(exec == null ? null : jsonToString(exec), deviceRiskConfigObj != null ? jsonToString(deviceRiskConfigObj): null, false);
                    List<SafeConfigBean.ExecBean> execBeans = safeConfigBean.getExec();
                    for (SafeConfigBean.ExecBean execBean : execBeans) {
                        String name = execBean.getName();
                        if ("CHECK_USB_CONNECT".equals(name)) {
                            NativeSafeDataUtil.initialized = true;
                        }
                    }
                    SafeConfigChecker.safeConfig = SafeConfigChecker.checkSafeConfig(context, safeConfigBean);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // livenessType changes only when the key is present.
        if (livenessConfig.has("liveness_type")) {
            this.livenessType = livenessConfig.optInt("liveness_type");
        }

        // 是否打开白平衡
        if (livenessConfig.has("new_whitebalance_open")) {
            // Each on/off flag is true only for the value 1 and false when the key is missing.
            int whiteOpen = livenessConfig.optInt("new_whitebalance_open", 0);
            PrefsUtils.put(this.context, "white_balance_status", Boolean.valueOf(whiteOpen == 1));
        } else {
            PrefsUtils.put(this.context, "white_balance_status", Boolean.FALSE);
        }
        // 存储白平衡信息
        String wbInfo = "";
        // The white_balance object is stored as JSON text, or "" when missing.
        if (livenessConfig.has("white_balance")) {
            wbInfo = livenessConfig.optJSONObject("white_balance").toString();
        }
        PrefsUtils.put(this.context, "white_balance_info", wbInfo);

        // 是否打开曝光度采集
        if (livenessConfig.has("new_exposure_open")) {
            int nexpOpen = livenessConfig.optInt("new_exposure_open", 0);
            PrefsUtils.put(this.context, "exposure_status", Boolean.valueOf(nexpOpen == 1));
        } else {
            PrefsUtils.put(this.context, "exposure_status", Boolean.FALSE);
        }
        // 存储曝光度采集信息
        String expInfo = "";
        // The exposure object is stored the same way, with "" when missing.
        if (livenessConfig.has("exposure")) {
            expInfo = livenessConfig.optJSONObject("exposure").toString();
        }
        PrefsUtils.put(this.context, "exposure_info", expInfo);

        // 是否启用原生相机
        if (livenessConfig.has("native_camera_open")) {
            // native_camera_open follows the same 1-means-true rule, defaulting to false.
            int nativeOpen = livenessConfig.optInt("native_camera_open", 0);
            PrefsUtils.put(this.context, "native_camera_open", Boolean.valueOf(nativeOpen == 1));
        } else {
            PrefsUtils.put(this.context, "native_camera_open", Boolean.FALSE);
        }

        encryptVideoKey = livenessConfig.optString("encrypt_liveness_video_key", "");


        Thread.currentThread().getId();
        // The whole liveness_config is stored as text under face_liveness_config.
        PrefsUtils.put(this.context, "face_liveness_config", livenessConfig.toString());

        return true;
    }

    /**
     * Hands the session settings to a new DetectSession. Online sessions also copy host, mode
     * and retry times, where a negative retryTimes becomes 5.
     */
    public final void startResultPage(String apiKey) {
        reportParams.encryptVideoKey = encryptVideoKey;
        reportParams.apiKey = apiKey;
        reportParams.reportSetting = config.reportSetting;
        reportParams.reportExtra = config.reportExtra;
        if (!SdkFlags.offline) {
            reportParams.retryTimes = onlineConfig.retryTimes < 0 ? 5 :onlineConfig.retryTimes;
            reportParams.host = onlineConfig.host;
            reportParams.mode = onlineConfig.mode;
        }
        // resultPage and engine point to the same new engine, which replaces any earlier one; it
        // gets the uploader before initialize runs with the session context.
        resultPage = engine = new LivenessEngine();
        resultPage.uploader = uploader;
        resultPage.initialize(context);
    }

    // License错误
    public final void handleLicenseError(String jsonString) {
        try {
            // Error reply that had no result field; the error code is logged before it is mapped.
            final JSONObject json = new JSONObject(new String(jsonString));
            String errorCode = json.optString("error", "");
            Tracker.pageName = "liveness-sdk";
            EventReporter.add(Tracker.Holder.instance.event(new StringBuilder().append("fail_get_license_and_config:").append(errorCode).toString(), bizToken, 4));

            // BAD_ARGUMENTS and MISSING_ARGUMENTS report the text after the first colon. Example:
            // "BAD_ARGUMENTS: url" gives ILLEGAL_PARAMETER:{ url}, keeping the leading space.
            // Without a colon the index throws and 1005 is reported.
            if (errorCode.contains("BAD_ARGUMENTS")){
                String params = errorCode.split(":")[1];
                onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", params));
            }
            else if (errorCode.contains("MISSING_ARGUMENTS")){
                String params = errorCode.split(":")[1];
                onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", params));
            }
            else if (errorCode.equals("API_NOT_FOUND")){
                onInitResult(1002, "API_NOT_FOUND");
            }
            else if (errorCode.equals("INTERNAL_ERROR")){
                onInitResult(1002, "INTERNAL_ERROR");
            }
            else {
                onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_error"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onInitResult(1005, String.format("{%s}", LivenessUtils.describeException(e)));
        }
    }

    // 获取License和Config的请求错误处理
    public final void handleHttpError(int responseCode, byte[] body) {
        // Status 400 is parsed as error JSON and mapped as in handleAuthResponse, with a logged
        // event.
        if(responseCode == 400) {
            try {
                JSONObject errorJson = new JSONObject(new String(body));
                String errorCode = errorJson.optString("error", "");
                Tracker.pageName = "liveness-sdk";
                EventReporter.add(Tracker.Holder.instance.event(new StringBuilder().append("fail_get_license_and_config:").append(errorCode).toString(), bizToken, 4));
                if(errorCode.equals("BAD_ARGUMENTS: biz_token")) {
                    finishWith(ResultCode.INVALID_BIZ_TOKEN);
                }
                else if("BAD_ARGUMENTS: bundle_id".equals(errorCode) || "BAD_ARGUMENTS: auth_msg".equals(errorCode)) {
                    finishWith(ResultCode.INVALID_BUNDLE_ID);
                }
                else {
                    onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_error"));
                }
            }
            catch(Throwable e) {
                e.printStackTrace();
                onInitResult(1005, String.format("{%s}", LivenessUtils.describeException(e)));
            }

        }
        else {
            // -1001 gives NETWORK_TIMEOUT and -1003 gives NETWORK_ERROR; other negatives and other
            // statuses are logged as INTERNAL_ERROR and reported with 1008.
            if(responseCode < 0) {
                if(responseCode == -1001) {
                    Tracker.pageName = "liveness-sdk";
                    EventReporter.add(Tracker.Holder.instance.event(new StringBuilder().append("fail_get_license_and_config:").append("NETWORK_TIME_OUT").toString(), bizToken, 4));
                    this.finishWith(ResultCode.NETWORK_TIMEOUT);
                    return;
                }
                else if(responseCode == -1003) {
                    Tracker.pageName = "liveness-sdk";
                    EventReporter.add(Tracker.Holder.instance.event(new StringBuilder().append("fail_get_license_and_config:").append("NETWORK_ERROR").toString(), bizToken, 4));
                    this.finishWith(ResultCode.NETWORK_ERROR);
                    return;
                }

                Tracker.pageName = "liveness-sdk";
                EventReporter.add(Tracker.Holder.instance.event(new StringBuilder().append("fail_get_license_and_config:").append("INTERNAL_ERROR").toString(), bizToken, 4));
            }
            else {
                Tracker.pageName = "liveness-sdk";
                EventReporter.add(Tracker.Holder.instance.event(new StringBuilder().append("fail_get_license_and_config:").append("INTERNAL_ERROR").toString(), bizToken, 4));
            }
            onInitResult(1008, "INTERNAL_ERROR");
        }
    }

    // 根据错误码获取错误message
    public final String getErrorMessage(int errorCode) {
        // Maps native license error codes to names for AUTHENTICATION_FAIL messages; unknown codes
        // give "". Example: 102 gives bundleid_error.
        switch (errorCode) {
            case 1:
                return "illegal_param";
            case 2:
                return "illegal_handle";
            case 3:
                return "illegal_index";
            case 101:
                return "expire";
            case 102:
                return "bundleid_error";
            case 103:
                return "license_error";
            case 104:
                return "model_error";
            case -1:
                return "algo_error";
            case 201:
                return "opengl_context_error";
            default:
                return "";
        }
    }
}
