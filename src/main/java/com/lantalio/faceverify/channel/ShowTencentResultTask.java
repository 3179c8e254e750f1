/*
 * Runs on the UI thread, posted by TencentFaceChannel.handleTencentResult, and passes the
 * channel's detectData to its listener. The listener is cast to DetectActivity, so it must be one.
 */
package com.lantalio.faceverify.channel;

import com.lantalio.faceverify.ui.DetectActivity;

/**
 * 在主线程中回调检测结果
 */
public final class ShowTencentResultTask implements Runnable {
    public final TencentFaceChannel channel;
    public ShowTencentResultTask(TencentFaceChannel channel) {
        this.channel = channel;
    }
    @Override
    public void run() {
        ((DetectActivity) channel.detectManager).handleLiveDetectResult(channel.detectData);
    }
}
