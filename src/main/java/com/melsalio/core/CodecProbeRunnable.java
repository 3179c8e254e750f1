/*
 * Probes two encoders by name and stores the results in the owner's reportParams. The c2 AVC
 * encoder decides recordAudio, and the OMX H.264 encoder decides useHardwareEncoder.
 */
package com.melsalio.core;

import android.media.MediaCodec;

public class CodecProbeRunnable
        implements Runnable {

    public final FaceLivenessManager owner;

    public CodecProbeRunnable(FaceLivenessManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            MediaCodec encoder = MediaCodec.createByCodecName("c2.android.avc.encoder");
            owner.reportParams.recordAudio = ConfigFactory.isCodecSupported(encoder);
        } catch (Throwable e) {
            // If the codec cannot be created or checked, the flag falls back to false.
            owner.reportParams.recordAudio = false;
        }

        // This second probe has its own try, so it runs even when the first one fails.
        try {
            MediaCodec encoder = MediaCodec.createByCodecName("OMX.google.h264.encoder");
            owner.reportParams.useHardwareEncoder = ConfigFactory.isCodecSupported(encoder);
        } catch (Throwable e) {
            owner.reportParams.useHardwareEncoder = false;
        }

    }
}
