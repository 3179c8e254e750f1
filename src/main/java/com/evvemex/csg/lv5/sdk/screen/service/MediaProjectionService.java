/*
 * A bound service that holds screen-capture state (projection, virtual display, media recorder)
 * and runs a background HandlerThread created in onCreate. stopRecording stops and releases the
 * recorder. When a RecordListener is attached, it also hands the recorded file to that listener's
 * LivenessDetector, which depending on its phase packs the file, sets a result code, and then
 * either reports failure or marks itself finished. onDestroy tears down, in order, the handler
 * thread, the recording, the virtual display and the projection. The binder keeps only a weak
 * reference to the service.
 */
package com.evvemex.csg.lv5.sdk.screen.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.melsalio.core.CommonUtils2;
import com.melsalio.core.EventReporter;
import com.melsalio.core.LivenessDetector;
import com.melsalio.core.LivenessDetector.RecordSessionCallback;
import com.melsalio.core.LivenessUtils;
import com.melsalio.core.RecordFile;
import com.melsalio.core.RecordListener;
import com.melsalio.core.Recorder;
import com.melsalio.core.Tracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class MediaProjectionService extends Service {
    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    /**
     * onDestroy stops and unregisters the projection only while this is false.
     */
    public boolean released = false;
    public MediaProjection mediaProjection = null;

    public MediaProjectionManager projectionManager;
    public VirtualDisplay.Callback displayCallback;
    public MediaProjection.Callback callback;
    public VirtualDisplay virtualDisplay;
    public HandlerThread handlerThread;
    public Handler handler;

    public MediaRecorder mediaRecorder;
    public boolean prepared;
    public boolean recording;
    public DisplayMetrics displayMetrics;
    public WeakReference<Activity> activityRef;

    public File outputFile;
    public RecordListener recordListener;

    public static class ProjectionBinder extends Binder {
        /**
         * Being weak, the reference does not keep the service alive through a client that still
         * holds the binder.
         */
        public WeakReference<MediaProjectionService> serviceRef;

        public ProjectionBinder(MediaProjectionService service) {
            serviceRef = new WeakReference<>(service);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ProjectionBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Background looper for this service; onDestroy clears its queue and quits it.
        handlerThread = new HandlerThread("MediaProjectionService");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns at once unless a recorder exists and recording is set; since the recorder is nulled
     * below, a second call does nothing.
     */
    public void stopRecording() {
        if (this.mediaRecorder == null) {
            return;
        }
        if (!this.recording) {
            return;
        }
        // stop sits in its own try block, so a throwing stop, as MediaRecorder does when nothing
        // was captured, still lets reset and release run.
        try {
            this.mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.mediaRecorder.reset();
            this.mediaRecorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mediaRecorder = null;
        if (this.recordListener != null) {
            File file = this.outputFile;

            // 录屏文件交给所属的检测流程处理
            RecordSessionCallback sessionCallback = (RecordSessionCallback) this.recordListener;
            LivenessDetector detector = sessionCallback.detector;
            // The file is processed only in phases 14, 16 and 17; in other phases the method skips
            // straight to clearing its fields.
            if (detector.phase == 14 || detector.phase == 16 || detector.phase == 17) {
                Recorder recorder = detector.getRecorder();
                // With no recorder or an empty linkType, nothing is packed; when screen capture is
                // enabled, the result is set to 8 and a failure event is sent.
                if (recorder == null || TextUtils.isEmpty(detector.config.linkType)) {
                    if (detector.isScreenCaptureEnabled()) {
                        Tracker.pageName = detector.module;
                        EventReporter.report(Tracker.Holder.instance.event("scrn_video_detect_fail", detector.bizToken, detector.livenessType));
                        detector.detectResult = 8;
                    }
                } else {
                    Tracker.pageName = detector.module;
                    EventReporter.report(Tracker.Holder.instance.event("scrn_video_generate", detector.bizToken, detector.livenessType));
                    detector.recordedPath = file.toString();
                    if (!TextUtils.isEmpty(detector.recordedPath)) {
                        Tracker.pageName = detector.module;
                        EventReporter.report(Tracker.Holder.instance.event("scrn_video_detect", detector.bizToken, detector.livenessType));

                        // waitForFile decides the outcome: true goes on to packing, false sets the
                        // result to 5.
                        boolean detected = detector.waitForFile(detector.recordedPath);
                        if (detected) {
                            Tracker.pageName = detector.module;
                            EventReporter.report(Tracker.Holder.instance.event("scrn_video_detect_pass", detector.bizToken, detector.livenessType));
                            File file2 = new File(detector.context.getFilesDir(), "livenessFile");
                            System.currentTimeMillis();
                            // Maps livenessType 1, 2 and 3 to "still", "active" and "flash"; any
                            // other value gives "".
                            String livenessType = detector.livenessType == 1 ? "still" :
                                    (detector.livenessType == 2 ? "active" :
                                            (detector.livenessType == 3 ? "flash" : ""));
                            // The recording joins videoFiles only when screen capture is enabled,
                            // but packing runs whenever the list is non-empty.
                            if (detector.isScreenCaptureEnabled()) {
                                detector.videoFiles.add(new RecordFile(detector.recordedPath, "video", "", true));
                            }
                            List<RecordFile> l = detector.videoFiles;
                            if (l != null && l.size() > 0) {
                                try {
                                    File tempFile1 = new File(detector.recordedPath);
                                    // Packs every file in the list into screen_file.face under
                                    // filesDir/livenessFile, stores that path in recordResult,
                                    // then deletes the raw recording; any failure sets the result
                                    // to 8.
                                    File tempFile2 = LivenessUtils.packRecordFiles(livenessType, l, file2.getAbsolutePath(), "screen_file.face", detector.config.linkType);
                                    detector.recordResult.videoPath = tempFile2.getAbsolutePath();
                                    CommonUtils2.deleteFile(detector.recordedPath);
                                    tempFile1.delete();
                                } catch (Throwable e) {
                                    detector.detectResult = 8;
                                    Tracker.pageName = detector.module;
                                    Tracker tracker = Tracker.Holder.instance;
                                    EventReporter.report(tracker.event("scrn_video_detect_fail", detector.bizToken, detector.livenessType));
                                }
                            }
                        } else {
                            Tracker.pageName = detector.module;
                            EventReporter.report(Tracker.Holder.instance.event("scrn_video_detect_fail", detector.bizToken, detector.livenessType));
                            detector.detectResult = 5;
                        }
                    }
                }
                // A nonzero result is reported only when a recorder exists; a zero result sets
                // finished and calls checkAllReady under the detector's lock, so the two happen
                // together.
                if (detector.detectResult != 0) {
                    recorder = detector.getRecorder();
                    if (recorder != null) {
                        detector.reportDetectFailure(detector.detectResult);
                    }
                } else {
                    synchronized (detector.lock) {
                        detector.finished.set(true);
                        detector.checkAllReady();
                    }
                }
            }
        }
        // Cleared on every call that got past the early returns, whatever the phase, so the next
        // recording starts with no file or listener.
        this.outputFile = null;
        this.recording = false;
        if (this.recordListener != null) {
            this.recordListener = null;
        }
    }

    @Override
    public void onDestroy() {
        // The handler is cleared and its thread quit before stopRecording, so the stop and the
        // file handling run on the thread calling onDestroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        stopRecording();
        // The virtual display is released only after the recorder has stopped.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (displayCallback != null) {
            displayCallback = null;
        }

        if (mediaProjection != null) {
            if (!released) {
                if (callback != null) {
                    // The callback is unregistered before stop, so it does not receive the stop
                    // this service starts itself.
                    mediaProjection.unregisterCallback(callback);
                    callback = null;
                }
                mediaProjection.stop();
                mediaProjection = null;
                released = false;
            }
        }

        if (this.projectionManager != null) {
            projectionManager = null;
        }
        // Takes the service out of the foreground and removes its notification before the
        // platform's own teardown.
        stopForeground(true);
        super.onDestroy();
    }
}
