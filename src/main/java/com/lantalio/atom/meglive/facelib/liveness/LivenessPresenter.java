/*
 * Runs a camera-based face liveness check, from checking the launch parameters to returning a
 * final JSON result string. A Builder supplies the context, the preview TextureView and the launch
 * Bundle. preDetect validates these and requests permissions; once permission is granted,
 * initAndStart creates the helpers, sets the static FaceConfig and starts a warranty task. After
 * startDetect, each preview frame goes through onPreviewFrame into the Detector. The Detector's
 * listener callbacks check how the phone is held, face occlusion and face quality, start the
 * action sequence on the first clean frame, and move one action forward on each success.
 * isFinishing and pageUnshow gate most callbacks, and onDestroy releases the camera, timers,
 * sensors and audio.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.TextureView;

import com.alibaba.fastjson.JSON;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.lantalio.atom.meglive.facelib.R;
import com.lantalio.atom.meglive.facelib.camera.CameraHelper;
import com.lantalio.atom.meglive.facelib.camera.OrientationUtil;
import com.lantalio.atom.meglive.facelib.config.FaceConfig;
import com.lantalio.atom.meglive.facelib.network.FaceRequest;
import com.lantalio.atom.meglive.facelib.network.base.NetListener;
import com.lantalio.atom.meglive.facelib.network.base.NetMessage;
import com.lantalio.atom.meglive.facelib.network.model.CheckFaceResult;
import com.lantalio.atom.meglive.facelib.network.model.FaceImageData;
import com.lantalio.atom.meglive.facelib.util.FaceLibLog;
import com.lantalio.atom.meglive.facelib.util.MediaPlayerTool;
import com.lantalio.atom.meglive.facelib.util.ModelPathUtil;
import com.lantalio.atom.meglive.facelib.util.SensorTool;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 活体检测功能的入口，活体检测功能的集成可以参照此类
 */
public class LivenessPresenter extends NetListener implements Camera.PreviewCallback, Detector.DetectionListener, PermissionHelper.OnPermissionListener {
    private static final String TAG = "LivenessPresenter";
    /**
     * Taken from the builder in preDetect and null before that; most methods cast it to Activity
     * or use it to read string resources.
     */
    private Context mContext;

    private Builder mBuilder;
    private MediaPlayerTool mMediaPlayerTool;
    private SensorTool mSensorTool;
    /**
     * Created once in preDetect and reused, so a later permission re-check from onActivityResult
     * goes through the same helper.
     */
    PermissionHelper mPermissionHelper;

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so stopTimer nulls both and
     * startTimer builds fresh ones.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private CameraHelper mCameraTool;
    private Camera mCamera;

    /**
     * Created in initDetector. startDetect reports failure while this is null, and onDestroy
     * releases it.
     */
    private Detector mDetector;
    private FaceQualityManager mFaceQualityManager;
    private DetectionUIHelper mDetectionUIHelper;

    /**
     * Both callbacks are package-private and are set to null in onDestroy, so every use is
     * null-checked.
     */
    PreCallBack mPreCallBack;
    DetectCallback mDetectionCallback;
    // 表情动作流程索引
    private int mDetectActionStep = 0;
    // 动作识别错误次数
    private int mFailNum = 0;
    //记录参数
    private String token;
    /**
     * actions is an underscore-separated list of action names. It is passed to DetectionUIHelper
     * and later rewritten inside mRequest when the upload is built.
     */
    private String actions;
    private String checkFaceUrl;
    private boolean skipVerify = false;
    private String ext;

    private static final int MAX_FAIL_DETECT = 3;//动作检测允许的错误次数
    private static final int MAX_FAIL_FRAME = 10;//脸遮挡记录，10次给一次提示
    private int mFailFrame;//提示前累计的帧数记录

    Handler mainHandler;
    /**
     * A single request object shared by the success and failure uploads. action, failCode,
     * actions, delta and images are overwritten on it before each send.
     */
    FaceRequest mRequest;
    boolean isFinishing = false;//销毁流程时，将该变量设置为true，其它流程依赖该变量，不进行执行。
    boolean pageUnshow = false;//页面不显示时设置为true，resume时重置为false

