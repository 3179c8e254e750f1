/*
 * Abstract base for camera controllers: subclasses supply the camera operations, and this class
 * adds shared helpers for EV maths, colour temperature to RGGB gains, an EV check file and a
 * worker thread. loadWhiteBalanceAndExposure parses stored white balance and exposure JSON into
 * per-frame maps and sets the capability flags. It then starts a worker HandlerThread and sends
 * message 1 to it. releaseHandlers tears the worker down, so sendMessage only delivers between
 * those two calls.
 */
package com.melsalio.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.params.RggbChannelVector;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCameraController {
    /**
     * Maps each white balance mode name to a fixed integer from 0 to 8; the anonymous HashMap
     * subclass fills it when the class loads.
     */
    public static final Map<String, Integer> whiteBalanceModes = new HashMap<String, Integer>() {
        {
            put("off", 0);
            put("auto", 1);
            put("incandescent", 2);
            put("fluorescent", 3);
            put("warm-fluorescent", 4);
            put("daylight", 5);
            put("cloudy-daylight", 6);
            put("twilight", 7);
            put("shade", 8);
        }
    };
    public File cacheDir;
    public Handler mainHandler;
    public Handler workHandler;
    public HandlerThread workerThread;
    public boolean initialized;
    public int flashMode = com.melsalio.core.CameraConfig.previewWidth;
    public int focusMode = com.melsalio.core.CameraConfig.previewHeight;
    public int sceneMode = com.melsalio.core.CameraConfig.rotation;
    public int wbMode = com.melsalio.core.CameraConfig.captureWidth;
    public int exposureMode = com.melsalio.core.CameraConfig.captureHeight;
    public String threadName = getClass().getSimpleName();
    public CameraConfig cameraConfig;
    /**
     * Replaced wholesale by loadWhiteBalanceAndExposure with whatever
     * LivenessUtils.getWhiteBalanceMap returns.
     */
    public Map<Integer, Integer> frameSettings = new HashMap<Integer, Integer>();
    /**
     * Frame number to exposure offset of -100 or 100; after loadWhiteBalanceAndExposure it holds
     * at most two entries.
     */
    public Map<Integer, Integer> exposureSequence = new HashMap<Integer, Integer>();
    /**
     * Frame number to white balance model name from stored settings; empty when nothing is stored
     * or it fails to parse.
     */
    public Map<Integer, String> wbFrameModels = new HashMap<Integer, String>();
    public boolean supportsEv = false;
    public int lastEvValue = -1000;
    public boolean supportsTorch = false;

    public interface CameraConfig {
    }

    public interface WhiteBalanceListener {
    }

    public abstract void openCamera();

    public abstract void closeCamera();

    public abstract void startFocus();

    public abstract void stopFocus();

    public abstract void setFlashMode(String mode);

    public abstract void takePicture();

    /**
     * The default reports one camera whatever the context; subclasses can override it.
     */
    public int getCameraCount(Context context) {
        return 1;
    }

    public abstract void setZoom(int value);

    public abstract void setExposureCompensation(int index);

    public abstract long getExposureTime();

    public abstract void pausePreview();

    public abstract void resumePreview();

    public abstract void switchCamera();

    public abstract void setCameraConfig(CameraConfig config);

    public abstract void setPreviewTexture(SurfaceTexture texture);

    public abstract void setPreviewCallback(PreviewFrameCallback callback);

    public abstract void setErrorListener(ErrorListener errorListener);

    public abstract void setPictureCallback(FrameListener callback);

    public abstract int[] getPreviewFpsRange();

    public abstract void setWhiteBalance(int modeIndex);

    public abstract CameraApi getCameraApi();

    public void onCameraReady() {
    }

    public enum CameraApi {
        Camera1,
        Camera2,
        A_CAMERA
    }

    public interface PreviewFrameCallback {
        void onPreviewFrame(byte[] bytes, Camera camera);
    }

    public interface ErrorListener {
    }

    public interface FrameListener {
    }

    /**
     * Worked example: aperture 2, exposure time 0.25 and ISO 100 give log2(4 / 0.25) = 4 minus
     * log2(1) = 0, so EV 4. Double division does not throw, so a zero exposure time yields
     * positive infinity.
     */
    public double computeEv(double aperture, double expTime, double iso) {
        try {
            // EV at ISO 100: log2(N^2 / t) - log2(S / 100)
            return Math.log(Math.pow(aperture, 2) / expTime) / Math.log(2) - (Math.log(iso / 100d) / Math.log(2));
        } catch (Exception e) {
            e.printStackTrace();
            return -101;
        }
    }

    /**
     * Returns a handle to cacheDir/flashImage/evcheck, but only the directory is created, not the
     * evcheck file. Returns null when cacheDir is unset or the recreated directory is not
     * writable.
     */
    public File prepareEvCheckFile() {
        if (cacheDir == null) {
            return null;
        }
        File file = new File(this.cacheDir, "flashImage");
        // Deleting first removes any earlier evcheck output before the directory is made again.
        if (file.exists()) LivenessUtils.deleteRecursively(file);
        file.mkdirs();
        if (file.canWrite()) {
            file = new File(file, "evcheck");
        } else {
            file = null;
        }
        return file;
    }

    public boolean isNotNull(Object currentObj) {
        if (currentObj != null) {
            return true;
        }
        return false;
    }

    /**
     * Drops all pending messages and callbacks on both handlers and quits the worker looper. It
     * then nulls all three fields, so sendMessage returns false until loadWhiteBalanceAndExposure
     * runs again.
     */
    public void releaseHandlers() {
        if (isNotNull(mainHandler)) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (isNotNull(workHandler)) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (isNotNull(workerThread)) {
            workerThread.quit();
        }
        workerThread = null;
        workHandler = null;
        mainHandler = null;
    }

    /**
     * Posts a bare message with the given what code to the worker handler; returns false without
     * sending when the worker was never set up or has been released.
     */
    public boolean sendMessage(int what) {
        if (workHandler != null) {
            Message.obtain(workHandler, what).sendToTarget();
            return true;
        }
        return false;
    }

    /**
     * Maps a Kelvin colour temperature to RGGB gains with a curve fit per channel on t =
     * temperature / 100. For 6500 K, t = 65, so r = 255, g = 99.47 * ln 65 - 161.12 ≈ 254.1 and b
     * = 138.52 * ln 55 - 305.04 ≈ 250.0. The resulting gains are about 2.0, 0.996, 0.996 and 1.96.
     */
    public RggbChannelVector colorTempToGains(int colorTemperature) {
        // Integer division runs before the cast, so the tens and units are dropped: 6550 and 6599
        // both give t = 65.
        float t = (float) (colorTemperature / 100);
        float r, g, b;
        // R
        if (t <= 66) {
            r = 255;
        } else {
            r = t - 60;
            r = (float) (329.698727446 * (Math.pow((double) r, -0.1332047592)));
            if (r < 0) r = 0;
            if (r > 255) r = 255;
        }

        // G
        if (t <= 66) {
            g = t;
            g = (float) (99.4708025861 * Math.log(g) - 161.1195681661);
            if (g < 0) g = 0;
            if (g > 255) g = 255;
        } else {
            g = t - 60;
            g = (float) (288.1221695283 * (Math.pow((double) g, -0.0755148492)));
            if (g < 0) g = 0;
            if (g > 255) g = 255;
        }

        // B
        if (t >= 66) {
            b = 255;
        } else if (t <= 19) {
            b = 0;
        } else {
            b = t - 10;
            b = (float) (138.5177312231 * Math.log(b) - 305.0447927307);
            if (b < 0) b = 0;
            if (b > 255) b = 255;
        }

        // Red and blue are scaled to 0..2 while green stays in 0..1, so a full 255 red or blue
        // channel gives gain 2; the one green gain fills both green slots.
        float redGain = 2.0F * r / 255.0F;
        float greenGain = g / 255.0F;
        float blueGain = 2.0F * b / 255.0F;
        return new RggbChannelVector(redGain, greenGain, greenGain, blueGain);
    }

    /**
     * Loads the per-frame white balance models and exposure offsets from values stored through
     * CommonUtils2. It sets the torch and EV flags from LivenessUtils and then starts the worker
     * thread, in that order.
     */
    public void loadWhiteBalanceAndExposure(boolean userRequest, final Context context, final WhiteBalanceListener wbListener) {
        Map<Integer, String> wbFrameList = new HashMap<Integer, String>();
        String wbInfo = (String) CommonUtils2.getValue(context, "white_balance_info", "");
        if (!TextUtils.isEmpty(wbInfo)) {
            try {
                JSONObject json = new JSONObject(wbInfo);
                JSONArray frameSequence = json.getJSONArray("frame_sequence");
                JSONArray modelSequence = json.getJSONArray("model_sequence");
                // Pairs are kept only when both arrays are non-empty and equal in length,
                // otherwise the map stays empty. A repeated frame number keeps the last model.
                if (frameSequence.length() > 0 && modelSequence.length() > 0 && frameSequence.length() == modelSequence.length()) {
                    for (int i = 0; i < frameSequence.length(); i++) {
                        wbFrameList.put(frameSequence.optInt(i), modelSequence.optString(i));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Assigned even when empty, so models from an earlier load are cleared.
        this.wbFrameModels = wbFrameList;

        this.supportsTorch = LivenessUtils.getWhiteBalanceStatus(context);

        this.supportsEv = LivenessUtils.getExposureStatus(context);

        // trend == 1 maps the two frames to {-100, 100}, otherwise to {100, -100}
        Map<Integer, Integer> exposureInternalSequence = new HashMap<Integer, Integer>();
        String exposureSequenceStr = (String) CommonUtils2.getValue(context, "exposure_info", "");
        if (!TextUtils.isEmpty(exposureSequenceStr)) {
            try {
                JSONObject exposureInfoObj = new JSONObject(exposureSequenceStr);
                JSONArray frameSequence = exposureInfoObj.getJSONArray("frame_sequence");
                int trend = exposureInfoObj.optInt("trend", 0);
                int[] exposureValues = null;
                if (trend == 1) {
                    exposureValues = new int[]{-100, 100};
                } else {
                    exposureValues = new int[]{100, -100};
                }
                // Exactly two frames are needed. For example, frame_sequence [3, 7] with trend 1
                // gives {3: -100, 7: 100}, and any other trend gives {3: 100, 7: -100}.
                if (frameSequence.length() > 0 && frameSequence.length() == 2) {
                    for (int i = 0; i < frameSequence.length(); i++) {
                        exposureInternalSequence.put(frameSequence.optInt(i), exposureValues[i]);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.exposureSequence = exposureInternalSequence;

        this.frameSettings = LivenessUtils.getWhiteBalanceMap(context);

        // The thread is named after the concrete subclass's simple name.
        workerThread = new HandlerThread(threadName);
        workerThread.start();
        // Messages to the worker are handled off the main thread by a PreviewHandlerCallback bound
        // to this controller.
        workHandler = new Handler(workerThread.getLooper(), new PreviewHandlerCallback(this));
        mainHandler = new Handler(context.getMainLooper());
        // Sent only once workHandler exists; any earlier call to sendMessage would return false
        // and the message would be lost.
        sendMessage(1);
    }
}
