/*
 * Hands the channel's detectData to the channel's activity through handleLiveDetectResult;
 * detectData is read when the task runs, not when it is created.
 */
package com.lantalio.faceverify.channel;

/**
 * 通知检测结果
 */
public final class DetectTaskRunner implements Runnable {

    public final MegviiDetectChannel channel;

    public DetectTaskRunner(MegviiDetectChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.activity.handleLiveDetectResult(channel.detectData);
    }
}
