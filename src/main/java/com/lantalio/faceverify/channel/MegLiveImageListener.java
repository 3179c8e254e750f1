/*
 * Receives image data from the SDK, logs one tracking event, and submits an ImageDispatchTask to
 * MegviiDetectChannel's shared executor so that onImagesCaptured runs on that thread rather than
 * on the calling one.
 */
package com.lantalio.faceverify.channel;

import android.app.Activity;

import com.megvii.lv5.sdk.listener.MegLiveImageDataListener;
import com.lantalio.faceverify.utils.TalneLioSender;

import java.util.HashMap;

/**
 * 旷视SDK的图片数据回调
 */
public final class MegLiveImageListener implements MegLiveImageDataListener {

    public final MegviiDetectChannel channel;
    public final Activity activity;

    public MegLiveImageListener(MegviiDetectChannel channel, Activity activity) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onImageData(final HashMap imageMap, final byte[] imageBytes) {
        TalneLioSender.trackEventSimple(activity,"o_face_sdk_imageCallback", "SDK返回图片");
        MegviiDetectChannel.executor.submit(new ImageDispatchTask(this, imageMap, imageBytes));
    }
}
