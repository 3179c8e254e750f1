/*
 * Carries the map and bytes of one image callback onto the executor thread, then passes them
 * unchanged to the listener's channel through onImagesCaptured.
 */
package com.lantalio.faceverify.channel;

import java.util.HashMap;

/**
 * 在后台线程中把图片数据交给检测渠道处理
 */
public final class ImageDispatchTask implements Runnable {

    public final MegLiveImageListener listener;
    public final HashMap imageMap;
    public final byte[] imageBytes;

    public ImageDispatchTask(MegLiveImageListener listener, HashMap imageMap, byte[] imageBytes) {
        this.listener = listener;
        this.imageMap = imageMap;
        this.imageBytes = imageBytes;
    }

    @Override
    public void run() {
        listener.channel.onImagesCaptured(imageMap, imageBytes);
    }
}