    /**
     * 以下是记录检测流程的变量
     */
    private boolean isHandleStart;//验证流程是否开始
    /**
     * Stops onResume from stacking a second interruption dialog on top of one already shown.
     */
    private boolean isShowBreakDialog;//中断时显示：提示去重试的弹窗
    private boolean isShowPermissionDialog;

    /**
     * Used both as the tag when sending the request and as the type matched in
     * onMsgSearchComplete.
     */
    private static final String CHECK_FACE = "CheckFaceResult";

    /**
     * Package-private, so Builder.build is the only way to get an instance from outside the
     * package.
     */
    LivenessPresenter(Builder mBuilder) {
        this.mBuilder = mBuilder;
    }

    public static class Builder {
        private Context context;//(必要字段)上下文
        private TextureView textureView;//(必要字段)预览的view
        private Bundle bundle;//(必要字段)启动参数
        /**
         * Passed to FaceConfig.setDebug in initAndStart. Because that setting is static, it
         * affects every later FaceConfig user.
         */
        private boolean isDebug = true;//(可选字段)，默认是true

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder view(TextureView textureView) {
            this.textureView = textureView;
            return this;
        }

        public Builder params(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public Builder isDebugEnv(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }


        /**
         * No check happens here. Missing context, view or bundle is reported later by preDetect
         * with code "1".
         */
        public LivenessPresenter build() {
            return new LivenessPresenter(this);
        }
    }

    /**
     * Needs actions already parsed from the bundle, so it can only run after preDetect has
     * succeeded.
     */
    private void initTools(Context activity) {
        mainHandler = new Handler();
        mCameraTool = CameraHelper.getInstance(activity);
        mRequest = new FaceRequest();

        mSensorTool = new SensorTool(activity);
        mMediaPlayerTool = new MediaPlayerTool(activity);
        mDetectionUIHelper = new DetectionUIHelper(activity);
        mDetectionUIHelper.setActions(actions);
    }

    //预检测
    public void preDetect(PreCallBack preCallBack) {
        // A second call is ignored while a pre-detection callback is held. onDestroy clears it,
        // which allows a fresh start.
        if (mPreCallBack != null) {
            return;
        }
        mPreCallBack = preCallBack;
        mPreCallBack.onPreStart();
        // Each failure here reports through onPreFinish(false, ...) with a JSON string made by
        // handleResult and stops before permissions are requested.
        if (mBuilder == null || mBuilder.context == null || mBuilder.textureView == null || mBuilder.bundle == null) {
            mPreCallBack.onPreFinish(false, handleResult("1", "缺少必要参数", null));
            return;
        }
        Bundle params = mBuilder.bundle;
        mContext = mBuilder.context;
        token = params.getString("token");
        actions = params.getString("actions");
        checkFaceUrl = params.getString("checkFaceUrl");
        // Only the exact string "1" turns verification off. A missing key falls back to "0", so
        // server checking stays on.
        skipVerify = params.getString("skipVerify", "0").equals("1");
        ext = params.getString("ext");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(actions)) {
            mPreCallBack.onPreFinish(false, handleResult("1", "缺少必要参数", null));
            return;
        }
        if (TextUtils.isEmpty(checkFaceUrl)) {
            mPreCallBack.onPreFinish(false, handleResult("9", "请传入请求地址", null));
            return;
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        if (mPermissionHelper == null)
            mPermissionHelper = new PermissionHelper((Activity) mBuilder.context, token, skipVerify, this);

        //确定参数后请求权限，权限通过后再启动流程
        mPermissionHelper.checkAndRequestPermissions();
    }

    /**
     * Reached only through reqPermissionSuccess. The order matters: initTools must create mRequest
     * before its fields are filled in.
     */
    private void initAndStart() {
        initTools(mContext);
        FaceConfig.setDebug(mBuilder.isDebug);
        FaceConfig.setCheckFaceUrl(checkFaceUrl);
        mRequest.token = token;
        mRequest.actions = actions;
        mRequest.ext = ext;
        megliveWarranty();
    }

