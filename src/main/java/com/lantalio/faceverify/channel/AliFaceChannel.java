/*
 * Runs liveness verification through ZIMFacade and turns its result into a LiveDetectData for the
 * detection activity. init installs the SDK and preDetect only logs before reporting "1000"
 * straight away. startDetect2 stores the listener and calls verify with the face token;
 * ZimCallbackImpl receives the result and moves the work onto the shared single-thread executor.
 * There handleAliResult logs the outcome, fills detectData (Base64 best image, compressed extra
 * frames, and in photo mode the saved images and video path), then posts ShowAliResultTask to the
 * UI thread. release clears the listener, and a result that arrives afterwards is not posted.
 */
package com.lantalio.faceverify.channel;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.lantalio.faceverify.data.info.FaceImageData;
import com.lantalio.faceverify.data.info.LiveDetectData;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.manager.VerifyStateListener;
import com.lantalio.faceverify.ui.DetectActivity;
import com.lantalio.faceverify.ui.PreDetectCallback;
import com.lantalio.faceverify.utils.DataHolder;
import com.lantalio.faceverify.utils.ImgCompress;
import com.lantalio.faceverify.utils.TalneLioSender;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * =====================================================
 * 功能描述：阿里云SDK接入
 */
public final class AliFaceChannel extends FaceChannel {
    /**
     * Set by init. preDetect and startDetect2 log through this field rather than through their
     * arguments, and the UI post relies on it, so init is expected to run first.
     */
    public DetectActivity activity;
    /**
     * Set by startDetect2 and cleared by release. ShowAliResultTask casts it to DetectActivity.
     */
    public VerifyStateListener detectManager;
    /**
     * Replaced with a new object for every result and read later on the UI thread by
     * ShowAliResultTask.
     */
    public LiveDetectData detectData;
    /**
     * Static, so all instances share one worker thread and their results are handled one at a
     * time, in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public AliFaceChannel(VerifyInfo verifyInfo) {
        super(verifyInfo);
    }

    @Override
    public void release() {
        detectManager = null;
    }

    @Override
    public void init(DetectActivity detectActivity) {
        this.activity = detectActivity;
        // 初始化sdk
        if (!detectActivity.isFinishing()) {
            ZIMFacade.install(detectActivity.getApplicationContext());
        }
    }

    @Override
    public void preDetect(DetectActivity detectActivity, PreDetectCallback callback) {
        TalneLioSender.trackEventSimple(detectActivity, "o_face_sdk_preDetect", "阿里云SDK");

        // 埋点信息
        HashMap map2 = new HashMap();
        map2.put("faceToken", verifyInfo.faceToken);
        // This logs through the activity field set by init, not through the detectActivity
        // argument.
        TalneLioSender.sendTalneLio(activity,verifyInfo.token,"o_face_qunar_face++_start", JSON.toJSONString(map2),null);

        // 阿里云没有 初始化，直接返回预初始化成功
        callback.onPreDetectResult("1000", "aliFace_success");
    }

    @Override
    public void startDetect2(Activity context, VerifyStateListener listener) {
        TalneLioSender.trackEventSimple(context, "o_face_sdk_startDetect", "开始检测");
        detectManager = listener;

        ZIMFacade zimFacade = ZIMFacadeBuilder.create(context);
        /* 设置调用 */
        HashMap<String, String> config = new HashMap<>();

        // 口令
        String faceToken = verifyInfo != null? verifyInfo.faceToken : "";
        // An empty token only changes which event is logged; verify below is still called with it.
        if (!TextUtils.isEmpty(faceToken)) {
            HashMap map2 = new HashMap();
            map2.put("faceToken", faceToken);
            map2.put("closeVertical",verifyInfo.closeVertical);
            TalneLioSender.sendTalneLio(activity,verifyInfo.token,"o_face_qunar_face++_start",JSON.toJSONString(map2),null);
        } else {
            TalneLioSender.sendTalneLio(activity,verifyInfo.token,"o_face_qunar_token_empty", "",null);
        }
        // 视频录制开关：拍照模式时开启
        config.put("ext_params_key_use_video", verifyInfo.isPhotoMode()?"true":"false");

