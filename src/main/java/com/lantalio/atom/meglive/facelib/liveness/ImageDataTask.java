/*
 * Collects a finished session's captured images off the main thread and hands them back on it.
 * execute starts a thread named "face-images" that reads the detector's data struct, encodes each
 * image present and posts the list to ImageDataCallback through a main-looper handler.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.lantalio.atom.meglive.facelib.network.model.FaceImageData;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the session's images from the detector on a worker thread and encodes them (NO_WRAP
 * Base64) in the order best frame, environment frame, then the action frames. The list goes to
 * the callback on the main thread.
 */
final class ImageDataTask {

    private final Context context;
    private final Detector detector;
    private final ImageDataCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ImageDataTask(Context context, Detector detector, ImageDataCallback callback) {
        this.context = context;
        this.detector = detector;
        this.callback = callback;
    }

    void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading and encoding run on the worker; only the callback, which reads presenter
                // state, is posted to the main thread.
                final List<FaceImageData> images = readImages();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageData(images);
                    }
                });
            }
        }, "face-images").start();
    }

    private List<FaceImageData> readImages() {
        List<FaceImageData> list = new ArrayList<>();
        FaceIDDataStruct data = detector != null ? detector.getFaceIDDataStruct() : null;
        // A missing detector, data struct or image map yields an empty list, which the callback
        // reports as a failure.
        if (data == null || data.images == null) {
            return list;
        }
        Map<String, byte[]> images = data.images;
        add(list, images.get("image_best"));
        add(list, images.get("image_env"));
        // Action keys are tried from 1 up to the map's size, and absent keys are skipped. For
        // example, a map holding best, env, action1 and action2 has size 4, so action1 to action4
        // are tried and four images result.
        for (int i = 1; i <= images.size(); i++) {
            add(list, images.get("image_action" + i));
        }
        return list;
    }

    private static void add(List<FaceImageData> list, byte[] image) {
        if (image != null) {
            list.add(new FaceImageData(Base64.encodeToString(image, Base64.NO_WRAP)));
        }
    }
}
