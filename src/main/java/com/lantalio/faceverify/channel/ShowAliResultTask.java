/*
 * Runs on the UI thread, posted by AliFaceChannel.handleAliResult, and passes the channel's
 * detectData to its listener. The listener is cast to DetectActivity, so a listener of any other
 * type throws ClassCastException.
 */
package com.lantalio.faceverify.channel;

import com.lantalio.faceverify.ui.DetectActivity;

/**
 * 在主线程中回调检测结果
 */
public final class ShowAliResultTask implements Runnable {
    public final AliFaceChannel channel;

    public ShowAliResultTask(AliFaceChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        ((DetectActivity) channel.detectManager).handleLiveDetectResult(channel.detectData);
    }
}