    private void megliveWarranty() {
        WarrantyTask mWarrantyTask = new WarrantyTask(mContext, new WarrantyCallback(this));
        mWarrantyTask.execute();
    }

    /**
     * Returns false when the camera cannot be opened. On success it sets mCamera, which
     * initDetectSession needs before any action sequence can begin.
     */
    final boolean openCamera() {
        mCamera = mCameraTool.open();
        if (mCamera == null) {
            return false;
        }
        Activity activity = (Activity) mContext;
        if (mCamera != null) {
            mCamera.setDisplayOrientation(OrientationUtil.getDisplayRotation(activity));
        }

        mFaceQualityManager = new FaceQualityManager(
                (float) 0.5,
                (float) 0.5
        );
        // Replaces the manager's default maximum face-size ratio for every frame fed later in
        // faceOcclusion.
        mFaceQualityManager.faceMaxSizeRatioThreshold = 0.75f;
        return true;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Ignored while the page is hidden or being destroyed, so onResume has to clear pageUnshow
     * before detection can start again.
     */
    public void startDetect(DetectCallback callback) {
        if (pageUnshow || isFinishing) {
            return;
        }
        mDetectionCallback = callback;
        mDetectionCallback.onDetectStart();
        // Frames reach the Detector only through this listener and preview. If the Detector is
        // missing or the preview throws, the caller receives a code "4" result instead.
        if (mDetector != null) {
            mDetector.setDetectionListener(this);
            try {
                mCameraTool.startPreview(mBuilder.textureView.getSurfaceTexture(), this);
                return;
            } catch (Exception e) {
                // 预览开启失败时按检测失败处理
            }
        }
        onDetectFailed();
    }

    /**
     * 根据模型初始化Detector
     */
    final void initDetector() {
        // Reports only through mPreCallBack, so preDetect must have set that callback first. Init
        // failure gives code "4"; success gives onPreFinish(true, null).
        DetectionConfig config = new DetectionConfig.Builder().build();
        mDetector = new Detector(mContext, config);
        boolean isSuccess = mDetector.init(mContext, ModelPathUtil.getModelPath(mContext), "");
        if (!isSuccess) {
            mPreCallBack.onPreFinish(false, handleResult("4", mContext.getString(R.string.facelib_detection_failed), null));
        } else {
            mPreCallBack.onPreFinish(true, null);
        }
    }

    private void onDetectFailed() {
        if (mDetectionCallback != null)
            mDetectionCallback.onDetectFinish(handleResult("4", mContext.getString(R.string.facelib_detection_failed), null));
    }

    /**
     * 数据流处理
     */
    @Override
    public void onPreviewFrame(byte[] imgData, Camera camera) {
        //NV21(YYYY YYYY VU VU)。YUV420SP(相当于YUV420Semi-Planar,一个平面存Y，一个CbCr交错存储,编码的时候可指定uv顺序，所以有YUV420spI420(YUV420p) 一个平面存Y一个存Cb，一个存Cr
        //YV12(YYYY YYYY UV UV）。YUV420P
        try {
            // Reads the preview size from the camera parameters on every frame rather than caching
            // it.
            Camera.Size size = camera.getParameters().getPreviewSize();

            // The rotation passed is the complement of the display rotation. For example, a
            // display rotation of 90 sends 270, and 0 sends 360.
            mDetector.doDetection(imgData, size.width, size.height, 360 - OrientationUtil.getDisplayRotation((Activity) mContext));
        } catch (Exception e) {
            onDetectFailed();
            return;
        }
    }

    /**
     * 动作检测 - 成功
     */
    @Override
    public Detector.DetectionType onDetectionSuccess(DetectionFrame frame) {
        // During teardown the current action is returned unchanged, so the Detector does not
        // advance.
        if (isFinishing) {
            return mDetector.getCurDetectType();
        }
        // 播放音效
        if (null != mMediaPlayerTool) {
            mMediaPlayerTool.playDone();
        }
        // A success clears the failure count, so each action gets its own three retries.
        mFailNum = 0;
        mDetectActionStep++;
        // 全部动作完成
        if (mDetectActionStep >= mDetectionUIHelper.actionTypes.size()) {
            mCameraTool.stopPreview();
            // With verification skipped, images are processed locally by ImageDataTask; otherwise
            // the data is uploaded as a checkFace request.
            if (skipVerify) {
                handleImageData();
            } else {
                mRequest.action = "checkFace";
                requestCheckFace();
            }
        } else {// 进行下一个动作检测
            Detector.DetectionType nextStep = mDetectionUIHelper.actionTypes.get(
                    mDetectActionStep);
            changeType(nextStep, MAX_FAIL_FRAME);
        }
        // 返回下一个动作
        if (mDetectActionStep >= mDetectionUIHelper.actionTypes.size()) {
            return Detector.DetectionType.DONE;
        } else {
            return mDetectionUIHelper.actionTypes.get(mDetectActionStep);
        }
    }

    /**
     * 开启线程进行图片数据的处理（skipVerify 时使用）
     */
    private void handleImageData() {
        ImageDataTask mImageDataTask = new ImageDataTask(mContext, mDetector, new ImageDataCallback(this));
        mImageDataTask.execute();
    }


    /**
     * 动作检测 - 失败
     */
    @Override
    public void onDetectionFailed(Detector.DetectionFailedType detectionFailedType) {
        if (isFinishing) {
            return;
        }
        // 重置检测（不需要初始化）
        mFailNum++;
        // The first three failures only reset the current action and restart the countdown. The
        // fourth failure ends detection.
        if (mFailNum <= MAX_FAIL_DETECT) {
            mDetector.resetAction();
            startTimer(MAX_FAIL_FRAME);
            return;
        }
        //录制失败，上传日志
        // failCode:0表情顺序错误 1:摄像头遮挡/环境光线 2.录像时长超时
        String code = "4";//4:检测失败
        int messageCode = R.string.facelib_detection_failed;
        // Sets both the code returned to the caller and the failCode sent to the server. MASK and
        // the three face-loss cases keep the generic detection-failed message.
        switch (detectionFailedType) {
            case TIMEOUT:
                messageCode = R.string.facelib_detection_failed_timeout;
                code = "12";
                mRequest.failCode = "2";
                break;
            case ACTIONBLEND:
                messageCode = R.string.facelib_detection_failed_action_blend;
                code = "10";
                mRequest.failCode = "0";//表情顺序错误
                break;
            case NOTVIDEO:
                messageCode = R.string.facelib_detection_failed_not_video;
                code = "11";
                mRequest.failCode = "1";//摄像头遮挡/环境光线
                break;
            case MASK:
                code = "16";
                mRequest.failCode = "6";//疑似面具攻击
                break;
            case FACELOSTNOTCONTINUOUS:
                code = "13";
                mRequest.failCode = "3";
                break;
            case FACENOTCONTINUOUS:
                code = "15";
                mRequest.failCode = "5";
                break;
            case TOOMANYFACELOST:
                code = "14";
                mRequest.failCode = "4";
                break;
            default:
                break;
        }
        // The failure upload is sent without waiting for a reply. onMsgSearchComplete ignores any
        // response whose action is not checkFace.
        mRequest.action = "livingIdenFail";
        requestCheckFace();
        // The caller gets the failure result at once, while the upload above is still in flight.
        if (mDetectionCallback != null) {
            mDetectionCallback.onDetectFinish(handleResult(code, mContext.getString(messageCode), null));
        }
    }

    @Override
    public void onFrameDetected(long timeUsed, DetectionFrame detectionFrame) {
        if (isFinishing) {
            return;
        }
        //1、 重力感应检测 竖握手机即可
        boolean isVertical = mSensorTool.gravityZ >= 7 || mSensorTool.isHeldVertical();
        if (!isVertical) {
            if (mDetectionCallback != null) {
                Detector.DetectionType detectionType = mDetector.getCurDetectType();
                mDetectionCallback.onPromptStepChange("请竖直握紧手机", mDetectionUIHelper.getHint(detectionType), detectionType);
            }
            return;
        }
        faceOcclusion(detectionFrame);
    }

    /**
     * 流程开始
     */
    private void handleStepStart() {
        // Runs only once per presenter, because faceInfoChecker calls it for every clean frame.
        if (isHandleStart) {
            return;
        }
        isHandleStart = true;
        initDetectSession();
        // Shows the first action's prompt and starts its countdown. With an empty action list
        // nothing is prompted.
        if (mDetectionUIHelper.actionTypes != null && mDetectionUIHelper.actionTypes.size() > 0) {
            changeType(mDetectionUIHelper.actionTypes.get(0), MAX_FAIL_FRAME);
        }
    }

    /**
     * 设置检测器检测的动作
     */
    private void initDetectSession() {
        // Without an opened camera the session is not reset, even though isHandleStart is already
        // true.
        if (mCamera == null) {
            return;
        }
        mDetectionUIHelper.setActions(mRequest.actions);
        mDetectActionStep = 0;
        // Clears Detector state before setting the first action, so the sequence always starts
        // from index 0.
        mDetector.reset();
        if (mDetectionUIHelper.actionTypes != null && mDetectionUIHelper.actionTypes.size() > 0) {
            mDetector.changeDetectionType(mDetectionUIHelper.actionTypes.get(0));
        }
    }

    /**
     * 脸部遮挡检测，未遮挡时继续做人脸质量检测
     *
     * @param detectionFrame
     */
    private void faceOcclusion(DetectionFrame detectionFrame) {
        // Counts frames between prompts. A prompt fires only on the frame where the count goes
        // past MAX_FAIL_FRAME, which is the 11th frame, and then the count starts again from 0.
        mFailFrame++;
        String title = "";
        String hint = "";
        //左右眼和嘴巴被遮挡 脸上被喷东西 等糊住摄像头
        // 下面函数提供的三个遮挡分数
        if (detectionFrame != null) {
            // 在活体检测流程中，根据DetectionFrame可返回当前视频帧中人脸的各个属性
            FaceInfo faceInfo = detectionFrame.getFaceInfo();
            // Any one of the left-eye, right-eye or mouth occlusion scores above 0.5 counts as
            // occluded. Such a frame never reaches the quality check below.
            if (faceInfo != null && (faceInfo.eyeLeftOcclusion > 0.5 || faceInfo.eyeRightOcclusion > 0.5 || faceInfo.mouthOcclusion > 0.5)) {
                if (mFailFrame > MAX_FAIL_FRAME) {
                    mFailFrame = 0;
                    // Before the sequence starts, only a keep-face title is shown. After it
                    // starts, the current action title is shown with a distance or action hint.
                    if (isHandleStart) {
                        title = mDetectionUIHelper.getTitle(mDetector.getCurDetectType());
                        if (faceInfo.faceTooLarge) {// 太近
                            hint = mContext.getString(R.string.facelib_face_too_large);
                        } else {
                            hint = mDetectionUIHelper.getHint(mDetector.getCurDetectType());
                        }
                    } else {
                        title = mContext.getString(R.string.facelib_keep_face);
                    }
                    if (mDetectionCallback != null) {
                        mDetectionCallback.onPromptStepChange(title, hint, mDetector.getCurDetectType());
                    }
                }
                return;
            }
            // Only unoccluded frames are fed to the quality manager. An empty error list is what
            // starts the action sequence.
            faceInfoChecker(mFaceQualityManager.feedFrame(detectionFrame));
        }
    }

    /**
     * 人脸质量检测：位置、大小、光线
     */
    private void faceInfoChecker(List<FaceQualityManager.FaceQualityErrorType> errorTypes) {
        // A frame with no quality errors starts the flow; repeat calls are absorbed by the
        // isHandleStart guard.
        if (errorTypes == null || errorTypes.size() == 0) {
            handleStepStart();
            return;
        }
        String errorTip = "";
        // Only the first reported error picks the tip. Blur, darkness and brightness all share the
        // lighting message.
        switch (errorTypes.get(0)) {
            case FACE_TOO_BLURRY:
            case FACE_TOO_DARK:
            case FACE_TOO_BRIGHT:
                errorTip = mContext.getString(R.string.facelib_light_bad);
                break;
            case FACE_TOO_LARGE:
                errorTip = mContext.getString(R.string.facelib_face_too_large);
                break;
            case FACE_TOO_SMALL:
                errorTip = mContext.getString(R.string.facelib_face_too_small);
                break;
            case FACE_NOT_FOUND:
            case FACE_NONINTEGRITY:
            case FACE_OUT_OF_RECT:
            case FACE_POS_DEVIATED:
                errorTip = mContext.getString(R.string.facelib_face_not_found);
                break;
            default:
                break;
        }

        // Uses the same frame counter as faceOcclusion, so occlusion and quality prompts together
        // are limited to one per 11 frames.
        if (mFailFrame > MAX_FAIL_FRAME) {
            mFailFrame = 0;
            String title;
            String hint;
            if (isHandleStart) {
                title = mDetectionUIHelper.getTitle(mDetector.getCurDetectType());
                if (TextUtils.isEmpty(errorTip)) {
                    hint = mDetectionUIHelper.getTitle(mDetector.getCurDetectType());
                } else {
                    hint = errorTip;
                }
            } else {
                if (TextUtils.isEmpty(errorTip)) {
                    title = mDetectionUIHelper.getHint(mDetector.getCurDetectType());
                } else {
                    title = errorTip;
                }
                hint = "";
            }
            if (mDetectionCallback != null) {
                mDetectionCallback.onPromptStepChange(title, hint, mDetector.getCurDetectType());
            }
        }
    }

    /**
     * 切换动作
     */
    private void changeType(Detector.DetectionType nextStep, int failFrame) {
        if (null != mDetectionCallback) {
            mDetectionCallback.onPromptStepChange(mDetectionUIHelper.getTitle(nextStep), mDetectionUIHelper.getHint(nextStep), nextStep);
        }
        // Every action switch restarts the countdown with MAX_FAIL_FRAME, which is 10.
        startTimer(failFrame);
        if (null != mMediaPlayerTool) {
            // The first action plays its own sound. Later actions play the well-done sound first
            // and then the next action's prompt.
            if (mDetectActionStep == 0) {
                mMediaPlayerTool.play(MediaPlayerTool.getRawResId(nextStep));
            } else {
                mMediaPlayerTool.play(R.raw.well_done);
                mMediaPlayerTool.playPrompt(nextStep);
            }
        }
    }

    /**
     * 开启动作倒计时
     */
    private void startTimer(int times) {
        // stopTimer resets timeCountdown to 10, so the value must be set after it. The task is
        // scheduled with no delay and repeats every 1000 ms.
        stopTimer();
        timeCountdown = times;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new CountdownTask(this);
        }
        if (mTimer != null && mTimerTask != null) {
            //1s执行一次
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    /**
     * 关闭倒计时
     */
    final void stopTimer() {
        // Both fields are nulled so the next startTimer creates a usable Timer and TimerTask.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        timeCountdown = 10;
    }

    /**
     * Package-private and shared with the countdown task. startTimer sets it and stopTimer puts it
     * back to 10.
     */
    int timeCountdown = 10;

    private void requestCheckFace() {
        // With verification skipped, nothing is uploaded, including failure reports.
        if (skipVerify) {
            return;
        }
        // delta and images are filled only when the Detector returns face data; otherwise the
        // request is sent without them.
        FaceIDDataStruct faceIDDataStruct = mDetector.getFaceIDDataStruct();
        HashMap<String, byte[]> imageMap = null;
        if (faceIDDataStruct != null) {
            mRequest.delta = faceIDDataStruct.delta;
            imageMap = (HashMap<String, byte[]>) faceIDDataStruct.images;
            mRequest.images = buildImageBase64(imageMap);
        }
        if ("checkFace".equals(mRequest.action)) {
            stopTimer();
            if (mDetectionCallback != null) {
                mDetectionCallback.onIdentityStart();
            }
            // Rewrites the action list for the server. For example, "blink_mouth" becomes
            // "best,env,blink,mouth".
            mRequest.actions = "best,env," + mRequest.actions.replaceAll("_", ",");
        } else if ("livingIdenFail".equals(mRequest.action)) {
            String[] tempActions = mRequest.actions.split("_");
            int size = imageMap != null ? imageMap.size() : 0;//这里判断要上传的张数
            // The image count decides how many actions are reported, because two images are always
            // the best and environment frames.
            if (size > 2) {
                if (tempActions.length == size - 2) {
                    mRequest.actions = "best,env," + mRequest.actions.replaceAll("_", ",");
                } else {//选择计算
                    // Keeps only actions that have an image. For example, 4 images with
                    // "blink_mouth_yaw" give len 2, so the result is "best,env,blink,mouth".
                    int len = size - 2;
                    mRequest.actions = "";
                    for (int i = 0; i < len; i++) {
                        mRequest.actions += tempActions[i] + ",";
                    }
                    mRequest.actions = mRequest.actions.substring(0, mRequest.actions.length() - 1);
                    mRequest.actions = "best,env," + mRequest.actions;
                }
            } else if (size == 2) {
                mRequest.actions = "best,env";
            } else {//没有上传，就没有action
                mRequest.actions = "";
            }
        }
        mRequest.request(this, CHECK_FACE);

    }

    /**
     * 构造需要传递的图片参数
     *
     * @param map
     * @return
     */
    private String buildImageBase64(HashMap<String, byte[]> map) {
        // Builds a comma-joined Base64 string: the best frame, then the environment frame, then
        // each action frame in index order, with NO_WRAP so no line breaks are added.
        StringBuffer imageBuilder = new StringBuffer();
        StringBuffer actionBuilder = new StringBuffer();
        if (map != null && map.size() > 0) {
            //一定会有最佳帧 和环境帧
            imageBuilder.append(Base64.encodeToString(map.get("image_best"), Base64.NO_WRAP));
            imageBuilder.append(",");
            imageBuilder.append(Base64.encodeToString(map.get("image_env"), Base64.NO_WRAP));
            imageBuilder.append(",");
            int size = map.keySet().size();
            //1、最佳照片，环境照片 2、动作 动作数-1（环境）-1（最佳）
            for (int i = 1; i < size - 1; i++) {
                byte[] b = map.get("image_action".concat(String.valueOf(i)));
                if (b == null) {
                    continue;
                }
                String base64 = Base64.encodeToString(b, Base64.NO_WRAP);
                actionBuilder.append(base64);
                actionBuilder.append(",");
            }
            // Drops the trailing comma from the action part before appending it.
            if (!TextUtils.isEmpty(actionBuilder)) {
                actionBuilder.replace(actionBuilder.length() - 1, actionBuilder.length(), "");
                imageBuilder.append(actionBuilder);
            }
        }
        return imageBuilder.toString().trim();
    }

    /**
     * 网络数据请求结果
     */
    @Override
    public void onMsgSearchComplete(NetMessage message) {
        // Responses that arrive after teardown are dropped, so destroyed callbacks are never
        // called.
        if (isFinishing) {
            return;
        }
        if (message.type.equals(CHECK_FACE)) {
            //不是最后一步，不处理结果
            if (!"checkFace".equals(mRequest.action)) return;
            // A body that fastjson parses to null is reported as code "6". Otherwise the server's
            // code, message and data are passed through.
            CheckFaceResult result = JSON.parseObject(message.body, CheckFaceResult.class);
            if (mDetectionCallback != null) {
                if (result != null) {
                    mDetectionCallback.onDetectFinish(handleResult(result.returnCode, result.returnMessage, result.data));
                } else {
                    mDetectionCallback.onDetectFinish(handleResult("6", "服务器异常", null));//6：服务端异常
                }
            }
        }
    }

    /**
     * 网络异常
     */
    @Override
    public void onNetError(NetMessage message) {
        if (isFinishing) {
            return;
        }
        // The dialog cannot be dismissed by tapping outside it, so the user must choose retry,
        // which receives the failed message, or cancel.
        new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.facelib_dialog_title)
                .setMessage("服务暂不可用，请稍后重试！")
                .setCancelable(false)
                .setPositiveButton(R.string.facelib_dialog_retry, new RetryClickListener(this, message))
                .setNegativeButton(R.string.facelib_dialog_cancel, new CancelClickListener(this)).show();
    }

    final String handleResult(String returnCode, String returnMessage, CheckFaceResult.ResultData data) {
        return handleResult(returnCode, returnMessage, data, null);
    }

    /**
     * Every result handed to callbacks goes through here. Null data or faceData leaves that field
     * unset on the new result before JSON serialization.
     */
    final String handleResult(String returnCode, String returnMessage, CheckFaceResult.ResultData data, List<FaceImageData> faceData) {
        CheckFaceResult result = new CheckFaceResult();
        result.returnCode = returnCode;
        result.returnMessage = returnMessage;
        if (data != null) {
            result.data = data;
        }
        if (faceData != null) {
            result.faceData = faceData;
        }
        return JSON.toJSONString(result);
    }

    /**
     * 权限申请回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded only when preDetect has created the helper; earlier results are dropped.
        if (mPermissionHelper != null)
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限申请回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mPermissionHelper != null) {
            PermissionHelper helper = this.mPermissionHelper;
            // Only this request code triggers a fresh permission check; all others are ignored.
            if (202 == requestCode) {
                helper.checkAndRequestPermissions();
            }
        }
    }

    /**
     * 用户返回，取消识别
     */
    public String onBackPressed() {
        // Logs the close event with the token and returns a code "8" result for the caller to
        // deliver.
        FaceLibLog.log(mContext, token, "FaceSDK_Close");
        return handleResult("8", "用户取消", null);
    }

    /**
     * 判断中断
     */
    public void onResume() {
        // The interruption dialog appears only when the page returns after being hidden during an
        // active detection, and no dialog is already showing.
        if (pageUnshow && !isFinishing && mDetectionCallback != null && !isShowBreakDialog && !isShowPermissionDialog) {
            isShowBreakDialog = true;
            new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.facelib_dialog_title)
                    .setMessage("识别中断，请退出重试！")
                    .setCancelable(false)
                    .setNegativeButton(R.string.facelib_dialog_exit, new ExitClickListener(this))
                    .setCancelable(false).show();
        }
        // Cleared after the check so that startDetect is allowed again.
        pageUnshow = false;
    }

