/*
 * Runs on the UI thread to hand the Tencent channel's latest detection result to its controller,
 * which it casts to DetectActivity.
 */
package com.lantalio.faceverify.channel;

import com.lantalio.faceverify.ui.DetectActivity;

public final class DetectResultRunnable implements Runnable {
    public final TencentChannel channel;

    public DetectResultRunnable(TencentChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        ((DetectActivity) channel.controller).handleLiveDetectResult(channel.detectData);
    }
}
