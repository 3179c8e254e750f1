package com.megvii.lv5.sdk.listener;

import java.util.HashMap;

/** Receives the images captured during liveness detection (name to data, plus the best image). */
public interface MegLiveImageDataListener {
    void onImageData(HashMap imageMap, byte[] imageBytes);
}
