package com.elvalio.atom.qrcode.decode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvalio.atom.qrcode.CaptureActivity;
import com.elvalio.atom.qrcode.R;

import image.qr.QrDecoder;

/**
 * Decodes preview frames on the decode thread and reports the outcome to the
 * activity's handler.
 */
public final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final QrDecoder qrDecoder = new QrDecoder();
    private boolean running = true;

    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // After quit, frames still queued are ignored.
        if (!running) {
            return;
        }
        int msgType = message.what;
        if (msgType == R.id.atom_qrcode_event_decode) {
            // arg1 and arg2 carry the frame width and height.
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (msgType == R.id.atom_qrcode_event_quit) {
            running = false;
            // Ends Looper.loop() in DecodeThread.run(), so the thread finishes.
            Looper.myLooper().quit();
        }
    }

    /**
     * Decode the data within the viewfinder rectangle. The same decoder is
     * reused from one decode to the next.
     *
     * @param data   The preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        Rect scanRect = activity.getCameraManager().getFramingRect();
        // Without a framing rect nothing is sent back, so no next frame is requested from here.
        if (scanRect == null) {
            return;
        }
        String barcode = qrDecoder.decodeRegion(data, width, height, scanRect);
        // The result goes to the activity's handler; if that is null, it is dropped.
        Handler handler = activity.getDecodeHandler();
        if (barcode != null) {
            if (handler != null) {
                Message message = Message.obtain(handler,
                        R.id.atom_qrcode_event_decode_succeeded, barcode);
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler,
                        R.id.atom_qrcode_event_decode_failed);
                // CaptureActivityHandler casts this to Boolean to toggle the flashlight.
                message.obj = qrDecoder.isTooDark(data, width, height);
                message.sendToTarget();
            }
        }
    }

}
