/*
 * Each call to request copies the public fields into a new CheckFaceParam on the calling thread,
 * starts a fresh thread that posts it and reads the reply, and then posts a NetMessage back
 * through a main-looper Handler. The message keeps the caller's type, and its body is the reply
 * text or null. Whether the body is null alone decides between onMsgSearchComplete and onNetError.
 * Calls are independent and share no state besides the handler.
 */
package com.lantalio.atom.meglive.facelib.network;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.atom.meglive.facelib.config.FaceConfig;
import com.lantalio.atom.meglive.facelib.network.base.NetListener;
import com.lantalio.atom.meglive.facelib.network.base.NetMessage;
import com.lantalio.atom.meglive.facelib.network.model.CheckFaceParam;
import com.lantalio.faceverify.net.HttpClient2;
import com.lantalio.faceverify.net.NetworkResponse;
import com.lantalio.faceverify.net.RequestBodyBuilder;
import com.lantalio.faceverify.net.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The face check request of a liveness session. The presenter fills the fields and calls request;
 * the fields are posted as a JSON CheckFaceParam to FaceConfig's check-face address on a worker
 * thread, and the result is handed to the listener on the main thread.
 */
public class FaceRequest {

    public String token;
    public String actions;
    public String ext;
    /** "checkFace" for the final check, "livingIdenFail" to report a failed detection. */
    public String action;
    public String failCode;
    public String delta;
    public String images;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void request(final NetListener listener, final String type) {
        // The fields are read here, before the thread starts, so changing them after request
        // returns does not alter the request already under way.
        final CheckFaceParam param = new CheckFaceParam();
        param.token = token;
        param.actions = actions;
        param.ext = ext;
        // Field names differ on the wire: action goes out as checkType and failCode as errCode.
        param.checkType = action;
        param.errCode = failCode;
        param.delta = delta;
        param.images = images;
        final String url = FaceConfig.getCheckFaceUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NetMessage message = new NetMessage(type);
                message.body = post(url, param);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a listener the request is still sent; only its result is
                        // dropped.
                        if (listener == null) {
                            return;
                        }
                        // An empty reply body still counts as success, because readAll returns an
                        // empty string rather than null.
                        if (message.body != null) {
                            listener.onMsgSearchComplete(message);
                        } else {
                            listener.onNetError(message);
                        }
                    }
                });
            }
        }, "face-check").start();
    }

    /** The response body of a 2xx answer, else null. */
    private static String post(String url, CheckFaceParam param) {
        if (url == null || url.length() == 0) {
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.params = param;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        NetworkResponse response = HttpClient2.request(url, new RequestBodyBuilder(requestParams), headers);
        // An exception, a status outside 200 to 299 (so 204 passes and 302 fails) or a missing
        // stream gives null.
        if (response.exception != null || response.errorCode < 200 || response.errorCode >= 300
                || response.inputStream == null) {
            return null;
        }
        try {
            return readAll(response.inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads to the end of the stream, decodes the whole as UTF-8 and closes the stream even when a
     * read fails.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
