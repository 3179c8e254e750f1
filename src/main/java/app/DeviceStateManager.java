/*
 * Collects a snapshot of device state (call in progress, microphone capture, camera use, a
 * secondary display, enabled accessibility services and a screenshot notice) and returns it as a
 * JSON string from getPhoneStateInfo. initialize must run first for camera and display state: it
 * registers callbacks on a background handler thread, and those callbacks write the static
 * occupiedCameraId and lastDisplayId that later snapshots read. Audio, call and accessibility
 * state are instead polled on each snapshot. getAudioState must run before putDisplayInfo because
 * it refreshes maxAudioSource, which the display section copies.
 */
package app;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceStateManager {
    /**
     * -1 until a screenshot event arrives; updateScreenshotEvent only ever raises it, never lowers
     * it, and it is reported as is under "screenshotEvent".
     */
    private int screenshotEvent = -1;
    /**
     * Highest matching recording source seen by the latest getAudioState call, or -1 if none; it
     * is reset at the start of every such call and copied into displayInfo.
     */
    private int maxAudioSource = -1;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, so the
     * application from FoundationContextHolder must already be set by then.
     */
    public static class SingletonHolder {
        private static final DeviceStateManager sharedInstance = new DeviceStateManager();
    }

    /**
     * Only looks up system services; no callbacks are registered until initialize.
     */
    private DeviceStateManager() {
        telephonyManager = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        audioManager = (AudioManager) FoundationContextHolder.getApplication().getSystemService(Context.AUDIO_SERVICE);
        cameraManager = (CameraManager) FoundationContextHolder.getApplication().getSystemService(Context.CAMERA_SERVICE);
        displayManager = (DisplayManager) FoundationContextHolder.getApplication().getSystemService(Context.DISPLAY_SERVICE);
        accessibilityManager = (AccessibilityManager) FoundationContextHolder.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    private TelephonyManager telephonyManager;
    private AudioManager audioManager;
    private CameraManager cameraManager;
    private DisplayManager displayManager;
    private AccessibilityManager accessibilityManager;
    private CameraAvailabilityCallback cameraCallback;
    /**
     * Static and written by CameraAvailabilityCallback on the handler thread; "-1" means no camera
     * is known to be unavailable. It holds just the most recent unavailable id, so if cameras "0"
     * then "1" go unavailable and "0" comes back, it stays "1".
     */
    private static String occupiedCameraId = "-1";
    /**
     * Static and written by DisplayChangeListener; keeps the last positive display id added or
     * changed, and is reset to -1 only when that same id is removed.
     */
    private static int lastDisplayId = -1;

    public static DeviceStateManager getInstance() {
        return SingletonHolder.sharedInstance;
    }

    /**
     * Builds a fresh JSON object on each call with phoneState, audioState, cameraState (-1 without
     * any camera, 1 if occupiedCameraId is set, else 0), screenState with optional displayInfo,
     * optional accessInfo, and screenshotEvent, then logs it as a dev trace and returns its string
     * form.
     */
    public String getPhoneStateInfo() {
        JSONObject jsonObject = new JSONObject();
        // Read once so the call check and the audio check both judge the same mode value.
        int audioMode = this.audioManager.getMode();
        LogUtil.d("AntiEventManager", "音频输出状态.....getMode: " + audioMode + " / isMusicActive: " + audioManager.isMusicActive());
        jsonObject.put("phoneState", getPhoneState(audioMode));
        // Must stay before putDisplayInfo, which reads the maxAudioSource this call refreshes.
        jsonObject.put("audioState", getAudioState(audioMode));
        if (!hasCameraFeature(FoundationContextHolder.getContext())) {
            // 设备没有相机
            jsonObject.put("cameraState", -1);
        } else {
            // Until initialize registers the camera callback this is 0, since occupiedCameraId
            // keeps its "-1" start value.
            jsonObject.put("cameraState", !occupiedCameraId.equals("-1") ? 1 : 0);
        }
        putDisplayInfo(jsonObject);
        putAccessibilityInfo(jsonObject);
        jsonObject.put("screenshotEvent", this.screenshotEvent);

        UBTLogUtil.logDevTrace("o_finapp_getPhoneStateInfo", jsonObject);
        return jsonObject.toString();
    }

    /**
     * Keeps the larger of the stored and given values: with 1 stored, a call with 0 is ignored,
     * while an equal value simply rewrites it.
     */
    public void updateScreenshotEvent(int screenshotEvent) {
        if (this.screenshotEvent > screenshotEvent) {
            return;
        }
        this.screenshotEvent = screenshotEvent;
    }

    /**
     * Runs its setup once per instance, using cameraCallback as the done marker. The camera and
     * display callbacks are registered inside onLooperPrepared so that Looper.myLooper() is the
     * new thread's looper, and those callbacks then run on that thread rather than the caller's.
     * The screenshot listener is registered with the event center at once.
     */
    public void initialize() {
        if (cameraCallback == null) {
            LogUtil.d("AntiEventManager", "preInitialize....");
            cameraCallback = new CameraAvailabilityCallback();
            new HandlerThread("AntiEventManager") {
                @Override
                public void onLooperPrepared() {
                    super.onLooperPrepared();
                    LogUtil.d("AntiEventManager", "preInitialize....registerCallback");
                    cameraManager.registerAvailabilityCallback(cameraCallback, new Handler(Looper.myLooper()));
                    displayManager.registerDisplayListener(new DisplayChangeListener(), new Handler(Looper.myLooper()));
                }
            }.start();
            CtripEventCenter.getInstance().register("AntiEventManager", "CtripTakeScreenShot", this::onCtripEvent);
        }
    }

    /**
     * Any event with this name sets screenshotEvent to 1; the message body is not read.
     */
    private void onCtripEvent(String eventName, org.json.JSONObject eventMessage) {
        if ("CtripTakeScreenShot".equals(eventName)) {
            LogUtil.d("AntiEventManager", "preInitialize....CtripTakeScreenShot");
            this.updateScreenshotEvent(1);
        }
    }

    private boolean hasCameraFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * @return 1: 通话中或通话音频模式, 0: 空闲, -1: 无法获取
     */
    private int getPhoneState(int mode) {
        // Starts at -1, the "unknown" result, which is kept when the permission is denied or an
        // exception is thrown before a call state is read.
        int ret = -1;
        try {
            int targetSdkVersion = FoundationContextHolder.getApplication().getApplicationInfo().targetSdkVersion;
            // Above API 31 with a target of at least 31, the call state is read only if
            // READ_PHONE_STATE is granted, and the outcome is traced; otherwise the call state is
            // read directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S && targetSdkVersion >= Build.VERSION_CODES.S) {
                LogUtil.d("AntiEventManager", "用户通话状态.....高版本命中, check permission");
                boolean isPermissionGranted = PermissionChecker.checkSelfPermission(FoundationContextHolder.getContext(), Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED;
                if (isPermissionGranted) {
                    ret = this.telephonyManager.getCallState();
                }
                Map<String, Object> logMap = new HashMap<>();
                logMap.put("isPermissionGranted", isPermissionGranted);
                logMap.put("targetSdkVersion", targetSdkVersion);
                logMap.put("buildSdkVersion", Build.VERSION.SDK_INT);
                logMap.put("callState", ret);
                UBTLogUtil.logDevTrace("callState_SDKVersion", logMap);
            } else {
                ret = this.telephonyManager.getCallState();
            }
            LogUtil.d("AntiEventManager", "用户通话状态.....getCallState: " + ret);
            // Maps the telephony states: ringing or off-hook become 1, any other state that was
            // read becomes 0, and -1 stays -1.
            if (ret == TelephonyManager.CALL_STATE_RINGING || ret == TelephonyManager.CALL_STATE_OFFHOOK) {
                ret = 1;
            } else if (ret != -1) {
                ret = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Audio mode 2 (AudioManager.MODE_IN_CALL) overrides an unknown or idle result. With the
        // permission denied, ret -1 and mode 2 return 1, while mode 0 returns -1.
        if (ret == 1 || mode != 2) {
            return ret;
        } else {
            UBTLogUtil.logDevTrace("callState_audioMode", null);
            ret = 1;
        }
        return ret;
    }

    /**
     * @return 1: 麦克风占用或通话音频模式, 2: 正在播放音乐, 0: 其他
     */
    private int getAudioState(int mode) {
        // Becomes 1 here only if an active recording uses source 1, 7 or 8.
        int result = 0;
        // Reset on each call so a source from an earlier snapshot does not leak into displayInfo.
        maxAudioSource = -1;
        try {
            List<AudioRecordingConfiguration> config = audioManager.getActiveRecordingConfigurations();
            if (config != null && config.size() > 0) {
                for (AudioRecordingConfiguration audioConfig : config) {
                    int audioSource;
                    // getAudioSource needs API 29, so below that level no configuration can set
                    // result to 1 here, and only the mode and music checks decide.
                    if (Build.VERSION.SDK_INT >= 29) {
                        audioSource = audioConfig.getAudioSource();
                        LogUtil.d("AntiEventManager", "onRecordingConfigChanged....: " + audioSource);
                        if (audioSource == 8 || audioSource == 1 || audioSource == 7) {
                            // Example: active sources 1 and 7 give maxAudioSource 7 and result 1.
                            maxAudioSource = Math.max(maxAudioSource, audioSource);
                            result = 1;
                            LogUtil.d("AntiEventManager", "麦克风处于占用状态...." + audioSource);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Audio mode 3 (AudioManager.MODE_IN_COMMUNICATION) also yields 1; otherwise the result is
        // 2 if music is playing, else 0.
        if (result != 1 && mode != 3) {
            result = audioManager.isMusicActive() ? 2 : 0;
        } else {
            result = 1;
        }

        return result;
    }

    /**
     * Writes screenState 1 with a displayInfo object when a display other than the default one (id
     * 0) is found, or when the listener remembered one; otherwise it writes screenState 0 without
     * displayInfo.
     */
    private void putDisplayInfo(JSONObject jsonObject) {
        JSONObject displayInfo = new JSONObject();
        boolean hasScreen = false;
        try {
            Display[] displays = displayManager.getDisplays();
            // Only the first display with a positive id is described; the loop breaks after it.
            for (Display display : displays) {
                if (display != null && display.getDisplayId() > 0) {
                    hasScreen = true;
                    String ownerPkgName = "";
                    String msg = display.toString();
                    // The owner is taken from the Display.toString() text, from 6 characters past
                    // the start of "owner" up to the next comma. Both indexes are checked because
                    // a missing "owner" gives -1, and indexOf(",", -1) would then search from the
                    // start. Example: "owner x.y," at index 40 with its comma at 49 yields
                    // substring(46, 49), which is "x.y".
                    int ownerKeyIndex = msg.indexOf("owner");
                    int ownerValueEndIndex = msg.indexOf(",", ownerKeyIndex);
                    if (ownerKeyIndex != -1 && ownerValueEndIndex != -1) {
                        ownerPkgName = msg.substring(ownerKeyIndex + 6, ownerValueEndIndex).trim();
                    }
                    displayInfo.put("name", display.getName());
                    displayInfo.put("displayId", display.getDisplayId());
                    displayInfo.put("flags", display.getFlags());
                    displayInfo.put("owner", ownerPkgName);
                    displayInfo.put("audioSource", maxAudioSource);
                    LogUtil.d("AntiEventManager", "display: " + displayInfo);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to lastDisplayId when the lookup found nothing or threw; this displayInfo
        // carries only displayId and audioSource.
        if (!hasScreen && lastDisplayId > 0) {
            LogUtil.d("AntiEventManager", "获取display信息 失败, 当前 id " + lastDisplayId);
            displayInfo.put("displayId", lastDisplayId);
            displayInfo.put("audioSource", maxAudioSource);
            hasScreen = true;
        }
        jsonObject.put("screenState", hasScreen ? 1 : 0);
        if (hasScreen) {
            jsonObject.put("displayInfo", displayInfo);
        }
    }

    /**
     * Adds accessInfo.appList with the package name of each enabled service of any feedback type.
     * A package with several enabled services appears once per service, and when none are enabled
     * the key is left out.
     */
    private void putAccessibilityInfo(JSONObject jsonObject) {
        JSONObject accessInfo = new JSONObject();
        List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (enabledServices != null && enabledServices.size() > 0) {
            JSONArray appList = new JSONArray();
            for (AccessibilityServiceInfo serviceInfo : enabledServices) {
                LogUtil.d("AntiEventManager", "已启用的辅助服务: " + serviceInfo);
                appList.add(serviceInfo.getResolveInfo().serviceInfo.packageName);
            }
            accessInfo.put("appList", appList);
            LogUtil.d("AntiEventManager", "已启用辅助服务, appList: " + accessInfo);
            jsonObject.put("accessInfo", accessInfo);
        } else {
            LogUtil.d("AntiEventManager", "没有检索到已启用的辅助服务");
        }
    }

    /**
     * Runs on the handler thread set up by initialize; it tracks one id only, and an available
     * event clears that id only if it matches.
     */
    public static class CameraAvailabilityCallback extends CameraManager.AvailabilityCallback {
        CameraAvailabilityCallback() {
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            LogUtil.d("AntiEventManager", "相机可能处于占用状态....cameraId: " + cameraId);
            occupiedCameraId = cameraId;
        }

        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            super.onCameraAvailable(cameraId);
            LogUtil.d("AntiEventManager", "相机占用状态解除....cameraId: " + cameraId);
            if (occupiedCameraId.equals(cameraId)) {
                occupiedCameraId = "-1";
            }
        }
    }

    /**
     * Ignores the default display id 0 on add and change, so lastDisplayId only ever holds a
     * positive id or -1.
     */
    public static class DisplayChangeListener implements DisplayManager.DisplayListener {

        DisplayChangeListener() {
        }

        @Override
        public void onDisplayAdded(int displayId) {
            if (displayId > 0) {
                lastDisplayId = displayId;
            }
            LogUtil.d("AntiEventManager", "onDisplayAdded: " + displayId);
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            if (lastDisplayId == displayId) {
                lastDisplayId = -1;
            }
            LogUtil.d("AntiEventManager", "onDisplayRemoved: " + displayId);
        }

        @Override
        public void onDisplayChanged(int displayId) {
            if (displayId > 0) {
                lastDisplayId = displayId;
            }
            LogUtil.d("AntiEventManager", "onDisplayChanged: " + displayId);
        }
    }
}
