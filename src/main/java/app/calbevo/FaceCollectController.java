/*
 * Runs one face-capture session. Camera preview frames enter through onPreviewFrame, where they
 * are rotated, cached and optionally buffered for video, and are then passed to
 * ToygerFaceService.processImage. The face service reports back into this same object through
 * onStateUpdated, onEvent, onComplete, onError and the other callbacks. Outcomes reach the UI side
 * as Message codes or Runnables posted to the shared handler, and results build up in
 * resultBundle. workState decides which frames reach the face service: finishCollection moves it
 * to FACE_COMPLETED and exitWithError moves it to RET, while native data uploads run through
 * VideoCollectTask on TaskExecutor.
 */
package app.calbevo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.WorkState;
import com.dtf.face.camera.ICameraCallback;
import com.dtf.face.camera.ICameraInterface;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.DeviceSetting;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Upload;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.APICallback;
import com.dtf.face.network.model.FaceInfo;
import com.dtf.face.utils.ClientConfigUtil;
import com.dtf.face.verify.IVerifyResultCallBack;
import com.dtf.toyger.base.ToygerAttr;
import com.dtf.toyger.base.algorithm.TGDepthFrame;
import com.dtf.toyger.base.algorithm.TGFrame;
import com.dtf.toyger.base.algorithm.ToygerCameraConfig;
import com.dtf.toyger.base.face.ToygerFaceAttr;
import com.dtf.toyger.base.face.ToygerFaceCallback;
import com.dtf.toyger.base.face.ToygerFaceInfo;
import com.dtf.toyger.base.face.ToygerFaceService;
import com.dtf.toyger.base.face.ToygerFaceState;
import com.dtf.toyger.base.face.ToygerPairFaceInfo;

import preview.PreviewFrame;

import faceverify.CollectCallback;
import faceverify.CollectResult;
import faceverify.CollectSession;
import faceverify.ChameleonCollector;
import faceverify.FaceStateBase;
import faceverify.FaceUtils;
import faceverify.FaceVideoListener;
import faceverify.FinishTask;
import faceverify.VideoEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.camera.LightSensorProbe;
import app.threads.TaskExecutor;
import app.util2.BitmapUtils;
import utils.FrameConverter;
import utils.QualityReporter;
import app.util2.StringUtils2;

public class FaceCollectController implements ToygerFaceCallback, ICameraCallback {
    /**
     * Eagerly created shared instance. Several methods read state through getInstance() rather
     * than this, and those two match only while this field is not reassigned.
     */
    public static FaceCollectController instance = new FaceCollectController();
    public ChameleonCollector chameleonCollector;
    public ICameraInterface cameraInterface;
    public ToygerFaceService faceService;
    public CollectSession faceEncoder;
    /**
     * Receives every message and Runnable this class emits. Each send checks it for null, mostly
     * under synchronized(this), so once it is null further reports are dropped without error.
     */
    public Handler handler;
    public IVerifyResultCallBack resultCallback;
    /**
     * Most recent preview frame, stored even while stopped. onEncodeFaceInfo reads its exposure,
     * gain and shutter, and onPreviewFrame treats a null value as meaning this is the first frame.
     */
    public PreviewFrame lastFrame;
    /**
     * Frames buffered in onPreviewFrame while video collection runs and videoFrames is empty.
     */
    public CopyOnWriteArrayList<PreviewFrame> pendingFrames;
    /**
     * Frames that finishCollection hands to VideoEncoder. While this list is non-empty,
     * onPreviewFrame does not buffer into pendingFrames, and handleCameraCommand(1) empties it.
     */
    public CopyOnWriteArrayList<PreviewFrame> videoFrames;
    public LightSensorProbe lightSensor;
    public int premode = 0;
    public CollectResult resultBundle = new CollectResult();
    public WorkState workState = WorkState.INIT;
    public int frameType = 0;
    /**
     * Set while one frame is inside the face service. Frames that arrive meanwhile are dropped
     * rather than queued, and the finally block in onPreviewFrame clears the flag.
     */
    public AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * stopped ends onPreviewFrame right after lastFrame is saved. setcfg makes setCfg run once and
     * is set even when that configuration failed.
     */
    public boolean stopped = false;
    public boolean setcfg = false;
    public Map<String, Object> params = new HashMap<>();
    public boolean videoCollecting = false;
    /**
     * pendingFrames holds at most maxPendingFrames + 1 entries: at 31 entries the oldest is
     * removed before the add, so 31 becomes 30 and then 31 again.
     */
    public int maxPendingFrames = 30;
    /**
     * Number of frames still buffered after checkDelay is switched on; onPreviewFrame counts it
     * down.
     */
    public int stopDelay = 5;
    public boolean checkDelay = false;
    public boolean oss = false;
    /**
     * Counts VideoCollectTask runs started by onNativeDataUpdate that have not yet finished;
     * VideoCollectTask.uploadCollection decrements it.
     */
    public AtomicInteger pendingUploads = new AtomicInteger(0);
    /**
     * Colors announced by event -44; event -45 clears them and event -48 logs them when the light
     * probe starts.
     */
    public List<String> lightColor = new ArrayList<>();
    public boolean backgrd = false;
    public String currentLightColor = "";
    public boolean qualityErrorReported = false;
    /**
     * Latest staticMessage from the face state. When it equals 6 and a light sensor exists,
     * onPreviewFrame attaches light metadata to the frame it sends.
     */
    public int actcode = 0;