        // The result arrives through ZimCallbackImpl, which hands it to the executor.
        zimFacade.verify(faceToken, true, config, new ZimCallbackImpl(this));

    }

    /**
     * Runs on the executor thread. For a failure, response may be null, for example on the
     * exception path in ZimResultTask.
     */
    public void handleAliResult(boolean isSuccess, String errorCode, String errorMessage, ZIMResponse response) {
        // 上报业务后台
        HashMap<String, Object> tracePart2_liveFinish = new LinkedHashMap<>();
        tracePart2_liveFinish.put("isSuccess", isSuccess);
        tracePart2_liveFinish.put("faceToken", verifyInfo != null? verifyInfo.faceToken : "");
        tracePart2_liveFinish.put("errorCode", errorCode);
        tracePart2_liveFinish.put("errorMessage", errorMessage);
        // This null check is what lets the exception path pass a null response.
        tracePart2_liveFinish.put("videoFilePath", response != null ? response.videoFilePath : null);
        tracePart2_liveFinish.put("desc", "阿里云人脸检测结束");
        TalneLioSender.trackEventForToken(activity, "o_face_sdk_detectFinish", tracePart2_liveFinish);

        detectData = new LiveDetectData();
        // Set for both success and failure.
        detectData.phoneModeAndCheckFace = true;
        if (isSuccess) {
            HashMap<String, Object> tracePart3_imageReturn = new LinkedHashMap<>();
            // Only the presence of the images and their count are logged, not their contents.
            tracePart3_imageReturn.put("bestImage", response.bitmap != null&&response.bitmap.length>0);
            tracePart3_imageReturn.put("lastBitmap", response.lastBitmap != null&&response.lastBitmap.length>0);
            tracePart3_imageReturn.put("imageSize", response.faceImageContent != null ? response.faceImageContent.size() : 0);
            tracePart3_imageReturn.put("desc", "阿里云人脸返回图片");
            TalneLioSender.trackEventForToken(activity, "o_face_sdk_imageCallback", tracePart3_imageReturn);

            // Start time for the "cost" value logged below.
            long liveDetectImageCallbackCallTime = System.currentTimeMillis();

            String keyBest = "image_best";
            LinkedHashMap<String, String> uploadImageMap = new LinkedHashMap<>();
            HashMap<String,Object> imageAction = new HashMap<>();
            // liveData is null when the SDK gave no best bitmap.
            detectData.liveData = response.bitmap != null ? Base64.encodeToString(response.bitmap, Base64.NO_WRAP) : null;
            if (null != response.bitmap && response.bitmap.length > 0) {
                String noUseData = Base64.encodeToString(response.bitmap, Base64.NO_WRAP);
                uploadImageMap.put(keyBest, noUseData);
                // Sizes are the Base64 length divided by 1024 with integer division, so 5000
                // characters are logged as "4KB".
                imageAction.put(keyBest,noUseData.length()/1024+"KB");
            }

            // 解析 faceImageContent
            if (response.faceImageContent != null && !response.faceImageContent.isEmpty()) {
                // Keys follow the list index, image_0, image_1, and so on. Empty entries are
                // skipped, so the keys can have gaps, and each frame is compressed with the
                // arguments 480 and 640.
                for (int i = 0; i < response.faceImageContent.size(); i++) {
                    byte[] fileContent = response.faceImageContent.get(i);
                    String key = "image_" + i;
                    if (null != fileContent && fileContent.length > 0) {
                        String noUseData = ImgCompress.getInstance().compress(fileContent, 480,640);
                        uploadImageMap.put(key, noUseData);
                        imageAction.put(key,noUseData.length()/1024+"KB");
                    }
                }
            }
            if(verifyInfo.isPhotoMode()){
                // This stores null when there was no best bitmap. Both saves are keyed by
                // verifyInfo.token.
                DataHolder.getInstance().saveFaceImage(verifyInfo.token,new FaceImageData(uploadImageMap.get("image_best")));
                DataHolder.getInstance().saveFaceImageV2(verifyInfo.token,uploadImageMap);
                detectData.videoFilePath = response.videoFilePath;
            }

            // 只上传一张最佳图
            LinkedHashMap<String, String> bestImageMap = new LinkedHashMap<>();
            // Only the best image goes to base64Images, and its value is null when there is no
            // best bitmap.
            bestImageMap.put(keyBest, uploadImageMap.get(keyBest));
            detectData.base64Images = bestImageMap;

            // 埋点：记录图片大小
            imageAction.put("cost",(System.currentTimeMillis()-liveDetectImageCallbackCallTime)+"ms");
            // "cost" covers the encoding and compression done since the start time.
            TalneLioSender.trackEvent(activity,verifyInfo.token,"o_face_qunar_imgs_size",imageAction);

            // An SDK code of 2006 is also reported as "1000" here, because ZimResultTask treats it
            // as success.
            detectData.errorCode="1000";
        } else {
            detectData.errorCode = errorCode;
            detectData.errorMessage = errorMessage;
        }
        // Skips the UI post when release has already run or init never set the activity.
        if (detectManager != null && activity != null) {
            // 直接把结果抛主线程
             activity.runOnUiThread(new ShowAliResultTask(this));
        }
    }


}
