/*
 * Runs face liveness detection through the Megvii MegLive SDK and turns its output into a
 * LiveDetectData for the detect screen. init copies the bundled model file to external storage and
 * records its path. preDetect reports success at once. startDetect2 probes the camera, resets the
 * per-run state, configures the SDK and registers its image and result listeners. Captured images
 * are Base64-encoded and stored, and onTaskDone collects task ids until both the detection and the
 * image work are accounted for. It then posts a DetectTaskRunner to the UI thread.
 */
package com.lantalio.faceverify.channel;

import android.app.Activity;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveManager;
import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.data.info.FaceImageData;
import com.lantalio.faceverify.data.info.LiveDetectData;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.manager.VerifyStateListener;
import com.lantalio.faceverify.ui.DetectActivity;
import com.lantalio.faceverify.ui.PreDetectCallback;
import com.lantalio.faceverify.utils.DataHolder;
import com.lantalio.faceverify.utils.ImgCompress;
import com.lantalio.faceverify.utils.TalneLioSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MegviiDetectChannel extends FaceChannel {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by startDetect2. It is separate from hostActivity, which init sets, and onTaskDone posts
     * its result only when both are non-null.
     */
    public DetectActivity activity;
    public LiveDetectData detectData;
    /**
     * Ids of finished tasks for the current run; startDetect2 replaces it with a fresh Vector on
     * each run.
     */
    public Vector pendingTasks;
    public DetectActivity hostActivity;
    public String modelPath;
    public PreDetectCallback callback;

    /**
     * Synchronized because the ids can arrive from separate SDK callbacks, so checking and
     * clearing the list must not interleave. Nothing happens until "task_detect" is present. A
     * non-"1000" error code finishes at once without waiting for images, while a success also
     * waits for "task_image". Whichever of the two ids arrives second triggers the post, and
     * clearing the list stops the same run from posting again.
     */
    public synchronized void onTaskDone(String id) {
        this.pendingTasks.add(id);
        if (!this.pendingTasks.contains("task_detect")) {
            return;
        }
        if (!"1000".equals(this.detectData.errorCode)) {
            if (this.pendingTasks != null) {
                this.pendingTasks.clear();
            }
            if (this.activity != null && this.hostActivity != null) {
                this.hostActivity.runOnUiThread(new DetectTaskRunner(this));
            }
        } else if (this.pendingTasks.contains("task_image")) {
            if (this.pendingTasks != null) {
                this.pendingTasks.clear();
            }
            if (this.activity != null && this.hostActivity != null) {
                this.hostActivity.runOnUiThread(new DetectTaskRunner(this));
            }
        }
    }

    /**
     * A null map still calls onTaskDone("task_image"), so a successful detection is not left
     * waiting for images. Note that "image_best" is removed from the caller's map.
     */
    public void onImagesCaptured(HashMap images, byte[] bestImage) {
        String compress;
        if (images == null) {
            TalneLioSender.trackEvent(this.hostActivity, this.verifyInfo.token, "o_pay_face_image_data_null", new HashMap());
            onTaskDone("task_image");
            return;
        }
        TalneLioSender.sendTalneLio(this.hostActivity, this.verifyInfo.token, "FACE_SDK_IMAGE_CALLBACK", this.verifyInfo.detectMode + ", size:" + images.size(), null);
        long startTime = System.currentTimeMillis();
        LinkedHashMap<String, String> compressedImages = new LinkedHashMap<>();
        HashMap<String, String> sizeMap = new HashMap<>();
        // Flag 2 is Base64.NO_WRAP, so the string has no line breaks.
        this.detectData.liveData = Base64.encodeToString(bestImage, 2);
        // The best image is taken out before the loop, so it is stored uncompressed and is not
        // compressed a second time with the others.
        byte[] bigImage = (byte[])images.remove("image_best");
        if (bigImage != null && bigImage.length > 0) {
            String base64 = Base64.encodeToString(bigImage, 2);
            compressedImages.put("image_best", base64);
            // Sizes are Base64 character counts divided by 1024 with integer division; for
            // example, 150,000 characters is logged as "146KB".
            sizeMap.put("image_best", base64.length() / 1024 + "KB");
        }
        Set<String> keys = images.keySet();
        for (String key : keys) {
            byte[] img = (byte[])images.get(key);
            if (img != null && img.length > 0) {
                // Each remaining non-empty image is passed to ImgCompress with 480 and 640. Null
                // or empty entries are skipped and get no size entry.
                compress = ImgCompress.getInstance().compress(img, 480, 640);
                compressedImages.put(key, compress);
                sizeMap.put(key, compress.length() / 1024 + "KB");
            }
        }
        // Only photo mode keeps the full image set; the detection result below carries only the
        // best image.
        if (this.verifyInfo.isPhotoMode()) {
            FaceImageData faceImageData = new FaceImageData((String)compressedImages.get("image_best"));
            DataHolder.getInstance().saveFaceImage(this.verifyInfo.token, faceImageData);
            DataHolder.getInstance().saveFaceImageV2(this.verifyInfo.token, compressedImages);
        }
        LinkedHashMap<String, String> bestMap = new LinkedHashMap<>();
        // If no non-empty "image_best" was supplied, this key maps to null.
        bestMap.put("image_best", compressedImages.get("image_best"));
        this.detectData.base64Images = bestMap;
        long endTime = System.currentTimeMillis();
        sizeMap.put("cost", endTime - startTime + "ms");
        TalneLioSender.trackEvent(this.hostActivity, this.verifyInfo.token, "o_face_qunar_imgs_size", sizeMap);
        this.hostActivity.runOnUiThread(new ImageUploadTask(this));
    }

    public MegviiDetectChannel(VerifyInfo verifyInfo) {
        super(verifyInfo);
    }

    @Override
    public void init(DetectActivity activity) {
        // Kept for tracking calls in preDetect and startDetect2, so init must run before them.
        this.hostActivity = activity;
        File dir = new File(activity.getExternalFilesDir("faceverify"), "facemodel");
        // When the directory cannot be found or created, modelPath stays null and the copy is
        // skipped.
        if (!(dir.exists() || dir.mkdirs())) {
            TalneLioSender.trackEventSimple(this.hostActivity, this.verifyInfo.token, "o_face_facemodel_not_exists");
            this.modelPath = null;
            return;
        }
        File target = new File(dir, "faceidmodel.bin");
        int len;
        InputStream stream = null;
        FileOutputStream fos = null;
        try {
            byte[] buffer = new byte[1024];
            // Opening the stream truncates any earlier copy, so each init rewrites the model from
            // the assets in 1 KB chunks.
            fos = new FileOutputStream(target);
            stream = activity.getAssets().open("faceidmodel.bin");
            while (true) {
                len = stream.read(buffer);
                if (len == -1) {
                    break;
                }
                fos.write(buffer, 0, len);
            }
            // Set only after the whole copy succeeds. On any exception the path is reset to null,
            // which startDetect2 then passes to the SDK.
            this.modelPath = target.getAbsolutePath();
        } catch (Exception e) {
            TalneLioSender.trackEventSimple(this.hostActivity, "o_face_facemodel_copy_fail", e.getMessage());
            e.printStackTrace();
            this.modelPath = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void preDetect(DetectActivity activity, PreDetectCallback callback) {
        // No SDK initialisation happens here: the callback gets the success code "1000" straight
        // away.
        TalneLioSender.trackEventSimple(activity, "o_face_sdk_preDetect", "旷视SDK");
        this.callback = callback;
        VerifyInfo verifyInfo = this.verifyInfo;
        TalneLioSender.sendTalneLio(this.hostActivity, verifyInfo != null ? verifyInfo.token : "", "FaceSDK_start_preDetect_v2", "modelPath" + this.modelPath, null);
        callback.onPreDetectResult("1000", "");
    }

    @Override
    public void startDetect2(Activity activity, VerifyStateListener controller) {
        // probe whether the camera is held by another app
        Camera camera = null;
        // The outer try keeps a failure in the status tracking from stopping detection.
        try {
            boolean cameraInUse;
            try {
                // If the open or preview setup throws, the camera is counted as in use. The
                // finally block releases any opened camera before the SDK needs it.
                camera = Camera.open();
                camera.setPreviewDisplay(null);
                cameraInUse = false;
            } catch (Exception e) {
                cameraInUse = true;
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
            TalneLioSender.trackEventSimple(activity, "o_face_camera_inUse", "相机是否被占用：" + cameraInUse);
        } catch (Exception e) {
            TalneLioSender.trackEventSimple(activity, "o_face_getCameraStatus_error", e.getLocalizedMessage());
        }
        TalneLioSender.trackEventSimple(activity, "o_face_sdk_startDetect", "开始检测");
        AppConfig.getInstance();
        DetectActivity detectActivity = (DetectActivity) controller;
        detectActivity.showLoading();
        // Per-run state is reset here, so a result left over from an earlier detection cannot
        // satisfy onTaskDone.
        this.activity = detectActivity;
        this.detectData = new LiveDetectData();
        this.pendingTasks = new Vector();
        MegLiveDetectConfig mConfig = new MegLiveDetectConfig();
        mConfig.setMode(3);
        VerifyInfo verifyInfo = this.verifyInfo;
        mConfig.setBizToken(verifyInfo.faceToken);
        mConfig.setConfigData(verifyInfo.faceData);
        mConfig.setLanguage("zh");
        mConfig.setHost("https://api.megvii.com");
        mConfig.setHostList(Collections.singletonList("https://api.faceid.com"));
        mConfig.setModelPath(this.modelPath);
        
        // The vertical detection value is chosen here: a true closeVertical sets 3, otherwise 2.
        if (verifyInfo != null) {
            HashMap map = new HashMap();
            map.put("faceToken", verifyInfo.faceToken);
            map.put("closeVertical", verifyInfo.closeVertical);
            TalneLioSender.sendTalneLio(hostActivity, verifyInfo.token, "o_face_qunar_face++_start", JSON.toJSONString(map), null);

            if (TextUtils.isEmpty(verifyInfo.faceToken)) {
                TalneLioSender.sendTalneLio(hostActivity, verifyInfo.token, "o_face_qunar_token_empty", "", null);
            }
            if (verifyInfo.closeVertical) {
                mConfig.setVerticalDetection(3);
            } else {
                mConfig.setVerticalDetection(2);
            }
        }
        // The image listener is registered before startDetect, so image callbacks for this run
        // reach this channel.
        MegLiveManager.getInstance().setImageDataListener(new MegLiveImageListener(this, activity));
        MegLiveManager mgr = MegLiveManager.getInstance();
        MegLiveDetectCallback callback = new MegLiveDetectCallback(this, detectActivity, activity);
        mgr.startDetect(activity, mConfig, callback);
    }


    /**
     * Opens the default (back-facing) camera. CameraOpenHook calls it once the privacy firewall lets
     * Camera.open through; null when the device has no back-facing camera.
     */
    static Camera openCamera() {
        return Camera.open();
    }
}