    public static FaceCollectController getInstance() {
        return instance;
    }

    /**
     * Builds the face service configuration from the camera. The mirror flag comes from the client
     * config's upload section when that section sets it; otherwise it is read from the camera and
     * written back into the section. If faceService.config returns false, Z1001 is reported and no
     * native state is set. Otherwise native states 103 and 104 are set to "false" when an account
     * exists, and state 105 is set when none does.
     */
    public final void setCfg() {
        ToygerCameraConfig cameraConfig = new ToygerCameraConfig();
        Boolean isMirror = null;
        AndroidClientConfig clientConfig = AppHolder.getInstance().getClientConfig();
        Upload upload = clientConfig != null ? clientConfig.getUpload() : null;
        if (clientConfig != null && upload != null && upload.isMirror != null) {
            isMirror = upload.isMirror;
        }
        if (cameraInterface != null) {
            if (isMirror == null) {
                isMirror = cameraInterface.isMirror();
                if (upload != null) {
                    upload.isMirror = isMirror;
                }
            }
            // is_mirror is written only when a camera interface exists; without one, the shared
            // params map keeps any earlier value.
            params.put("is_mirror", Boolean.toString(isMirror.booleanValue()));
            cameraInterface.getCameraParams();
            cameraConfig.roiRect = cameraInterface.getROI();
        }
        params.put("camera_config", cameraConfig);
        if (faceService != null) {
            if (!faceService.config(params)) {
                RecordService.getInstance().recordEvent(4, "faceServiceConfig", "status", "false");
                sendErrorMessage("Z1001");
                return;
            }
            if (AppHolder.getInstance().getAccount() != null) {
                if (faceService != null) {
                    try {
                        // Each native update has its own try block, so an exception in one does
                        // not skip the next; the exceptions are discarded.
                        faceService.updateNativeState(103, String.valueOf(false));
                    } catch (Exception e) {
                    }
                }
                if (faceService != null) {
                    try {
                        faceService.updateNativeState(104, String.valueOf(false));
                    } catch (Exception e) {
                    }
                }
            } else if (faceService != null) {
                try {
                    faceService.updateNativeState(105, String.valueOf(false));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Acts only while video collection runs and both a handler and a videoFrames list exist.
     * Command 902 posts a FinishTask. Command 1 turns off the stop countdown, empties videoFrames
     * and resets FaceDataFrameInfo.info_cache_bak. Commands 11, 14 and 15 arm the countdown. Any
     * other command does nothing.
     */
    public final void handleCameraCommand(int command) {
        if (handler != null && videoCollecting) {
            CopyOnWriteArrayList<PreviewFrame> frames = videoFrames;
            if (frames != null) {
                switch (command) {
                    case 902:
                        FinishTask task = new FinishTask(this);
                        synchronized (this) {
                            if (FaceCollectController.this.handler != null) {
                                FaceCollectController.this.handler.post(task);
                            }
                        }
                        break;
                    case 1:
                        stopDelay = 0;
                        checkDelay = false;
                        clearList(frames);
                        FaceDataFrameInfo.info_cache_bak = "";
                        break;
                    case 11:
                    case 14:
                    case 15:
                        // With stopDelay at 5, the decrements in onPreviewFrame yield 4, 3, 2, 1
                        // and 0, so five frames are buffered. The sixth decrement yields -1, and
                        // that frame posts a FinishTask instead of being buffered.
                        stopDelay = 5;
                        checkDelay = true;
                        break;
                }
            }
        }
    }

    /**
     * A null or empty list is left untouched.
     */
    public final void clearList(List<PreviewFrame> list) {
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Reads handler under the same object lock that the other senders hold around their null check
     * and send.
     */
    public final synchronized void sendMessageCode(int code) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(code);
        }
    }

    /**
     * Errors travel as message 903, with the code string in obj.
     */
    public final void sendErrorMessage(String errorCode) {
        Message message = Message.obtain();
        message.what = 903;
        message.obj = errorCode;
        synchronized (this) {
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Stores staticMessage in actcode. The first messageCode 24 is treated as a quality error: the
     * quality config is reported, Z1048 is sent, and the method returns before any caching or UI
     * update. Any later 24 takes the normal path. That path tags the attribute with its action
     * name, updates the attribute history and the best frame, and sends message 904. Returns true
     * in every case.
     */
    public boolean handleFaceState(ToygerFaceState faceState, ToygerFaceAttr faceAttr) {
        int messageCode = faceState.messageCode;
        int staticMessage = faceState.staticMessage;
        this.actcode = staticMessage;
        if (!qualityErrorReported && messageCode == 24) {
            qualityErrorReported = true;
            QualityReporter.report(AppHolder.getInstance().getQualityConfig());
            RecordService.getInstance().recordEvent(4, "faceServiceConfig", "msg", "QUALITY_ERROR");
            sendErrorMessage("Z1048");
            return true;
        }
        faceAttr.setCurrentAction(FaceUtils.actionName(staticMessage));
        FrameCache temp = FrameCache.current();
        // When g() returns a positive n, a history that already holds more than n entries drops
        // its oldest before the add, so it settles at n + 1 entries (n = 3 keeps 4). Exceptions
        // from the list are logged, not thrown.
        if (temp.attrHistory != null && ClientConfigUtil.g() > 0) {
            try {
                if (temp.attrHistory.size() > ClientConfigUtil.g()) {
                    temp.attrHistory.remove(0);
                }
                temp.attrHistory.add(faceAttr);
            } catch (Throwable e) {
                RecordService.getInstance().recordException(e);
            }
        }
        // The first call takes the currently cached frame. Later calls replace it only when the
        // new attribute has a face and a strictly higher quality, so 70 beats a stored 60 but a
        // tie at 60 keeps the older frame.
        FrameCache cache = FrameCache.current();
        if (cache.bestFrame == null) {
            cache.bestFrame = cache.frameData;
            cache.bestAttr = faceAttr;
        } else if (cache.bestAttr != null && faceAttr.hasFace && faceAttr.quality > cache.bestAttr.quality) {
            cache.bestAttr = faceAttr;
            cache.bestFrame = cache.frameData;
        } else if (cache.bestAttr == null) {
            cache.bestAttr = faceAttr;
            cache.bestFrame = cache.frameData;
        }
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 904;
            message.arg1 = messageCode;
            message.arg2 = actcode;
            // The bundle is created once and reused. Every 904 message carries the same Bundle
            // object, with its values overwritten by the latest state.
            if (resultBundle.bundle == null) {
                resultBundle.bundle = new Bundle();
            }
            resultBundle.bundle.putBoolean("lipMovement", faceAttr.lipMovement);
            resultBundle.bundle.putBoolean("hasFace", faceAttr.hasFace);
            resultBundle.bundle.putInt("faceID", faceAttr.faceId);
            resultBundle.bundle.putInt("actionCode", faceState.staticMessage);
            resultBundle.bundle.putInt("messageCode", faceState.messageCode);
            resultBundle.bundle.putFloat("targetFaceRatio", faceState.targetFaceRegion);
            if (resultBundle.bundle != null) {
                message.setData(resultBundle.bundle);
            }
            synchronized (this) {
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when the first device setting exists, is not camera-auto and uses camera
     * id 0; any missing config gives false. onPreviewFrame mirrors the rotation whenever this
     * returns false.
     */
    public final boolean isFrontCammera() {
        AndroidClientConfig androidClientConfig = AppHolder.getInstance().getClientConfig();
        if (androidClientConfig == null) {
            return false;
        }
        DeviceSetting[] deviceSettings = androidClientConfig.getDeviceSettings();
        if (deviceSettings == null || deviceSettings.length <= 0) {
            return false;
        }
        DeviceSetting deviceSetting = deviceSettings[0];
        if (deviceSetting == null || deviceSetting.isCameraAuto() || deviceSetting.getCameraID() != 0) {
            return false;
        }
        return true;
    }

    /**
     * Calls handleCameraCommand(902) first, then posts a Runnable that hands off to TaskExecutor.
     * If video is being collected and no CollectSession exists, it encodes videoFrames with a
     * FaceVideoListener. Otherwise, or if building or starting the encoder throws, it sends 902
     * directly. workState becomes FACE_COMPLETED at once, before the posted work runs, and even
     * when there is no handler.
     */
    public void finishCollection() {
        if (handler != null) {
            handleCameraCommand(902);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                boolean needEncode = false;
                                if (getInstance().videoCollecting && faceEncoder == null) {
                                    needEncode = true;
                                }
                                if (!needEncode) {
                                    sendMessageCode(902);
                                } else {
                                    try {
                                        VideoEncoder runnable = new VideoEncoder(videoFrames, "toyger_verify_video", new FaceVideoListener(FaceCollectController.this));
                                        runnable.start();
                                    } catch (Throwable e) {
                                        sendMessageCode(902);
                                    }
                                }
                            }
                        }
                    });
                }
            };
            synchronized (this) {
                if (handler != null) {
                    handler.post(runnable);
                }
            }
        }
        workState = WorkState.FACE_COMPLETED;
    }

    /**
     * Replaces the state without locking and returns the state that was replaced.
     */
    public WorkState swapWorkState(WorkState other) {
        WorkState prev = this.workState;
        workState = other;
        return prev;
    }

    public void setResultCallback(IVerifyResultCallBack callBack) {
        this.resultCallback = callBack;
    }

    /**
     * Converts normalized color coordinates to depth coordinates by going through pixel space. For
     * example, with 640x480 color, (0.5, 0.25) becomes pixel (320, 120); colorToDepth maps that
     * point, and the result is divided by the depth width and height. Without a camera interface,
     * a copy of the input is returned.
     */
    @Override
    public PointF onAlignDepthPoint(PointF colorPoint) {
        PointF depthPoint = new PointF(colorPoint.x, colorPoint.y);
        ICameraInterface iCameraInterface = this.cameraInterface;
        if (iCameraInterface != null) {
            int colorWidth = iCameraInterface.getColorWidth();
            int colorHeight = cameraInterface.getColorHeight();
            int depthWidth = cameraInterface.getDepthWidth();
            int depthHeight = cameraInterface.getDepthHeight();
            PointF tmpPoint1 = new PointF();
            tmpPoint1.x = colorPoint.x * ((float) colorWidth);
            tmpPoint1.y = colorPoint.y * ((float) colorHeight);
            PointF tmpPoint2 = cameraInterface.colorToDepth(tmpPoint1);
            depthPoint.x = tmpPoint2.x / ((float) depthWidth);
            depthPoint.y = tmpPoint2.y / ((float) depthHeight);
        }
        return depthPoint;
    }

    /**
     * frameType is recomputed on every event: 0 during FACE_CAPTURING and 1 otherwise, and event
     * -1 forces 1. onPreviewFrame puts this value into each TGFrame. Events -4, -3 and -2 only set
     * errMsg, which is sent as message 903 after the switch. Returns true for every event.
     */
    @Override
    public boolean onEvent(int event, Map<String, Object> metaInfo) {
        String errMsg = "";
        frameType = workState == WorkState.FACE_CAPTURING ? 0 : 1;
        // Event 1001 keeps the collect signature before finishing, so finishCollection sees it in
        // resultBundle.
        if (event == 1001) {
            Object collectInfoSig = metaInfo.get("collectInfoSig");
            if (collectInfoSig != null) {
                resultBundle.collectInfoSig = collectInfoSig.toString();
            }
            finishCollection();
        } else {
            switch (event) {
                case -48:
                    if ("PhotinusLiveness".equals(metaInfo.get("message"))) {
                        sendMessageCode(924);
                    }
                    Handler handler2 = this.handler;
                    // If the sensor, camera or handler is missing, native state 111 gets an empty
                    // string instead of a reading.
                    if (lightSensor == null || cameraInterface == null || handler2 == null) {
                        ToygerFaceService faceService2 = this.faceService;
                        if (faceService2 != null) {
                            try {
                                faceService2.updateNativeState(111, "");
                            } catch (Exception ex) {
                            }
                        }
                    } else {
                        // Arrays.toString yields text such as "[#FF0000, #00FF00]", which is
                        // reduced to "#FF0000, #00FF00" for the log; an empty list logs "".
                        String lightColor2 = Arrays.toString(this.lightColor.toArray());
                        if (!TextUtils.isEmpty(lightColor2)) {
                            lightColor2 = lightColor2.replace("[", "").replace("]", "");
                        }
                        RecordService.getInstance().recordEvent(2, "nativePhotinus", "usedPhotinus", lightColor2);
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                // The probe runs on the handler thread. On success, its string
                                // goes to native state 111. An error whose detail is
                                // stopPreviewError is only logged; any other error sends an empty
                                // state 111.
                                lightSensor.probeLight(cameraInterface.getCamera(), new APICallback() {
                                    @Override
                                    public void onError(String code, String msg, String detail) {
                                        if ("stopPreviewError".equals(detail)) {
                                            if (!TextUtils.isEmpty(msg)) {
                                                RecordService.getInstance().recordEvent(4, "photinusException", "errMsg", msg);
                                            }
                                        } else if (faceService != null) {
                                            try {
                                                faceService.updateNativeState(111, "");
                                            } catch (Exception ex) {
                                                RecordService.getInstance().recordException(ex);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object obj) {
                                        String str = (String) obj;
                                        ToygerFaceService faceService2 = faceService;
                                        if (faceService2 != null) {
                                            try {
                                                faceService2.updateNativeState(111, str);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                    break;
                case -47:
                    if ("PhotinusLiveness".equals(metaInfo.get("message"))) {
                        sendMessageCode(917);
                    }
                    break;
                case -46:
                    if ("PhotinusLiveness".equals(metaInfo.get("message"))) {
                        sendMessageCode(924);
                    }
                    break;
                case -45:
                    // Clearing the list starts a fresh color sequence for the next -44 events.
                    List<String> list = this.lightColor;
                    if (list != null) {
                        list.clear();
                    }
                    if ("PhotinusLiveness".equals(metaInfo.get("message"))) {
                        sendMessageCode(911);
                    }
                    break;
                case -44:
                    // The color is appended before parsing, so a string that Color.parseColor
                    // rejects throws out of onEvent with the color already stored. The parsed
                    // color travels in arg1 of message 912.
                    this.currentLightColor = (String) metaInfo.get("message");
                    this.lightColor.add(currentLightColor);
                    int parseColor = Color.parseColor(currentLightColor);
                    Message message = Message.obtain();
                    message.what = 912;
                    message.arg1 = parseColor;
                    synchronized (this) {
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }
                    break;
                case -43:
                    handleCameraCommand(1);
                    break;
                case -42:
                    handleCameraCommand(11);
                    break;
                default:
                    switch (event) {
                        case -4:
                            // An errSubCode string becomes the error code; a missing, non-string
                            // or empty value falls back to Z1001.
                            if (metaInfo != null && metaInfo.get("errSubCode") != null && (metaInfo.get("errSubCode") instanceof String)) {
                                errMsg = (String) metaInfo.get("errSubCode");
                            }
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = "Z1001";
                                break;
                            }
                            break;
                        case -3:
                            errMsg = "Z1013";
                            break;
                        case -2:
                            errMsg = "Z1023";
                            break;
                        case -1:
                            this.frameType = 1;
                            break;
                    }
            }
        }
        if (!TextUtils.isEmpty(errMsg)) {
            sendErrorMessage(errMsg);
        }
        return true;
    }

    /**
     * Stores the final picture and media data, then sends 913. It finishes at once unless a
     * Chameleon collector exists and checkState(4) is true; in that case finishCollection is left
     * to the Chameleon branch at the end of onPreviewFrame.
     */
    @Override
    public boolean onComplete(int actionSteps, byte[] pictureData, byte[] mediaData, boolean resultState) {
        this.resultBundle.pictureData = pictureData;
        this.resultBundle.mediaData = mediaData;
        SgomInfoManager.updateSgomInfo(-129750822, null);
        sendMessageCode(913);
        ChameleonCollector chameleonCollector2 = this.chameleonCollector;
        if (chameleonCollector2 == null || !chameleonCollector2.checkState(4)) {
            finishCollection();
        }
        return true;
    }

    /**
     * Maps 100 to Z1002, 101 to Z1020 (logging the throwable), 102 to Z1021 and any other code to
     * Z7001; each result is sent as message 903.
     */
    @Override
    public void onError(int errCode, Throwable throwable) {
        String actionErrorCode = "Z7001";
        if (errCode != 100) {
            if (errCode != 101) {
                if (errCode == 102) {
                    actionErrorCode = "Z1021";
                }
            } else {
                if (throwable != null) {
                    RecordService.getInstance().recordException(throwable);
                }
                actionErrorCode = "Z1020";
            }
        } else {
            actionErrorCode = "Z1002";
        }
        sendErrorMessage(actionErrorCode);
    }

    @Override
    public boolean onStateUpdated(FaceStateBase faceStateBase, ToygerAttr toygerAttr, Map map) {
        // The casts are unchecked, so a state or attribute of another type throws
        // ClassCastException.
        return handleFaceState((ToygerFaceState) faceStateBase, (ToygerFaceAttr) toygerAttr);
    }

    /**
     * Copies each present key into resultBundle; fields for absent keys keep their earlier values.
     * A value of the wrong type throws ClassCastException partway through, leaving the keys
     * handled before it applied. previewTrace goes to AppHolder as a string instead.
     */
    @Override
    public void onEncryptUploadInfo(Map<String, Object> map) {
        if (map != null) {
            Object elementContent = map.get("elementContent");
            if (elementContent != null) {
                this.resultBundle.elementContent = (byte[]) elementContent;
            }
            Object elementContentMd5 = map.get("elementContentMd5");
            if (elementContentMd5 != null) {
                this.resultBundle.elementContentMd5 = (String) elementContentMd5;
            }
            Object elementContentBitmap = map.get("elementContentBitmap");
            if (elementContentBitmap != null) {
                this.resultBundle.elementBitmap = (byte[]) elementContentBitmap;
            }
            Object elementContentAttr = map.get("elementContentAttr");
            if (elementContentAttr != null) {
                this.resultBundle.elementContentAttr = (ToygerFaceAttr) elementContentAttr;
            }
            Object elementFaceAttrInfo = map.get("elementFaceAttr");
            if (elementFaceAttrInfo != null) {
                this.resultBundle.faceAttrInfo = (FaceInfo) elementFaceAttrInfo;
            }
            Object collectInfoSig = map.get("collectInfoSig");
            if (collectInfoSig != null) {
                this.resultBundle.collectInfoSig = (String) collectInfoSig;
            }
            Object previewTrace = map.get("previewTrace");
            if (previewTrace != null) {
                AppHolder.getInstance().setPreviewTrace(previewTrace.toString());
            }
        }
    }

    @Override
    public void onAsyncUpload(int actionSteps, byte[] pictureData, byte[] mediaData, boolean resultState) {
    }

    @Override
    public void onSurfaceChanged(double width, double height) {
        Message message = Message.obtain();
        message.what = 901;
        // The surface size is truncated for message 901, so 719.8 becomes 719.
        message.arg1 = (int) width;
        message.arg2 = (int) height;
        synchronized (this) {
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onEncodeLoading() {
        sendMessageCode(913);
    }

    @Override
    public void onNativeDataUpdate(int code, List<ToygerPairFaceInfo> data, Map<String, String> diag) {
        // Only code 100 with at least one pair starts an upload. pendingUploads is raised before
        // the task is queued, so the count includes tasks still waiting to run.
        if (code == 100 && data != null && data.size() > 0) {
            pendingUploads.addAndGet(1);
            TaskExecutor.execute(new VideoCollectTask(this, data, diag));
        }
    }

    @Override
    public void onSurfaceCreated() {
        // Gives the Chameleon collector the live Camera; onPreviewFrame later uses it to set white
        // balance and zoom.
        Camera camera = cameraInterface.getCamera();
        if (camera != null) {
            ChameleonCollector chameleonCollector2 = this.chameleonCollector;
            if (chameleonCollector2 != null) {
                chameleonCollector2.camera = camera;
            }
        }
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public boolean onHighQualityFrame(Bitmap bitmap, ToygerAttr toygerAttr) {
        // Only the latest high-quality bitmap is kept.
        this.resultBundle.highQualityBitmap = bitmap;
        return true;
    }

    /**
     * When e() is false or no faces are given, the callback gets null. Otherwise the method
     * configures the single, lazily created CollectSession with the first face, premode and an
     * empty CollectCallback, and starts it. Exposure, gain and shutter are copied from lastFrame
     * only while any of them is still -1 and a frame exists.
     */
    @Override
    public void onEncodeFaceInfo(List<ToygerFaceInfo> faces, APICallback<String> aPICallback) {
        if (ClientConfigUtil.e()) {
            if (faces == null || faces.size() <= 0) {
                aPICallback.onSuccess(null);
            } else {
                if (faceEncoder == null) {
                    faceEncoder = new CollectSession();
                }
                CollectSession encoder = faceEncoder;
                ToygerFaceInfo face = faces.get(0);
                PreviewFrame frame = this.lastFrame;
                int idx = premode;
                CollectCallback callback = new CollectCallback() {
                };
                if ((encoder.exposure == -1 || encoder.gain == -1 || encoder.shutter == -1) && frame != null) {
                    encoder.exposure = frame.getExposure();
                    encoder.gain = frame.getGain();
                    encoder.shutter = frame.getShutter();
                }
                encoder.collectIndex = idx;
                encoder.faceInfo = face;
                encoder.callback = callback;
                CollectSession cRunnable = faceEncoder;
                // Locking on the session guards startTime: once it is set, any later call returns
                // before start, so a session starts at most once.
                synchronized (cRunnable) {
                    if (cRunnable.startTime > 0L) {
                        return;
                    }
                    cRunnable.startTime = System.currentTimeMillis();
                    cRunnable.busy = false;
                }
                cRunnable.start();
            }
        } else {
            aPICallback.onSuccess(null);
        }
    }

    /**
     * Order per frame: a first-frame notice, a one-time setCfg, state and busy gating, rotation,
     * optional video buffering, caching the raw frame, processImage, and finally any pending
     * Chameleon capture.
     */
    @Override
    public void onPreviewFrame(PreviewFrame frame) {
        // The very first frame sends 923; lastFrame is set just after, so later frames skip this
        // branch.
        if (lastFrame == null) {
            Message message = Message.obtain();
            message.what = 923;
            synchronized (this) {
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }
        this.lastFrame = frame;
        // This return and the ones below also skip the Chameleon capture at the end, so a pending
        // capture waits for a frame that passes every check.
        if (stopped) {
            return;
        }
        if (!setcfg) {
            setCfg();
            setcfg = true;
        }
        WorkState state = workState;
        // Only these three states feed frames to the face service.
        if (state != WorkState.FACE_CAPTURING && state != WorkState.FACE_CAPTURING_DARK && state != WorkState.PHOTINUS) {
            return;
        }
        // getAndSet claims the flag atomically; if another frame holds it, this frame is dropped.
        if (busy.getAndSet(true)) {
            return;
        }
        int rotation = 0;
        ICameraInterface iCameraInterface = this.cameraInterface;
        if (iCameraInterface != null) {
            rotation = iCameraInterface.getCameraViewRotation();
            // Angles from non-front cameras are mirrored: 90 becomes 270, and 0 becomes (360 - 0)
            // % 360 = 0.
            if (!isFrontCammera()) {
                rotation = (360 - rotation) % 360;
            }
        }
        AndroidClientConfig androidClientConfig = AppHolder.getInstance().getClientConfig();
        // When device settings exist, a non-auto setting replaces the camera-derived rotation with
        // its fixed algorithm angle; the auto branch recomputes the same value as above.
        if (!(androidClientConfig == null || androidClientConfig.getDeviceSettings() == null || androidClientConfig.getDeviceSettings().length <= 0)) {
            DeviceSetting deviceSetting = androidClientConfig.getDeviceSettings()[0];
            if (deviceSetting.isAlgorithmAuto()) {
                ICameraInterface iCameraInterface2 = this.cameraInterface;
                if (iCameraInterface2 != null) {
                    rotation = iCameraInterface2.getCameraViewRotation();
                    if (!isFrontCammera()) {
                        rotation = (360 - rotation) % 360;
                    }
                }
            } else {
                rotation = deviceSetting.getAlgorithmAngle();
            }
        }
        frame.setRotation(rotation);
        // Frames are buffered here only when e() is false; when e() is true, the CollectSession
        // path in onEncodeFaceInfo is the one that proceeds.
        if (getInstance().videoCollecting && !ClientConfigUtil.e()) {
            CopyOnWriteArrayList<PreviewFrame> copyOnWriteArrayList = this.videoFrames;
            if (copyOnWriteArrayList == null || copyOnWriteArrayList.size() <= 0) {
                // With checkDelay off, every frame is buffered. With it on, each frame first
                // decrements stopDelay and is buffered only while the result is 0 or more.
                if (!checkDelay || (stopDelay = stopDelay - 1) >= 0) {
                    if (pendingFrames == null) {
                        pendingFrames = new CopyOnWriteArrayList<>();
                    }
                    if (pendingFrames.size() > maxPendingFrames) {
                        pendingFrames.remove(0);
                    }
                    pendingFrames.add(frame);
                } else {
                    FinishTask bnwp = new FinishTask(this);
                    synchronized (this) {
                        if (handler != null) {
                            handler.post(bnwp);
                        }
                    }
                }
            }
        }
        try {
            // array() throws for a buffer without an accessible backing array, and a null buffer
            // throws as well. Both are swallowed, leaving the cache holding the previous frame.
            byte[] frameData = frame.getBuffer().array();
            FrameCache cache = FrameCache.current();
            int width = frame.getWidth();
            int height = frame.getHeight();
            if (frameData != null) {
                cache.frameData = frameData;
                cache.frameWidth = width;
                cache.frameHeight = height;
                cache.frameRotation = rotation;
            }
        } catch (Exception e) {
        }
        // The finally block releases busy even when building frames or processImage throws; that
        // exception still leaves onPreviewFrame afterwards.
        try {
        ByteBuffer buffer = frame.getBuffer();
        ArrayList<TGFrame> frames = null;
        if (buffer != null) {
            frames = new ArrayList<>();
            // The frameType from the most recent onEvent is stamped on this frame.
            TGFrame tgFrame = new TGFrame(buffer, frame.getWidth(), frame.getHeight(), rotation, frame.getFormat(), frameType);
            if (lightSensor != null && actcode == 6) {
                JSONObject jsonObject = new JSONObject();
                // Color and status appear only after a color has been announced, and the sensor
                // fields only when the sensor is available; with neither, meta is an empty JSON
                // object.
                if (!StringUtils2.isEmpty(currentLightColor)) {
                    jsonObject.put("color", currentLightColor);
                    jsonObject.put("status", "normal");
                }
                if (lightSensor.isSensorAvailable()) {
                    jsonObject.put("light-sensor", Float.valueOf(lightSensor.getLightValue()));
                    jsonObject.put("accuracy", Integer.valueOf(lightSensor.getAccuracy()));
                }
                tgFrame.meta = jsonObject.toJSONString();
            }
            frames.add(tgFrame);
        }
        // A depth frame is built only when the preview carries a depth buffer. With no color
        // buffer, processImage receives null frames.
        ByteBuffer depthBuffer = frame.getDepthBuffer();
        TGDepthFrame tgDepthFrame = null;
        if (depthBuffer != null) {
            tgDepthFrame = new TGDepthFrame(depthBuffer, frame.getDepthWidth(), frame.getDepthHeight(), rotation);
        }
        if (faceService != null) {
            faceService.processImage(frames, tgDepthFrame);
        }
        } finally {
            busy.set(false);
        }
        ChameleonCollector chameleonCollector = this.chameleonCollector;
        // Capture one frame for the Chameleon upload, then restore the camera settings
        if (chameleonCollector != null && chameleonCollector.pendingCapture) {
            HashMap<String, String> params = new HashMap<>();
            if (chameleonCollector.camera != null) {
                params.put("whiteBalance", chameleonCollector.whiteBalance);
                params.put("zoom", chameleonCollector.zoom);
            }
            OSSConfig config = AppHolder.getInstance().getChameleonOssConfig();
            // Without an OSS config, pendingCapture stays set, so a later frame tries again and
            // finishCollection is not called here.
            if (config == null) {
                RecordService.getInstance().recordEvent(4, "Chameleon", "errMsg", "ossConfig is null");
            } else {
                String fileName = BitmapUtils.buildFileName(config.chameleonFileNamePrefix, "chameleon", "jpeg");
                // The full path, "/" plus the bucket plus the file name, goes into urls, and the
                // bare name goes into names.
                String yuvPath = "/" + config.BucketName + "/" + fileName;
                chameleonCollector.urls.add(yuvPath);
                chameleonCollector.names.add(fileName);
                chameleonCollector.record(params, "");
                try {
                    Bitmap bitmap = FrameConverter.toBitmap(frame);
                    if (bitmap != null) {
                        AndroidClientConfig androidClientConfig1 = AppHolder.getInstance().getClientConfig();
                        int desiredWidth = 480;
                        if (androidClientConfig1 != null) {
                            Upload upload = androidClientConfig1.getUpload();
                            if (upload != null) {
                                desiredWidth = upload.desiredWidth;
                            }
                        }
                        // The bitmap is scaled down only when it is wider than desiredWidth and
                        // that width is positive; the width defaults to 480 when there is no
                        // upload config.
                        if (bitmap.getWidth() > desiredWidth && desiredWidth > 0) {
                            bitmap = FaceUtils.scale(bitmap, desiredWidth);
                        }
                        float quality2 = chameleonCollector.quality;
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        int quality3 = 70;
                        // Quality is mapped as follows: 0.85 becomes 85, zero or negative becomes
                        // 70, and values above 1 are truncated and used as they are, so 90.0
                        // becomes 90.
                        if (quality2 <= 1.0f && quality2 > 0.0f) {
                            quality3 = (int) (quality2 * 100.0f);
                        } else if (quality2 <= 0.0f) {
                            quality3 = 70;
                        } else {
                            quality3 = (int) quality2;
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality3, outputStream);
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            RecordService.getInstance().recordException(e);
                        }
                        byte[] data = outputStream.toByteArray();
                        bitmap.recycle();
                        chameleonCollector.frames.add(data);
                    } else {
                        RecordService.getInstance().recordEvent(4, "Chameleon", "errMsg", "bitmap is null");
                        // A null entry still adds one element to frames for this capture.
                        chameleonCollector.frames.add(null);
                    }
                } catch (Throwable e) {
                    RecordService.getInstance().recordException(e);
                }
                // Clearing the flag limits the capture to this one frame. The restore skips white
                // balance when the mode is "whiteBalanceFormer" and skips zoom when zoomLevel is
                // -1.
                chameleonCollector.pendingCapture = false;
                if (chameleonCollector.camera != null) {
                    Camera.Parameters parameters = chameleonCollector.prepareParameters(chameleonCollector.camera);
                    if (parameters != null) {
                        if (!"whiteBalanceFormer".equals(chameleonCollector.whiteBalanceMode)) {
                            parameters.setWhiteBalance(chameleonCollector.whiteBalanceMode);
                        }
                        if (chameleonCollector.zoomLevel != -1) {
                            parameters.setZoom(chameleonCollector.zoomLevel);
                        }
                        try {
                            chameleonCollector.camera.setParameters(parameters);
                        } catch (Throwable e) {
                            // A failure from setParameters is logged with its stack trace, and the
                            // session still finishes below.
                            RecordService.getInstance().recordEvent(4, "cameraError", "errMsg", RecordService.getStackTraceString(e));
                        }
                    }
                }
                finishCollection();
            }
        }
    }

    /**
     * Logs the code and flushes the record buffer unless file logging is needed. The first call
     * moves workState to RET and calls sendResAndExit; later calls only log and flush.
     */
    public void exitWithError(String str, String str2) {
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", str);
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        if (WorkState.RET != getInstance().workState) {
            getInstance().swapWorkState(WorkState.RET);
            IVerifyResultCallBack iVerifyResultCallBack = getInstance().resultCallback;
            if (iVerifyResultCallBack != null) {
                iVerifyResultCallBack.sendResAndExit(str, str2);
            }
        }
    }
}
