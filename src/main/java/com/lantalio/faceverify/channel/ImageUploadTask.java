/*
 * Reports the "task_image" step as done to the channel; MegLiveDetectCallback reports
 * "task_detect" the same way.
 */
package com.lantalio.faceverify.channel;

/**
 * 通知图片任务完成
 */
public final class ImageUploadTask implements Runnable{

    public final MegviiDetectChannel channel;

    public ImageUploadTask(MegviiDetectChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.onTaskDone("task_image") ;
    }
}