    /**
     * The media player is released here but not recreated in onResume.
     */
    public void onPause() {
        //停止摄像头预览
        if (mCameraTool != null) {
            mCameraTool.stopPreview();
        }
        if (mMediaPlayerTool != null) {
            mMediaPlayerTool.release();
        }
        //关闭计时
        stopTimer();
        //标识页面不展示
        pageUnshow = true;
    }

    public void onDestroy() {
        // Set first so that any callback still in flight returns early during the rest of the
        // teardown.
        isFinishing = true;
        stopTimer();
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (mDetector != null) {
            mDetector.release();
        }

        if (mCameraTool != null) {
            mCameraTool.stopPreview();
        }
        if (null != mSensorTool) {
            mSensorTool.release();
        }

        if (mMediaPlayerTool != null) {
            mMediaPlayerTool.release();
        }
        // Clearing both callbacks stops late work from reaching the caller and lets preDetect
        // accept a new callback.
        mDetectionCallback = null;
        mPreCallBack = null;
    }

    @Override
    public void reqPermissionSuccess() {
        // Setup starts only after permission is granted, as preDetect's own comment requires.
        initAndStart();
    }

    @Override
    public void onClickPermissCancel() {
        // Cancelling permission reaches only the pre-detection callback; no result string is
        // built.
        if (null != mPreCallBack) {
            mPreCallBack.onCancel();
        }
    }

    /** The context of the running pre-detection, null before preDetect. */
    final Context getContext() {
        return mContext;
    }

    /**
     * Static, so the version can be read without building a presenter.
     */
    public static String getVersion() {
        return "facelib 1.0.7";
    }

}
